/*
 * Shows a login prompt whose button opens the login page in ZybWebActivity. DynamicTabFragment
 * uses it in place of a tab's web page when login is required.
 */
package com.syronix.kid.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.homework.activity.base.TitleFragment;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;

public class NoLoginFragment extends TitleFragment {

    View gotoLoginButton;

    /**
     * Takes no arguments. Each call returns a new instance, and DynamicTabFragment builds one on
     * every content switch.
     */
    public static NoLoginFragment newInstance() {
        return new NoLoginFragment();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.index_goto_login_layout;
    }

    @Override
    protected void createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBarShown(false);
        gotoLoginButton = rootLayout.findViewById(R.id.goto_login_btn);
        gotoLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ZybWebActivity.createIntent(getActivity(), "zyb://kid-main-app" + "/page/login");
                getActivity().startActivity(intent);
            }
        });
    }


}
