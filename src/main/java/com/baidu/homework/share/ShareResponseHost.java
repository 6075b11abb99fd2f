/*
 * Implemented by activities that share code registers a Weibo SSO handler with.
 */
package com.baidu.homework.share;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * An activity that hands its next activity result to a Weibo handler.
 */
public interface ShareResponseHost {

    void setShareResponseHandler(SsoHandler handler);
}
