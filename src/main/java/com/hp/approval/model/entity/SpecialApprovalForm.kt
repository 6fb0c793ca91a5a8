package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.PostModel

/**
 * The form of an approval started from a task, meeting or project; read like ApprovalForm.
 */
data class SpecialApprovalForm(
        val type: Int? = ApprovalForm.APPROVAL_TYPE_CUSTOM,
        val postModel: PostModel? = null,
        @SerializedName("phoneFormModels")
        val forms: List<PhoneFormModel>? = emptyList(),
        val titleDisposes: List<TitleParam>? = null
) {
    fun convertToApprovalForm() = ApprovalForm(type, postModel, forms, titleDisposes)
}
