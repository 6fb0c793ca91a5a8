/*
 * Lists map search results with a highlighted name, an address and a formatted distance from an
 * optional reference location, and tracks one checked row. A tap reports the item to the listener,
 * moves the check to that row and rebinds the whole list so that only the tapped row shows the
 * check mark. Callers reset, clear or set the checked position when the data changes.
 */
package com.hp.goalgo.ui.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import kotlinx.android.synthetic.main.item_poi.view.*
import java.math.BigDecimal

class PoiAdapter(data: List<PoiInfo>, private val location: LatLng?) : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_poi, data) {

    /**
     * Starts at 0, so the first row is checked; the -1 from clearCheckPosition lies outside the
     * item positions 0..n-1.
     */
    private var checkPosition = 0
    private var keywords: String? = null
    var itemClickListener: PoiItemClickListener? = null
        private set

    /**
     * 如果距离小于100显示为<100米，大于1000显示为x.x千米，小于1000米时显示为xx米
     */
    private fun getDistance(distance: Double): String {
        return when {
            distance < 100 -> "<100m"
            // Example: 2345.6 m becomes 2345 / 100 = 23 with scale 1, printed as 2.3km; exactly
            // 1000 falls to the else branch and prints as 1000m.
            distance > 1000 -> BigDecimal.valueOf(distance.toLong() / 100, 1).toString() + "km"
            else -> "${distance.toInt()}m"
        }
    }

    private fun matcherSearchText(poi: String?): SpannableString {
        val ss = SpannableString(poi)
        // Only called when keywords is non-null; it colours the first case-sensitive match, so the
        // keyword Park in Central Park spans characters 8 to 12.
        if (poi?.contains(keywords!!) == true) {
            val start = poi.indexOf(keywords!!)
            ss.setSpan(ForegroundColorSpan(Color.parseColor("#4285F4")), start, start + keywords!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    fun setOnItemClickListener(listener: PoiItemClickListener) {
        itemClickListener = listener
    }

    fun setKeywords(keywords: String?) {
        this.keywords = keywords
    }

    fun clearCheckPosition() {
        checkPosition = -1
    }

    fun resetCheckPosition() {
        checkPosition = 0
    }

    fun setCheckPosition(position: Int) {
        checkPosition = position
    }

    override fun convert(holder: BaseViewHolder?, item: PoiInfo?) {
        if (holder == null) return
        with(holder.itemView ?: return) {
            if (keywords != null) {
                tvName.text = matcherSearchText(item?.name)
            } else {
                tvName.text = item?.name
            }
            tvCity.text = item?.address
            // Missing item coordinates fall back to 0.0 latitude and longitude.
            val distance = DistanceUtil.getDistance(location, LatLng(item?.location?.latitude ?: 0.0, item?.location?.longitude ?: 0.0))
            tvMile.text = getDistance(distance)
            if (holder.adapterPosition == checkPosition) {
                ivChose.show()
            } else {
                ivChose.hide()
            }
            setOnClickListener {
                itemClickListener?.onItemClick(item)
                setCheckPosition(holder.adapterPosition)
                notifyDataSetChanged()
            }
        }
    }
}
