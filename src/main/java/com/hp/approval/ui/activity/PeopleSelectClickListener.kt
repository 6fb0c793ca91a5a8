/*
 * Turns a callback from a PeopleSelectItemView into activity.onPeoplePick for the captured view
 * and its LayoutItem.
 */
package com.hp.approval.ui.activity

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.PeopleSelectItemView
import com.hp.approval.widget.form.support.BaseItemView

/**
 * 封装 createItemView 中创建的 PeopleSelectItemView 的回调转调逻辑。
 */
class PeopleSelectClickListener(
    private val view: PeopleSelectItemView,
    private val activity: StartApprovalActivity,
    private val item: LayoutItem
) : (BaseItemView) -> Unit {

    /**
     * The BaseItemView argument is ignored, and the captured view is passed instead.
     */
    override fun invoke(it: BaseItemView) {
        activity.onPeoplePick(view, item)
    }
}
