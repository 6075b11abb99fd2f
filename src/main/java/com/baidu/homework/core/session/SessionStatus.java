/*
 * Passes a session status code, unchanged, to the bridge held by the BridgeManager singleton.
 */
package com.baidu.homework.core.session;

import com.syronix.bridge.BridgeManager;

/**
 * Tells the web layer that the login session changed (for example 10 after a relogin).
 */
public class SessionStatus {

    public static void notifyChange(int status) {
        BridgeManager.getInstance().getBridge().onStatusChanged(status);
    }
}
