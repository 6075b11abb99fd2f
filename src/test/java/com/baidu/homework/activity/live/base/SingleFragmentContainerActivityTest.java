/*
 * Robolectric tests that SingleFragmentContainerActivity builds the fragment named in its
 * param_clazz extra, hands it the param_args bundle and places it in container_holder, and that it
 * finishes when no class name is given.
 */
package com.baidu.homework.activity.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.homework_livecommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SingleFragmentContainerActivityTest {

    /**
     * Public and static with the default constructor, so the activity can create it from its class
     * name.
     */
    public static class ShownFragment extends Fragment {
    }

    @Test
    public void showsTheFragmentClassItIsGivenWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("lessonId", "42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentContainerActivity.class)
                .putExtra("param_clazz", ShownFragment.class.getName())
                .putExtra("param_args", args);

        SingleFragmentContainerActivity activity = Robolectric.buildActivity(SingleFragmentContainerActivity.class, intent).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container_holder);
        assertTrue(String.valueOf(shown), shown instanceof ShownFragment);
        // Finding the same key in the arguments shows that the bundle reached the fragment.
        assertEquals("42", shown.getArguments().getString("lessonId"));
    }

    @Test
    public void withoutAFragmentClassItFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentContainerActivity.class);

        SingleFragmentContainerActivity activity = Robolectric.buildActivity(SingleFragmentContainerActivity.class, intent).setup().get();

        // Checked right after setup: the missing extra alone makes the activity finish.
        assertTrue(activity.isFinishing());
    }
}
