package com.baidu.homework.livejump;

import android.net.Uri;
import android.text.TextUtils;

import com.syronix.airclass.services.abs.AbsRouteServiceProvider;
import com.syronix.airclass.services.in.mvp.IMvpLiveRouteService;
import com.syronix.airclass.services.in.mvp.IMvpPlaybackRouteService;

public enum NativeRoute {

    /**
     * What fromUrl gives when no route's path equals the URL's path.
     */
    NONE("none", ""),

    /**
     * 课程信息页
     */
    LIVE_NATIVE_COURSE_DETAIL("approuter://www.app.example/live/native/coursedetail","/basework/live/coursedetail"),

    /**
     * 课节信息页 Senior
     */
    LIVE_NATIVE_CHAPTER_DETAIL("approuter://www.app.example/live/native/chapterDetail", "/teachsenior/live/seniorchaptertask"),

    LIVE_NATIVE_EXPRESS("approuter://www.app.example/live/native/express", "/basesale/live/express"),

    /**
     * 课节作业页 Senior
     */
    LIVE_NATIVE_SENIOR_LESSON_MAIN("approuter://www.app.example/live/native/lessonmain", "/teachsenior/live/seniorlessonmain"),

    /**
     * 排行榜页
     */
    LIVE_NATIVE_RANK("approuter://www.app.example/live/native/rank", "/basework/live/rank"),

    /**
     * 学情摸底考试
     */
    LIVE_NATIVE_TEST("approuter://www.app.example/live/native/entertest", "/teachtest/live/service/testrouter"),

    /**
     * 进入直播间(原生视频)
     * (老版video,mainrouter进入)
     */
    LIVE_NATIVE_VIDEO("approuter://www.app.example/live/native/video/entrance", "/teachui/live/service/mainrouter"),

    /**
     * 新版进入直播间(原生视频)
     */
    LIVE_NATIVE_ENTER_COMMON_LIVE_ROOM("approuter://www.app.example/live/native/video", "/teachui/live/service/mainrouter"),

    //新版进入小学AI直播间
    LIVE_NATIVE_ENTER_SMALLMATH_LIVE_ROOM("approuter://www.app.example/live/native/smallmath/video", "/teachui/live/service/mainrouter"),
    /**
     * 小学AI直播回放
     */
    LIVE_NATIVE_SMALLMATH_PLAY_BACK("approuter://www.app.example/live/native/smallmath/playback", "/cache/live/service/playbackenter"),
    /**
     * 进入回放(原生视频)
     */
    LIVE_NATIVE_PLAY_BACK("approuter://www.app.example/live/native/playback", "/cache/live/service/playbackenter"),
    /**
     * 进入纯正课直播回放(原生视频)
     */
    LIVE_NATIVE_PURITY_PLAY_BACK("approuter://www.app.example/live/native/purityplayback", "/teachui/live/purityplayback"),


    //进入积分商城
    LIVE_NATIVE_CREDIT_MALL("approuter://www.app.example/live/native/creditmall", "/app/live/creditmall"),

    //切换班级
    LIVE_NATIVE_CHANGE_CLASS("approuter://www.app.example/live/native/changeclass", "/teachsenior/service/changeclass"),
    /**
     * senior 评价老师
     */
    LIVE_NATIVE_EVALUATE_TEACHER("approuter://www.app.example/live/native/evaluateteacher", "/teachsenior/service/evaluate_teacher"),
    /**
     * senior 下载缓存列表
     */
    DOWNLOAD_CAHCE_LIST("approuter://www.app.example/live/native/downloadcachelist", "/teachsenior/live/native/downloadcachelist"),

    RESUBMIT_COURSE("approuter://www.app.example/live/native/resubmitcourse", "/basework/live/resubmitcourse"),
    //下载课程
    CACHE_COURSE("approuter://www.app.example/live/native/cachecourse", "/teachsenior/live/downloadcourselist"),
    //下载课节
    CACHE_LESSON("approuter://www.app.example/live/native/cachelesson", "/teachsenior/live/downloadcoursedetaillist"),

    LIVE_NATIVE_COURSE_TABLE("approuter://www.app.example/live/native/coursetable", "/teachsenior/live/coursetable"),

    //老师微信弹框
    LIVE_NATIVE_TEACHER_WECHAT_DIALOG("approuter://www.app.example/live/native/teacherWeixin", "/teachsenior/service/teacherwechat"),

