/*
 * Posts one event. It merges a copy of the shared common parameters, a network-state entry and the
 * event's own map. It then joins them as key=value pairs split by '&' and posts that text to the
 * configured URL. Failures are only printed, so a lost upload is not retried here.
 */
package com.syronix.datareport;

import com.baidu.homework.common.utils.NetworkUtils;
import com.syronix.bridge.AppConfig;
import com.syronix.log.AppLogger;
import com.syronix.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReportUploadTask implements Runnable {

    private Map<String, Object> params;

    public ReportUploadTask(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void run() {
        // Event params go in last and override common keys of the same name, in this event's own
        // copy of the common map.
        Map<String, Object> param = new HashMap<>(DataReporter.getCommonParams());
        // Gives wifi, 3G for any other connected network, or off.
        param.put("op", NetworkUtils.isNetworkConnected() ? (NetworkUtils.isWifi() ? "wifi" : "3G") : "off");
        if (params != null) {
            param.putAll(params);
        }

        String bodyContent = toQueryString(param);
        try {
            Request.Builder messageRequestBuilder = new Request.Builder();
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bodyContent);
            // The URL is read when the task runs, so changing ReportConfig.reportUrl affects tasks
            // that have not run yet.
            messageRequestBuilder.url(ReportConfig.reportUrl);
            messageRequestBuilder.post(body);
            HttpClient.Result httpResult = HttpClient.execute(messageRequestBuilder, 10, 10, "");
            if (AppConfig.isDebug()) {
                // The response code is logged only in debug builds; the result is otherwise
                // unused.
                AppLogger.log("UploadReportLogTask responseCode=[" + httpResult.response.code() + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are appended as stored, since buildParams has already URL-encoded them; pair order
     * follows HashMap iteration.
     */
    private String toQueryString(Map<String, Object> params) {
        StringBuilder bodyContent = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null)
                continue;

            bodyContent.append("&");
            bodyContent.append(key);
            bodyContent.append("=");
            bodyContent.append(value.toString());
        }

        // Removes the '&' before the first pair; an empty map gives an empty body.
        if (bodyContent.length() > 0) {
            bodyContent.deleteCharAt(0);
        }
        return bodyContent.toString();
    }

}
