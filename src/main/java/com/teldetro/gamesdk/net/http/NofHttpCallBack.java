/*
 * Generic result pair: onSuccess gets the parsed result, onFailure gets the exception.
 */
package com.teldetro.gamesdk.net.http;

/* 网络请求回调，在主线程调用 */
public interface NofHttpCallBack<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
