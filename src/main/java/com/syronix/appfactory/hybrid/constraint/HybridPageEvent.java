/*
 * Holder passed to HybridPageCallback's releaseWebView and restoreWebView.
 */
package com.syronix.appfactory.hybrid.constraint;

import android.graphics.Bitmap;

/**
 * What a page keeps while its web view is released: the picture it showed.
 */
public class HybridPageEvent {
    public Bitmap snapshot;
}
