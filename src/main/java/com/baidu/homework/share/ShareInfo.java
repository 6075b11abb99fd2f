/*
 * Read-only view of a share's description text and integer scene.
 */
package com.baidu.homework.share;

public interface ShareInfo {

    String getDescription();
    int getScene();
}
