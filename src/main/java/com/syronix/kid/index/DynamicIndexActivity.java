/*
 * Hosts the home screen as a tab host whose tabs come from a TabModel, with each tab running a
 * DynamicTabFragment. It picks the starting tab from the "tab" intent extra. When the selection
 * changes, it restyles the tab icons and tells the old and new fragments. It listens to the
 * passport preference so every tab swaps between its web page and a login prompt as login state
 * changes. On resume it checks for app updates, with a saved forced-update flag that re-shows the
 * update dialog. The back key needs two presses within two seconds to exit.
 */
package com.syronix.kid.index;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.base.Callback;
import com.baidu.homework.common.utils.PreferenceUtils;
import com.baidu.homework.common.utils.StatusBarUtil;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.common.CommonPreference;
import com.syronix.appfactory.common.utils.AgreementConfig;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.appfactory.common.utils.UpdateDialogHelper;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.appfactory.widget.FragmentTabHost;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.kid.common.badge.DynamicIndexBadge;
import com.dradenor.api.SessionApi;
import com.dradenor.api.entity.CheckAppUpdateStatus;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Route(path = "/app/index/home")
public class DynamicIndexActivity extends CompatTitleActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    FragmentTabHost tabHost;
    TabWidget tabWidget;
    List<TabModel> tabs;
    int tabCount = 0;
    /**
     * Makes the optional-update dialog possible only during the first update check in this
     * activity's life.
     */
    private boolean updateChecked;
    /**
     * Tag of the tab selected before the latest change, so that its fragment can be told it was
     * deselected.
     */
    private String currentTabTag;
    private View tabSplitLine;
    private boolean firstResume = true;
    /**
     * Time of the last back press that showed the exit hint; while it is zero, the next press
     * always shows the hint.
     */
    private long lastBackPressTime = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitleRes(R.layout.activity_index);
        setTitleBarVisible(false);

        // Only the passport preference key is watched; the listener is removed again in onDestroy.
        PreferenceUtils.registerPreferenceListener(this, new CommonPreference[]{CommonPreference.KEY_PASSPORT_ZYBUSS});

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.kid_color));

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabSplitLine = findViewById(R.id.index_driver);

        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        TabModel tabmodel = AgreementConfig.getTabModel();
        // Without a tab configuration there is nothing to show, so the activity closes.
        if (tabmodel == null) {
            finish();
            return;
        }
        tabs = tabmodel.tabs;
        if (tabs != null) {
            tabCount = tabs.size();
            for (int i = 0; i < tabCount; i++) {
                TabModel tab = tabs.get(i);
                Bundle args = new Bundle();
                args.putSerializable("tabmodel", tabs.get(i));

                // Tabs are tagged by their index as text ("0", "1", ...), and the fragment lookups
                // elsewhere in this class search by these same strings.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(createTabView(i, tab));

                tabHost.addTab(tabSpec, DynamicTabFragment.class, args);
            }
        } else {
            finish();
        }

        setupTabColors(tabmodel);

        // The listener is set before the first setCurrentTab, so a starting tab other than the
        // first one gets its icons and selection callbacks.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabTag) {
                updateTabIcons(tabTag);
            }
        });

        String tabIndex = getIntent().getStringExtra("tab");
        // A missing extra means tab 0, and an index at or past the tab count falls back to 0, e.g.
        // "5" with three tabs opens the first tab. A non-numeric extra makes parseInt throw.
        int index = Integer.parseInt(tabIndex == null ? "0" : tabIndex);
        if (index < tabCount) {
            tabHost.setCurrentTab(index);
        } else {
            tabHost.setCurrentTab(0);
        }
        currentTabTag = tabHost.getCurrentTabTag();

        DynamicIndexBadge.setActivity(this);

    }

    private void setupTabColors(TabModel tabmodel) {

        String tabBackgroundColor = tabmodel.tabBackgroundColor;
        String tabSplitLineColor = tabmodel.tabSplitLineColor;
        // Each color is parsed in its own try block, so a malformed value only leaves that one
        // view with its layout color.
        try {
            if (!TextUtils.isEmpty(tabBackgroundColor)) {
                tabWidget.setBackgroundColor(Color.parseColor(tabBackgroundColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(tabSplitLineColor)) {
                tabSplitLine.setBackgroundColor(Color.parseColor(tabSplitLineColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tabIndex = intent.getStringExtra("tab");
        // Same tab selection as in onCreate, applied to an intent delivered to the running
        // activity.
        int index = Integer.parseInt(tabIndex == null ? "0" : tabIndex);
        if (index < tabCount) {
            tabHost.setCurrentTab(index);
        } else {
            tabHost.setCurrentTab(0);
        }
        currentTabTag = tabHost.getCurrentTabTag();
    }

    private void updateTabIcons(String tabTag) {
        int currentTab = tabHost.getCurrentTab();
        for (int i = 0; i < tabCount; i++) {
            TabModel tab = tabs.get(i);
            View view = tabHost.getTabWidget().getChildAt(i);
            // getIdentifier returns 0 when the named drawable does not exist.
            int normalres = getResources().getIdentifier(tab.imageNormal, "drawable", getPackageName());
            int selectedres = getResources().getIdentifier(tab.imageSelected, "drawable", getPackageName());
            ImageView indexTabImg = (ImageView) view.findViewById(R.id.index_tabs_img);
            TextView indexTabTextView = (TextView) view.findViewById(R.id.index_tabs_textView);
            // Every tab is restyled on each change, not just the two whose selection changed.
            if (i == currentTab) {
                indexTabImg.setImageResource(selectedres);
                indexTabTextView.setTextColor(Color.parseColor(tab.textColorSelected));
            } else {
                indexTabImg.setImageResource(normalres);
                indexTabTextView.setTextColor(Color.parseColor(tab.textColorNormal));
            }

        }
        // The old fragment is told before the new one. currentTabTag is null on the first change,
        // so only the newly selected tab is told then.
        if (!TextUtils.isEmpty(currentTabTag)) {
            DynamicTabFragment tabFragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag);
            if (tabFragment != null) {
                tabFragment.onTabDeselected();
            }
        }
        String newTabTag = tabHost.getCurrentTabTag();
        DynamicTabFragment tabFragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag(newTabTag);
        if (tabFragment != null) {
            tabFragment.onTabSelected();
        }

        currentTabTag = newTabTag;

    }

    private View createTabView(int position, TabModel tab) {
        View view = LayoutInflater.from(this).inflate(R.layout.index_tab_item, null, false);
        ImageView indexTabImg = (ImageView) view.findViewById(R.id.index_tabs_img);
        TextView indexTabTextView = (TextView) view.findViewById(R.id.index_tabs_textView);

        int normalres = getResources().getIdentifier(tab.imageNormal, "drawable", getPackageName());
        int selectedres = getResources().getIdentifier(tab.imageSelected, "drawable", getPackageName());
        indexTabTextView.setText(tab.title);
        // The first tab added becomes the current tab, so it starts in its selected style.
        if (position == 0) {
            indexTabImg.setImageResource(selectedres);
            indexTabTextView.setTextColor(Color.parseColor(tab.textColorSelected));
        } else {
            indexTabImg.setImageResource(normalres);
            indexTabTextView.setTextColor(Color.parseColor(tab.textColorNormal));
        }
        return view;
    }

    private void checkAppUpdate() {
        boolean updateForce = PreferenceUtils.getBoolean(CommonPreference.FORCE_UPDATE);
        // A forced update saved earlier is shown from the cached status without asking the server.
        if (updateForce) {
            CheckAppUpdateStatus status = PreferenceUtils.getObject(CommonPreference.UPDATE_DATA, CheckAppUpdateStatus.class);
            showUpdateDialog(status);
            return;
        }

        // Read by the async callback. It is set to true only after the request has been issued,
        // and only on the first check.
        final AtomicBoolean showOptionalUpdate = new AtomicBoolean(false);
        SessionApi.getInstance().checkAppUpdate(BaseApplication.getApplication(), BaseApplication.getVersionName(), 0, new Callback<CheckAppUpdateStatus>() {
            @Override
            public void callback(CheckAppUpdateStatus status) {
                if (!TextUtils.isEmpty(status.apkUrl)) {
                    // forceUp 1 saves the status and the forced flag, so later resumes and
                    // launches can show the dialog again. Other updates are shown only if the
                    // optional flag is set.
                    if (status.forceUp == 1) {
                        PreferenceUtils.setBoolean(CommonPreference.FORCE_UPDATE, true);
                        PreferenceUtils.setObject(CommonPreference.UPDATE_DATA, status);
                        showUpdateDialog(status);
                    } else if (showOptionalUpdate.get()) {
                        showUpdateDialog(status);
                    }
                } else {
                    // An empty apkUrl means there is no update, so any saved forced-update state
                    // is cleared.
                    PreferenceUtils.setBoolean(CommonPreference.FORCE_UPDATE, false);
                    PreferenceUtils.setObject(CommonPreference.UPDATE_DATA, null);
                }

            }
        }, null);

        if (!updateChecked) {
            updateChecked = true;
            showOptionalUpdate.set(true);
        }
    }

    public void refreshCurrentTab() {
        if (tabHost != null) {
            int currentTab = tabHost.getCurrentTab();
            // Finds the current tab's fragment by its index tag.
            DynamicTabFragment tabFragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag("" + currentTab);
            ZybWebFragment fragment = tabFragment.getWebFragment();
            fragment.finishRefresh();
        }
    }

    public ZybWebFragment getCurrentFragment() {
        if (tabHost != null) {
            int currentTab = tabHost.getCurrentTab();
            // Returns null only while the tab host has not been looked up yet.
            DynamicTabFragment tabFragment = (DynamicTabFragment) getSupportFragmentManager().findFragmentByTag("" + currentTab);
            return tabFragment.getWebFragment();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtils.unregisterPreferenceListener(this, new CommonPreference[]{CommonPreference.KEY_PASSPORT_ZYBUSS});
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // When logged in, every tab shows its web page. When logged out, tabs with
        // needLoginValidate 1 show the login prompt, as decided in
        // DynamicTabFragment.switchContent.
        if (PassportManager.getInstance().isLoggedIn()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < tabCount; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
                if (fragment != null) {
                    DynamicTabFragment dynamicTabFragment = (DynamicTabFragment) fragment;
                    dynamicTabFragment.switchContent(false);
                }
            }
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < tabCount; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
                if (fragment != null) {
                    DynamicTabFragment dynamicTabFragment = (DynamicTabFragment) fragment;
                    dynamicTabFragment.switchContent(true);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. A press at time 0 shows the hint, and a press 1.5 s
            // later finishes the activity and ends the process. A press 2.5 s later instead shows
            // the hint again and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastHelper.showToast("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume asks the server; later resumes just re-show a saved forced update.
        if (firstResume) {
            checkAppUpdate();
        } else {
            if (PreferenceUtils.getBoolean(CommonPreference.FORCE_UPDATE)) {
                CheckAppUpdateStatus status = PreferenceUtils.getObject(CommonPreference.UPDATE_DATA, CheckAppUpdateStatus.class);
                showUpdateDialog(status);
            }
        }
        firstResume = false;
    }

    private void showUpdateDialog(CheckAppUpdateStatus status) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        // A null status, such as when nothing is cached, shows nothing.
        if (status != null && weakReference.get() != null) {
            UpdateDialogHelper.showUpdateDialog(new DialogBuilder(), weakReference.get(), status, true);
        }
    }

    /**
     * Shows a badge on the tab at tabStatus.index. It throws when the badge is null or when no tab
     * view exists at that index.
     */
    public void updateTabStatus(DynamicIndexBadge.BadgeInfo tabStatus) throws Exception {
        if (tabStatus == null) {
            throw new Exception("tabStatus is null");
        }
        View view = tabHost.getTabWidget().getChildTabViewAt(tabStatus.index);
        if (view == null) {
            throw new Exception("view is null");
        }
        TextView textView = (TextView) view.findViewById(R.id.index_tabs_status);
        DynamicIndexBadge.applyBadge(tabStatus, textView);
    }
}
