/*
 * Single shared config whose tag list starts empty. Callers get the live list itself, so anything
 * added through it is kept.
 */
package com.dradenor.doraemon.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics library's configuration. Analytics are not installed: there are no tags.
 */
public class DoraemonConfig {

    public static final DoraemonConfig INSTANCE = new DoraemonConfig();

    private final List<String> tagList = new ArrayList<String>();

    public List<String> getTagList() {
        return tagList;
    }
}
