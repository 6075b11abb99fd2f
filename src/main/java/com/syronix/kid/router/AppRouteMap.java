package com.syronix.kid.router;

import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.debug.DebugActivity;
import com.syronix.kid.index.DynamicIndexActivity;

import java.util.Map;

/**
 * The app's native screens by path, for the page action navigateTo (Router.withUri(url).navigate):
 * the path of the URL names the screen, its query becomes String extras. Filled at start
 * (BaseApplication).
 */
public class AppRouteMap implements RouteMapCallback {

    @Override
    public void fillRoutes(Map<String, Class<?>> routes) {
        routes.put("/kid/index", DynamicIndexActivity.class);
        routes.put("/web", ZybWebActivity.class);
        routes.put("/debug", DebugActivity.class);
    }
}
