// Stand-in for the NLog analytics SDK (com.baidu.nlog.sdk), which is not installed here: it sends
// nothing anywhere, it only keeps every command and page event it is given, in order.
package com.baidu.nlog.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NLogSdk {

    /** One call as it was given: the command name (or "pageStart"/"pageEnd") and its arguments. */
    public static class Record {
        public final String command;
        public final List<Object> args;

        Record(String command, Object[] args) {
            this.command = command;
            this.args = args == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return command + args;
        }
    }

    private static final List<Record> records = new ArrayList<>();
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context, Object[] args) {
        initialized = true;
        add(new Record("init", args));
    }

    public static void command(String name, Object[] args) {
        add(new Record(name, args));
    }

    public static void onPageStart(Object page, String name) {
        add(new Record("pageStart", new Object[]{name}));
    }

    public static void onPageEnd(Object page, String name) {
        add(new Record("pageEnd", new Object[]{name}));
    }

    private static void add(Record record) {
        synchronized (records) {
            records.add(record);
        }
    }

    /** What the SDK has been given so far. */
    public static List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
