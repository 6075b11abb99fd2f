/*
 * Callback for a tapped share dialog item, given the item's view and its list position.
 */
package com.baidu.homework.share;

import android.view.View;

/**
 * Told about a click on a share dialog item.
 */
public interface ShareHandler {

    void onItemClick(View view, int position);
}
