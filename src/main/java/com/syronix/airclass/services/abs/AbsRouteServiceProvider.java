/*
 * Declares the contract for services that open a route themselves, given the calling activity and
 * the route's URI.
 */
package com.syronix.airclass.services.abs;

import android.app.Activity;
import android.net.Uri;

/**
 * A service that opens a native route itself (NativeRoute's service routes).
 */
public interface AbsRouteServiceProvider {
    void invokeService(Activity activity, Uri uri);
}
