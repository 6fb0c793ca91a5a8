/*
 * Adapts Glide to the file picker's ImageEngine by loading a path or resource id into the given
 * ImageView with a cross-fade, tied to that view's lifecycle.
 */
package com.hp.common.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenletor.file.callback.ImageEngine

class GlideImageLoader : ImageEngine {
    override fun loadImage(imageView: ImageView, pathOrId: Any) {
        Glide.with(imageView)
            .load(pathOrId)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}
