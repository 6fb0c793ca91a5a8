/*
 * Groups three title views from one inflated layout and labels each with a title followed by a
 * count in parentheses. The views are looked up once, in a fixed order. That order pairs each view
 * by index with the stored title list and with the counts passed to setTitleCount. The checked
 * title, if there is one, exposes its data through checkTitleData.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.inflate
import com.hp.okr.R

class WorkCardTitleGroup @JvmOverloads constructor(context: Context, attributes: AttributeSet) :
    LinearLayoutCompat(context, attributes) {

    private val titles: List<WorkCardTitle>
    private lateinit var initialTitle: List<CardTitleData>
    private var checkedTitle: WorkCardTitle? = null


    init {
        inflate(R.layout.votm_layout_title, this, true)
        // The order here sets the index each view gets in setTitleCount: first, second, third.
        this.titles = listOf(
            findViewById(R.id.ctvFirst),
            findViewById(R.id.ctvSecond),
            findViewById(R.id.ctvThird)
        )
    }

    fun setTitleCount(countList: List<Int>) {
        // Both countList and initialTitle need at least three items, because every view indexes
        // both lists; fewer throws IndexOutOfBoundsException. For example, counts [2, 0, 5] put
        // "(0)" on the second view.
        titles.forEachIndexed { index, workCardTitle ->
            workCardTitle.setTitle("${initialTitle[index]}(${countList[index]})")
        }
    }

    fun setOnClickListener(onClickListener: TitleClickListener) {

    }

    val checkTitleData: CardTitleData?
        get() = checkedTitle?.titleData

    interface TitleClickListener
}
