/*
 * Serves a second id-to-class-name table through the same IActionFinder contract. As in the other
 * finders, the constructor fills a private static map that all instances of this class share, and
 * findAction reads it. findAction returns either the stored class name string or null. Class names
 * are plain strings, so moving or renaming an action class means editing its string here by hand.
 */
package com.dradenor.annotation;

import java.util.HashMap;

public final class ZYBActionFinder_IMPLLiveCommon implements WebActionContainer.IActionFinder {

    /**
     * This map is separate from the maps in the other finder classes, even though each one uses
     * the same field name.
     */
    private static final HashMap<String, String> annoCaches = new HashMap<String, String>();

    /**
     * Keys are matched verbatim, so callers must send the ids exactly as written here, including
     * "httpRequst", "openAppRuoterPage" and "fullstatus". Changing the spelling of a key stops
     * lookups by the old id.
     */
    public ZYBActionFinder_IMPLLiveCommon() {
        annoCaches.put("startAudio", "com.baidu.homework.activity.web.actions.LiveAudioStartAction");
        annoCaches.put("closeAudio", "com.baidu.homework.activity.web.actions.LiveAudioCloseAction");
        annoCaches.put("speedAudio", "com.baidu.homework.activity.web.actions.LiveAudioSpeedAction");
        annoCaches.put("pauseAudio", "com.baidu.homework.activity.web.actions.LiveAudioPauseAction");
        annoCaches.put("saleCallPhone", "com.baidu.homework.activity.web.actions.SaleCallPhoneAction");
        annoCaches.put("resumeAudio", "com.baidu.homework.activity.web.actions.LiveAudioResumeAction");
        annoCaches.put("showCacheActivityShare", "com.baidu.homework.activity.web.actions.LiveShowCacheActivityShareAction");
        annoCaches.put("webCacheFinishPage", "com.baidu.homework.activity.web.actions.WebCacheFinishPageAction");
        annoCaches.put("liveOpenWebPage", "com.baidu.homework.activity.web.actions.LiveOpenWebPageAction");
        annoCaches.put("getAudioCurPosition", "com.baidu.homework.activity.web.actions.LiveAudioGetCurPosationAction");
        annoCaches.put("closeWebAudio", "com.baidu.homework.activity.web.actions.LiveCloseWebAudioAction");
        // This is the only entry in this table whose class name lies outside the package that
        // every other value here shares.
        annoCaches.put("liveNlog", "com.syronix.airclass.live.log.LiveNLogAction");
        annoCaches.put("openPdfPreview", "com.baidu.homework.activity.web.actions.OpenPdfPreviewAction");
        annoCaches.put("getAudioDuration", "com.baidu.homework.activity.web.actions.LiveAudioGetDurationAction");
        annoCaches.put("webCacheForbidBack", "com.baidu.homework.activity.web.actions.WebCacheForbidBackAction");
        annoCaches.put("closeWebCacheVc", "com.baidu.homework.activity.web.actions.LiveCloseWebCacheVcAction");
        annoCaches.put("liveExitWebPage", "com.baidu.homework.activity.web.actions.LiveExitWebPageAction");
        annoCaches.put("loadingTypeClose", "com.baidu.homework.activity.web.actions.LiveCacheLoadingTypeClose");
        annoCaches.put("httpRequst", "com.baidu.homework.activity.web.actions.H5HttpRequestAction");
        annoCaches.put("openLiveWindow", "com.baidu.homework.activity.web.actions.OpenLiveWindowAction");
        annoCaches.put("openAppRuoterPage", "com.baidu.homework.activity.web.actions.OpenAppRuoterPageAction");
        annoCaches.put("seekAudio", "com.baidu.homework.activity.web.actions.LiveAudioSeekAcition");
        annoCaches.put("fullstatus", "com.baidu.homework.activity.web.actions.FullStatusAction");
        annoCaches.put("preloadAudio", "com.baidu.homework.activity.web.actions.LiveAudioPreLoadAction");
        annoCaches.put("slideUpWebView", "com.baidu.homework.activity.web.actions.SlideUpWebViewAction");
    }

    /**
     * Returns null for any id not put in this table. An id registered only in another finder is
     * not found here, because each finder reads its own map.
     */
    @Override
    public String findAction(String actionId) {
        return annoCaches.get(actionId);
    }
}
