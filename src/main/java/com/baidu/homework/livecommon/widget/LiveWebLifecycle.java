/*
 * Contract a screen uses to drive its embedded web view container.
 */
package com.baidu.homework.livecommon.widget;

/**
 * A web view container that follows its screen: it loads a URL, is resumed and paused with the
 * screen and reloads on request.
 */
public interface LiveWebLifecycle {

    void load(String url);

    void resume();

    void pause();

    void refresh();
}
