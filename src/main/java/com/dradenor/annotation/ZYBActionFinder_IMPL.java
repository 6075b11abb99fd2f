/*
 * Maps action ids to fully qualified action class names, which are stored and returned as plain
 * strings, and answers lookups through the container's IActionFinder interface. The constructor
 * fills a static map that every instance shares, and findAction only reads it. Nothing here loads
 * or checks the named classes, so each string comes back exactly as stored. The key that a caller
 * passes must match a registered id character for character.
 */
package com.dradenor.annotation;

import java.util.HashMap;

public final class ZYBActionFinder_IMPL implements WebActionContainer.IActionFinder {

    /**
     * Static, so every instance shares one table. Each construction repeats the same put calls,
     * and put replaces the value of an existing key, so building a second instance rewrites
     * identical entries and the map's size stays the same.
     */
    private static final HashMap<String, String> annoCaches = new HashMap<String, String>();

    /**
     * Every key below is distinct, so each put adds one entry. A later put with an id already
     * listed would silently replace the earlier class name, so a new id must not reuse an existing
     * one. Keys need not match the class's simple name: "share" maps to ShareWebAction and
     * "bgCaptureWebView" maps to CaptureWebViewAction.
     */
    public ZYBActionFinder_IMPL() {
        annoCaches.put("showDatePicker", "com.syronix.appfactory.hybrid.actions.ShowDatePickerAction");
        annoCaches.put("preloadResourceAndProxy", "com.syronix.appfactory.hybrid.actions.PreloadResourceAction");
        annoCaches.put("initVoiceEngine", "com.syronix.appfactory.hybrid.actions.TKInitVoiceEngine");
        annoCaches.put("ZybPausePlayAudio", "com.syronix.appfactory.hybrid.actions.ZybPausePlayAudio");
        annoCaches.put("navigateTo", "com.syronix.appfactory.hybrid.actions.NavigateToAction");
        annoCaches.put("checkUpdate", "com.syronix.appfactory.hybrid.actions.CheckUpdateAction");
        annoCaches.put("getRouteStack", "com.syronix.appfactory.hybrid.actions.GetRouteStackAction");
        annoCaches.put("core_storage", "com.syronix.appfactory.hybrid.actions.CoreStorageAction");
        annoCaches.put("closeMaskView", "com.syronix.appfactory.hybrid.actions.CloseMaskViewAction");
        annoCaches.put("checkPreloadResourceAndProxy", "com.syronix.appfactory.hybrid.actions.CheckPreloadResourceAction");
        annoCaches.put("resetRandomkey", "com.syronix.appfactory.hybrid.actions.ResetRandomkeyAction");
        annoCaches.put("ZybPlayAudio", "com.syronix.appfactory.hybrid.actions.ZybPlayAudio");
        annoCaches.put("checkBlockDownload", "com.syronix.appfactory.hybrid.actions.CheckBlockDownloadAction");
        annoCaches.put("isBlockDownload", "com.syronix.appfactory.hybrid.actions.IsBlockDownloadAction");
        annoCaches.put("cleanPermanentStorage", "com.syronix.appfactory.hybrid.actions.CleanPermanentStorageAction");
        annoCaches.put("pullRefreshFinish", "com.syronix.appfactory.hybrid.actions.pullRefreshFinish");
        annoCaches.put("openWxMicroprogram", "com.syronix.appfactory.hybrid.actions.OpenWxMicroprogramAction");
        annoCaches.put("showToast", "com.syronix.appfactory.hybrid.actions.ShowToastAction");
        annoCaches.put("TKEvaluatingCancel", "com.syronix.appfactory.hybrid.actions.TKEvaluatingCancelNew");
        annoCaches.put("TKEvaluatingRecordStart", "com.syronix.appfactory.hybrid.actions.TKEvaluatingRecordStartNew");
        annoCaches.put("uploadFile", "com.syronix.appfactory.hybrid.actions.UploadFileAction");
        annoCaches.put("fgCaptureWebView", "com.syronix.appfactory.hybrid.actions.FgCaptureAction");
        annoCaches.put("doBgCapture", "com.syronix.appfactory.hybrid.actions.DoBgCaptureAction");
        annoCaches.put("startRecord", "com.syronix.appfactory.hybrid.actions.StartRecordAction");
        annoCaches.put("core_getStorage", "com.syronix.appfactory.hybrid.actions.CoreGetStorageAction");
        annoCaches.put("TKEvaluatingRecordEnd", "com.syronix.appfactory.hybrid.actions.TKEvaluatingRecordEndNew");
        annoCaches.put("ZybStopPlayAudio", "com.syronix.appfactory.hybrid.actions.ZybStopPlayAudio");
        annoCaches.put("stopRecord", "com.syronix.appfactory.hybrid.actions.StopRecordAction");
        annoCaches.put("bgCaptureWebView", "com.syronix.appfactory.hybrid.actions.CaptureWebViewAction");
        annoCaches.put("applyUpdate", "com.syronix.appfactory.hybrid.actions.ApplyUpdateAction");
        annoCaches.put("setTabCornerMark", "com.syronix.appfactory.hybrid.actions.SetTabCornerMarkAction");
        annoCaches.put("showFullLoading", "com.syronix.appfactory.hybrid.actions.showLoadingAction");
        annoCaches.put("share", "com.syronix.appfactory.hybrid.actions.ShareWebAction");
    }

    /**
     * This is a plain HashMap lookup. An id that was never registered returns null rather than
     * throwing, and so does one that differs only in case, such as "ShowToast" against the
     * registered "showToast". A null actionId also yields null because no null key is ever put.
     */
    @Override
    public String findAction(String actionId) {
        return annoCaches.get(actionId);
    }
}