    /**
     * These two routes carry a service class and no package path, so NativeSchemeUtil hands them
     * to the service instead of ARouter.
     */
    LIVE_NATIVE_ENTER_MVP_ROOM("approuter://www.app.example/live/native/mvp/video", IMvpLiveRouteService.class),
    LIVE_NATIVE_ENTER_MVP_PLAYBACK("approuter://www.app.example/live/native/mvp/playback", IMvpPlaybackRouteService.class),

    //查看物流
    LIVE_NATIVE_VIEW_LOGISTICS("approuter://www.app.example/live/native/viewLogistics","/teachsenior/live/viewLogistics"),

    //请求后打开URL
    LIVE_NATIVE_OPEN_URL_AFTER_REQUEST("approuter://www.app.example/live/native/openUrlAfterRequest","/common/live/openUrlAfterRequest"),

    //跳转直播课
    LIVE_NATIVE_JUMP_LIVE_CLASS("approuter://www.app.example/live/native/jumpLiveClass", "/teachsenior/live/jumpLiveClassInHome")

    ;

    /**
     * Source URL whose path fromUrl matches; its scheme and host play no part in matching.
     */
    private String scheme;
    /**
     * ARouter path that buildTargetUri puts in place of the source path; null for service-backed
     * routes.
     */
    private String packagePath;
    private Class<? extends AbsRouteServiceProvider> serviceClass;

    /**
     * Leaves serviceClass null, so the route goes through buildTargetUri and ARouter.
     */
    NativeRoute(String targetScheme, String targetPackagePath) {
        this(targetScheme, targetPackagePath, null);
    }

    /**
     * Leaves packagePath null; the route is served by the class that ServiceFinderFactory finds.
     */
    NativeRoute(String targetScheme, Class<? extends AbsRouteServiceProvider> serviceClazz) {
        this(targetScheme, null, serviceClazz);
    }

    NativeRoute(String targetScheme, String targetPackagePath, Class<? extends AbsRouteServiceProvider> serviceClazz) {
        scheme = targetScheme;
        packagePath = targetPackagePath;
        serviceClass = serviceClazz;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public Class<? extends AbsRouteServiceProvider> getServiceClass() {
        return serviceClass;
    }

    /**
     * 通过URL来获得相应的枚举对象
     */
    public static NativeRoute fromUrl(String url) {
        // A null path makes equals throw, and the catch turns that into NONE.
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Constants are tried in declaration order and the first equal path wins. The match is
            // case-sensitive, so "/live/native/chapterdetail" finds nothing while
            // "/live/native/chapterDetail" does, and a trailing slash also breaks the match.
            for (NativeRoute route : values()) {
                // The whole path must equal the route's path; the host is ignored.
                if (path.equals(Uri.parse(route.scheme).getPath())) {
                    return route;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return NativeRoute.NONE;
    }

    /**
     * 创建跳转目标Uri
     */
    public static Uri buildTargetUri(String jumpUrl, String targetPackagePath) {
        // Returns null when either input is empty.
        if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(targetPackagePath)) {
            return null;
        }
        String result = null;
        try {
            Uri uri = Uri.parse(jumpUrl);
            String query = uri.getQuery();
            result = uri.getScheme() + "://" + uri.getHost();
            //添加包路径
            if (!TextUtils.isEmpty(targetPackagePath)) {
                //如果第一个不是/，手动添加上
                if (!targetPackagePath.startsWith("/")) {
                    // "basework/live/rank" becomes "/basework/live/rank" so it joins the host with
                    // exactly one slash.
                    targetPackagePath = "/" + targetPackagePath;
                }
                result += targetPackagePath;
            }
            //小学AI，使用同一类型的直播间加参数区分
            if (SmallMathUtil.isSmallMath(jumpUrl)) {
                // isSmallMath looks at the whole URL, so the smallmath path segment alone triggers
                // it. ".../smallmath/video?id=3" ends with "?id=3&smallmath=1", and a URL without
                // a query gets just "?smallmath=1".
                result += TextUtils.isEmpty(query) ? "?smallmath=1" : ("?" + query + "&smallmath=1");
            } else {
                //添加query
                if (!TextUtils.isEmpty(query)) {
                    result += "?" + query;
                }
            }
        } catch (Exception ex) {
            // Any parse failure gives null rather than a partial URI.
            ex.printStackTrace();
            return null;
        }

        return Uri.parse(result);
    }

}
