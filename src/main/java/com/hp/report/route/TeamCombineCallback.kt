/*
 * Parses PARAMS_JSON from a successful result into one TeamCombineData and passes it to onSuccess.
 */
package com.hp.report.route

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.hp.common.model.entity.TeamCombineData

/** 解析返回的 TeamCombineData JSON 字符串 */
internal class TeamCombineCallback(
    private val onSuccess: (TeamCombineData) -> Unit
) : IComponentCallback {
    override fun onResult(cc: CC?, result: CCResult) {
        if (result.isSuccess) {
            // Unlike the list callbacks, this catches nothing. A missing PARAMS_JSON or malformed
            // JSON throws here instead of reaching onSuccess.
            val json = result.getDataItem("PARAMS_JSON") as String
            val bean: TeamCombineData = Gson().fromJson(json, TeamCombineData::class.java)
            onSuccess.invoke(bean)
        }
    }
}
