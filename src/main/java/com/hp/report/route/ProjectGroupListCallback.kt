/*
 * Parses the project-group JSON array that ReportNavigator.sendProjectGroup gets back and passes
 * the resulting list to onSuccess.
 */
package com.hp.report.route

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.SendProjectGroup

/** 解析项目分组 JSON 列表并透传给业务层 */
internal class ProjectGroupListCallback(
    private val onSuccess: (List<@JvmSuppressWildcards SendProjectGroup>) -> Unit
) : IComponentCallback {
    override fun onResult(cc: CC?, result: CCResult) {
        // onSuccess is called only when result.isSuccess is true.
        if (result.isSuccess) {
            val json = result.getDataItem("PARAMS_JSON") as String?
            val list = mutableListOf<SendProjectGroup>()
            // If PARAMS_JSON is missing or empty, the list stays empty and is still delivered.
            if (!json.isNullOrEmpty()) {
                // Text that is not an array, or an element Gson cannot map, throws. The exception
                // is swallowed, so the groups parsed up to that point are passed on.
                try {
                    val array = JsonParser().parse(json)
                    array.asJsonArray.forEach { node ->
                        list.add(Gson().fromJson(node, SendProjectGroup::class.java))
                    }
                } catch (e: Exception) {
                }
            }
            onSuccess.invoke(list)
        }
    }
}
