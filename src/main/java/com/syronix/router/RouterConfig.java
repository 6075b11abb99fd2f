/*
 * Router settings read once from AppConfig when the class is first loaded.
 */
package com.syronix.router;

import com.syronix.bridge.AppConfig;

class RouterConfig {

    static final boolean debugEnabled = AppConfig.isDebug();
    static final String routeConfigUrl = AppConfig.getHost() + "/static/sparta/route/airclass.json";
}
