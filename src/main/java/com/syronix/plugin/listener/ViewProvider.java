/*
 * Supplies container ViewGroups, either the default one or one by index.
 */
package com.syronix.plugin.listener;

import android.view.ViewGroup;

public interface ViewProvider {

    ViewGroup getContainer();

    ViewGroup getContainerAt(int i);
}
