/*
 * Handle shared between the caller and NetRequestManager: the manager fills in the final URL and
 * the OkHttp call, the caller may cancel at any time, and the manager checks isCanceled before
 * delivering. The fields are volatile because cancel and setCall may run on different threads.
 */
package com.baidu.homework.common.net;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import okhttp3.Call;

/**
 * A request sent through NetRequestManager. A canceled request delivers nothing.
 */
public class NetRequest<T> {

    private final InputBase input;
    private final Object tag;
    private String url;
    private volatile Call call;
    private volatile boolean canceled;

    NetRequest(InputBase input, Object tag) {
        this.input = input;
        this.tag = tag;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setCall(Call call) {
        this.call = call;
        // Covers a cancel that came before the call existed: the new call is canceled at once.
        if (canceled) {
            call.cancel();
        }
    }

    public String getUrl() {
        return url;
    }

    public InputBase getInput() {
        return input;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
