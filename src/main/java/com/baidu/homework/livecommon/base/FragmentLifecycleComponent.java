/*
 * Callbacks a fragment forwards to its parts, one for each lifecycle step from start to destroy.
 */
package com.baidu.homework.livecommon.base;

/**
 * A part of a LiveBaseFragment that follows the fragment's lifecycle.
 */
public interface FragmentLifecycleComponent {

    void onFragmentStart();

    void onFragmentResume();

    void onFragmentPause();

    void onFragmentStop();

    void onFragmentDestroy();
}
