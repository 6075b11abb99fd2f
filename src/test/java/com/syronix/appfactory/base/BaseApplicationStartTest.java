package com.syronix.appfactory.base;

import android.app.Activity;
import android.app.Application;

import com.baidu.homework.base.DeviceInfo;
import com.baidu.homework.base.InitApplication;
import com.baidu.homework.livecommon.LiveCommon;
import com.syronix.appfactory.activity.init.InitActivity;
import com.syronix.appfactory.activity.init.LiveConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationStartTest {

    @Test
    public void applicationFromManifestFillsTheHoldersAndTracksTheTopActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, InitApplication.getApplication());
        assertSame(app, DeviceInfo.getContext());
        // LiveCommon keeps the Application of its first init for the whole process (a second init
        // is ignored), so this compares the app it names, not the instance.
        assertEquals(app.getPackageName(), LiveCommon.getApplication().getPackageName());

        Activity launcher = Robolectric.buildActivity(InitActivity.class).setup().get();

        assertSame(launcher, BaseApplication.getTopActivity());
        assertSame(launcher, DeviceInfo.getTopActivity());
        assertSame(launcher, LiveCommon.getTopActivity());
        assertSame(launcher, LiveConfigHolder.getLiveConfig().info.getActivity());
    }
}
