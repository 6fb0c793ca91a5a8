package com.hp.common.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 描述: 选择树中的一个节点（团队、部门、角色、成员或聊天室）。
 *
 * checkState 为 "checked"、"unchecked"，或以 "uncheckable" 开头表示不可改变（如 "uncheckable_checked"）。
 * Subclasses write their own fields first and then call super.writeToParcel, which writes
 * checkState, typeTitle and isClosed in that order.
 */
abstract class BaseNode : Parcelable {

    /** 子节点 */
    var childNodes: MutableList<BaseNode> = mutableListOf()

    var checkState: String? = "unchecked"

    /** 非空时该节点是一个分组的第一行，显示为分组标题 */
    var typeTitle: String? = null

    /** 所在分组是否收起 */
    var isClosed: Boolean = false

    open val isCheckable: Boolean
        get() = checkState?.startsWith("uncheckable") != true

    /** "群组"等根分组节点 */
    val isRootGroup: Boolean
        get() = getNodeId() == ROOT_GROUP_ID

    val hasChild: Boolean
        get() = childNodes.isNotEmpty()

    abstract fun getNodeId(): Long?

    abstract fun getNodeType(): String?

    abstract fun getNodeTypeId(): Long?

    /**
     * 是否为同一节点：同一类型且 id 相同。needCheck 时还要求勾选状态相同。
     */
    open fun isSameNode(node: BaseNode, needCheck: Boolean): Boolean =
            getNodeType() == node.getNodeType() && getNodeId() == node.getNodeId() &&
                    (!needCheck || checkState == node.checkState)

    /**
     * 切换勾选状态（不可勾选的节点不变），返回新的状态。
     */
    fun toggleChecked(): String? {
        if (isCheckable) {
            checkState = if (checkState == "checked") "unchecked" else "checked"
        }
        return checkState
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkState)
        parcel.writeString(typeTitle)
        parcel.writeByte(if (isClosed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        const val ROOT_GROUP_ID = -100L

        /** 勾选状态的不可选形式，如 "checked" -> "uncheckable_checked"；已是不可选的原样返回 */
        fun toUncheckable(state: String): String =
                if (state.startsWith("uncheckable")) state else "uncheckable_$state"
    }
}
