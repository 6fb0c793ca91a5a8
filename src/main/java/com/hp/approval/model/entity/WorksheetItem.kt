/*
 * Holds one serializable worksheet row, whose name may be a JSON array of user, department and
 * role entries. getName renders those entries as display text, and falls back to the raw name when
 * nothing parses.
 */
package com.hp.approval.model.entity

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.io.Serializable

data class WorksheetItem(
    private val name: String?,
    val id: Long?,
    val dataMap: Map<String, String>?,
    val infoMap: Map<String, String>? = null
) : Serializable {

    fun getName(): String {
        return if (name.isNullOrBlank()) ""
        else {

            // name 为 JsonObj 的 JSON 数组，解析失败时保留已解析的部分
            val list = mutableListOf<JsonObj>()
            try {
                // A name that is not a JSON array throws here, which leaves the list empty.
                JsonParser().parse(name).asJsonArray.forEach { element ->
                    list.add(Gson().fromJson(element, JsonObj::class.java))
                }
            } catch (e: Exception) {
            }

            val notDuplicateNull: Collection<JsonObj>? =
                list.run {
                    // Turning an empty list into null makes the elvis below return the raw name.
                    if (this.isEmpty()) null else this
                }

            // For example, [{"userName":"A","deptName":"D"},{"roleName":"R"}] renders as "A-D,R",
            // and an entry whose three fields are all blank adds an empty segment.
            notDuplicateNull?.joinToString(",") {
                mutableListOf<String>().apply {
                    it.userName?.let { if (!it.isBlank()) add(it) }
                    it.deptName?.let { if (!it.isBlank()) add(it) }
                    it.roleName?.let { if (!it.isBlank()) add(it) }
                }.joinToString("-")

            } ?: name ?: ""
        }
    }

    /** 回写核销字段信息（info）*/
    var writeOffInfoMap: Map<String, String>? = null

    data class JsonObj(
        val userName: String?,
        val deptName: String?,
        val roleName: String?
    )


}
