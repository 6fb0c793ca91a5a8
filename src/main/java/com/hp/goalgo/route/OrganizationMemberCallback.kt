/*
 * Receives the result of an asynchronous component call and turns it into organization members for
 * the caller's onSuccess. On a successful result it reads the JSON string under PARAMS_JSON,
 * parses it as an array and maps each element with Gson. A failed result never calls onSuccess.
 */
package com.hp.goalgo.route

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.OrganizationMember
import com.hp.core.util2.Logger

internal class OrganizationMemberCallback(
    private val onSuccess: (List<OrganizationMember>) -> Unit
) : IComponentCallback {

    override fun onResult(cc: CC, result: CCResult) {
        if (result.isSuccess) {
            Logger.log("isSuccess$result")
            val data = result.getDataItem<String>("PARAMS_JSON")
            val list = ArrayList<OrganizationMember>()
            if (!data.isNullOrEmpty()) {
                // Unparsable JSON yields the members read so far
                try {
                    val array = JsonParser().parse(data).asJsonArray
                    for (element in array) {
                        list.add(Gson().fromJson(element, OrganizationMember::class.java))
                    }
                } catch (e: Exception) {
                }
            }
            // Called even when the string was empty or missing; in that case the list is empty.
            onSuccess(list)
        }
    }
}
