/*
 * Singleton router that maps a URI path to an Activity class and starts that activity for a
 * result. Routes live in a static map filled by RouteMapCallback collectors. withUri sets the
 * target, and navigate then looks up its path and copies the query parameters into the Intent as
 * string extras.
 */
package com.syronix.kid.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syronix.appfactory.common.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class Router {

    private static volatile Router instance;

    private Router() {
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    private static Map<String, Class<?>> routes = new HashMap<>();

    // 将收集器收集到的信息装入缓存
    public void collectRoutes(RouteMapCallback collector) {
        // The collector receives the live shared map, not a copy.
        collector.fillRoutes(routes);
    }

    String path;
    Intent intent;

    // 跳转 uri 参数
    private Uri uri;

    // 生成一个 uri 解析对象
    public Router withUri(String schemeAndPath) {
        uri = Uri.parse(schemeAndPath);
        return this;
    }

    // 根据 uri 的 path 获取目标页面
    Class<?> findRouteClass() {
        path = uri.getPath();
        return routes.get(path);
    }

    // 将 uri 的 query 参数取出，填入到 extra 中
    Intent appendQueryExtras(Intent intent) {
        for (String key : uri.getQueryParameterNames()) {
            // Each query key becomes a string extra holding its first value, for example id="5".
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        return intent;
    }

    /**
     * The context must be an Activity, because it is cast for startActivityForResult; an unknown
     * path shows a toast instead.
     */
    public void navigate(Context activity, int requestCode) {
        if (findRouteClass() == null) {
            ToastHelper.show("本地没有这个页面！");
        } else {
            intent = new Intent(activity, findRouteClass());
            intent = appendQueryExtras(intent);
            ((Activity) activity).startActivityForResult(intent, requestCode, null);
        }
    }

}
