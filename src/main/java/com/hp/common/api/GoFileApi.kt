package com.hp.common.api

import com.hp.core.network.response.HttpResponse
import e.a.k_2
import i.b0
import i.d0
import l.s.a
import l.s.f_2
import l.s.o
import l.s.w
import l.s.x

interface GoFileApi {

    @w
    @f_2
    fun download(@x url: String): k_2<d0>

    /**
     * The full URL is given per call.
     */
    @f_2
    fun query(@x url: String): k_2<HttpResponse<String>>

    /**
     * Absolute URL, so uploads reach this host whatever base URL the client has.
     */
    @o("http://files.example:31547/tools/oss/uploadFiles")
    fun uploadFile(@a file: b0): k_2<HttpResponse<Any>>
}
