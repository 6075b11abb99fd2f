package com.syronix.router;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.debug.DebugPreferences;

import server.BackendServer;

/**
 * Points the app's route source at the backend stand-in through its setting (the debug screen's
 * route source EDID, DebugPreferences "router_url" and "edit_router_value"), as a user of the debug
 * screen would; the route sync started after the agreement then fetches from the stand-in.
 */
public final class TestRoutes {

    public static final String ROUTE_PATH = "/static/sparta/route/kid.json";

    private TestRoutes() {
    }

    public static void pointAt(BackendServer server) {
        DebugPreferences prefs = new DebugPreferences(BaseApplication.getApplication());
        prefs.put("router_url", ServerConfig.RouteSource.EDID.name());
        prefs.put("edit_router_value", server.url(ROUTE_PATH));
        ServerConfig.loadEnvironment();
    }
}
