/*
 * RxJava consumer that runs the success callback for each HTTP response, ignoring its content,
 * even null.
 */
package com.hp.okr.viewmodel

import com.hp.core.network.response.HttpResponse
import io.reactivex.functions.Consumer

internal class HttpResponseAcceptor(private val onSuccess: () -> Unit) : Consumer<HttpResponse<Any>> {


    override fun accept(t: HttpResponse<Any>?) {
        onSuccess()
    }
}
