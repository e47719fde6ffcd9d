package com.meldavan.jisuqingliguanjia.basic.event

import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * 事件总线：send 发出 Events(code, content)，with(code) 只收该 code 的事件。
 * A PublishSubject, so a subscriber sees only events sent after start(); events reach the
 * subscriber on the main thread, in the order they were sent.
 */
class RxBus private constructor() {

    // Serialized, so send may be called from any thread (the socket callbacks do).
    private val bus: Subject<Events<*>> = PublishSubject.create<Events<*>>().toSerialized()

    /**
     * 发送事件
     */
    fun send(@Events.EventCode code: Int, content: Any?) {
        bus.onNext(Events(code, content))
    }

    /**
     * Collects the options of one subscription; nothing is subscribed until start().
     */
    class SubscriberBuilder<T> internal constructor(private val code: Int) {
        private var onNext: Consumer<in T>? = null

        fun onNext(action: Consumer<in T>): SubscriberBuilder<T> {
            onNext = action
            return this
        }

        /**
         * The Disposable must be kept (addDisposable) and disposed with the page. An exception
         * thrown by the consumer, e.g. a content of another type than T, is logged and the
         * subscription stays alive for the next events.
         */
        @Suppress("UNCHECKED_CAST")
        fun start(): Disposable {
            return getInstance().bus
                .filter { it.code == code }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    try {
                        onNext?.accept(event.content as T)
                    } catch (e: Exception) {
                        Log.e(TAG, "event $code", e)
                    }
                }, { e -> Log.e(TAG, "bus", e) })
        }
    }

    companion object {
        private const val TAG = "RxBus"

        @Volatile
        private var instance: RxBus? = null

        @JvmStatic
        fun getInstance(): RxBus {
            return instance ?: synchronized(RxBus::class.java) {
                instance ?: RxBus().also { instance = it }
            }
        }

        /**
         * 订阅 code 的事件，内容不限类型：RxBus.with(9)
         */
        @JvmStatic
        fun with(@Events.EventCode code: Int): SubscriberBuilder<Any> = SubscriberBuilder(code)

        /**
         * 订阅 code 的事件，内容按 T 取：RxBus.with<Long>(45)
         */
        @JvmStatic
        @JvmName("withType")
        fun <T> with(@Events.EventCode code: Int): SubscriberBuilder<T> = SubscriberBuilder(code)
    }
}
