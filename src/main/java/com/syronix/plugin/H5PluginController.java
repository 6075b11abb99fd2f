/*
 * Turns incoming layer commands into calls on a PluginEngine and forwards activity lifecycle
 * events to it. optPlugin picks show, data update or hide by opType. It records the time of the
 * last show, so a hide that arrives shortly after is carried out at once instead of delayed. Every
 * public method checks the engine for null, so once release nulls it, all calls do nothing. The
 * params map is the in-memory store that the storage actions read and write for saveType 1.
 */
package com.syronix.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.homework.common.cache.NLog;
import com.syronix.bridge.AppConfig;
import com.syronix.log.AppLogger;
import com.syronix.util.UrlUtils;
import com.syronix.plugin.listener.EventDispatcher;
import com.syronix.plugin.model.H5PluginData;
import com.syronix.plugin.engine.PluginEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹层控制器，控制每一个h5弹层的展示、隐藏或关闭，各操作交给弹层引擎处理
 */
public class H5PluginController {
    /**
     * Bound to the main looper and shared with the engine; release clears every message and
     * callback still pending on it.
     */
    private Handler mainHandler;
    private PluginEngine pluginEngine;  //弹层引擎，业务逻辑处理器
    private Map<String, String> params = new HashMap<>();

    /**
     * Zero until the first show, so a hide with no prior show always takes the delayed path.
     */
    private long lastShowTime = 0;

    public H5PluginController(Activity activity) {
        mainHandler = new Handler(Looper.getMainLooper());
        pluginEngine = new PluginEngine(activity, this, mainHandler);
    }

    /**
     * Hands the pages' errors, finish and exit events to dispatcher (an EmptyPluginCallback
     * subclass will do).
     */
    public void setEventDispatcher(EventDispatcher dispatcher) {
        if (pluginEngine != null) {
            pluginEngine.setEventDispatcher(dispatcher);
        }
    }

    /**
     * saveType 为 1 时使用的内存键值存储
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 根据下发的数据进行展示，隐藏，关闭弹出层页面的操作
     */
    public void optPlugin(H5PluginData h5PluginData) {
        if (pluginEngine == null) {
            AppLogger.log("H5PluginController.optPlugin h5PluginFactory == null");
            return;
        }
        if (h5PluginData == null) {
            return;
        }

        String url = h5PluginData.url;
        int pid = h5PluginData.pid;
        int opType = h5PluginData.opType;

        // Commands without a url are dropped before any opType is checked.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A zero opType is treated as a show.
        if (opType == 0) {
            opType = 1; //默认的 optType = 1
        }

        // A relative url gets the configured base url prefixed; the result is used by the update
        // and hide paths, while show receives the data object itself.
        if (!UrlUtils.isAbsoluteUrl(url)) {
            url = AppConfig.getBaseUrl() + url;
        }

        if (opType == 1) {
            NLog.logState("web_bundler_show");

            pluginEngine.show(h5PluginData);
            lastShowTime = System.currentTimeMillis();
        } else if (opType == 3) {
            pluginEngine.updateData(url, pid, h5PluginData);
        } else if (opType == 5) {
            // Example: a hide arriving 300 ms after the last show runs now, while one arriving 800
            // ms after waits 5000 ms. Any opType other than 1, 3 or 5 is ignored.
            if (System.currentTimeMillis() - lastShowTime <= 500) {
                pluginEngine.hideByUrl(url, pid);
            } else {
                pluginEngine.hideByUrlDelayed(url, pid, 5000);
            }
        }
    }

    public void showFromJson(String json) {
        if (pluginEngine != null) {
            pluginEngine.showFromJson(json);
        }
    }

    public void hideByUrl(String url, int pid) {
        if (pluginEngine != null) {
            pluginEngine.hideByUrl(url, pid);
        }
    }

    public void hideByUrls(Map<String, Integer> exitPages) {
        if (pluginEngine != null) {
            pluginEngine.hideByUrls(exitPages);
        }
    }

    public void hideByUrlsDelayed(Map<String, Integer> exitPages, int delayTime) {
        if (pluginEngine != null) {
            pluginEngine.hideByUrlsDelayed(exitPages, delayTime);
        }
    }

    public void hideAll() {
        if (pluginEngine != null) {
            pluginEngine.hideAll();
        }
    }

    public void hideAllDelayed(int delayTime) {
        if (pluginEngine != null) {
            pluginEngine.hideAllDelayed(delayTime);
        }
    }

    public void onStart() {
        if (pluginEngine != null) {
            pluginEngine.onStart();
        }
    }

    public void onResume(boolean isHomeClick) {
        if (pluginEngine != null) {
            pluginEngine.onResume(isHomeClick);
        }
    }

    public void onPause(boolean isHomeClick) {
        if (pluginEngine != null) {
            pluginEngine.onPause(isHomeClick);
        }
    }

    public void onStop(boolean isHomeClick) {
        if (pluginEngine != null) {
            pluginEngine.onStop(isHomeClick);
        }
    }

    public void onDestroy() {
        if (pluginEngine != null) {
            pluginEngine.onDestroy();
        }
    }

    /**
     * 释放内存
     */
    public void release() {
        // Destroys the engine first, then drops pending main-thread work; both fields end up null,
        // so a second call only logs.
        AppLogger.log("H5Plugin: H5PluginController.release");
        if (pluginEngine != null) {
            pluginEngine.destroy();
            pluginEngine = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }
}
