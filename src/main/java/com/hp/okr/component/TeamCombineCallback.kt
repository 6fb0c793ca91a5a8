/*
 * Parses a successful team-combine result, the JSON string under PARAMS_JSON, into one
 * TeamCombineData with Gson and hands it to the callback. Failed results are dropped without a
 * callback.
 */
package com.hp.okr.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.hp.common.model.entity.TeamCombineData

internal class TeamCombineCallback(
    private val callback: (TeamCombineData) -> Unit
) : IComponentCallback {

    override fun onResult(componentCall: CC, result: CCResult) {
        if (result.isSuccess) {
            val json: String = result.getDataItem("PARAMS_JSON")
            val data: TeamCombineData = Gson().fromJson(json, TeamCombineData::class.java)
            callback.invoke(data)
        }
    }
}
