/*
 * A plain answer model whose fields default to zero, empty and UNKNOWN, so a missing key still
 * leaves a usable value.
 */
package com.baidu.homework.common.net.model.v1.common;

import java.io.Serializable;

/**
 * The signed-in user's profile as the API returns it.
 */
public class User implements Serializable {

    public int gradeId = 0;
    public String birthDay = "";
    public Sex sex = Sex.UNKNOWN;

    public enum Sex {
        /**
         * UNKNOWN carries an empty display name.
         */
        UNKNOWN(""),
        MALE("男"),
        FEMALE("女");

        private final String name;

        Sex(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
