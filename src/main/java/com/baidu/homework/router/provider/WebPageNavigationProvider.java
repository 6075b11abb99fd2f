/*
 * Registered with ARouter under "/app/web/navigation"; it opens a page in the app's web activity,
 * using the intent that createIntent builds from the given page id.
 */
package com.baidu.homework.router.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syronix.appfactory.activity.web.ZybWebActivity;

/**
 * The app's ActivityNavigationProvider (LivePageJumpHelper's "common web page" route): opens the URL in
 * the app's page screen, for a result when requestId is positive.
 */
@Route(path = "/app/web/navigation")
public class WebPageNavigationProvider implements ActivityNavigationProvider {

    @Override
    public void openPage(Activity activity, String pageId, int requestId) {
        // Only a positive requestId asks for a result; zero or a negative value starts the
        // activity plainly.
        if (requestId > 0) {
            activity.startActivityForResult(ZybWebActivity.createIntent(activity, pageId), requestId);
        } else {
            activity.startActivity(ZybWebActivity.createIntent(activity, pageId));
        }
    }
}
