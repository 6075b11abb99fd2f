/*
 * Parses a package's mapper.json into path and url pairs, then answers which online url an
 * unpacked file belongs to. Parsing is all-or-nothing, while lookup takes the first entry whose
 * path ends the file path.
 */
package com.syronix.hybrid.task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapper.json of a resource package: which online url each packed file stands for.
 * Format: {"resourceList":[{"path":"<path inside the package>","url":"<online url>"}, ...]}.
 */
public class BrotliMappingData {

    public List<Resource> resourceList;

    public static class Resource {
        public String path;
        public String url;
    }

    /**
     * Null when the text is not such a mapping.
     */
    public static BrotliMappingData convertMappingData(String json) {
        try {
            // Invalid JSON, a missing resourceList, or an element that is not an object throws,
            // and any of these makes the whole result null.
            JSONArray array = new JSONObject(json).getJSONArray("resourceList");
            BrotliMappingData data = new BrotliMappingData();
            data.resourceList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Resource resource = new Resource();
                // optString yields an empty string for a missing key, and getOnlinePath skips
                // entries whose path is empty.
                resource.path = item.optString("path");
                resource.url = item.optString("url");
                data.resourceList.add(resource);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The online url of an unpacked file (matched by the end of its path), or null.
     */
    public String getOnlinePath(String localPath) {
        if (resourceList == null || localPath == null) {
            return null;
        }
        // The first matching entry wins. A path is matched with a leading slash, so "js/app.js"
        // matches "/data/pkg/js/app.js" but not "/data/pkg/js/myapp.js".
        for (Resource resource : resourceList) {
            if (resource.path != null && resource.path.length() > 0
                    && localPath.endsWith(resource.path.startsWith("/") ? resource.path : "/" + resource.path)) {
                return resource.url;
            }
        }
        return null;
    }
}
