package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 归档记录
 */
data class ArchiveModel(
        var id: Long? = null,
        var name: String? = null,
        var type: Int? = null,
        var archiveTime: String? = null
) : Serializable
