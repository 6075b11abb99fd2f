/*
 * Notified by the hide path after a plugin's views are torn down and its entry removed.
 */
package com.syronix.plugin.listener;

import com.syronix.plugin.H5PluginConfig;

public interface PluginConfigListener {

    void onPluginHidden(H5PluginConfig config);
}
