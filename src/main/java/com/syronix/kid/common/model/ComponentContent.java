/*
 * Serializable holder of a component's remark and teacher details, each string defaulting to
 * empty.
 */
package com.syronix.kid.common.model;

import java.io.Serializable;

public class ComponentContent implements Serializable {
    public String remark = "";
    public String teacherId = "";
    public String teacherName = "";
    public String teacherAvatar = "";
    public String teacherVideo = "";
}
