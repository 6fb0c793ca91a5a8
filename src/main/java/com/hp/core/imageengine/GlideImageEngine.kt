/*
 * Adapts Glide to the EasyPhotos ImageEngine so the picker loads images through Glide. One
 * instance is created lazily under a class lock with a double null check. Each method builds a
 * fresh Glide request from the given context.
 */
package com.hp.core.imageengine

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

class GlideImageEngine private constructor() : ImageEngine {

    companion object {
        private var instance: GlideImageEngine? = null

        @JvmStatic
        val singleton: GlideImageEngine
            get() {
                if (instance == null) {
                    synchronized(GlideImageEngine::class.java) {
                        if (instance == null) {
                            instance = GlideImageEngine()
                        }
                    }
                }
                return instance!!
            }
    }

    @Throws(Exception::class)
    override fun getCacheBitmap(context: Context, path: Uri, width: Int, height: Int): Bitmap {
        val bitmap: Bitmap
        // submit(width, height).get() blocks until the decoded bitmap is ready, so this must run
        // off the main thread. Glide rejects get on the main thread, and a failed load is thrown
        // from get.
        bitmap = Glide.with(context).asBitmap() //强制Glide返回一个Bitmap对象
            .load(path)
            .submit(width, height)
            .get()
        return bitmap
    }

    override fun loadGif(context: Context, gifPath: Uri, imageView: ImageView) {
        // asGif keeps the animation, and the cross-fade applies when the loaded image replaces the
        // view's current content.
        Glide.with(context).asGif().load(gifPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    override fun loadPhoto(context: Context, photoPath: Uri, imageView: ImageView) {
        Glide.with(context).load(photoPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    /**
     * asBitmap on a GIF decodes only its first frame.
     */
    override fun loadGifAsBitmap(context: Context, gifPath: Uri, imageView: ImageView) {
        // Loads the GIF as a static bitmap
        Glide.with(context).asBitmap().load(gifPath).into(imageView)
    }
}
