package com.calvavik.utils_common;

/**
 * Receives one result.
 */
public interface IListener<T> {

    void onResult(T result);
}
