/*
 * Shows one home tab. It reads its TabModel from the "tabmodel" argument, builds a web fragment
 * for the tab's routed URL plus a login-prompt fragment, and puts one of them into its container
 * depending on login state. The hosting DynamicIndexActivity calls switchContent when login
 * changes, and calls onTabSelected or onTabDeselected when the selection moves. Those calls,
 * together with onResume and onPause, report page visibility to the tracker.
 */
package com.syronix.kid.index;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.homework.activity.base.TitleFragment;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.user.passport.PassportManager;
import com.syronix.appfactory.activity.web.ZybWebParams;
import com.syronix.appfactory.common.net.model.v1.TabModel;
import com.syronix.router.RouterFacade;
import com.dradenor.doraemon.tracker.Tracker;
import com.dradenor.doraemon.tracker.page.PageInfo;

public class DynamicTabFragment extends TitleFragment {

    private boolean firstResume = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.index_tab_fragment_layout;
    }

    Bundle arguments;
    ZybWebFragment webFragment;
    NoLoginFragment noLoginFragment;
    FragmentManager childFragmentManager;
    FragmentTransaction transaction;
    TabModel tabModel;
    String routeUrl;

    @Override
    protected void createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBarShown(false);
        arguments = getArguments();
        tabModel = (TabModel) arguments.getSerializable("tabmodel");
        // The route is turned into a loadable URL once here, and createFragments reads it each
        // time it runs.
        routeUrl = RouterFacade.getInstance().transformUri(tabModel.route);

        createFragments();

        // The tab starts on the login prompt only when it requires login and no token is held.
        switchContent(tabModel.needLoginValidate == 1 && !PassportManager.getInstance().hasToken());
    }

    void createFragments() {

        ZybWebParams zybWebParams = new ZybWebParams();
        zybWebParams.url = routeUrl;
        // needDragRefresh must be the string "1" to turn on pull refresh, while needHideNavBar is
        // the number 1 to hide the title bar.
        zybWebParams.hybridRefresh = TextUtils.equals(tabModel.needDragRefresh,"1") ? true: false;
        zybWebParams.showTitleBar = tabModel.needHideNavBar == 1 ? false: true;
        zybWebParams.loadingMode = "show";
        webFragment = ZybWebFragment.newInstance(zybWebParams);
        noLoginFragment = NoLoginFragment.newInstance();
    }

    public void switchContent(boolean needLogin) {
        childFragmentManager = getChildFragmentManager();
        transaction = childFragmentManager.beginTransaction();
        // New fragment instances are built on each switch, so the container always gets a fresh
        // page rather than a reused one.
        createFragments();
        // The login prompt needs both the caller's request and the tab's needLoginValidate of 1;
        // otherwise the web page is shown.
        if (needLogin && tabModel.needLoginValidate == 1) {
            transaction.replace(R.id.tab_root_layout, noLoginFragment);
        } else {
            transaction.replace(R.id.tab_root_layout, webFragment);
        }
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, for example when a login change arrives while it is in the background.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always reports; later resumes report only while the fragment is
        // visible.
        if (firstResume || isVisible()) {
            firstResume = false;
            ((DynamicIndexActivity) getActivity()).setPageParam("source_router", tabModel.route);
            Tracker.PageTracker.onPageVisibilityChanged(new PageInfo().setActivity(getActivity()).setFragment(this), true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            Tracker.PageTracker.onPageVisibilityChanged(new PageInfo().setActivity(getActivity()).setFragment(this), false);
        }
    }

    public void onTabSelected() {
        if (webFragment != null) {
            webFragment.notifyPageActive();
        }
        if (tabModel != null) {
            ((DynamicIndexActivity) getActivity()).setPageParam("source_router", tabModel.route);
        }
        Tracker.PageTracker.onPageVisibilityChanged(new PageInfo().setActivity(getActivity()).setFragment(this), true);
    }

    public void onTabDeselected() {
        if (webFragment != null) {
            webFragment.notifyPagePause();
        }
        Tracker.PageTracker.onPageVisibilityChanged(new PageInfo().setActivity(getActivity()).setFragment(this), false);
    }

    public ZybWebFragment getWebFragment() {
        return webFragment;
    }
}
