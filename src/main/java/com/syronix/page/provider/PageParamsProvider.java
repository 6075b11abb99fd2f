/*
 * Lets a page add its own key-value pairs to the map of its statistics.
 */
package com.syronix.page.provider;

import java.util.Map;

/**
 * A page that adds its own parameters to its page statistics.
 */
public interface PageParamsProvider {
    void fillStatParams(Map<String, String> params);
}
