package com.syronix.page.fragment;

/**
 * A hybrid page fragment whose page and resources go through the web cache (CacheHybridWebView).
 */
public class BaseCacheHybridFragment extends BaseHybridFragment {
}
