/*
 * Shares preload state in static fields: the module list set by startPreloadService, a start time
 * and a running flag.
 */
package com.syronix.hybrid.service;

import com.syronix.router.RouterModel;

import java.util.List;

/**
 * The state of the running resource preload: its modules, when it started and whether it still
 * runs.
 */
public class PreloadModel {

    public static List<RouterModel.Module> list;
    public static long startPreloadTime;
    public static boolean isCachingTask;
}
