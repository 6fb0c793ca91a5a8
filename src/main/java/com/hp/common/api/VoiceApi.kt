package com.hp.common.api

import com.hp.common.model.entity.AliVoice
import com.hp.core.network.response.HttpResponse
import e.a.k_2
import l.s.f_2

/**
 * Paths are relative, so the host comes from the client that creates this service.
 */
interface VoiceApi {

    @f_2("/tools/voice/getVoice") fun getVoice(): k_2<HttpResponse<AliVoice>>
}
