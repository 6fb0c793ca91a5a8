/*
 * Holds one bulletin's details as parsed by Gson, with every field nullable, and derives display
 * decisions from its integer codes by comparing them with the companion constants.
 */
package com.hp.bulletin.model.entity

import com.hp.bulletin.R
import com.hp.common.model.entity.GoFile

import com.google.gson.annotations.SerializedName

data class BulletinDetail(
    val id: Long?,
    val name: String?,
    val content: String?,
    val userId: Long?,
    @SerializedName(value = "username")
    val userName: String?,
    val type: Int?,
    val isDiscuss: Int?,
    val apply: Int?,
    val isReceipt: Int?,
    val groupId: Long?,
    val groupName: String?,
    val read: Int?,
    val unread: Int?,
    val time: String?,
    val template: Int?,
    val relationModels: List<RelationModel>?,
    val fileModels: List<GoFile>?,
    val isRead: Int?,
    val isManager: Int?,
    val belongId: Long?,
    val belongName: String?,
    val belongType: Int?
) {
    companion object {
        //1=开启
        const val DISCUSS_OPEN = 1
        //0=关闭
        const val DISCUSS_CLOSED = 0

        //0=不需要回执
        const val RECEIPT_NON = 0
        //1=需要回执
        const val RECEIPT_NEED = 1

        //模板：0=普通，1=红头
        const val TEMPLATE_NORMAL = 0
        const val TEMPLATE_RED_TITLE = 1
    }


    //公告类型：0=草稿，1=意见中，2=审批中，3=已发布
    fun getTypeNameResId(): Int? {
        // A null type or any code outside 0 to 3 yields null, so callers must cope with having no
        // label.
        return when (type) {
            0 -> R.string.bul_type_draft
            1 -> R.string.bul_type_opinion_collection
            2 -> R.string.bul_type_in_approval
            3 -> R.string.bul_type_published
            else -> null
        }
    }

    fun isCloseDiscuss(): Boolean {
        // Only an exact 0 counts as closed; a null isDiscuss gives false.
        return isDiscuss == DISCUSS_CLOSED
    }

    fun isRedTitle(): Boolean {
        return template == TEMPLATE_RED_TITLE
    }

    /**
     * Both conditions must hold: for example, isReceipt 1 with isRead 1 gives false.
     */
    fun needNoticeReceipt(): Boolean {
        return isReceipt == RECEIPT_NEED && notRead()
    }

    fun notRead(): Boolean {
        // A null isRead gives false, so an unknown read state is not treated as unread.
        return isRead == 0
    }
}
