/*
 * Adapter that picks each row's layout by view type: items that are SelectableItem report their
 * own itemType, and every other item falls back to type -255, which registerDefaultLayout maps to
 * a layout. Register layouts and call setBinder before the list is bound, because convert throws
 * when no binder is set.
 */
package com.hp.core.adapter

import androidx.annotation.LayoutRes
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.core.widget.adapter.util.MultiTypeDelegate

/**
 * 支持不同ViewType
 * 由于ViewType冲突情况，默认的ViewType只会设置为-255
 */
open class MultiDelegateAdapter<T>(list: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(list) {

    private var binder: ((BaseViewHolder, T) -> Unit)? = null

    init {
        multiTypeDelegate = TypeDelegate()
    }

    fun registerDefaultLayout(@LayoutRes layout: Int) {
        multiTypeDelegate.registerItemType(-255, layout)
    }

    /**
     * Each pair is (item type, layout resource id), passed to registerItemType in list order.
     */
    fun registerTypes(params: List<Pair<Int, Int>>) {
        params.forEach {
            multiTypeDelegate.registerItemType(it.first, it.second)
        }
    }

    fun setBinder(block: (BaseViewHolder, T) -> Unit) {
        this.binder = block
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        (binder ?: throw RuntimeException("MultiDelegateAdapter binder is not init")).invoke(holder, item)
    }

    class TypeDelegate : MultiTypeDelegate() {

        override fun getItemType(any: Any?): Int {
            return if (any is SelectableItem) {
                any.itemType
            } else {
                -255
            }
        }
    }
}
