/*
 * Builds OkHttp requests from InputBase objects and runs them asynchronously: request and upload
 * make the URL and body, send adds cookies and headers, registers the request in PENDING and
 * enqueues it, and the OkHttp callback parses the answer and posts the outcome to the main thread.
 * There finish removes the request from PENDING and drops the result if it was canceled, which is
 * how cancelAll works by tag. The HTTP client is created by the current handler and cached per
 * handler; download shares that client but uses neither PENDING nor the answer format.
 */
package com.baidu.homework.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.homework.base.HandlerRegistry;
import com.baidu.homework.base.HostConfig;
import com.baidu.homework.common.net.core.HttpStack;
import com.baidu.homework.common.net.core.NetHandler;
import com.baidu.homework.common.net.core.json.GsonFactory;
import com.baidu.homework.common.net.model.v1.common.InputBase;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.UrlUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the request inputs (InputBase) to the API through the registered handler's HTTP client.
 * The answer is {"errNo":0,"errstr":"...","data":{...}}: errNo 0 passes data, read as the
 * input's __aClass (the raw body when __aClass is null), to the success listener; any other errNo
 * goes to the handler's onError and then to the error listener. Both run on the main thread.
 * Requests are tagged with the context that sent them, so an activity can cancel its own.
 */
public class NetRequestManager {

    /**
     * T must match the input's __aClass (String when __aClass is null), since the result is cast
     * unchecked before this is called.
     */
    public interface SuccessListener<T> {
        void onResponse(T response);
    }

    /**
     * ResponseListener and ResponseCallback are SuccessListener<Object> under other names, and
     * ErrorCallback is an ErrorListener.
     */
    public interface ResponseListener extends SuccessListener<Object> {
    }

    public interface ResponseCallback extends SuccessListener<Object> {
    }

    public interface ErrorListener {
        void onErrorResponse(NetError error);
    }

    public interface ErrorCallback extends ErrorListener {
    }

    /**
     * Download callback: onResponse gets the saved file; onError, if overridden, the failure.
     */
    public static class DownloadListener {
        /**
         * Both do nothing by default; onError gets NETWORK_ERROR for every failure, with a null
         * cause for a non-2xx reply.
         */
        public void onResponse(File file) {
        }

        public void onError(NetError error) {
        }
    }

