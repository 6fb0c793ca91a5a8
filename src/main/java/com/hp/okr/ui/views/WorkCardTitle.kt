/*
 * Card title bar inflated from okr_view_card_title into this ConstraintLayout; it can only be
 * built with an AttributeSet, and setTitle writes the text of tvCardTitle.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.core.util.inflate
import com.hp.okr.R

class WorkCardTitle : ConstraintLayout {
    lateinit var titleData: CardTitleData
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        inflate(R.layout.okr_view_card_title, this, true)
    }

    fun setTitle(text: String) {
        findViewById<TextView>(R.id.tvCardTitle).setText(text)

    }

    fun setCheck(checked: Boolean) {

    }


}
