package com.hp.core.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * 用 Glide 把 model（地址、资源 id、Drawable、File 等）加载到 ImageView
 * @param placeholder 加载中和加载失败时显示的图片，0 表示不设置
 */
fun ImageView.loadImage(model: Any?, @DrawableRes placeholder: Int = 0) {
    var request = Glide.with(this).load(model)
    if (placeholder != 0) {
        request = request.placeholder(placeholder).error(placeholder)
    }
    request.into(this)
}
