package com.baidu.homework.share;

/**
 * Receives the click on a share dialog item; position indexes the list given to the list view.
 */
public interface ShareItemClickListener extends ShareHandler {
}
