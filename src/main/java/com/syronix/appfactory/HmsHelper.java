/*
 * Initializes the HMS agent once per process and connects it to an activity. When the connect
 * result is 13 or 8, it tells the user to install the service; for any other result it runs an
 * update check and only logs the outcome. Whether HMS is supported is read once, when the class
 * loads.
 */
package com.syronix.appfactory;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.HMSAgentLog;
import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.pay.support.HmsSupport;

public class HmsHelper {
    static boolean hmsSupported = HmsSupport.isEnabled();
    static boolean initialized = false;


    public static void connect(final Activity activity) {
        if (!initialized) {
            if (hmsSupported) {
                HMSAgent.init(BaseApplication.getApplication());
            }

            // Set even when HMS is unsupported, so later calls always skip this block and init
            // runs at most once, on the first call.
            initialized = true;
        }

        if (activity != null && hmsSupported) {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    // HMS 不可用时提示安装
                    if (rst == 13 || rst == 8) {
                        ToastHelper.show("请安装华为移动服务");
                    } else {
                        // 检测更新
                        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                            @Override
                            public void onResult(int rst) {
                                HMSAgentLog.i("connect:checkUpdate=" + StrUtils.objDesc(rst));
                            }
                        });
                    }
                }
            });
        }
    }
}
