/*
 * Read-only interface through which shared live code gets the live type, ids, user and token,
 * hosts, config and extra values, version and device details, and the current Activity, without
 * depending on an implementation.
 */
package com.baidu.homework.livecommon.base;

import android.app.Activity;

public interface LiveInfo {

    int getLiveType();

    boolean isLive();

    String getServerHost();

    String getClassId();

    String getStudentId();

    String getLiveId();

    String getParam(String key);

    String getUserId();

    String getToken();

    String getConfig(String key);

    String getSessionId();

    String getExtra(String key);

    Activity getActivity();

    String getVersionName();

    int getVersionCode();

    boolean isDebugMode();

    String getDeviceId();

    String getUserName();

    String getConfigValue(String key);

    String getCdnHost();

    String getApiHost();
}
