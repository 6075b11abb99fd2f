/*
 * Plain data holder that Gson fills from the bundled app_config.json through AgreementConfig;
 * field names must match the JSON keys, since Gson maps them by name.
 */
package com.syronix.appfactory.common.net.model.v1;

import java.util.List;

/**
 * The user agreement the launcher shows on first start: title, HTML content, its two buttons and
 * the links in the text.
 */
public class AgreementModel {

    public String title;
    public String content;
    public ActionButtons actionButtons;
    /**
     * One entry per link in the content; any field the JSON leaves out stays null.
     */
    public List<TextLink> textLink;

    public static class ActionButtons {
        public Button cancleButton;
        public Button agreeButton;
    }

    public static class Button {
        public String title;
    }

    public static class TextLink {
        /**
         * "#RRGGBB"
         */
        public String color;
        public String link;
    }
}
