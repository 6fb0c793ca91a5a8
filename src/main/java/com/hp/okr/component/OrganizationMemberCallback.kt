/*
 * Turns an asynchronous CC result into a list of OrganizationMember and passes it to a Kotlin
 * lambda; TaskRouter.pickTeamMembers hands it to the team selector. Only successful results reach
 * the lambda. The JSON array under PARAMS_JSON is parsed one element at a time with Gson, and
 * failed results are dropped without a callback.
 */
package com.hp.okr.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.util2.Logger

internal class OrganizationMemberCallback(
    private val callback: (List<OrganizationMember>) -> Unit
) : IComponentCallback {

    override fun onResult(componentCall: CC, result: CCResult) {
        if (result.isSuccess) {
            Logger.d("isSuccess$result")
            val json: String? = result.getDataItem("PARAMS_JSON")
            // Null or empty JSON gives an empty list. A non-array payload also gives an empty
            // list, because it throws at asJsonArray. If the third element of a three-element
            // array is malformed, the list holds two members.
            val list: List<OrganizationMember> = if (json.isNullOrEmpty()) {
                ArrayList()
            } else {
                val parsed = ArrayList<OrganizationMember>()
                try {
                    val element = JsonParser().parse(json)
                    for (ele in element.asJsonArray) {
                        val member: OrganizationMember = Gson().fromJson(ele, OrganizationMember::class.java)
                        parsed.add(member)
                    }
                } catch (e: Exception) {
                    // malformed JSON keeps the members parsed so far
                }
                parsed
            }

            callback.invoke(list)
        }
    }
}
