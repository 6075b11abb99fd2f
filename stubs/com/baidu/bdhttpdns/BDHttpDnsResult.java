// Stand-in for the Baidu Cloud HTTPDNS SDK's lookup result: no addresses (the SDK is not installed).
package com.baidu.bdhttpdns;

import java.util.ArrayList;
import java.util.List;

public class BDHttpDnsResult {

    public List<String> getIpv4List() {
        return new ArrayList<String>();
    }
}
