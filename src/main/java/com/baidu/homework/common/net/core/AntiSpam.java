/*
 * Offers static init and reset calls for the anti-spam state of request signing; neither call
 * reads or changes any field.
 */
package com.baidu.homework.common.net.core;

/**
 * Anti-spam state of the request signing: reset after an ANTISPAM_ERROR, set up again by init().
 */
public class AntiSpam {

    public static void init() {
    }

    public static void reset() {
    }

}
