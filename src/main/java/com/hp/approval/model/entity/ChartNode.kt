/*
 * Models one node of an approval flow chart read from JSON and turns its raw fields into display
 * text and navigation data. Several raw strings pack parts separated by '#'. fetchValue unpacks
 * them for title, addNames, noticeNames and userNames. The title suffix comes from
 * getOperationType, which looks at relationEvent, approvalType and the operation type in the
 * nested properties. stateInfo maps the numeric state to string resources, and nextNodeIds lists
 * the outgoing target ids.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.approval.R
import com.hp.core.common.app.AppConfig
import com.hp.core.util.keepLength

/**
 * Most fields are private and read only through the derived properties below; a field absent from
 * the data stays null, and the getters then yield null or empty text.
 */
data class ChartNode(
        val resourceId:     String?,
        private val childShapes:    List<String>?           = null,
        private val stencil:        Stencil?                = null,
        private val properties:     ChartProperties?        = null,
        private val outgoing:       List<TargetId>?         = null,
        private val noticeUsers:    List<String>?           = null,//注意- 抄送人
        @SerializedName("isHighlight")
        private val highlight:      Int?                    = null,//高亮
        private val approvalType:   Int?                    = null,//审批- 任务类型 审批/协同
        private val relationEvent:  String?                 = null,//核定
        private val state:          Int?                    = null //状态- 已同意/拒绝/协同/回滚
) {
    companion object {
        /**
         * These type values are compared against stencil.type; only TYPE_START is checked inside
         * this class.
         */
        const val TYPE_NORMAL:              String = "UserTask"
        const val TYPE_START:               String = "StartNoneEvent"
        const val TYPE_END:                 String = "EndNoneEvent"
        const val TYPE_LINE:                String = "SequenceFlow"

        const val AP_TYPE_APPROVAL:         Int = 0//审批
        const val AP_TYPE_COORDINATION:     Int = 1//协同

        const val STATE_AGREE:              Int = 1//已同意
        const val STATE_REFUSE:             Int = 2//已拒绝
        const val STATE_COORDINATION:       Int = 3//已协同
        const val STATE_REJECT:             Int = 4//驳回

        const val OPERATION_NONE:           String = "None"//无(或签)
        const val OPERATION_PARALLEL:       String = "Parallel"//会签
        const val OPERATION_USERDEFINEDAGREE:String= "UserDefinedAgree"//自定义
        const val OPERATION_USERDEFINEDOPERATION: String = "UserDefinedOperation"//自定义
        const val DEFINER:                  String = "DefineUser"
        const val HIGH_LIGHT:               Int = 1
    }

    // Splits the value by the delimiter and returns the part at index, or the last part if no index is given
    private fun fetchValue(value: String?, delimiter: String = "#", index: Int? = null): String? {
        val list = value?.split(delimiter)
        return if (list == null || list.isEmpty()) null else {
            // Example: "a#b#c" gives "c" by default and "a" with index 0; a value without '#'
            // comes back whole, since split returns at least one part.
            list[index ?: list.lastIndex]
        }
    }
    private fun getOperationType(): String {
        // Order matters: a non-empty relationEvent wins over coordination, which wins over the
        // multi-instance operation type; an unmatched or null type gives no suffix.
        if (!relationEvent.isNullOrEmpty()) return "(核定)"
        if (this.isCoordination) return "(协同)"
        return when(properties?.operationType) {
            OPERATION_PARALLEL              -> "(会签)"
            OPERATION_USERDEFINEDAGREE      -> "(自定义)"
            OPERATION_USERDEFINEDOPERATION  -> "(自定义)"
            OPERATION_NONE                  -> "(或签)"
            DEFINER                         -> "(指定)"
            else                            -> ""
        }
    }
    val title: String get() {
        // Only the text before the first '#' is used, e.g. "Review#x" gives "Review" plus a space
        // and the suffix; with no suffix the title ends in a trailing space.
        val name = fetchValue(properties?.title, index = 0)?.keepLength(5) ?: ""
        return "$name ${getOperationType()}"
    }

    val stateInfo: String? get() {
        val info = AppConfig.getApplication().getString(R.string.already)
        val extra = when(state){
            STATE_AGREE         -> AppConfig.getApplication().getString(R.string.approval_agree)
            STATE_REFUSE        -> AppConfig.getApplication().getString(R.string.approval_refuse)
            STATE_COORDINATION  -> AppConfig.getApplication().getString(R.string.approval_coordination)
            STATE_REJECT        -> AppConfig.getApplication().getString(R.string.approval_rollback)
            else                -> null
        }
        // Result is the prefix from R.string.already followed by the state text, or null for any
        // state other than 1 to 4.
        return extra?.let { StringBuilder().append(info).append(it).toString() }
    }

    val addNames: List<String>? get() {
        var result: ArrayList<String>? = null
        this.childShapes?.run {
            // A null childShapes gives null, while an empty list gives an empty list.
            result = ArrayList()
            forEach {
                // Entries equal to "事后加签" are turned into null before parsing and so are dropped;
                // other entries keep their last '#' segment.
                val name = fetchValue(value = if (it != "事后加签") it else null)?.keepLength(3)
                name?.let { addName -> result?.add(addName) }
            }
        }
        return result
    }

    val noticeNames: List<String>? get() {
        var result: ArrayList<String>? = null
        this.noticeUsers?.run {
            result = ArrayList()
            forEach {
                // Each notice user keeps only its last '#' segment, then passes through
                // keepLength(3).
                val name: String? = fetchValue(it)?.keepLength(3)
                name?.let { result?.add(it) }
            }
        }
        return result
    }

    val nextNodeIds: List<String>? get() {
        var result: ArrayList<String>? = null
        this.outgoing?.run {
            result = ArrayList()
            forEach {
                // Targets without a resourceId are skipped, so the list may be shorter than
                // outgoing.
                it.resourceId?.let { targetId -> result?.add(targetId) }
            }
        }
        return result
    }

    val type: String? get() {
        return this.stencil?.type
    }
    val userNames: List<String>? get() {
        // A null at any step of the properties-to-candidateUsers chain returns null rather than an
        // empty list.
        val user = this.properties?.userTaskAssignment?.assignment?.candidateUsers ?: return null
        val result = ArrayList<String>()
        for (item in user){
            // Unlike title, a user name keeps its last '#' segment and passes through no
            // keepLength call.
            val name = fetchValue(item.userName)
            name?.let { result.add(it) }
        }
        return result
    }
    val operationPower: String? get() {
        return this.properties?.operationPower
    }

    val isStartNode get() = this.stencil?.type == TYPE_START

    val isCoordination get() = approvalType == AP_TYPE_COORDINATION

    /**
     * Only the value 1 counts as highlighted; null or any other number is false.
     */
    val isHighlight get() = highlight == HIGH_LIGHT

    override fun toString(): String {
        // Builds a debug string from raw, unparsed values; each list item is followed by " - ",
        // which leaves a trailing separator.
        val sbUser = StringBuilder().also { sb ->
            this.properties?.userTaskAssignment?.assignment?.candidateUsers?.map { item ->
                item.userName
            }?.run {
                forEach { sb.append("$it - ") }
            }
        }
        val sbAdd = StringBuilder().also { sb ->
            childShapes?.run {
                forEach { sb.append("$it - ") }
            }
        }
        val sbNotice = StringBuilder().also { sb ->
            noticeUsers?.run {
                forEach { sb.append("$it - ") }
            }
        }
        val sbLine= StringBuilder().also { sb ->
            this.outgoing?.run {
                forEach { sb.append("${it.resourceId} - ") }
            }
        }

        return StringBuilder()
                .append("ResId:").append(resourceId).append(" , ")
                .append("Type:").append(stencil?.type).append(" , ")
                .append("Title:").append(properties?.title).append(" , ")
                .append("UserName:").append(sbUser).append(" , ")
                .append("AddName:").append(sbAdd).append(" , ")
                .append("NoticeName:").append(sbNotice).append(" , ")
                .append("highlight:").append(highlight).append(" , ")
                .append("outgoing:").append(sbLine).toString()
    }
}
