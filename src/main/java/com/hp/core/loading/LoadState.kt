/*
 * Describes one loading update: whether the dialog is shown, an optional message and a list-state
 * code; only the two factory methods create instances.
 */
package com.hp.core.loading

class LoadState private constructor(
        private val isLoading : Boolean,
        private val message : String?
){

    //0 成功 1 开始 2 结束 3 失败
    private var state : Int = -1


    fun setState(size : Int) {
        this.state = size
    }

    fun getState() :Int{
        return this.state
    }

    fun getMessage() :String?{
        return  this.message
    }

    fun isLoading() :Boolean{
        return this.isLoading
    }


    companion object Factory{
        fun startState(message: String?): LoadState {
            return LoadState(true,message)
        }
        fun endState(message: String?): LoadState {
            return LoadState(false,message)
        }
    }
}
