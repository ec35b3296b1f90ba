// Stand-in for eightbitlab RxBus (com.eightbitlab.rxbus), which no registry serves: an event bus on
// an RxJava 2 subject, with subscriptions kept per subscriber so that Bus.unregister ends them.
package com.eightbitlab.rxbus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object Bus {
    /** The subject every event goes through; callers may filter it themselves (`bus.ofType`). */
    @JvmStatic
    val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val disposables = HashMap<Any, CompositeDisposable>()

    /** Posts an event to every current observer. */
    fun send(event: Any) {
        bus.onNext(event)
    }

    /** Events of type T, as they are sent from now on. */
    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    /** Ties a subscription to a subscriber, to be ended by [unregister]. */
    fun register(subscriber: Any, disposable: Disposable) {
        synchronized(disposables) {
            disposables.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
        }
    }

    /** Ends every subscription registered for the subscriber. */
    fun unregister(subscriber: Any) {
        val d = synchronized(disposables) { disposables.remove(subscriber) }
        d?.dispose()
    }
}

/** Registers this subscription under the subscriber (see [Bus.unregister]). */
fun Disposable.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
