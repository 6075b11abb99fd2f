/*
 * Single-method callback that the hide path calls once no plugins remain.
 */
package com.syronix.plugin.listener;

public interface Cleanable {

    void release();
}
