/*
 * Always answers the default skin name, so skin-dependent code takes one path.
 */
package com.baidu.homework.common.skin.core;

/**
 * Knows the skin in use. The app ships only its default skin.
 */
public class SkinManager {

    public static final String DEFAULT_SKIN_NAME = "default";

    public static String getSkinName() {
        return DEFAULT_SKIN_NAME;
    }
}
