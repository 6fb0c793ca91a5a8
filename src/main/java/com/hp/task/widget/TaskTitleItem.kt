/*
 * Shows the expandable title block only when the item's summary has visible content, and passes
 * the whole item to expandTitle for binding. isSummaryBlank makes that check by stripping the HTML
 * and looking for image tags.
 */
package com.hp.task.widget

import android.content.Context
import android.util.AttributeSet
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.task.R
import com.hp.task.model.entity.DetailItem
import kotlinx.android.synthetic.main.task_detail_title.view.*

class TaskTitleItem(context: Context, attributeSet: AttributeSet) :
    TaskBaseItem(context, attributeSet) {
    init {
        inflate(R.layout.task_detail_title, this, true)
    }

    private fun isSummaryBlank(item: DetailItem): Boolean {
        //摘要为空，或既无文字也无图片时不展示标题
        return item.summary?.takeIf { it.isNotBlank() }?.let {
            val text = HtmlUtil.htmlToText(it)
            val imgs = HtmlUtil.extractImgTags(it)
            // This return exits isSummaryBlank directly. The summary counts as blank only when it
            // has neither plain text nor image tags.
            return text.isBlank() && imgs.isBlank()
        } ?: true
    }

    override fun setParams(item: DetailItem) {
        if (isSummaryBlank(item)) {
            hide()
            return
        }
        expandTitle.setParams(item)
    }
}
