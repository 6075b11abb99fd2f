/*
 * Reports whether a URL contains "smallmath" anywhere, case-sensitively; null or empty gives
 * false.
 */
package com.baidu.homework.livejump;

import android.text.TextUtils;

public class SmallMathUtil {

    public static boolean isSmallMath(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        return url.contains("smallmath");
    }
}
