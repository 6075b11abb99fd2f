/*
 * Makes a short toast on the application context; show checks which looper the caller runs on, and
 * showToast only forwards to it.
 */
package com.syronix.appfactory.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.homework.base.InitApplication;

/**
 * Short toasts from anywhere; calls from other threads are posted to the main thread.
 */
public class ToastHelper {

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(InitApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
        } else {
            // The posted task calls show again from the main thread, where the first branch then
            // holds, so the toast is made once and only on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    public static void showToast(String text) {
        show(text);
    }
}
