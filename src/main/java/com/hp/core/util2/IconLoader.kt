/*
 * Loads images into ImageViews with Glide and skips the request when the Activity or Context is
 * null, leaving the view unchanged. Every loader except loadPicture applies a circle crop.
 * loadPicture hands the bitmap to ImageSizeTarget, which sizes the view against a dp_200 cap.
 * loadUrlWithName uses LabelFallbackListener, so a failed download shows the last two characters
 * of the name on a TextImageView instead.
 */
package com.hp.core.util2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.hp.core.R
import com.hp.core.widget.TextImageView

object IconLoader {
    /**
     * Glide.with on an Activity ties the request to that activity's lifecycle rather than the
     * application's.
     */
    fun loadDrawableInActivity(activity: Activity?, drawable: Drawable, imageView: ImageView) {
        if (activity != null) {
            Glide.with(activity)
                .load(drawable)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }

    fun loadUrlInActivity(activity: Activity?, url: String, imageView: ImageView) {
        if (activity != null) {
            Glide.with(activity)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }

    fun loadDrawable(context: Context?, drawable: Drawable, imageView: ImageView) {
        if (null != context) {
            Glide.with(context)
                .load(drawable)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }

    /**
     * placeHolder is used only as the error drawable; nothing is shown while the image loads.
     */
    fun loadUrl(context: Context?, url: String, imageView: ImageView, placeHolder: Int = R.drawable.ic_holder_error_cycle) {
        if (null != context) {
            Glide.with(context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .error(placeHolder)
                .into(imageView)
        }
    }

    fun loadResource(context: Context?, imageView: ImageView, resId: Int) {
        if (context != null) {
            Glide.with(context)
                .load(resId)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }

    fun loadPicture(context: Context?, url: String, imageView: ImageView) {
        if (null != context) {
            // dp_200 is resolved to pixels and truncated. ImageSizeTarget stretches smaller
            // bitmaps to this size and caps larger ones at it.
            val imgViewMaxSize = context.resources.getDimension(R.dimen.dp_200).toInt()
            // DiskCacheStrategy.ALL caches both the downloaded data and the decoded bitmap.
            Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(ImageSizeTarget(imageView, imgViewMaxSize))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.im_picture_placeholder)
                .error(R.drawable.ic_img_error)
                .into(imageView)
        }
    }

    /**
     * 加载失败指定用户名兜底
     */
    fun loadUrlWithName(context: Context?, url: String, imageView: TextImageView, name: String?) {
        if (null != context) {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .listener(LabelFallbackListener(imageView, name))
                .into(imageView)
        }
    }

    fun TextImageView.loadUserName(name: String?) {
        if (name != null) {
            setImageResource(R.drawable.ic_name_bg)
            // takeLast(2) keeps the last two characters: "abcde" shows "de", and a one-character
            // name shows itself. A null name leaves the view unchanged.
            setLabel(name.takeLast(2))
        }
    }

    fun TextImageView.loadUserOneName(name: String?) {
        if (name != null) {
            setImageResource(R.drawable.ic_name_bg)
            // Same as loadUserName but with one character: "abc" shows "c".
            setLabel(name.takeLast(1))
        }
    }

    private class LabelFallbackListener(
        private val view: TextImageView,
        private val name: String?
    ) : RequestListener<Bitmap?> {
        override fun onLoadFailed(
            exception: GlideException?,
            model: Any?,
            target: Target<Bitmap?>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true marks the failure as handled, so Glide does not put an error drawable
            // over the label.
            view.loadUserName(name)
            return true
        }

        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // Returning false lets Glide set the bitmap on the view as usual.
            return false
        }
    }
}
