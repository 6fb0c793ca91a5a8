/*
 * Declares the Retrofit endpoints for file transfer: a streamed download and a query against any
 * caller-supplied URL, plus a multipart upload, each returning an RxJava Observable.
 */
package com.hp.common.api

import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface GoFileApi {

    @Streaming
    @GET
    fun download(@Url url: String): Observable<ResponseBody>

    @GET
    fun query(@Url url: String): Observable<HttpResponse<String>>

    @POST("http://files.example:31547/tools/oss/uploadFiles")
    fun uploadFile(@Body file: RequestBody): Observable<HttpResponse<Any>>
}
