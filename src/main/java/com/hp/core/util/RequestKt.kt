/*
 * Extension functions that subscribe Observables of HttpResponse through a ResponseObserver, run
 * the work on the IO scheduler with results on the Android main thread, and tie each request's
 * loading and list-paging state to a BaseLoadingViewModel. Every request helper ends in
 * requestWithObserver, which wraps the caller's callbacks in a CallbackObserver, wraps that in a
 * ResponseObserver, subscribes it and returns that same object as the Disposable. The ViewModel
 * variants call startLoading on subscription, end loading or update list state in their callbacks,
 * and add the Disposable to the ViewModel's composite disposable.
 */
package com.hp.core.util

import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.network.response.ErrorResponse
import com.hp.core.network.response.HttpResponse
import com.hp.core.rx.OnNextConsumer
import com.hp.core.rx.ResponseObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

// Subscribes on the IO scheduler and delivers results on the Android main thread.
fun <T> Observable<T>.ioMain(): Observable<T> {
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * The Disposable returned is the same ResponseObserver object that was passed to subscribe, not a
 * separate handle.
 */
fun <T> Observable<HttpResponse<T>>.requestWithObserver(
    onNext: OnNextConsumer<in T>,
    onError: Consumer<in Throwable>,
    onComplete: Action,
    onSubscribe: Consumer<in Disposable>
): Disposable {
    val callbackObserver = ResponseObserver.CallbackObserver<T>(onNext, onError, onComplete, onSubscribe)
    val responseObserver = ResponseObserver<HttpResponse<T>, T>(callbackObserver)
    this.subscribe(responseObserver)
    return responseObserver
}

/**
 * Completion and subscription callbacks are no-ops here, so only values and errors reach the
 * caller.
 */
fun <T> Observable<HttpResponse<T>>.requestWith(onNext: (T?) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return requestWithObserver(
        OnNextConsumer(onNext),
        Consumer(onError),
        Functions.EMPTY_ACTION,
        Functions.emptyConsumer<Any>()
    )
}

/**
 * Same as requestWith but forwards completion as well; the subscription hook stays a no-op.
 */
fun <T> Observable<HttpResponse<T>>.requestWithComplete(
    onNext: (T?) -> Unit,
    onError: (Throwable) -> Unit,
    onComplete: () -> Unit
): Disposable {
    return requestWithObserver(
        OnNextConsumer(onNext),
        Consumer(onError),
        Action(onComplete),
        Functions.emptyConsumer<Any>()
    )
}

/**
 * With showLoading true, a stream that emits one value and then completes calls endLoading twice,
 * once from onNext and once from onComplete.
 */
fun <T> Observable<HttpResponse<T>>.requestByVm(
    vm: BaseLoadingViewModel,
    onNext: (T?) -> Unit,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    toastErrorMsg: Boolean = true,
    showLoading: Boolean = true,
    onSingle: (resultCode: Int) -> Unit = {}
): Disposable {
    return ioMain()
        .doOnSubscribe { if (showLoading) vm.startLoading() }
        .requestWithComplete({
            if (showLoading) vm.endLoading()
            onNext.invoke(it)
        }, {
            // The error path ends loading even when showLoading is false, and with toastErrorMsg
            // false onSingle is never called, even for code -911.
            if (toastErrorMsg) {
                // A throwable that is not already an ErrorResponse is converted by handleThrowable
                // so its code and msg can be read.
                val errorResponse = if (it is ErrorResponse) it else ErrorResponse.handleThrowable(it)
                val errorMsg = errorResponse.msg
                // error code -911 is passed on to onSingle
                if (errorResponse.code == -911) {
                    onSingle.invoke(errorResponse.code)
                }
                vm.endLoading(errorMsg)
            } else {
                vm.endLoading()
            }
            onError.invoke(it)
        }, {
            if (showLoading) vm.endLoading()
            onComplete.invoke()
        }).also { vm.getCompositeDisposable().add(it) }
}

fun <T : Any> Observable<HttpResponse<ListPageBean<T>>>.requestListBeanByVm(
    vm: BaseLoadingViewModel,
    onNext: (ListPageBean<T>?) -> Unit,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    showLoading: Boolean = true
): Disposable {
    return ioMain()
        .doOnSubscribe { if (showLoading) vm.startLoading() }
        .requestWithComplete({ bean ->
            if (bean != null)
                onNext.invoke(bean)
            // This endLoading runs whatever showLoading is, unlike the one in the completion
            // callback.
            vm.endLoading()
            // A null bean or empty content counts as size 0 below, so both loadingListStarted and
            // then loadingListFinished are called.
            if (bean == null || bean.content.isNullOrEmpty()) {
                vm.loadingListStarted()
            }
            // a page with fewer than 10 items is the last one
            if ((bean?.content?.size ?: 0) >= 10 && !bean?.content.isNullOrEmpty()) {
                // Example: 10 items returns here and leaves paging open; 9 items falls through to
                // loadingListFinished.
                return@requestWithComplete
            }
            vm.loadingListFinished()
        }, { error ->
            var errorMsg: String? = null
            val errorResponse = if (error is ErrorResponse) error else ErrorResponse.handleThrowable(error)
            errorMsg = errorResponse.msg
            // The list error is reported even when showLoading is false.
            vm.loadingListError(errorMsg)
            onError.invoke(error)
        }, {
            if (showLoading) vm.endLoading()
            onComplete.invoke()
        }).also { vm.getCompositeDisposable().add(it) }
}


fun <T> Observable<HttpResponse<List<T>>>.requestListByVm(
    vm: BaseLoadingViewModel,
    onNext: (List<T>?) -> Unit,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    showLoading: Boolean = true,
    onSingle: (resultCode: Int) -> Unit = {}
): Disposable {
    return ioMain()
        .doOnSubscribe { if (showLoading) vm.startLoading() }
        .requestWithComplete({ content ->
            onNext(content)
            // onNext has already received the list, null included; the loading and paging state
            // below changes only when showLoading is true.
            if (showLoading) {
                vm.endLoading()
                if (content == null || content.isEmpty()) {
                    vm.loadingListStarted()
                }
                // a page with fewer than 10 items is the last one
                if (content == null || content.size < 10) {
                    // Example: a null list passes both checks, so loadingListStarted and
                    // loadingListFinished both run; 12 items skip both.
                    vm.loadingListFinished()
                }
            }
        }, {
            val errorResponse = if (it is ErrorResponse) it else ErrorResponse.handleThrowable(it)
            val errorMsg = errorResponse.msg
            // error code -911 is passed on to onSingle
            if (errorResponse.code == -911) {
                // Unlike requestByVm, code -911 reaches onSingle without depending on any flag.
                onSingle.invoke(errorResponse.code)
            }
            if (showLoading) vm.loadingListError(errorMsg)
            onError.invoke(it)
        }, {
            if (showLoading) vm.endLoading()
            onComplete.invoke()
        }).also { vm.getCompositeDisposable().add(it) }
}

/**
 * Emits value once and completes, with the emission on the IO scheduler and onNext on the main
 * thread. The Disposable from subscribe is not kept, so the caller cannot cancel the delivery.
 */
fun <T> deliverToMain(value: T, onNext: (T) -> Unit) {
    Observable.create<T> {
        it.onNext(value)
        it.onComplete()
    }.ioMain().subscribe { onNext(it) }
}
