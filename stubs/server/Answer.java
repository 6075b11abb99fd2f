// Part of the backend stand-in (stands in for the app's API servers): one answer.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP answer. ok(data)/error(errNo, errstr) give the API's JSON envelope
 * {"errNo":0,"errstr":"","data":{...}} the app's net layer reads.
 */
public class Answer {

    private static final Gson GSON = new Gson();

    public int status = 200;
    public String contentType = "application/json; charset=utf-8";
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public byte[] body = new byte[0];

    public static Answer ok(Object data) {
        JsonObject root = new JsonObject();
        root.addProperty("errNo", 0);
        root.addProperty("errstr", "");
        root.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
        return json(root.toString());
    }

    public static Answer error(int errNo, String errstr) {
        JsonObject root = new JsonObject();
        root.addProperty("errNo", errNo);
        root.addProperty("errstr", errstr);
        root.add("data", new JsonObject());
        return json(root.toString());
    }

    public static Answer json(String json) {
        return text(200, "application/json; charset=utf-8", json);
    }

    public static Answer text(int status, String contentType, String text) {
        Answer answer = new Answer();
        answer.status = status;
        answer.contentType = contentType;
        answer.body = text.getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    public static Answer bytes(String contentType, byte[] body) {
        Answer answer = new Answer();
        answer.contentType = contentType;
        answer.body = body;
        return answer;
    }

    public static Answer status(int status) {
        Answer answer = text(status, "text/plain; charset=utf-8", "");
        return answer;
    }

    public Answer header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
