// Part of the backend stand-in (stands in for the app's API servers): one received request.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request the stand-in received: method, path, parameters (query and form/multipart fields
 * together), cookies, headers, uploaded files and the raw body.
 */
public class Incoming {
    public String method = "GET";
    public String path = "/";
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, String> cookies = new LinkedHashMap<String, String>();
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** Uploaded files: form field name -> file content. */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public byte[] body = new byte[0];
    /** The stand-in's own base URL, e.g. http://127.0.0.1:8080 (for answers that name a URL). */
    public String baseUrl = "";

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String cookie(String name) {
        String value = cookies.get(name);
        return value == null ? "" : value;
    }

    public String header(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return "";
    }

    public String bodyText() {
        return new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
