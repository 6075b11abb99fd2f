/*
 * Static wrapper over android.util.Log with a global on/off switch and level dispatch. debug,
 * warn, error, logThreadInfo and logError all funnel into printLog with a level code. warn and the
 * error paths use a fixed tag, and only the error paths prefix the caller's file, line and method.
 * printLog builds the text and picks the matching Log method, while the JSON level pretty-prints
 * and frames its output between two printBorder lines. enabled and skipFrame are static, so every
 * caller shares them.
 */
package com.baidu.homework.livecommon.log;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class LiveLog {
    // 日志级别
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int ASSERT = 6;
    private static final int JSON = 7;

    public static String logTag = "live";
    private static LiveLog instance;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
    /**
     * When false, printLog returns at once and nothing is logged at any level.
     */
    private static boolean enabled = true;
    /**
     * When set, the caller frame is read one level deeper for the next call only; printLog clears
     * it after each use.
     */
    private static boolean skipFrame;
    private static final String lineSeparator = System.getProperty("line.separator");

    public static void debug(String tag, Object msg) {
        printLog(DEBUG, tag, msg, false);
    }

    public static void warn(Object msg) {
        printLog(WARN, "log_..at", msg, false);
    }

    public static void error(Object msg) {
        printLog(ERROR, "log_..at", msg, true);
    }

    public static void logThreadInfo(String tag) {
        // Example: on a thread named main with id 1 and tag "x", this logs "ThreadInfo main[1];x"
        // at error level.
        error(String.format("ThreadInfo %s[%s];", Thread.currentThread().getName(), Thread.currentThread().getId()) + tag);
    }

    /**
     * Writes two separate error entries, first the tag text and then the full stack trace of t.
     */
    public static void logError(String tag, Throwable t) {
        printLog(ERROR, "log_..at", tag, true);
        printLog(ERROR, "log_..at", Log.getStackTraceString(t), true);
    }

    private static void printLog(int type, String tag, Object msg, boolean showStackTraceInfo) {

        // 日志开关
        if (!enabled) {
            return;
        }

        String objMsg;
        StringBuilder contents = new StringBuilder();

        String rawTag = tag;
        // rawTag keeps the original value, so the caller's file name can replace a null tag once
        // the frame is read.
        tag = tag == null ? "" : tag;

        if (showStackTraceInfo) {
            try {
                // A fixed depth into the current stack is taken as the caller frame, one deeper
                // when skipFrame is set.
                StackTraceElement[] sts = Thread.currentThread().getStackTrace();
                int index;
                if (skipFrame) {
                    index = 5;
                } else {
                    index = 4;
                }
                skipFrame = false;

                String fileName = sts[index].getFileName();
                String methodName = sts[index].getMethodName();
                int lineNumber = sts[index].getLineNumber();
                // 未指定tag时使用调用方文件名
                if (rawTag == null) {
                    tag = fileName;
                }
                // Capitalises the first letter, so "onClick" becomes "OnClick". Any exception
                // here, such as an empty name, is caught: its trace is printed and the message is
                // logged without the caller prefix.
                methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
                contents.append("[ (")
                        .append(fileName)
                        .append(":")
                        .append(lineNumber)
                        .append(")#")
                        .append(methodName)
                        .append(" ] ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null message logs a fixed placeholder text, and a Throwable logs its full stack trace
        // instead of toString().
        if (msg == null) {
            objMsg = "Log with null Object";
        } else {
            if (msg instanceof Throwable) {
                objMsg = Log.getStackTraceString((Throwable) msg);
            } else {
                objMsg = msg.toString();
            }
        }

        // For the JSON level only the caller prefix goes into contents; the JSON text is formatted
        // separately below.
        if (objMsg != null && type != JSON) {
            contents.append(objMsg);
        }

        String logContent = contents.toString();

        switch (type) {
            case VERBOSE:
                Log.v(tag, logContent);
                break;
            case DEBUG:
                Log.d(tag, logContent);
                break;
            case INFO:
                Log.i(tag, logContent);
                break;
            case WARN:
                Log.w(tag, logContent);
                break;
            case ERROR:
                Log.e(tag, logContent);
                break;
            case ASSERT:
                Log.wtf(tag, logContent);
                break;
            case JSON:
                String jsonContent = objMsg;
                // Empty or null JSON logs a notice at debug level and skips the borders.
                if (TextUtils.isEmpty(jsonContent)) {
                    debug(tag, "Empty or Null json content");
                    return;
                }

                String message = null;
                try {
                    // Text starting with "{" is parsed as an object and text starting with "[" as
                    // an array, each re-indented by 4 spaces. A parse failure is logged through
                    // error() and nothing else is printed.
                    if (jsonContent.startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(jsonContent);
                        message = jsonObject.toString(4);
                    } else if (jsonContent.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(jsonContent);
                        message = jsonArray.toString(4);
                    }
                } catch (JSONException e) {
                    error(e);
                    return;
                }
                printBorder(tag, true);

                // Prefix and formatted JSON are split back into lines so each gets the same
                // leading marker. They are then logged as one debug entry, which re-enters
                // printLog without a caller prefix.
                String line = logContent + lineSeparator + message;
                String[] lines = line.split(lineSeparator);
                StringBuilder jsonContents = new StringBuilder();
                for (String aLine : lines) {
                    jsonContents.append("\u2551 ").append(aLine).append(lineSeparator);
                }

                debug(tag, jsonContents.toString());

                printBorder(tag, false);
                break;
            default:
                break;
        }
    }

    /**
     * Logs a fixed top line when isTop is true and a fixed bottom line otherwise, both at debug
     * level under the given tag.
     */
    private static void printBorder(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        } else {
            Log.d(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        }
    }

}
