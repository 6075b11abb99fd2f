/*
 * Plain holder for one share dialog entry: the label and icon resource the grid cell draws, and
 * the channel value read back when the entry is tapped.
 */
package com.baidu.homework.share;

/**
 * One entry of the share dialog: its label, icon and channel (a SHARE_TYPE_* value).
 */
public class ShareItem {

    private String name;
    private int iconResId;
    private int channel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
