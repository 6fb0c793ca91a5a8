/*
 * An EditText that hides an optional help text view when the back key is pressed.
 */
package com.hp.task.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.hide

class KeyBackEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var tvShowHelp: AppCompatTextView? = null

    fun setShowHelpView(tvShowHelp: AppCompatTextView?) {
        this.tvShowHelp = tvShowHelp
    }

    /**
     * Runs before the input method handles keys, so a back press that only closes the keyboard is
     * still seen. Calling super keeps normal handling.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        event?.let {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // 监听到返回按钮点击事件
                tvShowHelp?.hide()
            }
        }
        return super.dispatchKeyEventPreIme(event)
    }
}
