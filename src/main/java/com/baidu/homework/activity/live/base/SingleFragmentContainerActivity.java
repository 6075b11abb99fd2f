/*
 * Hosts one fragment that fills the container, with the title bar hidden. The fragment's class
 * name and arguments come from the intent extras param_clazz and param_args. It is created by
 * reflection only on a fresh start, because after recreation the fragment manager restores the
 * earlier fragment.
 */
package com.baidu.homework.activity.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.baidu.homework.activity.base.BaseTitleActivity;
import com.baidu.homework_livecommon.R;

/**
 * 一Fragment占满整个container
 */
public class SingleFragmentContainerActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_container_holder);
        setTitleBarVisible(false);
        showTitleLine(false);

        // Runs before the fragment is added, on every creation including recreation.
        onCustomInit(savedInstance);

        // if we are recreated from a previous instance and it has already added a fragment.
        if (savedInstance == null) {
            Intent intent = getIntent();
            String clazz = intent.getStringExtra("param_clazz");
            Bundle args = intent.getBundleExtra("param_args");

            // Without a class name there is nothing to show, so the activity closes.
            if (clazz == null) {
                // no fragment name, nothing to do.
                finish();
                return;
            }

            try {
                // Needs a public no-argument constructor. Reflection failures are only printed,
                // leaving the container empty.
                Fragment fragment = (Fragment) (Class.forName(clazz).newInstance());
                if (fragment != null) {
                    fragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_holder, fragment, "'tag_single_fragment")
                            .commit();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onCustomInit(@Nullable Bundle savedInstance) {

    }

}
