/*
 * Shows a list of map points of interest for picking a place in chat. Each row gets the POI name,
 * its address, a distance label measured from myLatlng, and a check mark on the one chosen row.
 * The chosen row is tracked by checkPosition. Row clicks update it before redrawing every row, and
 * callers can move it to NO_POSITION or back to the first row. When keywords is set, the first
 * match of it inside each name is tinted blue. Clicks go to listener before the selection changes.
 */
package com.hp.okr.ui.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import java.math.BigDecimal

class ChatMapAdapter(data: List<PoiInfo>, val myLatlng: LatLng?) :
    BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_chat_map, data) {

    var listener: MapItemClickListener? = null
    /**
     * When non-null, names are shown with this text highlighted. convert only calls
     * matcherSearchText in that case, which is what the !! inside it relies on.
     */
    var keywords: String? = null
    /**
     * Adapter position of the row that shows the check mark. It starts on the first row.
     */
    var checkPosition: Int = 0

    // Formats a distance in metres: "<100m", whole metres, or kilometres with one decimal
    private fun getDistance(distance: Double): String {
        val dis: String
        when {
            distance < 100 -> {
                dis = "<100m"
            }
            distance > 1000 -> {
                // Truncates to tenths instead of rounding. For example, 1534.7 becomes 1534, then
                // 15, and BigDecimal with scale 1 prints 1.5, giving "1.5km". Exactly 1000 falls
                // to the metres branch.
                dis = "${BigDecimal.valueOf(distance.toLong() / 100, 1)}km"
            }
            else -> {
                dis = "${distance.toInt()}m"
            }
        }
        return dis
    }

    /**
     * Only the first occurrence is tinted. With keywords "ar", the name "Car park" colours
     * characters 1 up to 3 exclusive and leaves the "ar" in "park" plain.
     */
    private fun matcherSearchText(search: String?): SpannableString {
        val builder = SpannableString(search)
        if (search != null && search.contains(keywords!!)) {
            val indexOf = search.indexOf(keywords!!)
            val end = indexOf + keywords!!.length
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#4285F4")), indexOf, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    fun clearCheckPosition() {
        // NO_POSITION is -1, which no bound row matches, so every check mark is hidden once the
        // rows are rebound.
        checkPosition = RecyclerView.NO_POSITION
    }

    fun resetCheckPosition() {
        checkPosition = 0
    }

    fun setOnItemClickListener(listener: MapItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder?, item: PoiInfo?) {
        if (holder == null) return
        val view = holder.itemView
        if(keywords != null){
            view.findViewById<AppCompatTextView>(R.id.tvName).text = matcherSearchText(item?.name)
        }else{
            view.findViewById<AppCompatTextView>(R.id.tvName).text = item?.name
        }
        view.findViewById<AppCompatTextView>(R.id.tvCity).text = item?.address
        // A POI without a location is measured to the coordinates 0,0.
        val distance =
            DistanceUtil.getDistance(myLatlng, LatLng(item?.location?.latitude ?: 0.0, item?.location?.longitude ?: 0.0))
        view.findViewById<AppCompatTextView>(R.id.tvMile).text = getDistance(distance)
        if (holder.adapterPosition == checkPosition) {
            view.findViewById<AppCompatImageView>(R.id.ivChose).show()
        } else {
            view.findViewById<AppCompatImageView>(R.id.ivChose).hide()
        }

        // The listener sees the item before checkPosition moves. notifyDataSetChanged then rebinds
        // all rows, so the old row's check mark is hidden and the new one is shown.
        view.setOnClickListener {
            listener?.onItemClick(item)
            checkPosition = holder.adapterPosition
            notifyDataSetChanged()
        }
    }
}
