/*
 * Routes a click on a people-select form item to the fragment's people selector, passing the
 * captured view and layout item rather than the argument.
 */
package com.hp.approval.ui.fragment

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.PeopleSelectItemView
import com.hp.approval.widget.form.support.BaseItemView

internal class PeopleSelectItemClick(
    private val view: PeopleSelectItemView,
    private val fragment: ApprovalDetailFragment,
    private val item: LayoutItem
) : Function1<BaseItemView, Unit> {
    override fun invoke(it: BaseItemView) {
        fragment.openPeopleSelectBridge(view, item)
    }
}
