/*
 * A card title bar that inflates view_work_title into itself and has setTitle write text into its
 * tvCardTitle label. Only the XML-attribute constructor exists, so it is built from layout files.
 */
package com.hp.goalgo.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.core.util.inflateFromView
import com.hp.goalgo.R

class WorkCardTitle(context: Context, attributes: AttributeSet) :
    ConstraintLayout(context, attributes) {
    lateinit var titleData: CardTitleData


    init {
        inflateFromView(R.layout.view_work_title, this, true)

    }

    fun setTitle(text: String) {
        findViewById<AppCompatTextView>(R.id.tvCardTitle).text = text
    }

    fun setCheck(selected: Boolean) {}
}
