/*
 * Replies with the current route stack from HybridStateManager as {"status": 1, "stack": [...]},
 * keeping the routes in the order the manager's list gives them.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.hybrid.constraint.HybridStateManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5方法：获取路由栈
 */
public class GetRouteStackAction extends WebAction {

    @Override
    public void onAction(Activity activity, JSONObject args, HybridWebView.WebActionCallback callback) throws JSONException {
        List<String> stack = HybridStateManager.getInstance().getRouteStack();
        JSONObject jsonObject = new JSONObject();
        // Status is 1 on every call; an empty stack still gives status 1 with an empty array.
        jsonObject.put("status", 1);
        JSONArray jsonArray = new JSONArray();
        for (String route : stack) {
            jsonArray.put(route);
        }
        jsonObject.put("stack", jsonArray);
        callback.call(jsonObject);
    }

}