    /**
     * Used when no handler is registered, so requests still go out with NetHandler's defaults.
     */
    private static final NetHandler DEFAULT_HANDLER = new NetHandler();
    private static final NetRequestManager INSTANCE = new NetRequestManager();
    /**
     * Requests sent and not yet delivered; guarded by its own monitor because the sending thread,
     * the main thread and cancelAll callers all touch it.
     */
    private static final List<NetRequest<?>> PENDING = new ArrayList<NetRequest<?>>();
    private static Handler mainHandler;
    /**
     * The handler that built stack, compared by identity so the client is rebuilt after a
     * different handler registers.
     */
    private static NetHandler stackOwner;
    private static HttpStack stack;

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public static <T> NetRequest<T> request(Context context, InputBase input, SuccessListener<T> listener, ErrorListener errorListener) {
        NetHandler handler = handler();
        NetRequest<T> request = new NetRequest<T>(input, context);
        String url = buildUrl(request, handler);
        Map<String, Object> params = input.getParams();
        Request.Builder builder = new Request.Builder();
        // __method 1 sends the parameters as a POST form body; any other value sends a GET with
        // them in the query string. Null values are left out in both cases.
        if (input.__method == 1) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            builder.post(form.build());
        } else {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        // Each pair starts with '&'; appendQuery drops the first one when the URL
                        // has no '?'. Example: params a=1, b=2 on "/p" give "/p?a=1&b=2".
                        query.append('&').append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
                    }
                }
            }
            url = appendQuery(url, query.toString());
        }
        send(request, handler, builder, url, listener, errorListener);
        return request;
    }

    public static <T> NetRequest<T> sendRequest(Context context, InputBase input, SuccessListener<T> listener, ErrorListener errorListener) {
        // Like post below, identical to request: neither forces a method, which always comes from
        // input.__method.
        return request(context, input, listener, errorListener);
    }

    public static <T> NetRequest<T> post(Context context, InputBase input, SuccessListener<T> listener, ErrorListener errorListener) {
        return request(context, input, listener, errorListener);
    }

    /**
     * Posts the input's parameters and the file as multipart form data, the file under fileKey.
     */
    public static <T> NetRequest<T> upload(Context context, InputBase input, String fileKey, File file, SuccessListener<T> listener, ErrorListener errorListener) {
        // Always a multipart POST; parameter values go in as String.valueOf text, the file as
        // application/octet-stream under its own file name.
        NetHandler handler = handler();
        NetRequest<T> request = new NetRequest<T>(input, context);
        String url = buildUrl(request, handler);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> params = input.getParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        body.addFormDataPart(fileKey, file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")));
        send(request, handler, new Request.Builder().post(body.build()), url, listener, errorListener);
        return request;
    }

    /**
     * Saves the URL's body to path and gives the file to the listener, on the main thread.
     */
    public void download(final String path, String url, final DownloadListener listener) {
        NetHandler handler = handler();
        // Not tagged or added to PENDING, so cancelAll never stops a download, and the body is not
        // checked for errNo.
        httpStack(handler).newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(path);
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status or a missing body is reported as NETWORK_ERROR with no
                    // cause, and no file is written.
                    if (!response.isSuccessful() || body == null) {
                        downloadFailed(listener, null);
                        return;
                    }
                    FileUtils.prepareFile(file);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // The whole body is read into memory before writing, and the stream is
                        // closed even if the write fails.
                        out.write(body.bytes());
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    downloadFailed(listener, e);
                    return;
                } finally {
                    // Closes the response on every path, including the early returns above.
                    response.close();
                }
                // Reached only after the file was written; the listener gets it on the main
                // thread.
                if (listener != null) {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(file);
                        }
                    });
                }
            }
        });
    }

    private static void downloadFailed(final DownloadListener listener, final IOException cause) {
        if (listener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new NetError(ErrorCode.NETWORK_ERROR, cause));
                }
            });
        }
    }

    public static void cancelAll(Object tag) {
        synchronized (PENDING) {
            Iterator<NetRequest<?>> iterator = PENDING.iterator();
            while (iterator.hasNext()) {
                NetRequest<?> request = iterator.next();
                // Matches tags by identity, so pass the same Context object that was given to
                // request; a null tag matches requests sent with a null context.
                if (request.getTag() == tag) {
                    // Removing here plus the isCanceled check in finish means neither listener nor
                    // handler.onError runs for these requests, even if their answer has already
                    // arrived.
                    request.cancel();
                    iterator.remove();
                }
            }
        }
    }

    public static void cancelRequests(Object tag) {
        cancelAll(tag);
    }

    public static String encode(String value) {
        return UrlUtils.encode(value);
    }

    /**
     * One client per registered handler, made by its createHttpClient().
     */
    private static synchronized HttpStack httpStack(NetHandler handler) {
        // Rebuilt when a different handler is registered; synchronized so concurrent first calls
        // make one client.
        if (stack == null || stackOwner != handler) {
            stack = handler.createHttpClient();
            stackOwner = handler;
        }
        return stack;
    }

    private static NetHandler handler() {
        NetHandler handler = HandlerRegistry.getHandler();
        return handler == null ? DEFAULT_HANDLER : handler;
    }

    /**
     * The input's path on the API host (a full URL stays), run through the handler's processUrl
     * and getRealUrl, with the handler's encoded request cookies appended to the query.
     */
    private static String buildUrl(NetRequest<?> request, NetHandler handler) {
        InputBase input = request.getInput();
        String url = input.__url == null ? "" : input.__url;
        // Any URL starting with "http", https included, is used as is; otherwise the host is
        // prefixed, so a null __url gives the bare host.
        if (!url.startsWith("http")) {
            url = HostConfig.getHost() + url;
        }
        // processUrl runs before getRealUrl, which also receives the request.
        url = handler.processUrl(url);
        return handler.getRealUrl(request, url);
    }

    private static String appendQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            // substring(1) drops the leading '&' of the query.
            return url + "?" + query.substring(1);
        }
        return url + query;
    }

    private static <T> void send(final NetRequest<T> request, final NetHandler handler, Request.Builder builder, String url,
                                 final SuccessListener<T> listener, final ErrorListener errorListener) {
        InputBase input = request.getInput();
        ArrayList<String> cookies = new ArrayList<String>();
        StringBuilder cookiesEncode = new StringBuilder();
        // The handler fills two outputs: cookie strings for the Cookie header and an encoded
        // string for the query, which appendQuery expects to begin with '&'.
        handler.addRequestCookies(input, cookies, cookiesEncode);
        List<String> headerCookies = new ArrayList<String>();
        handler.addHeaderCookies(input.__aClass, headerCookies);
        for (String cookie : headerCookies) {
            // Header cookies are added only when no cookie of the same name came from
            // addRequestCookies, so request cookies win.
            if (!hasCookie(cookies, cookie)) {
                cookies.add(cookie);
            }
        }
        url = appendQuery(url, cookiesEncode.toString());
        request.setUrl(url);
        builder.url(url);
        if (!cookies.isEmpty()) {
            // Joined as "a=1; b=2". Input headers are set after this, so a Cookie entry in
            // getHeaders replaces the joined header.
            builder.header("Cookie", join(cookies));
        }
        for (Map.Entry<String, String> header : input.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        synchronized (PENDING) {
            // Added before the call is created so a cancelAll from this point on reaches it;
            // setCall then cancels the call if that already happened.
            PENDING.add(request);
        }
        Call call = httpStack(handler).newCall(builder.build());
        request.setCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call also ends here; finish then drops the error silently.
                deliverError(request, handler, ErrorCode.NETWORK_ERROR, e, errorListener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    // A failure while reading the body counts as NETWORK_ERROR.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(request, handler, ErrorCode.NETWORK_ERROR, e, errorListener);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // Non-2xx statuses are NETWORK_ERROR with no cause; the body is not parsed.
                    deliverError(request, handler, ErrorCode.NETWORK_ERROR, null, errorListener);
                    return;
                }
                Object result;
                try {
                    result = parse(request.getInput(), body);
                } catch (ApiError e) {
                    deliverError(request, handler, e.errorCode, null, errorListener);
                    return;
                } catch (RuntimeException e) {
                    deliverError(request, handler, ErrorCode.PARSE_ERROR, e, errorListener);
                    return;
                }
                // processResult runs on the OkHttp thread, before the hop to the main thread.
                deliverSuccess(request, handler.processResult(result), listener);
            }
        });
    }

    /**
     * An answer with a non-zero errNo.
     */
    private static class ApiError extends Exception {
        /**
         * The interned code for the answer's errNo; no cause is attached.
         */
        final ErrorCode errorCode;

        ApiError(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }
    }

    private static Object parse(InputBase input, String body) throws ApiError {
        // With no __aClass the raw body string is the result and errNo is not checked.
        if (input.__aClass == null) {
            return body;
        }
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // A missing errNo counts as 0. Example: {"errNo":4,"errstr":"x"} throws ApiError with
        // NEED_RELOGIN, keeping that code's registered text.
        int errNo = root.has("errNo") ? root.get("errNo").getAsInt() : 0;
        if (errNo != 0) {
            String errstr = root.has("errstr") && !root.get("errstr").isJsonNull() ? root.get("errstr").getAsString() : "";
            throw new ApiError(ErrorCode.valueOf(errNo, errstr));
        }
        JsonElement data = root.get("data");
        // A missing or null data field passes null to the success listener.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GsonFactory.getInstance().fromJson(data, input.__aClass);
    }

    private static boolean hasCookie(List<String> cookies, String cookie) {
        int end = cookie.indexOf('=');
        // Keeps the '=' in the name so "uid=" does not match "uid2=..."; a cookie without '='
        // matches any existing cookie it prefixes.
        String name = end < 0 ? cookie : cookie.substring(0, end + 1);
        for (String existing : cookies) {
            if (existing.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    private static String join(List<String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (String cookie : cookies) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie);
        }
        return sb.toString();
    }

    private static <T> void deliverSuccess(final NetRequest<T> request, final Object result, final SuccessListener<T> listener) {
        postToMain(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // finish runs on the main thread, so a cancel made on the main thread before this
                // point always suppresses delivery.
                if (finish(request) && listener != null) {
                    listener.onResponse((T) result);
                }
            }
        });
    }

    private static void deliverError(final NetRequest<?> request, final NetHandler handler, final ErrorCode errorCode,
                                     final Throwable cause, final ErrorListener errorListener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!finish(request)) {
                    return;
                }
                // handler.onError runs before the error listener, and neither runs for a canceled
                // request.
                handler.onError(request, errorCode);
                if (errorListener != null) {
                    errorListener.onErrorResponse(new NetError(errorCode, cause));
                }
            }
        });
    }

    /**
     * Drops the request from the pending list; false when it was canceled.
     */
    private static boolean finish(NetRequest<?> request) {
        synchronized (PENDING) {
            PENDING.remove(request);
        }
        // Removes canceled requests too, since NetRequest.cancel called directly leaves them in
        // the list.
        return !request.isCanceled();
    }

    private static synchronized void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            // Created lazily on first post and bound to the main looper; synchronized because
            // OkHttp threads call this concurrently.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
