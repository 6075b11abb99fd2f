/*
 * ARouter provider contract for opening a lesson from an activity. It takes course, lesson, class,
 * room and teacher ids, the replay flag as an int, an autoplay switch, an EmptyMarker start
 * parameter and the ids of folded chapters.
 */
package com.baidu.homework.router.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.homework.livecommon.util.EmptyMarker;

import java.util.List;

public interface LessonNavigationProvider extends IProvider {

    void openLesson(Activity activity,
                    String trackFrom,
                    String courseId,
                    String lessonId,
                    String classId,
                    String lessonName,
                    int isReplay,
                    String roomId,
                    String teacherId,
                    boolean autoPlay,
                    EmptyMarker lessonStartParam,
                    List<Integer> foldedChapterIds);

}
