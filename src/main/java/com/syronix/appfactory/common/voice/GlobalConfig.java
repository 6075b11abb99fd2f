/*
 * Holds a process-wide debug flag that EvaluateManager reads to choose offline mode.
 */
package com.syronix.appfactory.common.voice;

public class GlobalConfig {

    public static boolean debugEnabled;

}
