/*
 * Base fragment that builds its root view from either a layout id or createCustomView(),
 * optionally stacked under a shared title bar, and hands the same root back when the view is
 * recreated. onCreate reads the arguments first, so hasTitleBar is settled before onCreateView
 * builds the view. Subclasses then fill the content in onCreateContent. Start, resume, pause, stop
 * and destroy are forwarded to every non-null registered FragmentLifecycleComponent, and resume
 * and pause are also reported to NLog. onDestroy cancels any pending network requests, and the
 * host-activity event callbacks only log by default.
 */
package com.baidu.homework.livecommon.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.cache.NLog;
import com.baidu.homework_livecommon.R;
import com.syronix.common.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must supply getLayoutId() and onCreateContent(); beforeCreateView() and
 * createCustomView() are optional hooks around view building.
 */
public abstract class LiveBaseFragment extends Fragment {

    /**
     * Each fragment gets its own logger; its class-name sub tag is added in onCreate and removed
     * in onDestroyView.
     */
    public Log logger = new Log("", true);

    protected View rootView;
    /**
     * Requests in this list are cancelled if still live, then the list is emptied in onDestroy.
     */
    ArrayList<NetRequest<?>> pendingTasks = new ArrayList<NetRequest<?>>();
    /**
     * Set by initTitleBar from the inflated title bar layout; it stays null when no title bar is
     * built.
     */
    RelativeLayout titleBar;
    // 是否有头部
    public boolean hasTitleBar = false;
    private Activity hostActivity;
    /**
     * Becomes true only after a full build finishes, so a half-built rootView is never handed back
     * by the reuse path in onCreateView.
     */
    private boolean viewCreated = false;
    /**
     * Keyed by name; each non-null value receives the fragment's lifecycle callbacks, and null
     * values are skipped.
     */
    private HashMap<String, FragmentLifecycleComponent> components = new HashMap<>();
    private int selectedIndex = -1;
    private int lastIndex = 0;

    /**
     * 初始化Fragment参数
     */
    protected void readArguments(Bundle arguments) {
        // The flag changes only when the key is present, and the current value serves as the
        // default.
        if (arguments != null && arguments.containsKey("hastitle")) {
            hasTitleBar = arguments.getBoolean("hastitle", hasTitleBar);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.addSubTag(getClass().getSimpleName());
        logger.e("onCreate savedInstanceState" + savedInstanceState);
        // Runs here so hasTitleBar is known before onCreateView decides the layout.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        logger.e("onCreateView");
        beforeCreateView();
        logger.e(getClass().getSimpleName() + ".onCreateView mRootView = [" + rootView + "], " + "hasTitleBar = [" + hasTitleBar +
                "]");
        // On reuse the old root is detached from its previous parent and returned as it is,
        // keeping its view tree and state. A view can have only one parent, so the container could
        // not add it otherwise. If the root has no parent, the whole view is built again.
        if (null != rootView
                && rootView.getParent() != null
                && !this.isDetached()
                && viewCreated) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }

        // Registers with the host only when the context is a LiveBaseActivity.
        if (getContext() instanceof LiveBaseActivity) {
            ((LiveBaseActivity) getContext()).attachFragment(this);
        }

        logger.e(getClass().getSimpleName() + ".onCreateView getArguments = [" + getArguments() + "]");
        logger.e(getClass().getSimpleName() + ".onCreateView hasTitleBar = [" + hasTitleBar + "], getSimpleName() = [" + getClass().getSimpleName
                () + "]");
        rootView = new LinearLayout(getActivity());
        ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a title bar, initTitleBar adds the bar to the vertical root first so it sits on
        // top, and the content is appended below it with MATCH_PARENT params. Without one, an
        // inflated layout replaces the LinearLayout as the root. Either way, a layout id of 0 or
        // less falls back to createCustomView().
        if (hasTitleBar) {
            initTitleBar();
            if (getLayoutId() > 0) {
                // Inflated with a null parent, so the layout root's own params are dropped and the
                // MATCH_PARENT params are used instead.
                View contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
                ((LinearLayout) rootView).addView(contentView, params);
            } else {
                ((LinearLayout) rootView).addView(createCustomView(), params);
            }
        } else {
            if (getLayoutId() > 0) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                View contentView = inflater.inflate(getLayoutId(), container, false);
                rootView = contentView;
            } else {
                ((LinearLayout) rootView).addView(createCustomView(), params);
            }

        }

