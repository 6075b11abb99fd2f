/*
 * Stores the Application in a static field during onCreate so code without a Context can reach it;
 * before that getApplication returns null.
 */
package com.baidu.homework.base;

import android.app.Application;

/**
 * The process's Application as the base libraries see it; BaseApplication extends it.
 */
public class InitApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
    }
}
