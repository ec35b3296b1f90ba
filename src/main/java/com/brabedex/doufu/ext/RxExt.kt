package com.brabedex.doufu.ext

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** Runs observable on the IO scheduler and hands its items to subscriber on the main thread. */
fun <T> execute(observable: Observable<T>, subscriber: Subscriber<T>) {
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}