        // Runs after rootView is final so subclasses can look up views in it; the reuse path skips
        // this call.
        onCreateContent(inflater, container, savedInstanceState);
        viewCreated = true;
        return rootView;
    }

    /**
     * When rootView is null, a vertical LinearLayout is created first. Otherwise rootView must
     * already be a LinearLayout or the cast throws. The bar layout is attached as the last child,
     * so it must be called before the content is added if the bar is to appear on top.
     */
    public void initTitleBar() {
        if (rootView == null) {
            rootView = new LinearLayout(getActivity());
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        LayoutInflater.from(getActivity()).inflate(R.layout.live_common_title_bar, (LinearLayout) rootView);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
    }

    protected abstract void onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 返回内容布局id，小于等于0时使用createCustomView()
     */
    public abstract int getLayoutId();

    protected void beforeCreateView() {
    }

    /**
     * 创建自定义布局
     */
    public View createCustomView() {
        // Default is null; a subclass whose getLayoutId() is 0 or less needs to override it.
        return null;
    }

    /**
     * 当标题左键点击时回调
     */
    public void onLeftButtonClicked(View v) {
        // By default the left title button closes the host activity.
        getActivity().finish();
    }

    /**
     * 当标题右键点击时回调
     */
    public void onRightButtonClicked(View v) {
    }

    /**
     * 当标题中间按钮点击时回调
     */
    public void onMiddleButtonClicked(View v) {
    }

    public void onRetry() {
    }

    public void onReload() {
    }

    /**
     * 当activity请求home时回调
     */
    public void onActivityHomeKeyEvent() {
        logger.e(getClass().getSimpleName() + ".onActivityHomeKeyEnent ");
    }

    /**
     * 当activity请求长按home时回调
     */
    public void onActivityLongHomeKeyEvent() {
        logger.e(getClass().getSimpleName() + ".onActivityLongHomeKeyEvent ");
    }

    /**
     * 当acitvity的被踢出时回调
     */
    public void onActivityKickOff() {
        logger.e(getClass().getSimpleName() + ".onActivityKickOff ");
    }

    /**
     * 当activity的配置有更新后回调
     */
    public void onActivityMapConfigChange(String key, String configName, String configValue) {
        logger.e(getClass().getSimpleName() + ".onActivityMapConfigChange group = [" + key + "], name = [" + configName + "], value = [" +
                configValue + "]");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.e("onAttach");
        // The context is cast to Activity, so attaching to any other context throws
        // ClassCastException.
        hostActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.e("onResume");
        // Paired with NLog.onFragmentStop in onPause.
        NLog.onFragmentStart(this);
        // HashMap order is unspecified, so components are notified in no fixed order; the same
        // holds in every lifecycle loop below.
        for (Map.Entry<String, FragmentLifecycleComponent> entry : components.entrySet()) {
            String key = entry.getKey();
            FragmentLifecycleComponent value = entry.getValue();
            if (value != null) {
                value.onFragmentResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.e("onStop");
        for (Map.Entry<String, FragmentLifecycleComponent> entry : components.entrySet()) {
            String key = entry.getKey();
            FragmentLifecycleComponent value = entry.getValue();
            if (value != null) {
                value.onFragmentStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.e("onDestroyView");
        logger.removeSubTag(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.e("onPause");
        NLog.onFragmentStop(this);
        for (Map.Entry<String, FragmentLifecycleComponent> entry : components.entrySet()) {
            String key = entry.getKey();
            FragmentLifecycleComponent value = entry.getValue();
            if (value != null) {
                value.onFragmentPause();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.e("onStart");
        for (Map.Entry<String, FragmentLifecycleComponent> entry : components.entrySet()) {
            String key = entry.getKey();
            FragmentLifecycleComponent value = entry.getValue();
            if (value != null) {
                value.onFragmentStart();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.e("onDestroy");
        // Components are told of the destroy before the pending requests are cancelled.
        for (Map.Entry<String, FragmentLifecycleComponent> entry : components.entrySet()) {
            String key = entry.getKey();
            FragmentLifecycleComponent value = entry.getValue();
            if (value != null) {
                value.onFragmentDestroy();
            }
        }

        // 取消所有未完成的任务
        if (pendingTasks.size() > 0) {
            // Requests already cancelled are skipped, and the list is cleared so a later pass
            // finds nothing to cancel.
            for (NetRequest<?> task : pendingTasks) {
                if (!task.isCanceled()) {
                    task.cancel();
                }
            }
            pendingTasks.clear();
        }
    }

    public void onActivityScreenEvent(boolean isOn) {
        logger.e(".onActivityScreenEvent isOn = [" + isOn + "]");
    }
}
