/*
 * Adapts okhttpfinal's request callback to two abstract hooks, handleSuccess and handleFailure,
 * for subclasses. Raw response bodies are logged after the base class processes them. The error
 * code is dropped on failure, and onStart and onFinish do nothing.
 */
package com.selveren.finace.utils;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;

import okhttp3.Headers;
import okhttp3.Response;

public abstract class HttpCallback<T> extends BaseHttpRequestCallback<T> {

    @Override
    public void onResponse(Response response, String rawData, Headers headers) {
        super.onResponse(response, rawData, headers);
        DialogUtils.log("onResponse==>>", rawData);
    }

    @Override
    protected void onSuccess(T t) {
        handleSuccess(t);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // Only the message reaches subclasses; errorCode is discarded.
        handleFailure(msg);

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    public abstract void handleFailure(String msg);

    public abstract void handleSuccess(T t);

}
