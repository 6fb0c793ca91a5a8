package com.hp.common.model.entity

import java.io.Serializable

/**
 * 描述: 文件的预览图（decodeStr 为图片地址）
 */
data class Screenshot(
        var decodeStr: String? = null,
        var encodeStr: String? = null,
        var name: String? = null,
        var size: String? = null,
        var time: Long? = null
) : Serializable
