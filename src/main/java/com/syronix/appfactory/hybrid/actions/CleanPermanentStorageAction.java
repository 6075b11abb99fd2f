/*
 * Clears stored data when a web page asks, choosing by the string type: 0 clears user data and
 * cached resources, 1 clears only cached resources and 2 clears only user data. Clearing cached
 * resources deletes every cache database row and the web disk cache on a background thread. The
 * reply is sent before that thread ends, so it only says whether the cleanup was started.
 */
package com.syronix.appfactory.hybrid.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.homework.activity.web.actions.WebAction;
import com.baidu.homework.common.ui.widget.HybridWebView;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.StorageHelper;
import com.syronix.appfactory.room.CacheDao;
import com.syronix.appfactory.room.CacheDatabase;
import com.syronix.appfactory.room.CacheEntity;
import com.syronix.cache.WebCacheManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanPermanentStorageAction extends WebAction {

    private HybridWebView.ReturnCallback callback;

    /**
     * Static, so every instance sees a cleanup that is in progress; startCleanup sets it before
     * starting the thread, and run clears it at the end.
     */
    private static volatile boolean cleaning = false;

    /**
     * Created along with the action instance and started from startCleanup.
     */
    Thread cleanThread = new Thread("cleanCacheThread") {
        @Override
        public void run() {
            super.run();
            cleaning = true;
            CacheDatabase roomDB = CacheDatabase.getInstance(BaseApplication.getApplication());
            CacheDao DAO = roomDB.cacheDao();
            List<CacheEntity> entities = DAO.getAll();
            DAO.delete(entities);
            WebCacheManager.getInstance().clearDiskCache();
            cleaning = false;
        }
    };

    @Override
    public void onAction(Activity activity, JSONObject data, HybridWebView.ReturnCallback callback) throws JSONException {

        this.callback = callback;

        if (data == null) {
            return;
        }

        String type = data.optString("type");

        int errcode;

        // Any other type value, or none at all, sends no reply.
        if (TextUtils.equals(type, "0")) {
            StorageHelper.clearUserData();
            boolean actionRes = startCleanup();
            // errcode 0 means the cleanup started; 1 means one was already running.
            errcode = actionRes ? 0 : 1;
            sendResult(errcode);
        } else if (TextUtils.equals(type, "1")) {
            boolean actionRes = startCleanup();
            errcode = actionRes ? 0 : 1;
            sendResult(errcode);
        } else if (TextUtils.equals(type, "2")) {
            StorageHelper.clearUserData();
            errcode = 0;
            sendResult(errcode);
        }
    }

    private boolean startCleanup() {
        if (cleaning) {
            // 清理过程中
            return false;
        } else {
            cleaning = true;
            cleanThread.start();
            return true;
        }
    }

    private void sendResult(int errcode) {
        // With no callback stored, the result is dropped.
        if (callback == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("errcode", errcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.call(obj.toString());
    }

}
