/*
 * init has an empty body, so calling it any number of times has no effect.
 */
package com.syronix.appfactory.common.push;

/**
 * Starts the push service for web pages. No push SDK is installed in this build, so init
 * registers nothing and no push message ever arrives.
 */
public class PushHelper {

    public static void init() {
    }
}
