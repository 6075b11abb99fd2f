/*
 * Keeps one view per list-page state and puts the right one into a container through
 * ViewVisibilityController. Views and click listeners are filled lazily or by the setters, and
 * showView reads both maps on every call, so a setter's change takes effect the next time that
 * state is shown. State is kept per instance and is not shared.
 */
package com.baidu.homework.common.ui.list.core;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.homework.common.ui.widget.ViewVisibilityController;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the view of a list page's state (e.g. loading) in the container a
 * ViewVisibilityController controls. Each state has a view (a progress wheel for loading until
 * setView gives another) and a click listener (the one given to the constructor until
 * setViewClickListener gives another).
 */
public class ListPageView {

    public enum ViewState {
        LOADING_VIEW
    }

    protected final Activity activity;
    private final ViewVisibilityController visibilityController;
    private final View.OnClickListener defaultClickListener;
    /**
     * EnumMap keyed by state; an entry absent here means the default progress wheel is created on
     * the first show.
     */
    private final Map<ViewState, View> views = new EnumMap<>(ViewState.class);
    private final Map<ViewState, View.OnClickListener> clickListeners = new EnumMap<>(ViewState.class);

    public ListPageView(Activity activity, ViewVisibilityController visibilityController, View.OnClickListener listener) {
        this.activity = activity;
        this.visibilityController = visibilityController;
        this.defaultClickListener = listener;
    }

    public void setView(ViewState state, View view) {
        views.put(state, view);
    }

    public void setViewClickListener(ViewState state, View.OnClickListener listener) {
        clickListeners.put(state, listener);
    }

    public void showView(ViewState state) {
        View view = views.get(state);
        // The default wheel is cached in the map, so later shows of the same state reuse that
        // instance.
        if (view == null) {
            view = new ProgressBar(activity);
            views.put(state, view);
        }
        View.OnClickListener listener = clickListeners.get(state);
        // The listener is reapplied on every show, so a state-specific listener set after the
        // first show still replaces the default.
        view.setOnClickListener(listener != null ? listener : defaultClickListener);
        visibilityController.showView(view);
    }
}
