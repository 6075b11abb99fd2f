/*
 * Both helpers rewrite the bundled route table so its host is the backend server and store the
 * result on that server.
 */
package com.syronix.router;

import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.debug.DebugPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/**
 * Points the app's route source at the backend stand-in through its setting (the debug screen's
 * route source EDID, DebugPreferences "router_url" and "edit_router_value"), as a user of the debug
 * screen would; the route sync started after the agreement then fetches from the stand-in the
 * table stored there.
 */
public final class TestRoutes {

    /**
     * Where the server serves the table; pointAt sends the app here.
     */
    public static final String ROUTE_PATH = "/static/sparta/route/kid.json";

    private TestRoutes() {
    }

    public static void pointAt(BackendServer server) throws IOException {
        // The table is stored before the app is pointed at it, so the first fetch finds it.
        storeTable(server);
        DebugPreferences prefs = new DebugPreferences(BaseApplication.getApplication());
        prefs.put("router_url", ServerConfig.RouteSource.EDID.name());
        prefs.put("edit_router_value", server.url(ROUTE_PATH));
        // The environment is reloaded, because the route source setting is read from the
        // preferences at load time.
        ServerConfig.loadEnvironment();
    }

    /** Stores the bundled route table (router.json) with the stand-in as the pages' host in the stand-in. */
    public static void storeTable(BackendServer server) throws IOException {
        try (InputStream in = BaseApplication.getApplication().getAssets().open("router.json")) {
            JsonObject table = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Replaces the table's host with the server's base URL, so every route maps to a page
            // on the server.
            table.addProperty("host", server.url());
            server.state().setRouteTable(table.toString());
        }
    }
}
