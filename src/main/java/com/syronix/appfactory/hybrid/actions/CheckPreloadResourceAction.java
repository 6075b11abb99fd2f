/*
 * Tells the web page which of its listed resources are not yet in the local cache database.
 * onAction hands the resourceList array to an AsyncTask that reads all cached URLs off the main
 * thread and keeps the entries whose url is not among them. The task replies from onPostExecute. A
 * static loading flag, shared by all instances, makes a request that arrives during a check reply
 * at once with errcode 1 and an empty list.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.os.AsyncTask;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.room.CacheDao;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPreloadResourceAction extends WebAction {

    private HybridWebView.ReturnCallback callback;
    private static volatile boolean loading = false;
    private CacheCheckTask task;

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {
        // A new task is created on each call, since an AsyncTask can be executed only once.
        task = new CacheCheckTask();
        this.callback = callback;
        // Missing data or a missing resourceList key returns without any reply.
        if (data == null || !data.has("resourceList")) {
            return;
        }
        JSONArray resourceList = data.getJSONArray("resourceList");
        // An empty list replies with errcode 1 and nothing to load.
        if (resourceList == null || resourceList.length() == 0) {
            sendResult(1, new JSONArray());
        } else {
            if (loading) {
                sendResult(1, new JSONArray());
            } else {
                task.execute(resourceList);
            }
        }
    }

    private void sendResult(int errcode, JSONArray list){
        JSONObject obj = new JSONObject();
        try {
            obj.put("errcode", errcode);
            // isCached is true exactly when the list is empty, so it is also true in errcode 1
            // replies.
            obj.put("isCached", list.length() == 0);
            obj.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(obj.toString());
    }

    public class PreloadResult {
        public int errcode;
        public JSONArray list;

        public PreloadResult(int errcode, JSONArray list) {
            this.errcode = errcode;
            this.list = list;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and set and clear the loading flag
     * around doInBackground, which does the database read.
     */
    class CacheCheckTask extends AsyncTask<JSONArray, Object, PreloadResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }
        @Override
        protected PreloadResult doInBackground(JSONArray... params){
            PreloadResult result = null;
            try {
                int size = params[0].length();
                Set<String> allCacheUrls = getCachedUrls();
                JSONArray newResourceList = new JSONArray();
                // Example: three entries with urls a, b and c, where b is cached, give a list
                // holding the whole a and c objects in order, with isCached false.
                for(int i = 0; i < size; i ++) {
                    JSONObject obj = params[0].getJSONObject(i);
                    String url = obj.optString("url");
                    if (!allCacheUrls.contains(url)){
                        newResourceList.put(obj);
                    }
                }
                result = new PreloadResult(0, newResourceList);
            } catch (JSONException e) {
                e.printStackTrace();
                result = new PreloadResult(1, new JSONArray());
            }
            return result;
        }
        @Override
        protected void onPostExecute(PreloadResult result) {
            super.onPostExecute(result);
            loading = false;
            sendResult(result.errcode, result.list);
        }
    }

    /**
     * Collects every cached entry's URL into a set for fast lookups; a null or empty table yields
     * an empty set.
     */
    private Set<String> getCachedUrls() {
        Set<String> set = new HashSet<>();
        CacheDatabase roomDB = CacheDatabase.getInstance(BaseApplication.getApplication());
        CacheDao DAO = roomDB.cacheDao();
        List<CacheEntity> list = DAO.getAll();
        if (list != null && list.size() > 0) {
            for (CacheEntity entity : list) {
                set.add(entity.getUrl());
            }
        }
        return set;
    }

}
