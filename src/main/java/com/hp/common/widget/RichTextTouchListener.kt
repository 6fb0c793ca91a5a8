/*
 * Detects taps on a RichTextView by timing the gap between finger down and finger up. The down
 * time is stored on the view itself, so it survives between events.
 */
package com.hp.common.widget

import android.view.MotionEvent
import android.view.View

/**
 * @Description 点击事件监听
 */
internal class RichTextTouchListener(private val textView: RichTextView) :
    View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        event.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Read back on ACTION_UP to measure how long the press lasted.
                    textView.lastDownTime = System.currentTimeMillis()
                }
                MotionEvent.ACTION_UP -> {
                    if( textView.onTextClickListener != null){
                        // 点击间隔小于200毫秒，判断为一次有效点击
                        if (System.currentTimeMillis() - textView.lastDownTime < 200) {
                            // 触发点击事件，并返回其结果
                            return textView.onTextClickListener!!.invoke(textView)
                        }
                    }
                }
            }
        }
        // Other actions, slow releases or a missing listener leave the event unconsumed, so the
        // view's own handling continues.
        return false
    }
}
