/*
 * Carries an approval submission: its type, post model, phone form list and title settings, with
 * type defaulting to custom approval.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.PostModel

data class ApprovalForm(
    val type: Int? = APPROVAL_TYPE_CUSTOM, // 审批类型   0: 自定义审批   1: 流程审批
    val postModel: PostModel? = null,
    @SerializedName("phoneFormModels")
    val forms: List<PhoneFormModel>? = emptyList(),
    val titleDisposes: List<TitleParam>? = null,
    val onlyElementUuid: String? = null,
    val outBackAllUuid: List<String>? = null
) {

    companion object {
        const val APPROVAL_TYPE_CUSTOM = 0  // 自定义审批
        const val APPROVAL_TYPE_PROCESS = 1  // 流程审批
    }
}
