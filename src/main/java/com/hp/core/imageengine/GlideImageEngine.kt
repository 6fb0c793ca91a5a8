package com.hp.core.imageengine

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.p.e.c_2
import com.huantansheng.easyphotos.c.a

class GlideImageEngine private constructor() : a {

    companion object {
        private var instance: GlideImageEngine? = null

        @JvmStatic
        val singleton: GlideImageEngine
            get() {
                // Checked again inside the lock so two first callers don't each create an
                // instance.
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

    /**
     * Blocks until Glide delivers the bitmap, so it must not run on the main thread. Width and
     * height set the requested size, and load failures surface as exceptions from get().
     */
    @Throws(Exception::class)
    override fun a(context: Context, path: Uri, width: Int, height: Int): Bitmap {
        val bitmap: Bitmap
        bitmap = Glide.with(context).asBitmap() //强制Glide返回一个Bitmap对象
            .load(path)
            .submit(width, height)
            .get()
        return bitmap
    }

    override fun b(context: Context, gifPath: Uri, imageView: ImageView) {
        Glide.with(context).m().load(gifPath).I0(c_2.h()).into(imageView)
    }

    override fun c(context: Context, photoPath: Uri, imageView: ImageView) {
        Glide.with(context).load(photoPath).I0(c_2.h()).into(imageView)
    }

    override fun d(context: Context, gifPath: Uri, imageView: ImageView) {
        // Loads the GIF as a static bitmap
        Glide.with(context).asBitmap().load(gifPath).into(imageView)
    }
}
