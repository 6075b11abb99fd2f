/*
 * Both the bar and each tab are TabModel objects. The root object read from app_config.json fills
 * tabs and the two bar colours, and each element of tabs fills the per-tab fields. Being
 * Serializable lets a single tab travel as a page argument.
 */
package com.syronix.appfactory.common.net.model.v1;

import java.io.Serializable;
import java.util.List;

/**
 * The tab bar of the home and each of its tabs, in one class: the bar carries tabs and its
 * colours, a tab carries its title, icons, colours and route. Passed to each tab page as a
 * Serializable argument.
 */
public class TabModel implements Serializable {

    /**
     * The tabs, in the order they appear.
     */
    public List<TabModel> tabs;
    /**
     * Bar and divider colours, in the "#RRGGBB" form.
     */
    public String tabBackgroundColor;
    public String tabSplitLineColor;

    public String title;
    /**
     * Drawable names for the icon of a tab that is not selected and of a selected tab.
     */
    public String imageNormal;
    public String imageSelected;
    public String textColorNormal;
    public String textColorSelected;
    /**
     * zyb:// route of the tab's web page.
     */
    public String route;
    /**
     * 1 when the tab needs a logged-in user.
     */
    public int needLoginValidate;
    /**
     * "1" when the page can be pulled to refresh.
     */
    public String needDragRefresh;
    /**
     * 1 when the page hides its title bar.
     */
    public int needHideNavBar;
}
