/*
 * Holds one LiveData, loadState, through which screens learn of loading-dialog and list-loading
 * changes, plus a CompositeDisposable for subclass Rx work and toast helpers. Each state method
 * posts a fresh LoadState, so callers may run on any thread, though LiveData may drop earlier
 * posts and deliver only the latest.
 */
package com.hp.core.loading

import android.app.Application
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable

/**
 *
 * 管理loading加载框的显示状态与列表加载状态的 ViewModel 基类。
 *
 */
abstract class BaseLoadingViewModel(application: Application) : AndroidViewModel(application){



    private val compositeDisposable : CompositeDisposable = CompositeDisposable()

    //这里默认是要重写的方法
    abstract fun reload()


    //状态变更框
    val  loadState:MutableLiveData<LoadState>  by lazy{
        MutableLiveData<LoadState>()
    }


    private fun changeLoadingListState(state: Int, message: String? = null) {
        // List states are built with endState, so isLoading is false for all four codes; the code
        // is set afterwards because the factory leaves it at -1.
        loadState.postValue(LoadState.endState(message).apply { setState(state) })
    }

    override fun onCleared() {
        // clear disposes everything added through getCompositeDisposable while keeping the
        // container usable.
        compositeDisposable.clear()
    }


    fun endLoading(
            message: String? = null
    ) {
        loadState.postValue(LoadState.endState(message))
    }

    fun getCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    fun loadingListCompleted(
            message: String? = null
    ) {
        changeLoadingListState(0, message)
    }

    fun loadingListError(message: String?) {
        changeLoadingListState(3, message)
    }

    fun loadingListStarted() {
        changeLoadingListState(1)
    }

    fun loadingListFinished() {
        changeLoadingListState(2)
    }

    fun startLoading(
            message: String? = null
    ) {
        loadState.postValue(LoadState.startState(message))
    }

    fun showToastResource(@StringRes messageId: Int) {
        Toast.makeText(getApplication(), messageId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(msg : String){
        Toast.makeText(getApplication(),msg,Toast.LENGTH_SHORT).show()
    }
}
