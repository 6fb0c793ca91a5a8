package com.hp.report.route

import com.billy.cc.core.component.a
import com.billy.cc.core.component.c_2
import com.billy.cc.core.component.k_2
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.OrganizationMember

/** 解析成员 JSON 列表 */
internal class MemberListCallback(
    private val onSuccess: (List<@JvmSuppressWildcards OrganizationMember>) -> Unit
) : k_2 {
    override fun a(cc: a?, result: c_2) {
        // onSuccess is called only when result.j() is true. Otherwise nothing is delivered.
        if (result.j()) {
            val json = result.f("PARAMS_JSON") as String?
            val list = mutableListOf<OrganizationMember>()
            // A null, empty or unparsable string still gives onSuccess an empty list. If parsing
            // fails partway, the members read so far are kept.
            if (!json.isNullOrEmpty()) {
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
