/*
 * Mutable holder implementing ShareInfo, with an extra int flag. A new instance has an empty
 * description, scene -1 and flag 0 until the setters change them.
 */
package com.baidu.homework.share;

public class ShareParams implements ShareInfo {

    private int flag;
    private String description = "";
    private int scene = -1;

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getScene() {
        return scene;
    }

    public int getFlag() {
        return flag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
