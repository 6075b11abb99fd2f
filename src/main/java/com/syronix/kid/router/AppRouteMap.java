/*
 * Adds two path-to-screen entries to the map the router passes in, so a navigation to either path
 * opens the matching activity class.
 */
package com.syronix.kid.router;

import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import java.util.Map;

/**
 * The app's native screens by path, for the page action navigateTo (Router.withUri(url).navigate):
 * the path of the URL names the screen, its query becomes String extras. Filled at start
 * (BaseApplication). The paths are those RoutePathLists names: the tab home, and the live cache
 * web page, whose screen here is the page screen.
 */
public class AppRouteMap implements RouteMapCallback {

    @Override
    public void fillRoutes(Map<String, Class<?>> routes) {
        // put replaces any screen already registered for the same path, so the last registration
        // wins.
        routes.put("/app/index/home", DynamicIndexActivity.class);
        routes.put("/common/live/cachewebpage", ZybWebActivity.class);
    }
}
