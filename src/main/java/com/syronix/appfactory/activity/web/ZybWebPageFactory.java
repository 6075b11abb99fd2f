/*
 * Web view configuration step for ZybWebActivity that applies only what the base configurator
 * already does.
 */
package com.syronix.appfactory.activity.web;

import android.app.Activity;

import com.syronix.page.config.BaseWebConfigurator;
import com.syronix.page.params.HybridParams;
import com.syronix.widget.CacheHybridWebView;

public class ZybWebPageFactory extends BaseWebConfigurator {

    @Override
    public void configure(Activity activity, CacheHybridWebView webView, HybridParams params) {
        super.configure(activity, webView, params);
    }
}
