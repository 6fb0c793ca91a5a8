/*
 * Collects rows through chained add calls. getItems returns the backing list itself, not a copy,
 * so later adds appear in it.
 */
package com.hp.common.ui.base.list

class TextItemListBuilder private constructor() {
    companion object {
        fun create(): TextItemListBuilder = TextItemListBuilder()
    }

    private val list: MutableList<TextItemBean> by lazy {
        ArrayList()
    }

    fun add(element: TextItemBean): TextItemListBuilder {
        list.add(element)
        return this
    }

    fun getItems(): List<TextItemBean> = list
}
