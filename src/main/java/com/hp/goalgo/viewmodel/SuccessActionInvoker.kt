package com.hp.goalgo.viewmodel

/**
 * Invoker for success callback with no parameters
 */
private inline fun SuccessActionInvoker(crossinline onSuccess: () -> Unit) =
    object : Function1<Unit?, Unit> {
        override fun invoke(unit: Unit?) {
            // The incoming value, null or Unit, is ignored, and only completion is signalled.
            onSuccess()
        }
    }
