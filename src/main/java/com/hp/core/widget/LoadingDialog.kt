/*
 * Loading dialog that can only be built through Factory.create. The factory applies the style and
 * layout, centers the window with a light dim, and takes the AnimationDrawable from the background
 * of the iv_loading image. showLoading and dismissLoading show or hide the dialog together with
 * starting or stopping that animation.
 */
package com.hp.core.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import com.hp.core.R

class LoadingDialog
/**
 * 构造函数
 */
private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var animation: AnimationDrawable? = null

    fun dismissLoading() {
        super.dismiss()
        animation?.stop()
    }

    fun showLoading() {
        super.show()
        animation?.start()
    }

    companion object Factory {
        fun create(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context, R.style
                .LightProgressDialog).apply {
                setContentView(R.layout.common_progress_dialog)
                setCancelable(true)
                // The back key cancels the dialog, but a tap outside it does not.
                setCanceledOnTouchOutside(false)
                window?.attributes?.gravity = Gravity.CENTER
                window?.attributes?.dimAmount = 0.2f
                // Assigns the attributes back to the window so that the gravity and dim changes
                // take effect.
                window?.attributes = window?.attributes
            }
            // The cast throws if the image is missing or its background is not an
            // AnimationDrawable.
            dialog.animation = dialog.findViewById<ImageView>(R.id.iv_loading)
                ?.background as AnimationDrawable
            return dialog
        }
    }
}
