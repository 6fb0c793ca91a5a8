/*
 * Observer that unwraps HttpResponse emissions before passing them to a CallbackObserver of
 * consumers. onSubscribe checks network availability first: without a network the callbacks are
 * not subscribed, and an error is sent instead. A success code with data forwards the data. A
 * success code with no data becomes a null onNext. Other codes post a login event when they match
 * the configured kick-out codes, and then raise an error. The inherited AtomicReference holds the
 * upstream Disposable, and once a terminal path sets it to DISPOSED, later events are ignored.
 */
package com.hp.core.rx

import com.hp.core.common.app.AppConfig
import com.hp.core.common.config.ConfigKey
import com.hp.core.network.exception.NetworkThrowable
import com.hp.core.network.exception.ResponseThrowable
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.bus.LoginStateEvent
import com.hp.core.rxbus.RxBus
import device.network.state.util.core.NetworkUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.functions.Functions
import java.util.concurrent.atomic.AtomicReference

class ResponseObserver<T, R>(private val observer: CallbackObserver<R>) : AtomicReference<Disposable>(), Observer<T>, Disposable {

    override fun onSubscribe(s: Disposable) {
        // If the reference is already set, setOnce disposes s and returns false, so none of the
        // code below runs.
        if (DisposableHelper.setOnce(this, s)) {
            try {
                if (NetworkUtils.isAvailable()) {
                    observer.onSubscribe(this)
                } else {
                    // The callback's onSubscribe is skipped here, and the error passes through
                    // onError, which converts it with ErrorResponse.handleThrowable.
                    onError(NetworkThrowable(HttpResponse.HTTP_HAVE_NOT_NETWORK))
                }
            } catch (e: Throwable) {
                onError(e)
                s.dispose()
                e.printStackTrace()
            }
        }
    }

    /**
     * 是否自定义了 onError 回调事件
     *
     * @return Boolean
     */
    fun hasCustomOnError(): Boolean {
        // ON_ERROR_MISSING is RxJava's placeholder when no error handler is supplied, so any other
        // consumer means the caller provided one.
        return observer.getOnErrorConsumer() != Functions.ON_ERROR_MISSING
    }

    override fun onNext(t: T) {
        if (!this.isDisposed) {
            val upstream = this.get()
            try {
                if (t is HttpResponse<*>)
                    if (t.code == HttpResponse.HTTP_SUCCESS) {
                        if (t.data == null) {
                            observer.onError(ErrorResponse(t.code, t.message))
                        } else {
                            observer.onNext(t.data as R)
                        }
                    } else {
                        // Config values count only if they are stored as Int. The kick-out code is
                        // checked first, so a code equal to both values counts as kick-out and the
                        // single-login lookup is skipped. Either match posts a LoginStateEvent
                        // with the response code.
                        val kickOutCode = AppConfig.getConfigValue<Any>(ConfigKey.LOGIN_KICK_OUT)
                        val isKickOut = kickOutCode is Int && t.code == kickOutCode
                        val isOthersLogin = if (isKickOut) {
                            false
                        } else {
                            val singleLoginOutCode = AppConfig.getConfigValue<Any>(ConfigKey.SINGLE_LOGIN_OUT)
                            singleLoginOutCode is Int && t.code == singleLoginOutCode
                        }
                        if (isKickOut || isOthersLogin) {
                            RxBus.getInstance().post(LoginStateEvent(t.code))
                        }
                        // This error goes straight to the callback. The reference is set to DISPOSED
                        // as onError does, so the upstream's completion that follows is dropped
                        // and does not end the loading state over the error message.
                        this.lazySet(DisposableHelper.DISPOSED)
                        observer.onError(ErrorResponse(t.code, t.message))
                    }
                else {
                    // Any emission that is not an HttpResponse becomes a ResponseThrowable
                    // carrying HTTP_RESPONSE_ERROR.
                    onError(ResponseThrowable(HttpResponse.HTTP_RESPONSE_ERROR))
                }
            } catch (e: Throwable) {
                // upstream was read before the try because onError replaces the reference with
                // DISPOSED, so reading it afterwards would no longer return the real upstream.
                onError(e)
                upstream.dispose()
                e.printStackTrace()
            }
        }
    }

    override fun dispose() {
        // Disposes the stored upstream and leaves DISPOSED in the reference, so later onNext,
        // onError and onComplete calls do nothing.
        DisposableHelper.dispose(this)
    }

    override fun isDisposed(): Boolean {
        return this.get() === DisposableHelper.DISPOSED
    }

    override fun onError(t: Throwable) {
        if (!this.isDisposed) {
            // Marked DISPOSED before the callback runs so that later terminal events are dropped.
            // If the callback throws, that throwable goes straight to the callback's onError.
            this.lazySet(DisposableHelper.DISPOSED)
            try {
                observer.onError(ErrorResponse.handleThrowable(t))
            } catch (t1: Throwable) {
                observer.onError(ErrorResponse.handleThrowable(t1))
                t1.printStackTrace()
            }
        }
    }

    override fun onComplete() {
        if (!this.isDisposed) {
            this.lazySet(DisposableHelper.DISPOSED)
            try {
                observer.onComplete()
            } catch (t: Throwable) {
                // The reference is already DISPOSED at this point, so this onError call drops the
                // throwable and only the stack trace is printed.
                onError(t)
                t.printStackTrace()
            }
        }
    }


    /**
     * Routes each event directly to the supplied consumers and holds no disposed state of its own.
     */
    class CallbackObserver<R>(
            private val onNextConsumer: OnNextConsumer<in R>,
            private val onErrorConsumer: Consumer<in Throwable>,
            private val onCompleteAction: Action,
            private val onSubscribeConsumer: Consumer<in Disposable>
    ) : Observer<R> {

        override fun onComplete() {
            onCompleteAction.run()
        }

        override fun onSubscribe(d: Disposable) {
            onSubscribeConsumer.accept(d)
        }

        override fun onNext(t: R) {
            onNextConsumer.accept(t)
        }

        override fun onError(e: Throwable) {
            // For example, a response with code HTTP_SUCCESS and null data arrives here as an
            // ErrorResponse with that code and is delivered as onNext(null) rather than as an
            // error.
            if (e is ErrorResponse && e.code == HttpResponse.HTTP_SUCCESS) {
                onNextConsumer.accept(null as R)
            } else {
                onErrorConsumer.accept(e)
            }
        }

        fun getOnErrorConsumer(): Consumer<in Throwable> = onErrorConsumer

    }
}
