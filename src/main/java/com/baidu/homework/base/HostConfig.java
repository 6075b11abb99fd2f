/*
 * Returns the base URL without one trailing slash, so appending a path that starts with '/' gives
 * a single slash; with no handler or a null base URL it returns an empty string.
 */
package com.baidu.homework.base;

import com.baidu.homework.common.net.core.NetHandler;

/**
 * The API host the request inputs are sent to: the registered handler's base URL.
 */
public class HostConfig {

    public static String getHost() {
        NetHandler handler = HandlerRegistry.getHandler();
        String host = handler == null ? "" : handler.getBaseUrl();
        if (host != null && host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host == null ? "" : host;
    }
}
