/*
 * Applies a TextFont to a text view. A null font changes nothing, text is always set, and size and
 * color are set only when they are non-null.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView

internal fun AppCompatTextView.bind(font: TextFont?) = applyTextFont(this, font)

private fun applyTextFont(view: AppCompatTextView, font: TextFont?) {
    font?.run {
        view.text = text
        textSize?.let(view::setTextSize)
        textColor?.run {
            view.setTextColor(Color.parseColor(this))
        }
    }
}
