/*
 * Sets a view's background from a colour resource looked up in the activity's resources; an
 * unknown id makes that lookup throw.
 */
package com.baidu.homework.common.skin.util;

import android.view.View;

import com.baidu.homework.common.skin.base.BaseSkinActivity;

/**
 * Applies skin colours to views. With the single default skin the colour resource is used as is.
 */
public class SkinHelper {

    public static void setBackgroundColor(BaseSkinActivity activity, View view, int colorRes) {
        view.setBackgroundColor(activity.getResources().getColor(colorRes));
    }
}
