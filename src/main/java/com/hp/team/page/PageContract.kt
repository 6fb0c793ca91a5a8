/*
 * Lets a host attach a page's view, feed it nodes with selection settings, and redraw it.
 */
package com.hp.team.page

import android.view.View
import com.hp.common.model.entity.BaseNode
import com.hp.common.selector.SelectConfig

interface PageContract {
    val pageView: View
    fun setData(list: List<BaseNode>?, config: SelectConfig?, isFlatMode: Boolean)
    fun refresh()
}
