/*
 * Receives an asynchronous component result. Only on success, it parses the JSON string under
 * PARAMS_JSON into one TeamCombineData with Gson and hands it to onSuccess.
 */
package com.hp.goalgo.route

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.hp.common.model.entity.TeamCombineData

internal class TeamCombineDataCallback(
    private val onSuccess: (TeamCombineData) -> Unit
) : IComponentCallback {

    override fun onResult(cc: CC, result: CCResult) {
        if (result.isSuccess) {
            val data: String = result.getDataItem("PARAMS_JSON")
            // Parse errors are not caught here, so they propagate out of onResult.
            val teamCombineData: TeamCombineData = Gson().fromJson(data, TeamCombineData::class.java)
            onSuccess.invoke(teamCombineData)

        }
    }
}
