/*
 * Holds a JSON result callback given at construction, and exposes a marker-typed listener field
 * created as an empty anonymous object.
 */
package com.baidu.homework.livecommon.util;

import com.baidu.homework.base.ResultCallback;

import org.json.JSONObject;

public class JsonRequestHandler {

    ResultCallback<JSONObject> callback;

    public EmptyMarker listener = new EmptyMarker() {
    };

    public JsonRequestHandler(ResultCallback<JSONObject> callback) {
        this.callback = callback;
    }
}
