/*
 * Decides how a RichTextView handles a long press by reading its longClickEnable flag when the
 * event arrives.
 */
package com.hp.common.widget

import android.view.View

/**
 * @Description 长按事件监听，longClickEnable 为 false 时消耗长按事件
 */
internal class RichTextLongClickListener(
    private val textView: RichTextView
)  : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return !textView.longClickEnable
    }
}
