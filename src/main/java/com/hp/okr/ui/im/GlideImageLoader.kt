/*
 * Plugs Glide into the file picker's ImageEngine, loading any path or resource id into the
 * ImageView with a cross-fade.
 */
package com.hp.okr.ui.im

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenletor.file.callback.ImageEngine

class GlideImageLoader : ImageEngine {

    override fun loadImage(
        imageView: ImageView,
        pathOrId: Any
    ) {
        Glide.with(imageView).
            load(pathOrId).transition(DrawableTransitionOptions.withCrossFade()).
            into(imageView)
    }
}
