/*
 * Provides Transformers for Observable.compose. They move the upstream subscription onto
 * Schedulers.io() and deliver onNext, onError and onCompleted on the Android main thread. The
 * second variant also checks an activity before each item.
 */
package com.brabedex.doufu.net.retrofit.api;

import android.app.Activity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/** Runs a stream's work on the io scheduler and hands its results to the main thread. */
public final class RxJavaHelper {
    private RxJavaHelper() {
    }

    public static <T> Observable.Transformer<T, T> observeOnMainThread() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** Same, and results that arrive after the activity finished are dropped. */
    public static <T> Observable.Transformer<T, T> observeOnMainThread(final Activity activity) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<T, Boolean>() {
                            @Override
                            public Boolean call(T t) {
                                // This runs on the main thread because it comes after observeOn.
                                // It drops only onNext items: onError and onCompleted still reach
                                // the subscriber after the activity is gone. A null activity lets
                                // every item through.
                                return activity == null || !(activity.isFinishing() || activity.isDestroyed());
                            }
                        });
            }
        };
    }
}
