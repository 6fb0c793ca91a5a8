/*
 * Abstract form item for calculated fields that reads formula data from the inherited params: the
 * copy id, the list of formula ids the item belongs to, and its uuid. Subclasses supply
 * registration and removal of formula-change callbacks, which take two strings.
 */
package com.hp.approval.widget.form

import android.content.Context

import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView

abstract class CalculateView : BaseItemView {
    constructor(context: Context) : super(context)


    abstract fun removeOnFormulaChangeListener(listener: (String, String) -> Unit)

    abstract fun setOnFormulaChangeListener(listener: (String, String) -> Unit)

    val copyId: String?
        get() = params?.copyId


    fun addBelongIds(vararg belongIds: String) {
        params?.belongFormulaIds?.addAll(belongIds)
    }


    val belongIds: List<String>?
        get() = params?.belongFormulaIds?.toList()


    /**
     * Throws a RuntimeException when params or its uuId is null, so this must only be read after
     * params is set.
     */
    val uuid: String
        get() = params?.uuId ?: throw RuntimeException("UUID is missing!")
}
