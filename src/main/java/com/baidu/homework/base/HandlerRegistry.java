/*
 * One process-wide slot: the last register call wins, and getHandler returns null until the first
 * one.
 */
package com.baidu.homework.base;

import com.baidu.homework.common.net.core.NetHandler;

/**
 * Holds the app's handler (ServerConfig.registerNetworkHandler() registers AppNetworkHandler). The web parts
 * cast it to BaseAppHandler.
 */
public class HandlerRegistry {

    /**
     * volatile so a handler registered on one thread is seen by request threads.
     */
    private static volatile NetHandler handler;

    public static void register(NetHandler appHandler) {
        handler = appHandler;
    }

    public static NetHandler getHandler() {
        return handler;
    }
}
