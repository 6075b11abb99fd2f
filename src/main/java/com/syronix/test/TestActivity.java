/*
 * A test screen that shows two hybrid pages at once, each in its own frame of the test layout.
 * Both fragments go in a single transaction: the first URL asks for hideNav=1 and hideStatus=1,
 * the second for hideNav=0.
 */
package com.syronix.test;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.homework.activity.base.BaseActivity;
import com.syronix.page.fragment.BaseHybridFragment;
import com.syronix.page.model.PageUrlBuilder;
import com.syronix.plugin.R;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_hybrid_activity);
        showTestFragments();
    }

    private void showTestFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseHybridFragment fragment = BaseHybridFragment.newInstance(PageUrlBuilder.build("http://www.app.example?hideNav=1&hideStatus=1&"));
        transaction.replace(R.id.frameLayout_test, fragment);

        BaseHybridFragment fragment2 = BaseHybridFragment.newInstance(PageUrlBuilder.build("http://www.app.example?hideNav=0&"));
        // commitAllowingStateLoss does not throw if state was already saved, but the change may
        // then be lost when the activity is restored.
        transaction.replace(R.id.frameLayout_test2, fragment2).commitAllowingStateLoss();
    }
}
