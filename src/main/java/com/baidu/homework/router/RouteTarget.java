/*
 * Lists named route targets, each carrying one string in path. The strings come in two forms:
 * fully qualified activity class names, and short keys or slash-separated ids such as "gotourl" or
 * "main/indexactivity/iscreate". The constructor is the only shown code that assigns path, and no
 * two constants share a value.
 */
package com.baidu.homework.router;

public enum RouteTarget {
    NONE("none"),
    LIVE_COURSE_DETAIL("com.baidu.homework.activity.live.lesson.CourseDetailActivity"),
    LIVE_LESSON_DETAIL("com.baidu.homework.activity.live.lesson.detail.main.LessonDetailActivity"),
    COMMON_CAMERA_ACTIVITY("com.baidu.homework.common.camera.CameraActivity"),
    WEBACTIVITY("com.baidu.homework.activity.web.WebActivity"),
    EN_COMPOSITION_HOME_ACTIVITY("com.baidu.homework.activity.search.english.EnCompositionHomeActivity"),
    SYSTEMCAMERAACTIVITY("com.baidu.homework.common.camera.SystemCameraActivity"),
    MY_ROBOTCHAT_ACTIVITY("com.baidu.homework.activity.live.udesk.MyRobotChatActivity"),
    EVALUATE_TEACHER_ACTIVITY("com.baidu.homework.activity.live.teacher.EvaluateTeacherActivity"),
    ADDRESS_ACTIVITY("com.baidu.homework.activity.mall.AddressActivity"),

    /**
     * INDEX_ACTIVITY holds a class name, while the three constants after it hold ids under
     * "main/indexactivity/", so a caller can't tell what a path names by the group it sits in.
     */
    INDEX_ACTIVITY("com.baidu.homework.activity.index.IndexActivity"),
    INDEX_ACTIVITY_ISCREATE("main/indexactivity/iscreate"),
    INDEX_ACTIVITY_SET_SCHEMEL_URL("main/indexactivity/schemeUrl"),
    INDEX_ACTIVITY_REFRESH_TABHOST("main/indexactivity/refreshTabhost"),

    /**
     * From here to INSIDEINTENT the values are plain keys, not class names.
     */
    NOTIFCATIONHELPER_HANDLEIMMESSAGE("NotificationHelper.handleImMessage"),
    ACTIVITY("Activity"),
    IS_WEBACTIVITY("isWebActivity"),
    IS_BASEACTIVITY("isBaseActivity"),
    URL("gotourl"),
    WEBURL("gotoWebUrl"),
    TEST("test"),
    WEBURL_NOTITLE("gotoWebUrlNoTitle"),
    INSIDEINTENT("insideIntent"),

    CHAPTER_MAP("com.baidu.homework.activity.live.lesson.detail.chaptermap.ChapterMap"),
    ModifyPhone("com.baidu.homework.activity.user.passport.ModifyPhoneActivity"),
    DOWNLOAD_MONITOR("com.baidu.homework.activity.live.lesson.videocache.DownloadListActivity"),

    READAFTER("com.baidu.homework.activity.live.lesson.detail.afterclass.view.ReadAfterActivity"),
    CHAPTER_DETAIL("com.baidu.homework.activity.live.lesson.detail.chapter.ChapterDetailActivity"),
    CHAPTER_EXERCISE("com.baidu.homework.activity.live.lesson.detail.chapter.ChapterExerciseActivity"),
    LIVE_COURSE("com.baidu.homework.activity.live.usercenter.mycourse.CourseActivity"),
    CHOOSE_COURSE("com.baidu.homework.activity.live.lesson.ChooseCourseActivity"),
    CART_WEB_PAY("com.baidu.homework.activity.live.pay.LiveCartPayWebActivity"),//直播购物车支付

    EXERCISEDETAIL("com.baidu.homework.activity.live.lesson.exercisebook.view.ExerciseDetailActivity"),
    ZYB_INTENT("zyb_intent"),
    LIVE_UPDATE("live_update"),

    LIVE_UPDATE_INDEX("live_update_index"),

    EYE_PROTECT_IS_OPEN("eyeProtectOpen"),

    /**
     * Holds a package prefix, not a class name; WEBACTIVITY's path begins with this same string.
     */
    WEBACTIONMANAGER("com.baidu.homework.activity.web"),

    KEY_LIVE_DATA("key_live_data"),

    PLAY_GUIDE_COURSE("playGuideCourse"),

    SCORE_SHOP("show_score_shop"),

    LIVE_PROCESS_ZYB_INTENT("processZYBIntent"),

    GET_GRADLE_ID("get_grade_id"),

    SET_VIDEO_PLAY_GUIDE("set_video_play_guide"),

    GET_VIDEO_PLAY_GUIDE("get_video_play_guide"),

    GET_INDEX_ACTIVITY_WHOLE_PATH("get_index_activity_whole_path");

    /**
     * The only per-constant data; it is public, so callers read it directly rather than through a
     * getter.
     */
    public String path;

    /**
     * Enum constructors run once per constant, when the enum class loads.
     */
    RouteTarget(String path) {
        this.path = path;
    }

}
