// Stand-in for the Baidu Cloud HTTPDNS SDK (BDHttpDns; not on Maven Central): the SDK is not
// installed, so settings are kept and lookups resolve to no address (callers fall back to system DNS).
package com.baidu.bdhttpdns;

import android.content.Context;

import java.util.ArrayList;

public class BDHttpDns {

    public enum CachePolicy {
        POLICY_TOLERANT
    }

    private static BDHttpDns service;

    public static synchronized BDHttpDns getService(Context context) {
        if (service == null) {
            service = new BDHttpDns();
        }
        return service;
    }

    /**
     * This setter and the ones below ignore their arguments, where the SDK applies them.
     */
    public void setLogEnable(boolean enable) {
    }

    public void setAccountID(String accountId) {
    }

    public void setSecret(String secret) {
    }

    public void setHttpsRequestEnable(boolean enable) {
    }

    public void setNetworkSwitchPolicy(boolean clearCache, boolean prefetch) {
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public BDHttpDnsResult syncResolve(String host, boolean cacheOnly) {
        return new BDHttpDnsResult();
    }
}
