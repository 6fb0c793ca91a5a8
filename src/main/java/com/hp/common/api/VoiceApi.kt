/*
 * One Retrofit GET returning an AliVoice; the leading slash resolves it from the base URL's host
 * root.
 */
package com.hp.common.api

import com.hp.common.model.entity.AliVoice
import com.hp.core.network.response.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface VoiceApi {

    @GET("/tools/voice/getVoice") fun getVoice(): Observable<HttpResponse<AliVoice>>
}
