/*
 * Runs requests either blocking through execute or queued through enqueue, and both build their
 * call through newCall. newCall derives a client from the shared one, so connection pool and
 * dispatcher are shared. It then adds the given timeouts and, when a tag is given, the User-Agent
 * header.
 */
package com.syronix.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP calls on one shared OkHttpClient, with per-call timeouts in seconds. A non-empty tag
 * is sent as the User-Agent.
 */
public class HttpClient {

    /**
     * Only ever used as the base that per-call clients are derived from.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Lets callers pass an OkHttp callback under this class's own type.
     */
    public interface Callback extends okhttp3.Callback {
    }

    /**
     * Result of execute: the response (null when the call failed) and whether it succeeded (2xx).
     */
    public static class Result {
        public Response response;
        public boolean success;
    }

    /**
     * Only IOException is caught; then the Result has a null response and success false. A reply
     * that is not 2xx still comes back with its response and success false, and the caller is left
     * to close it.
     */
    public static Result execute(Request.Builder builder, int connectTimeout, int readTimeout, String tag) {
        Result result = new Result();
        try {
            result.response = newCall(builder, connectTimeout, readTimeout, tag).execute();
            result.success = result.response.isSuccessful();
        } catch (IOException e) {
            result.success = false;
        }
        return result;
    }

    public static Call enqueue(Request.Builder builder, int connectTimeout, int readTimeout, Callback callback, String tag) {
        Call call = newCall(builder, connectTimeout, readTimeout, tag);
        call.enqueue(callback);
        return call;
    }

    private static Call newCall(Request.Builder builder, int connectTimeout, int readTimeout, String tag) {
        if (tag != null && !tag.isEmpty()) {
            // Changes the caller's builder in place, replacing any User-Agent it already had.
            builder.header("User-Agent", tag);
        }
        // For example, timeouts 10 and 30 give a client that waits up to 10 s to connect and 30 s
        // between reads.
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        return client.newCall(builder.build());
    }
}
