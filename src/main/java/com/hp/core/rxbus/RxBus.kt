/*
 * Acts as an app-wide event bus: post pushes any object into one serialized PublishSubject, and
 * each subscription filters it by class. Subscriptions are grouped per subscriber instance in a
 * map of CompositeDisposable, so unregister ends all of one object's subscriptions and clear ends
 * every one. Subscribers receive only events posted after they subscribe, since the subject does
 * not replay.
 */
package com.hp.core.rxbus

import com.hp.core.util2.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class RxBus private constructor() {

    private object InstanceHolder {
        val instance = RxBus()
    }

    //2.发送事件
    fun post(obj: Any) {
        // Goes to every current subscription whose class matches; with none, the event is lost.
        mBus.onNext(obj)
    }

    private val mSubscriptionMap: MutableMap<String, CompositeDisposable> by lazy {
        mutableMapOf<String, CompositeDisposable>()
    }

    //3.订阅事件 T为订阅的事件类型
    fun <T> subscribeOn(
            any: Any,
            tClass: Class<T>,
            subOn: Scheduler,
            obOn: Scheduler,
            onNext: (T) -> Unit,
            onError: (Throwable) -> Unit
    ) {
        // ofType passes instances of tClass and its subclasses, and observeOn moves delivery onto
        // obOn. An error ends this subscription after onError runs, so later events are not
        // received.
        val disposable = ofType(tClass)
                .subscribeOn(subOn)
                .observeOn(obOn)
                .subscribe(
                        {
                            onNext(it)
                        },
                        {
                            Logger.e("Rxbus 接收失败 ${it.message}")
                            onError(it)
                        }
                )
        // Keyed per instance, so each subscriber has its own container and is
        // unregistered on its own.
        val subscriberName = any.javaClass.name + "@" + System.identityHashCode(any)
        // A first subscription from an object creates its container, and later ones from the same
        // object join it.
        val compositeDisposable = mSubscriptionMap[subscriberName]
        if (compositeDisposable == null) {
            val disposableTmp = CompositeDisposable()
            disposableTmp.add(disposable)
            mSubscriptionMap[subscriberName] = disposableTmp
        } else {
            compositeDisposable.add(disposable)
        }
    }

    fun <T> subscribe(any: Any, tClass: Class<T>, onNext: (T) -> Unit) {
        Logger.d(any.toString() + tClass.name)

        // Uses the io and main-thread schedulers, and errors are only logged.
        subscribeWithErrorHandler(any, tClass, onNext, { Logger.e(it.toString()) })
    }


    fun <T> subscribeWithErrorHandler(
            any: Any,
            tClass: Class<T>,
            onNext: (T) -> Unit,
            onError: (Throwable) -> Unit
    ) {
        subscribeOn(
                any,
                tClass,
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                onNext,
                onError
        )
    }

    //4.取消事件订阅  取消后将无法再收到消息
    fun unregister(any: Any) {
        val subscriberName = any.javaClass.name + "@" + System.identityHashCode(any)
        val compositeDisposable = mSubscriptionMap[subscriberName]
        if (compositeDisposable != null) {
            // Disposing ends the container, so it is removed and a later subscribe by the same
            // object makes a new one.
            compositeDisposable.dispose()
            compositeDisposable.clear()
            mSubscriptionMap.remove(subscriberName)
        }
    }

    fun clear() {
        // Disposes each subscriber's container before the map is emptied.
        for (subscription in mSubscriptionMap) {
            subscription.value.dispose()
            subscription.value.clear()
        }
        mSubscriptionMap.clear()
    }


    //1.创建一个PublishSubject对象 可以把它当做消息中转站
    private val mBus: Subject<Any> by lazy { PublishSubject.create<Any>().toSerialized() }

    /**
     * Filters by Class.isInstance, so a subclass event also reaches subscribers of its parent
     * type.
     */
    private fun <T> ofType(clazz: Class<T>): Observable<T> = mBus.ofType(clazz)


    companion object {
        fun getInstance(): RxBus = InstanceHolder.instance
    }

}
