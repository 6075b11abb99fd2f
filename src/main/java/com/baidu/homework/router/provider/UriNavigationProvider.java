/*
 * Contract for opening a Uri from an activity; unlike the two providers, it does not extend
 * ARouter's IProvider.
 */
package com.baidu.homework.router.provider;

import android.app.Activity;
import android.net.Uri;

public interface UriNavigationProvider {

    void openUri(Activity activity, Uri uri);

}
