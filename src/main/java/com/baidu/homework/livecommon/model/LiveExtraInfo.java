/*
 * Serializable data holder for a titled list of key/value detail rows and named tag options; row
 * and tag strings default to empty, while the lists start null.
 */
package com.baidu.homework.livecommon.model;

import java.io.Serializable;
import java.util.List;

public class LiveExtraInfo implements Serializable {

    public String title;
    public List<ItemInfo> details;
    public List<TagInfo> options;

    public static class ItemInfo implements Serializable {
        public String key = "";
        public String value = "";
    }

    public static class TagInfo implements Serializable {
        public String name = "";
        public String text = "";
    }
}
