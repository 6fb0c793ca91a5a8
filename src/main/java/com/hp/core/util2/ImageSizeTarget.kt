/*
 * Adjusts the ImageView's size from the bitmap that IconLoader.loadPicture receives, with maxSize
 * as a pixel cap. Both callbacks return false, so Glide still applies its error drawable or sets
 * the bitmap afterwards.
 */
package com.hp.core.util2

import android.graphics.Bitmap
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hp.core.R

/**
 * Glide的RequestListener
 *
 *
 * 功效：根据Glide加载出来的Bitmap的长和宽，对原始ImageView的layout_params进行设定
 */
class ImageSizeTarget(private val imageView: ImageView, private val maxSize: Int) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        exception: GlideException?,
        model: Any?,
        target: Target<Bitmap?>?,
        isFirstResource: Boolean
    ): Boolean {
        imageView.setImageResource(R.drawable.ic_img_error)
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (null != resource) {
            // When both sides are under the cap, the longer side is stretched to maxSize: 100x50
            // with maxSize 550 sets width 550, and a square sets height. The other side keeps its
            // layout value.
            if (resource.width < maxSize && resource.height < maxSize) {
                if (resource.width > resource.height) {
                    imageView.layoutParams.width = maxSize
                } else {
                    imageView.layoutParams.height = maxSize
                }
            } else {
                // Otherwise the view wraps its content, limited to maxSize in both directions.
                imageView.layoutParams.width = LayoutParams.WRAP_CONTENT
                imageView.layoutParams.height = LayoutParams.WRAP_CONTENT
                imageView.maxHeight = maxSize
                imageView.maxWidth = maxSize
            }
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return false
    }
}
