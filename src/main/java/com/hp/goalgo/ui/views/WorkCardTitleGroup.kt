/*
 * A view group that inflates three WorkCardTitle views and keeps them in a fixed first-to-third
 * order. setTitleCount relabels each title by its position from titleDataList and a count list.
 * getCheckTitleData reads the data of the title held as checked.
 */
package com.hp.goalgo.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.core.util.inflateFromView
import com.hp.goalgo.R

class WorkCardTitleGroup : LinearLayoutCompat {

    private lateinit var titleViews: List<WorkCardTitle>
    private lateinit var titleDataList: List<CardTitleData>

    //持有一份选中的状态
    private var checkedTitle: WorkCardTitle? = null

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        // The layout is inflated into this view first, so the three titles can be found.
        inflateFromView(this, R.layout.include_work_card_title_group, this, true)
        titleViews = listOf(
            findViewById(R.id.ctvFirst),
            findViewById(R.id.ctvSecond),
            findViewById(R.id.ctvThird)
        )
    }

    fun getCheckTitleData(): CardTitleData? {
        return checkedTitle?.titleData
    }

    fun setTitleCount(countList: List<Int>) {
        //让每个title的显示 见多个数据
        titleViews.forEachIndexed { index, cardTitle ->
            //根据index获取 数量
            cardTitle.setTitle(
                "${titleDataList[index]}(${countList[index]})"
            )

        }
    }

    fun setOnClickListener(onClickListener: OnTitleClickListener) {

    }


    interface OnTitleClickListener {
    }
}
