/*
 * Builds a centred short toast whose custom view is a rounded, translucent dark box with the icon
 * stacked above white text. Every size is given in dp and scaled by the screen density. The caller
 * still has to call show() on the returned toast.
 */
package com.hp.okr.widget.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * A short toast in the middle of the screen showing an icon above the text (e.g. a tick after a
 * successful share).
 */
object CustomToast {

    fun makeText(context: Context, iconRes: Int, text: CharSequence?): Toast {
        // Pixels per dp: at density 3, the padding of 20 becomes 60 px and the corner radius 24
        // px.
        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val padding = (20 * density).toInt()
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(Color.parseColor("#CC000000"))
            }
            addView(ImageView(context).apply { setImageResource(iconRes) })
            addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
                textSize = 14f
                setPadding(0, (8 * density).toInt(), 0, 0)
            })
        }
        return Toast(context).apply {
            // Custom toast views are deprecated, and this suppression covers the assignment to
            // view below.
            @Suppress("DEPRECATION")
            view = content
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }
    }
}
