package com.brabedex.doufu.net.retrofit.api;

import android.util.Log;

import rx.Subscriber;

/** A subscriber whose callbacks subclasses override as needed; the base only logs errors. */
public class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w(TAG, "request failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
