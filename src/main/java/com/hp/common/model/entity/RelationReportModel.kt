/*
 * Serializable, selectable task row whose Gson mapping accepts two JSON key spellings for id, name
 * and username, and whose equality rests on id alone, so hash sets and list lookups treat rows
 * with the same id as one.
 */
package com.hp.common.model.entity

import com.hp.core.widget.adapter.entity.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RelationReportModel(
        @SerializedName(value = "taskId", alternate = arrayOf("id")) var id: Long = 0, @SerializedName(value = "taskName", alternate = arrayOf("name")) var name: String? = ""/** 进度 */, @SerializedName("process") var percent: Int = 0,
        var level: Int = 0,
        var startTime: String? = "",
        var endTime: String? = "",
        @SerializedName(value = "username", alternate = arrayOf("executorUsername")) var username: String? = "", var status: Int = 0, var priority: String?,
        var isChecked: Boolean = false,
        var flag: Int?,
        var approvalStates: Int?, var executorTime: String? = "", var reportCount: Int? = 0, var  solutionCount: Int? = 0, var problemCount: Int? = 0, var typeId: Long? = 0
        , var type: Int? = 0,
        var readPoint: Boolean? = false,
        var distinguish: Int = 0
) : Serializable, SelectableItem {
        /**
         * A null type is reported as item type 0.
         */
        override fun getItemType(): Int = type ?: 0

        /**
         * Only id is compared, so rows that differ in isChecked, status or percent still count as
         * equal; the exact class check means a subclass instance never equals this class.
         */
        override fun equals(o: Any?): Boolean {
                if (this === o) return true
                if (o == null || javaClass != o.javaClass) return false
                val that = o as RelationReportModel
                return id == that.id
        }

        /**
         * Hashes id alone to stay consistent with equals.
         */
        override fun hashCode(): Int {
                return id.hashCode()
        }
}
