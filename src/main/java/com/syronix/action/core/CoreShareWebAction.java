/*
 * Only a container: the nested bean holds a page's share fields, mostly strings, plus the style,
 * the screenshot flag and a list of target type codes.
 */
package com.syronix.action.core;

import java.util.List;

/**
 * The page's share request as the host bridge receives it (WebBridge.shareContent).
 */
public class CoreShareWebAction {

    public static class CommonShareBean {
        public String shareTitle;
        public String shareContent;
        public String shareImg;
        public String shareUrl;
        public String imgBase64;
        public String shareTextWeibo;
        public String shareOrigin;
        /**
         * 0: link share; 1: image share (of the screen when shotScreen is 1).
         */
        public int shareStyle;
        public int shotScreen;
        public List<Integer> typeArr;
    }
}
