package com.hp.common.model.entity

import android.graphics.Bitmap

/**
 * 描述: 预览中的一页图片及其当前旋转角度
 */
data class ImagePage(
        var degree: Float = 0f,
        var bitmap: Bitmap? = null
)
