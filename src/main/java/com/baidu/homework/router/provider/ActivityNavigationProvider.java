/*
 * ARouter provider contract for opening the page named by pageId from an activity, passing
 * requestId along.
 */
package com.baidu.homework.router.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ActivityNavigationProvider extends IProvider {

    void openPage(Activity activity, String pageId, int requestId);

}
