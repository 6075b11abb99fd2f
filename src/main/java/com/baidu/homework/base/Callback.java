/*
 * Both methods default to doing nothing, so overriding the one the caller does not invoke is
 * silently ignored.
 */
package com.baidu.homework.base;

/**
 * A callback in the two forms the code uses: {@code callback(T)} hands over a result (the session
 * API), {@code call()} only says "done" (the privacy flow). An implementation overrides the one its
 * caller invokes.
 */
public interface Callback<T> {
    default void callback(T result) {
    }

    default void call() {
    }
}
