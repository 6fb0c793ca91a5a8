/*
 * Declares what a form builder must provide to create item views from layout items, place them in
 * the content area, and keep number and formula views calculated. Its single default method places
 * a copied combine group through indexOfView and addItemViewToContent.
 */
package com.hp.approval.viewmodel

import android.view.View
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.CombineItemView
import com.hp.approval.widget.form.FormulaItemView
import com.hp.approval.widget.form.NumValueItemView
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.approval.widget.form.support.CombineHeader

interface LayoutItemCallback {


    fun createItemView(layoutItem: LayoutItem, hasAttr: Boolean): BaseItemView?

    fun indexOfView(view: BaseItemView): Int

    fun addItemViewToContent(view: BaseItemView?, layoutItem: LayoutItem, multiple: Boolean, formIndex: Int? = null, isCombine: Boolean = true)

    fun countItems(items: List<LayoutItem>?): Int

    fun bindCombineItems(combineView: CombineItemView, valueItems: List<BaseItemView>?)

    fun updateCalculations(formPlainViews: List<NumValueItemView>?, formulaViews: List<FormulaItemView>?)

    fun refreshCalculations(formPlainViews: List<NumValueItemView>?, formulaViews: List<FormulaItemView>?)

    fun removeViews(views: List<View>?)

    /**
     * Places a copied group right after the group it was copied from (indexOfView gives the
     * position after a view).
     */
    fun insertCombineItemView(combineView: CombineItemView, header: CombineHeader, copyView: CombineItemView) {
        // When the source group has no params, an empty LayoutItem with a null type is passed, and
        // the copy is always added with multiple set to false.
        addItemViewToContent(copyView, combineView.params ?: LayoutItem(type = null), false, indexOfView(combineView))
    }

    companion object
}
