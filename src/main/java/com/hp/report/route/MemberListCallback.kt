/*
 * Turns the JSON array sent back by another component into a list of OrganizationMember and passes
 * it to the onSuccess function it was built with. ReportNavigator.selectTeam hands it to
 * callAsyncCallbackOnMainThread.
 */
package com.hp.report.route

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.OrganizationMember

/** 解析成员 JSON 列表 */
internal class MemberListCallback(
    private val onSuccess: (List<@JvmSuppressWildcards OrganizationMember>) -> Unit
) : IComponentCallback {
    override fun onResult(cc: CC?, result: CCResult) {
        // onSuccess is called only when result.isSuccess is true. Otherwise nothing is delivered.
        if (result.isSuccess) {
            val json = result.getDataItem("PARAMS_JSON") as String?
            val list = mutableListOf<OrganizationMember>()
            // A null or empty PARAMS_JSON skips parsing, and onSuccess then receives an empty
            // list.
            if (!json.isNullOrEmpty()) {
                // Any parse error ends the loop silently. Members added before the bad element are
                // still delivered, so bad input gives a partial or empty list, not a missed
                // callback.
                try {
                    val array = JsonParser().parse(json)
                    array.asJsonArray.forEach { node ->
                        list.add(Gson().fromJson(node, OrganizationMember::class.java))
                    }
                } catch (e: Exception) {
                }
            }
            onSuccess.invoke(list)
        }
    }
}
