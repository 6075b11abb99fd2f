/*
 * Both helpers act through CompatTitleActivity: setTitleResource resolves the string and passes it
 * to setTitleText.
 */
package com.baidu.homework.activity.base;

import android.view.View;

/**
 * Title-bar activity with the calls the live screens use on top of CompatTitleActivity: the title
 * from a string resource and the bar's bottom line shown or hidden.
 */
public class BaseTitleActivity extends CompatTitleActivity {

    public void setTitleResource(int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void showTitleLine(boolean show) {
        // Without a title bar the call does nothing; GONE rather than INVISIBLE also frees the
        // line's space.
        if (getTitleBar() == null) {
            return;
        }
        getTitleBar().getLineView().setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
