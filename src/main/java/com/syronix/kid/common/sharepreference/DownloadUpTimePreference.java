/*
 * Keeps one update time per block in a single preference string that holds a JSON array of
 * {blockId, updateTime} objects. setKeyDownloadUpdateTime replaces or appends the block's entry
 * and then rewrites the whole array. getUpdateTime scans the array for a block's time. The stored
 * default is the empty string, meaning no block has been saved yet.
 */
package com.syronix.kid.common.sharepreference;

import android.text.TextUtils;

import com.baidu.homework.common.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum DownloadUpTimePreference implements PreferenceUtils.PreferenceKey {
    KEY_DOWNLOAD_UPDATE_TIME(""),
    ;

    private Object defaultValue;
    private static final String KEY_BLOCKID = "blockId";
    private static final String KEY_UPDATETIME = "updateTime";

    DownloadUpTimePreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getNameSpace() {
        return "DownloadUpPf";
    }

    public static void setKeyDownloadUpdateTime(int blockId, int updateTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_BLOCKID, blockId);
            jsonObject.put(KEY_UPDATETIME, updateTime);
            // An entry for the same block is replaced in place, otherwise a new one is appended.
            // Given [{"blockId":3,"updateTime":100}], saving (3, 200) changes index 0 and saving
            // (5, 50) adds a second entry. A malformed stored string raises JSONException, which
            // is printed, and nothing is written.
            if (!TextUtils.isEmpty(getKeyDownloadUpdateTime())) {
                JSONArray jsonArray = new JSONArray(getKeyDownloadUpdateTime());
                boolean isExist = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (blockId == jsonArray.getJSONObject(i).getInt(KEY_BLOCKID)) {
                        jsonArray.put(i, jsonObject);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    jsonArray.put(jsonObject);
                }
                PreferenceUtils.setString(KEY_DOWNLOAD_UPDATE_TIME, jsonArray.toString());
            } else {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                PreferenceUtils.setString(KEY_DOWNLOAD_UPDATE_TIME, jsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getKeyDownloadUpdateTime() {
        return PreferenceUtils.getString(KEY_DOWNLOAD_UPDATE_TIME);
    }

    /**
     * Returns 0 when nothing is stored, the block has no entry, or the stored JSON cannot be read,
     * so 0 also stands for never saved.
     */
    public static int getUpdateTime(int blockId) {
        try {
            if (!TextUtils.isEmpty(getKeyDownloadUpdateTime())) {
                JSONArray jsonArray = new JSONArray(getKeyDownloadUpdateTime());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (blockId == jsonObject.getInt(KEY_BLOCKID)) {
                        return jsonObject.getInt(KEY_UPDATETIME);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
