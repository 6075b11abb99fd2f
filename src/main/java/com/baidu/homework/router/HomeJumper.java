/*
 * Sends the app to its home page through ARouter, clearing activities above it, and logs the jump
 * first.
 */
package com.baidu.homework.router;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.homework.livecommon.log.LiveLog;

public class HomeJumper {

    public static void jumpHome() {
        LiveLog.error("router: jumpHome");
        ARouter.getInstance().build("/app/index/home")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
    }

}
