package com.syronix.plugin.controller;

import com.syronix.plugin.H5PluginConfig;

public interface PluginHider {

    /**
     * 隐藏单个web插件
     *
     * @param config 要隐藏的插件配置
     */
    void hide(H5PluginConfig config);

    /**
     * 隐藏 exitType 与给定值相同的所有插件
     *
     * @param PageId 要匹配的 exitType
     */
    void hideByPageId(int PageId);
}
