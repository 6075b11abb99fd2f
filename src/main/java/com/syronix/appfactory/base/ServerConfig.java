/*
 * Holds the selected server environment and route source as static state, which debug settings can
 * switch. getBaseUrl turns the environment URL into the base address, adding https when the debug
 * flag is on, and resolveUrl joins relative paths onto it. loadEnvironment restores both
 * selections from stored preferences at start-up. registerNetworkHandler should run after it,
 * because AppNetworkHandler's constructor reads the base URL.
 */
package com.syronix.appfactory.base;

import android.text.TextUtils;

import com.baidu.homework.base.HandlerRegistry;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.common.AppPrefs;
import com.syronix.appfactory.common.crypto.RandomKeyManager;
import com.syronix.appfactory.debug.DebugPreferences;
import com.dradenor.lib.LibPreference;

public class ServerConfig {
    public enum ServerEnvironment {

        // 正式环境
        ONLINE("http://app.example"),
        XXX_DOCKER("http://tttt-docker.test.example"),
        ZYB_STATIC("https://static.example"),
        KIDMAIN_DOCKER("http://kidmain-docker.test.example"),
        ZDW_DOCKER("http://dev-a-docker.test.example"),
        WZL59_DOCKER("https://dev-b-docker.test.example/"),
        TEMP("http://app.example")
        ;

        // 服务器的地址
        public String url;

        ServerEnvironment(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Brackets mark the selected entry, for example "[ONLINE]", so a picker list shows the
            // current choice.
            if (this == environment) {
                return "[" + name() + "]";
            } else {
                return name();
            }
        }
    }

    /**
     * Package-private so AppNetworkHandler can read it; changes should go through setEnvironment
     * so the key refresh happens.
     */
    static ServerEnvironment environment = ServerEnvironment.ONLINE;

    public enum RouteSource {
        DOCKER("http://kidmain-docker.test.example/static/sparta/route/kid.json"),
        ONLINE("https://static.example/static/sparta/route/kid.json"),
        EDID(""),
        TIPS("https://www.portal.example/static/sparta/route/kid.json?__tips__=1");

        // 路由配置地址
        public String url;

        RouteSource(String url) {
            // Runs once per constant during enum class initialisation, so
            // BaseApplication.application must already be set when RouteSource is first used. Only
            // EDID has an empty URL, so only it reads "edit_router_value" and falls back to the
            // online route address if that is empty too.
            if (TextUtils.isEmpty(url)){
                url = new DebugPreferences(BaseApplication.application).get("edit_router_value", "");
            }
            // 保证一定有值
            if (TextUtils.isEmpty(url)){
                url = "https://static.example/static/sparta/route/kid.json";
            }
            this.url = url;
        }

        @Override
        public String toString() {
            if (this == routeSource) {
                return "[" + name() + "]";
            } else {
                return name();
            }
        }
    }

    public static RouteSource routeSource = RouteSource.ONLINE;

    public static String getBaseUrl(){
        if(new DebugPreferences(BaseApplication.application).get("use_https", true)){
            if (environment == ServerEnvironment.ONLINE) {
                return environment.url.replace("http://app.example", "https://app.example");
            }
            return environment.url.replace("http://", "https://");
        }else{
            return environment.url;
        }
    }

    /**
     * Start-up: restores the environment chosen on the debug screen (AppPrefs "env"). TEMP, the
     * manually entered server, takes its address from the setting AppPrefs "env_url" (for example
     * the backend stand-in, http://127.0.0.1:8080; with DebugPreferences "use_https" off). The
     * route source chosen there (DebugPreferences "router_url", EDID's address in
     * "edit_router_value") is restored too.
     */
    public static void loadEnvironment(){
        AppPrefs prefs = AppPrefs.getInstance();
        String url = prefs.getString("env_url", "");
        // TEMP's address is set before the environment is chosen, so restoring TEMP picks up the
        // stored URL.
        if (!TextUtils.isEmpty(url)){
            ServerEnvironment.TEMP.url = url;
        }
        String name = prefs.getString("env", "");
        // Names are unique, so at most one value matches. An empty or unknown name keeps the
        // current environment.
        for (ServerEnvironment value : ServerEnvironment.values()){
            if (value.name().equals(name)){
                setEnvironment(value);
            }
        }
        DebugPreferences debugPreferences = new DebugPreferences(BaseApplication.application);
        String routeUrl = debugPreferences.get("edit_router_value", "");
        if (!TextUtils.isEmpty(routeUrl)){
            RouteSource.EDID.url = routeUrl;
        }
        String routeName = debugPreferences.get("router_url", "");
        for (RouteSource value : RouteSource.values()){
            if (value.name().equals(routeName)){
                setRouteSource(value);
            }
        }
    }

    public static void registerNetworkHandler(){
        HandlerRegistry.register(new AppNetworkHandler());
    }

    public static ServerEnvironment getEnvironment() {
        return environment;
    }

    public static RouteSource getRouteSource() {
        return routeSource;
    }

    public static void setEnvironment(ServerEnvironment newEnvironment) {
        // The key is refreshed only on an actual change, so re-selecting the same environment does
        // nothing.
        if (environment != newEnvironment){
            environment = newEnvironment;
            RandomKeyManager.getInstance().refresh();
        }
    }

    public static void setRouteSource(RouteSource newRouteSource) {
        routeSource = newRouteSource;
    }

    /**
     * 结合环境信息，拼接地址(根据输入地址是否为完整地址)
     * @param url 完整地址|相对路径
     */
    public static String resolveUrl(String url){
        // 是否为完整的地址
        if (url.startsWith("http")) return url;

        // 线上环境下，plat 页面从 h5 域名拉取
        if (environment == ServerEnvironment.ONLINE){
            if (url.startsWith("plat")
                    || url.startsWith("/plat")){
                String h5Header = "https://h5.mobile.example/";
                if(!PreferenceUtils.getBoolean(LibPreference.HTTPS)){
                    h5Header = "http://h5.mobile.example/";
                }
                url = h5Header + (url.startsWith("/plat") ? url.substring(1) : url);
                return url;
            }
        }

        String baseUrl = getBaseUrl();
        baseUrl += url;
        // replaceFirst changes only the first "https" in the string, turning an https base into
        // http for article pages.
        if(baseUrl.contains("/portal/article/?qid=")){
            baseUrl = baseUrl.replaceFirst("https","http");
        }
        return baseUrl;
    }
}
