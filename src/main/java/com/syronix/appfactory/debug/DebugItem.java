/*
 * Holds one row's data for the debug list; holders read the public fields and click handlers edit
 * them. type holds an action id from the ITEM_* constants, with 0 meaning a section header, and
 * the adapter derives the view types ITEM_TYPE_TITLE and ITEM_TYPE_NORMAL from it.
 */
package com.syronix.appfactory.debug;

public class DebugItem {
    public String title;
    public String subtitle;
    public boolean showCheckbox;
    public boolean pinned;
    /**
     * Rows start enabled; a disabled row is drawn in grey, and its view is disabled.
     */
    public boolean enabled = true;
    public int type;
    public boolean checked;

    public DebugItem(String title, String subtitle, boolean showCheckbox, int type, boolean checked, boolean pinned) {
        this.title = title;
        this.subtitle = subtitle;
        this.showCheckbox = showCheckbox;
        this.type = type;
        this.checked = checked;
        this.pinned = pinned;
    }

    /**
     * Header row: empty subtitle, type 0, no checkbox.
     */
    public DebugItem(String title) {
        this(title, "", 0);
    }

    /**
     * Plain action row, with no checkbox and unchecked.
     */
    public DebugItem(String title, String subtitle, int type) {
        this(title, subtitle, false, type, false);
    }

    public DebugItem(String title, String subtitle, boolean showCb, int type, boolean checked) {
        this(title, subtitle, showCb, type, checked, false);
    }


    public final static int ITEM_TYPE_TITLE = 0;
    public final static int ITEM_TYPE_NORMAL = 1;

    public final static int ITEM_SWITCH_ENV  = 1;    //测试环境选择
    public final static int ITEM_SWITCH_SERVER = 2;    //手动输入测试环境
    public final static int ITEM_SWITCH_ROUTE_ENV = 3;  //切换路由环境
    public final static int ITEM_COPY_CUID = 4;
    public final static int ITEM_COPY_UID = 5;
    public final static int ITEM_UPDATE_HTTPS = 6;    //是否启用HTTPS
    public final static int ITEM_SCAN_TEST = 7;    //扫一扫测试
    public final static int ITEM_WEBVIEW_TEST = 8;  //webView测试
    public final static int ITEM_PUSH_TEST = 9;      //push测试
    public final static int ITEM_ACTION_TEST = 10;
    public final static int ITEM_OPEN_X5 = 11;  //强制使用系统内核
    public final static int ITEM_SET_ROUTER_URL = 12; //手动输入路由地址
    public final static int ITEM_TIP_ENABLE = 13;  //是否开启小流量
    public final static int ITEM_CRASH_SEARCH = 14;  //查看crash信息
    public final static int ITEM_SPEECH_TEST_CHANGED = 15;  //语音测试环境开关

}
