/*
 * Holds the upload URL; volatile so new values reach upload threads.
 */
package com.syronix.datareport;

public class ReportConfig {

    public static volatile String reportUrl = "https://stats.example/log/perform.gif"; // 上报地址

}
