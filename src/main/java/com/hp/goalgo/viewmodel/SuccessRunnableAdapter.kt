package com.hp.goalgo.viewmodel

/**
 * 将 () -> Unit 成功回调包装为 (Any?) -> Unit。
 */
internal class SuccessRunnableAdapter(private val onSuccess: () -> Unit) : (Any?) -> Unit {

    /**
     * The result value is ignored, so onSuccess only gets the completion signal.
     */
    override fun invoke(o: Any?) {
        onSuccess()
    }
}
