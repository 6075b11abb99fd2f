/*
 * Two empty Robolectric shadows, one for TabHost and one for its TabSpec; because neither declares
 * a shadow method, every call on either class runs the framework's own code.
 */
package com.syronix.appfactory.widget;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep tabs in a list and add no tab views to the
 * TabWidget, so the home's FragmentTabHost could not find its tab views. These shadows implement
 * nothing: the framework's real TabHost runs. Named in src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /**
     * Declares no methods, so a TabSpec's indicator and content calls also reach the framework's
     * code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
