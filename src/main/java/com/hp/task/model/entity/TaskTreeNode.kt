/*
 * Models one task row in a tree list: task fields are added to the inherited TreeNode, and the
 * title and progress are turned into styled text. Tree links come from subTaskCount and parentId,
 * not from loaded children. Each styling call builds a new SpannableString.
 */
package com.hp.task.model.entity

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import com.hp.common.model.entity.TreeNode

/**
 * 数据结构
 */
data class TaskTreeNode(
    val id: Long? = null,
    var name: String? = "",
    var status: Int? = null,
    var level: Int = 0,
    var subTaskCount: Int = 0,
    val parentId: Long? = null,
    var process: Float = 0f
) : TreeNode() {

    /**
     * Every task node sets the inherited hasTreeEdge flag during construction, before any caller
     * can read it.
     */
    init {
        hasTreeEdge = true
    }

    /**
     * Answers from subTaskCount rather than the inherited children list, so a node reports
     * children even before they are loaded.
     */
    override fun hasChild(): Boolean {
        return subTaskCount > 0
    }

    /**
     * True when dest's parentId equals this node's id, meaning this node is dest's parent; two
     * null ids also match. The cast throws ClassCastException for any other TreeNode type.
     */
    override fun isParent(dest: TreeNode): Boolean {
        return (dest as TaskTreeNode).parentId == id
    }

    override fun toString(): String {
        return "id = $id,name = $name,status = $status,subTaskCount = $subTaskCount,parentId = $parentId,hasNext = $hasNext,isFirst = ${isFirst},hasChild = ${hasChild()},hasTreeEdge = ${hasTreeEdge},process = $process,mChildrenList = $mChildrenList"
    }

    /**
     * 主、子、参与任务标题样式
     */
    fun styledName(): SpannableString {

        val spanName = SpannableString(name)

        // Branches on the inherited mLevel, not the level property: 1 gives bold text, 2 gives
        // normal text in the same color, and any other value gives normal text in a second color.
        when (mLevel) {
            1 -> {
                // 主要负责人标题->不参与任务标题
                val fcs = ForegroundColorSpan(Color.parseColor("#191F25"))
                val bss = StyleSpan(Typeface.BOLD)
                spanName.setSpan(fcs, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanName.setSpan(bss, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            2 -> {
                // 参与任务标题
                val fcs = ForegroundColorSpan(Color.parseColor("#191F25"))
                val bss = StyleSpan(Typeface.NORMAL)
                spanName.setSpan(fcs, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanName.setSpan(bss, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            else -> {
                // 子任务标题样式
                val fcs = ForegroundColorSpan(Color.parseColor("#70707A"))
                val bss = StyleSpan(Typeface.NORMAL)
                spanName.setSpan(fcs, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanName.setSpan(bss, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // 任务环节已完成的样式
        if (status == 2) {
            // Status 2 sets its color and strikethrough after the level spans, so this later color
            // span is drawn over the level color.
            val foreColor = Color.parseColor("#FFE7E7E9")
            val fsc = ForegroundColorSpan(foreColor)
            val styleSpan = StrikethroughSpan() // 删除线
            spanName.setSpan(fsc, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanName.setSpan(styleSpan, 0, spanName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spanName
    }

    /**
     *  主任务进度百分比
     */
    fun styledProcess(): SpannableString {
        // The color depends on status alone: 1, 2, 3, or a fallback. The text is process plus a
        // percent sign; for example, process 50f gives 50.0%, because a Float keeps its decimal.
        val spanProcess: SpannableString = when (status) {
            1 -> {
                val fcs = ForegroundColorSpan(Color.parseColor("#FF4285F4"))
                SpannableString("${process}%").apply {
                    setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            2 -> {
                val fcs = ForegroundColorSpan(Color.parseColor("#FF34A853"))
                SpannableString("${process}%").apply {
                    setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            3 -> {
                val fcs = ForegroundColorSpan(Color.parseColor("#FFEA4335"))
                SpannableString("${process}%").apply {
                    setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            else -> {
                val fcs = ForegroundColorSpan(Color.parseColor("#FF9A9AA2"))
                SpannableString("${process}%").apply {
                    setSpan(fcs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spanProcess
    }

    /**
     * Compares only the seven constructor fields, so nodes with different tree state can still be
     * equal. process uses compareTo, so NaN equals NaN and 0.0 differs from -0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskTreeNode) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (status != other.status) return false
        if (level != other.level) return false
        if (subTaskCount != other.subTaskCount) return false
        if (parentId != other.parentId) return false
        if (process.compareTo(other.process) != 0) return false

        return true
    }

    /**
     * Hashes the same fields as equals, so equal nodes get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + level
        result = 31 * result + subTaskCount
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + process.hashCode()
        return result
    }

}
