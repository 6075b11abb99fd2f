/*
 * Plain data for one plugin request: url, page id, operation type (default 1), and an h5Data
 * string. The mutex, retry count and timestamp fields default to zero.
 */
package com.syronix.plugin.model;

public class H5PluginData {

    public int opType = 1;
    public String url = "";
    public int pid = 0;
    public int showMutex = 0;
    public int retryCount = 0;
    public long timestamp = 0;
    public String h5Data = "";

    /**
     * showMutex, retryCount and timestamp are left out of this text.
     */
    @Override
    public String toString() {
        return "H5PluginData{" +
                "opType=" + opType +
                ", url='" + url + '\'' +
                ", pid=" + pid +
                ", h5Data='" + h5Data + '\'' +
                '}';
    }
}
