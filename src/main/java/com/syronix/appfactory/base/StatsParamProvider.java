/*
 * Supplies the logging library with environment-dependent values and per-event common parameters
 * through the NLogParams callbacks. Tags and headers are delegated to shared tracker
 * configuration. onCommonParams adds an encrypted device id and the OAID to each params map,
 * computing each value lazily and caching it.
 */
package com.syronix.appfactory.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.android.common.security.RC4;
import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.utils.DeviceUtils;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.crypto.RandomKeyManager;
import com.dradenor.doraemon.config.DoraemonConfig;
import com.dradenor.doraemon.tracker.DataTracker;
import com.dradenor.nlog.params.NLogParams;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsParamProvider implements NLogParams {

    /**
     * Cached per instance after the first onCommonParams call. It is set to a non-null value even
     * when no id was available, so the lookup and encryption run at most once.
     */
    String encryptedDeviceId;
    /**
     * Static and volatile, so one cached value is shared across instances and threads; it is
     * reloaded from preferences while it stays null.
     */
    public static volatile String oaid;

    @Override
    public String getAppChannel() {
        return "";
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getUserId() {
        if (this.isOnline() && !NetConfig.isMockEnabled() && BaseApplication.isDebug()) {
            return "";
        }
        return "";
    }

    @Override
    public String getDeviceId2() {
        // Outside the online environment, the base server URL is reported instead.
        if (isOnline()) {
            return "";
        } else {
            return ServerConfig.getBaseUrl() + "";
        }
    }

    @Override
    public List<String> getTags() {
        return DoraemonConfig.INSTANCE.getTagList();
    }

    @Override
    public ConcurrentHashMap<String, String> getHeaders() {
        return DataTracker.INSTANCE.getCommonHeaders();
    }

    @Override
    public void onFragmentStart(Fragment fragment) {

    }

    @Override
    public void onFragmentStop(Fragment fragment) {

    }

    /**
     * Compares the configured server environment with ONLINE; getUserId and getDeviceId2 use it to
     * choose their values.
     */
    public boolean isOnline(){
        return ServerConfig.getEnvironment() == ServerConfig.ServerEnvironment.ONLINE;
    }

    @Override
    public void onCommonParams(Map<String, Object> params) {
        if (params != null) {
            // 加密设备号放入params
            if (encryptedDeviceId == null) {
                String deviceId = "";
                // Any Throwable from the device-id lookup is caught, so parameter collection
                // continues without an id.
                try {
                    deviceId = DeviceUtils.getDeviceId();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    // The id is encrypted with an RC4 cipher through RandomKeyManager before it is
                    // cached.
                    RC4 rc4 = new RC4("");
                    encryptedDeviceId = RandomKeyManager.encrypt(deviceId, rc4);
                } else {
                    encryptedDeviceId = "";
                }
            }
            // 读取oaid信息
            if (null == oaid) {
                oaid = PreferenceUtils.getString(CommonPreference.KEY_MSA_OAID);
            }

            params.put("", oaid);

            params.put("", encryptedDeviceId);
        }
    }
}
