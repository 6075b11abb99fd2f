/*
 * Front object an activity creates to drive H5 plugins. Its constructor builds one EngineContext,
 * with the engine itself as controller, and hands that same context to five components. Each
 * public method is a null-guarded forwarder to the component that does the work for show, hide,
 * update or lifecycle. destroy releases the shared context and nulls the components, after which
 * every forwarder is a no-op.
 */
package com.syronix.plugin.engine;

import android.app.Activity;
import android.os.Handler;

import com.syronix.plugin.H5PluginConfig;
import com.syronix.plugin.H5PluginController;
import com.syronix.plugin.controller.PluginController;
import com.syronix.plugin.listener.EventDispatcher;
import com.syronix.plugin.model.H5PluginData;

import java.util.Map;

public class PluginEngine implements PluginController {

    private EngineContext context;
    private ShowH5PluginImpl messenger;
    private HidePluginImpl hider;
    private UpdateH5PluginImpl updater;
    private PluginComponent component;
    private LifecycleHandler lifecycle;

    public PluginEngine(Activity activity, H5PluginController controller, Handler handler) {
        // Passing this as controller lets the components reach the engine through getController.
        // All components read and write this one context's map and current config.
        context = new EngineContext(activity, handler, this);
        // Only the show component receives the H5PluginController; the other components work from
        // the context alone.
        messenger = new ShowH5PluginImpl(controller, context);
        hider = new HidePluginImpl(context);
        updater = new UpdateH5PluginImpl(context);
        component = new PluginComponent(context);
        lifecycle = new LifecycleHandler(context);
    }

    /**
     * exitType is forwarded to the updater together with the url.
     */
    public void updateData(String url, int exitType, H5PluginData data) {
        // updater is null only after destroy.
        if (updater != null) {
            updater.updateData(url, exitType, data);
        }
    }

    public void show(H5PluginData data) {
        if (messenger != null) {
            messenger.show(data);
        }
    }

    public void showFromJson(String json) {
        if (messenger != null) {
            messenger.showFromJson(json);
        }
    }

    public void setEventDispatcher(EventDispatcher dispatcher) {
        if (messenger != null) {
            messenger.setEventDispatcher(dispatcher);
        }
    }

    @Override
    public void hide(H5PluginConfig h5PluginConfig) {
        if (hider != null) {
            hider.hide(h5PluginConfig);
        }
    }

    @Override
    public void hideByPageId(int exitId) {
        if (hider != null) {
            hider.hideByPageId(exitId);
        }
    }

    public void hideByUrl(String url, int exitId) {
        if (hider != null) {
            hider.hideByUrl(url, exitId);
        }
    }

    public void hideByUrls(Map<String, Integer> exitPages) {
        if (hider != null) {
            hider.hideByUrls(exitPages);
        }
    }

    public void hideByUrlsDelayed(Map<String, Integer> exitPages, int delayTime) {
        if (hider != null) {
            hider.hideByUrlsDelayed(exitPages, delayTime);
        }
    }

    public void hideByUrlDelayed(String exitUrl, int exitId, int delayTime) {
        if (hider != null) {
            hider.hideByUrlDelayed(exitUrl, exitId, delayTime);
        }
    }

    public void hideAll() {
        if (hider != null) {
            hider.hideAll();
        }
    }

    public void hideAllDelayed(int delayTime) {
        if (hider != null) {
            hider.hideAllDelayed(delayTime);
        }
    }

    public void onResume(boolean isHomeClick) {
        if (lifecycle != null) {
            lifecycle.onResume(isHomeClick);
        }
    }

    public void onStart() {
        if (lifecycle != null) {
            lifecycle.onStart();
        }
    }

    public void onPause(boolean isHomeClick) {
        if (lifecycle != null) {
            lifecycle.onPause(isHomeClick);
        }
    }

    public void onStop(boolean isHomeClick) {
        if (lifecycle != null) {
            lifecycle.onStop(isHomeClick);
        }
    }

    /**
     * Must run before destroy: after destroy, lifecycle is null and the pages are never notified.
     */
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.onDestroy();
        }
    }

    public void destroy() {
        // The five components share one context, so the first releaseContext destroys the web
        // views, clears pending handler messages and drops the references. The later calls run
        // release again on the already emptied context.
        if (hider != null) {
            hider.releaseContext();
            // Nulling each component makes its forwarders skip their work after destroy.
            hider = null;
        }
        if (messenger != null) {
            messenger.releaseContext();
            messenger = null;
        }
        if (updater != null) {
            updater.releaseContext();
            updater = null;
        }
        if (component != null) {
            component.releaseContext();
            component = null;
        }
        if (lifecycle != null) {
            lifecycle.releaseContext();
            lifecycle = null;
        }


    }

}
