package com.calvavik.utils_common;

/**
 * Receives the result of an asynchronous operation.
 */
public interface IListener<T> {
    void onResult(T result);
}
