package com.hp.report.route

import com.billy.cc.core.component.a
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.k_2
import com.google.gson.Gson
import com.hp.common.model.entity.TeamCombineData

/** 解析返回的 TeamCombineData JSON 字符串 */
internal class TeamCombineCallback(
    private val onSuccess: (TeamCombineData) -> Unit
) : k_2 {
    override fun a(cc: a?, result: c_2) {
        if (result.j()) {
            // Unlike the list callbacks, this cast and parse have no fallback, so a null or
            // malformed "PARAMS_JSON" throws.
            val json = result.f("PARAMS_JSON") as String
            val bean: TeamCombineData = Gson().fromJson(json, TeamCombineData::class.java)
            onSuccess.invoke(bean)
        }
    }
}
