/*
 * One holder for the whole process, with the current course and lesson ids as public mutable
 * fields.
 */
package com.syronix.lesson;

/**
 * The course and lesson the app is showing, reported with web cache failures. 0 when none.
 */
public class LessonInfo {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final LessonInfo INSTANCE = new LessonInfo();

    public long courseId;
    public long lessonId;

    public static LessonInfo getInstance() {
        return INSTANCE;
    }
}
