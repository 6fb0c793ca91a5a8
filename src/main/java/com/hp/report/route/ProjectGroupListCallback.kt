package com.hp.report.route

import com.billy.cc.core.component.a
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.k_2
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.SendProjectGroup

/** 解析项目分组 JSON 列表并透传给业务层 */
internal class ProjectGroupListCallback(
    private val onSuccess: (List<@JvmSuppressWildcards SendProjectGroup>) -> Unit
) : k_2 {
    override fun a(cc: a?, result: c_2) {
        // onSuccess is called only when result.j() is true.
        if (result.j()) {
            val json = result.f("PARAMS_JSON") as String?
            val list = mutableListOf<SendProjectGroup>()
            // A null, empty or unparsable string still yields an empty list. A failure partway
            // keeps the groups parsed before it.
            if (!json.isNullOrEmpty()) {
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
