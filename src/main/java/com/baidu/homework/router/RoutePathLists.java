/*
 * Holds the route paths known to the router as two static lists that are filled once, when the
 * class loads. allPaths collects every registered page or service path, grouped by module prefix.
 * commonPaths is a smaller set that WebRouterUtils.findMatchingPage scans to turn a short path
 * into a full one.
 */
package com.baidu.homework.router;

import java.util.ArrayList;

public class RoutePathLists {

    /**
     * Every registered path, in insertion order; the list accepts duplicates, so an entry added
     * twice appears twice.
     */
    public static ArrayList<String> allPaths = new ArrayList<>();
    public static ArrayList<String> commonPaths = new ArrayList<>();

    static {
        // The home route, the same one HomeJumper.jumpHome navigates to.
        allPaths.add("/app/index/home");

        // app
        allPaths.add("/app/fudao/couponlist");
        allPaths.add("/app/live/creditmall");
        allPaths.add("/app/sale/openwindow");

        // basesale
        allPaths.add("/basesale/live/courselist");
        allPaths.add("/basesale/live/express");

        // basework
        allPaths.add("/basework/live/coursedetail");
        allPaths.add("/basework/live/teacherClassList");
        allPaths.add("/basework/live/lessonmain");
        allPaths.add("/basework/live/keypoint");
        allPaths.add("/basework/live/rank");
        allPaths.add("/basework/live/resubmitcourse");
        allPaths.add("/basework/live/mylessonsign");
        allPaths.add("/basework/live/teacherdetail");
        allPaths.add("/basework/live/chapterdetail");
        allPaths.add("/basework/live/evaluateteacher");

        //common
        allPaths.add("/common/live/cachewebpage");

        // cache
        allPaths.add("/cache/live/playback");
        allPaths.add("/cache/live/service/playbackenter");

        // teachui
        allPaths.add("/teachui/live/purityplayback");
        allPaths.add("/teachui/live/video");
        allPaths.add("/teachui/live/native/mvp/video");
        allPaths.add("/teachui/service/jump");
        allPaths.add("/teachui/live/service/mainrouter");

        // LiveSenior
        allPaths.add("/teachsenior/live/seniorlessonmain");
        allPaths.add("/teachsenior/live/native/downloadcachelist");
        allPaths.add("/teachsenior/live/coursetable");
        allPaths.add("/teachsenior/live/downloadcourselist");
        allPaths.add("/teachsenior/live/downloadcoursedetaillist");
        allPaths.add("/teachsenior/live/coursetable");

        // TEST
        allPaths.add("/teachtest/live/testService");

        // common router
        commonPaths.add("/app/fudao/couponlist");
        commonPaths.add("/app/index/home");
        commonPaths.add("/cache/live/playback");
        commonPaths.add("/teachui/live/video");
        commonPaths.add("/teachui/live/native/mvp/video");
        commonPaths.add("/teachui/live/purityplayback");
        commonPaths.add("/basesale/live/courselist");
        commonPaths.add("/basework/live/coursedetail");
        commonPaths.add("/basework/live/teacherClassList");
    }
}
