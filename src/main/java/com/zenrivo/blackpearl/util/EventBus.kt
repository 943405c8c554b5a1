package com.zenrivo.blackpearl.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Events posted by one part of the app to whoever listens for their class. */
class EventBus private constructor() {

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    /**
     * A subscriber gets only events posted after it subscribes, of this class or its subclasses.
     */
    fun <T> toObservable(type: Class<T>): Observable<T> = subject.ofType(type)

    companion object {
        private val instance = EventBus()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getDefault() = instance
    }
}
