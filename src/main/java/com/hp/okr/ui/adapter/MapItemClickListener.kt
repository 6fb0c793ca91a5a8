/*
 * Callback for a tapped map place; the place may be null.
 */
package com.hp.okr.ui.adapter

import com.baidu.mapapi.search.core.PoiInfo

interface MapItemClickListener {
    fun onItemClick(poiInfo: PoiInfo?)
}
