/*
 * Converts the nodes picked in a selector into the shape the caller asked for and sends it back as
 * JSON, always as a success, for the CC call tied to this activity.
 */
package com.hp.team.component

import android.app.Activity
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamCombineDataUtil
import com.hp.common.selector.SelectConfig
import com.hp.common.util.getCcCallId
import com.hp.common.util2.JsonUtil

internal class TeamCombineSender(private val activity: Activity) {

    fun sendCombineData(data: List<BaseNode>, config: SelectConfig?) {
        val combineData = TeamCombineDataUtil.baseList2CombineData(data)
        val returnType = config?.returnObjType
        // returnObjType 0 sends only members, 1 only team nodes and 2 the whole combined object; a
        // null config or any other value sends null.
        val dataResult = when (returnType) {
            0 -> combineData.orgMemberList
            1 -> combineData.teamNodeList
            2 -> combineData
            else -> null
        }
        com.billy.cc.core.component.CC.sendCCResult(
            activity.getCcCallId(),
            com.billy.cc.core.component.CCResult.success("PARAMS_JSON", JsonUtil.toJson(dataResult))
        )
    }
}
