/*
 * A Runnable that hides one layer through a PluginController. It holds the controller, config and
 * handler only weakly, so a pending task does not keep them from being collected. It does nothing
 * if either the controller or the config is gone.
 */
package com.syronix.plugin;

import android.os.Handler;

import com.syronix.plugin.controller.PluginController;

import java.lang.ref.WeakReference;

/**
 * 弹层的关闭或隐藏
 */
public class PluginCloseTask implements Runnable {
    WeakReference<H5PluginConfig> configRef;    //插件的Config
    WeakReference<PluginController> handlerRef; //指令处理器
    WeakReference<Handler> mainHandlerRef;

    public PluginCloseTask(PluginController handler, H5PluginConfig config, Handler mainHandler) {
        this.handlerRef = new WeakReference<>(handler);
        this.configRef = new WeakReference<>(config);
        this.mainHandlerRef = new WeakReference<>(mainHandler);
    }

    @Override
    public void run() {
        PluginController handler = handlerRef.get();
        H5PluginConfig modelConfig = configRef.get();

        if (handler == null || modelConfig == null) {
            return;
        }

        Handler mainHandler = mainHandlerRef.get();
        if (mainHandler != null) {
            // Cancels any still-queued posting of the config's exit task, which may be this same
            // task, before hiding.
            mainHandler.removeCallbacks(modelConfig.exitRunnable);
        }

        handler.hide(modelConfig);
    }
}
