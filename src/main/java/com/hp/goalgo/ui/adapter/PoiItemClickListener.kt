/*
 * Callback for a tapped map search result; the PoiInfo may be null.
 */
package com.hp.goalgo.ui.adapter

import com.baidu.mapapi.search.core.PoiInfo

interface PoiItemClickListener {
    fun onItemClick(info: PoiInfo?)
}
