/*
 * Maps a web page's action name to a WebAction class through generated finder tables loaded by
 * reflection. getFinders loads each table class once, skips any that is absent from the app, and
 * keeps FINDERS order. A lookup either asks one named table, or walks all tables in order and
 * takes the first non-empty answer. newAction then creates that class and flags it for activity
 * results when it declares its own onActivityResult.
 */
package com.dradenor.annotation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The action finder tables (ZYBActionFinder_IMPL*): action name to action class name.
 */
public class WebActionContainer {

    private static final String[] FINDERS = {
            "com.dradenor.annotation.ZYBActionFinder_IMPLWebCommonLib",
            "com.dradenor.annotation.ZYBActionFinder_IMPL",
            "com.dradenor.annotation.ZYBActionFinder_IMPLLiveCommon",
    };

    /**
     * Built once on first use under the class lock; a table that failed to load stays missing for
     * the life of the process.
     */
    private static Map<String, IActionFinder> finders;

    public interface IActionFinder {
        String findAction(String actionId);
    }

    /**
     * The finders whose class is in the app, in table order.
     */
    static synchronized Map<String, IActionFinder> getFinders() {
        if (finders == null) {
            finders = new LinkedHashMap<>();
            for (String name : FINDERS) {
                try {
                    // Needs a public no-argument constructor. Any failure, not just a missing
                    // class, drops that table silently.
                    finders.put(name, (IActionFinder) Class.forName(name).newInstance());
                } catch (Throwable e) {
                    // the table's module is not in the app
                }
            }
        }
        return finders;
    }

    /**
     * The class name the named finder table gives the action, or null (also when that table is
     * not in the app).
     */
    public static String findActionClassName(String action, String finderClassName) {
        IActionFinder finder = getFinders().get(finderClassName);
        return finder != null ? finder.findAction(action) : null;
    }

    /**
     * The class name of the first finder that knows the name, or null.
     */
    public static String findActionClassName(String action) {
        for (IActionFinder finder : getFinders().values()) {
            String className = finder.findAction(action);
            // An empty string counts as not found, so the next table is asked.
            if (!TextUtils.isEmpty(className)) {
                return className;
            }
        }
        return null;
    }

    /**
     * A new instance of the action the tables name, or null when the name or its class is
     * unknown. An action class that declares onActivityResult is marked to get activity results.
     */
    public static WebAction createAction(String action) {
        return newAction(findActionClassName(action));
    }

    public static WebAction newAction(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            WebAction webAction = (WebAction) cls.newInstance();
            try {
                // getDeclaredMethod sees only methods the class itself declares, so an
                // onActivityResult inherited from a parent action class does not set the flag.
                cls.getDeclaredMethod("onActivityResult", Activity.class, HybridWebView.class,
                        int.class, int.class, Intent.class);
                webAction.isNeedOnActiviyResult = true;
            } catch (NoSuchMethodException e) {
                // no activity results wanted
            }
            return webAction;
        } catch (Throwable e) {
            return null;
        }
    }
}
