/*
 * Declares the refresh notice that a page sends to the container hosting it.
 */
package com.syronix.page;

/**
 * Calls a hybrid page container gets from its page.
 */
public interface PageCallback {
    void onPageRefresh();
}
