package com.hp.common.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Locale

/**
 * 描述: 可以@的人员，types 为其在任务中的身份（执行人、关注人……）；userId 为 0 表示所有人。
 */
@Parcelize
data class AtPersonEntity(
        var types: MutableList<String>? = null,
        var userName: String? = null,
        var userId: Long? = null,
        var account: String? = null,
        var profile: String? = null
) : Parcelable {

    /** 名字的首字母（大写），用于分组 */
    val firstLetter: String
        get() = userName?.firstOrNull()?.toString()?.toUpperCase(Locale.getDefault()) ?: "#"
}
