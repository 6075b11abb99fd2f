/*
 * Logs share-click analytics events with the current user's grade, formatted birth date, sex and
 * cached city. logShareClick maps a type code and a source to an event name, using one name for
 * the picture-search source and another for the UGC detail source. formatBirthDate turns a seconds
 * timestamp into yyyy-MM-dd text, with isNumeric guarding the parse. logShareClickFromPicSearch
 * fixes the source.
 */
package com.baidu.homework.share.util;

import com.baidu.homework.common.cache.NLog;
import com.baidu.homework.common.login.LoginUtils;
import com.baidu.homework.common.net.model.v1.common.User;
import com.baidu.homework.common.utils.LocationUtils;
import com.baidu.homework.share.ShareUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareStatistics {

    public static void logShareClick(int type, ShareUtils.ShareSource source) {
        User user = LoginUtils.getInstance().getUser();
        // Without a logged-in user the event is still logged, with grade 0 and empty birthday and
        // sex strings.
        int grade = 0;
        String birthday = "";
        String sex = "";
        if (user != null) {
            grade = user.gradeId;
            birthday = formatBirthDate(user.birthDay);
            sex = user.sex.getName();
        }
        String cityName = LocationUtils.getCachedCity();
        // Only type codes 5, 6, 7, 8, 9 and 14 log anything, and only for the two sources checked;
        // any other type or source returns without an event. The break in case 5 and the returns
        // elsewhere have the same effect.
        switch (type) {
            case 5: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_WECHAT_SHARE_CLICK", "gradeid", "" + grade,
                            "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_WECHAT_SHARE_CLICK", "gradeid", "" + grade,
                            "age", birthday, "sex", sex, "city", cityName);
                }
                break;
            }
            case 6: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_WECHAT_FRIENDS_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_WECHAT_FRIENDS_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                }
                return;
            }
            case 7: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_QQ_FRIENDS_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_QQ_FRIENDS_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                }
                return;
            }
            case 8: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_QQ_ZONE_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_QQ_ZONE_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                }
                return;
            }
            case 9: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_SINA_WEIBO_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_SINA_WEIBO_SHARE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                }
                return;
            }
            case 14: {
                if (source == ShareUtils.ShareSource.FROM_PICSEARCH) {
                    NLog.logEventValues("SEARCHRESULT_MORE_CANCLE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                } else if (source == ShareUtils.ShareSource.FROM_UGCDETAILPAGER) {
                    NLog.logEventValues("QB1_CANCLE_CLICK", "gradeid", "" + grade, "age", birthday, "sex", sex, "city", cityName);
                }
                return;
            }
            default:
                return;
        }

    }

    /**
     * Returns a single space, not an empty string, for a null, blank or non-digit value. A digit
     * string is read as seconds since the epoch: 86400 becomes 86,400,000 ms, one day after the
     * epoch, formatted in the device's default time zone.
     */
    private static String formatBirthDate(String birthDay) {
        if (birthDay == null || birthDay.trim().equals("")) {
            return " ";
        }
        if (!isNumeric(birthDay)) {
            return " ";
        }
        Date date = new Date();
        // A digit string too long for a long throws here, and the catch leaves date at the current
        // time, so the current date is logged.
        try {
            date.setTime(Long.parseLong(birthDay) * 1000);
        } catch (NumberFormatException e) {
            // Nothing
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    private static boolean isNumeric(String str) {
        // The pattern also matches an empty string and rejects signs, spaces and decimal points;
        // formatBirthDate has already turned blanks away.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Shortcut for callers in the picture-search flow.
     */
    public static void logShareClickFromPicSearch(int type) {
        logShareClick(type, ShareUtils.ShareSource.FROM_PICSEARCH);
    }
}
