package com.hp.approval.widget.form

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.common.util2.DateFormatter
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.setDrawable
import com.hp.core.util.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Shows one picked value, such as a date or time, with a title and a required mark. When the field
 * is editable and not auto-time, a tap hands this view to the listener. Both the element value and
 * the value content read back the displayed text, not the item's value.
 */
class SelectItemView(context: Context) : BaseItemView(context) {

    private var initialText: String? = null
    private var displayText: String = ""
    /**
     * initialText is used on the first bind only, and only if it is non-empty. Once it is used,
     * this flag is cleared, so every later bind uses the item's value.
     */
    private var firstBind = true

    init {
        inflate(R.layout.approval_widget_select_content, this, true)
    }

    constructor(context: Context, initialText: String?) : this(context) {
        this.initialText = initialText
    }

    private fun formatValue(value: String?, dateType: Int?): String =
        if (dateType == 2 && (value?.contains("/")) == true) {
            value.split(" ").getOrNull(1)
        } else {
            value
        } ?: ""

    /**
     * dateType 0 gives a date, 1 gives a date with a time, and any other value, including null,
     * gives the time only.
     */
    private fun formatNow(dateType: Int?): String =
        DateFormatter.formatDate(
            Calendar.getInstance().time,
            SimpleDateFormat(
                when (dateType) {
                    0 -> "yyyy/MM/dd"
                    1 -> "yyyy/MM/dd HH:mm"
                    else -> "HH:mm"
                }, Locale.getDefault()
            )
        )

    private fun getTimeStr(): String {
        return findViewById<AppCompatTextView>(R.id.tvSelect).text.toString()
    }

    override fun bind(item: LayoutItem?) {
        item?.let {
            val tv: AppCompatTextView = findViewById(R.id.tvTitle)
            if (it.isShowName) {
                tv.setTextColor(titleColor)
                tv.text = it.name
            }
            findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility

            // Priority order: the constructor text on first bind, then the current time for an
            // auto-time field with a blank value, then the formatted value.
            displayText = when {
                firstBind && !initialText.isNullOrEmpty() -> {
                    firstBind = false
                    initialText!!
                }
                it.isAutoTime -> {
                    if (it.value.isNullOrBlank())
                        formatNow(it.dateType)
                    else
                        formatValue(it.value, it.dateType)
                }
                else -> formatValue(it.value, it.dateType)
            }

            val tvSelect: AppCompatTextView = findViewById(R.id.tvSelect)
            tvSelect.hint = getHintOrDefault(tvSelect.context.getString(R.string.approval_hint_select_please))
            tvSelect.text = displayText
            // The raw value is emitted, not displayText. So an auto-time field with a blank value
            // emits "" while it shows the current time.
            emitValue(it.value ?: "")

            // Auto-time fields never get the arrow or the click handler, even when they are
            // editable.
            if (it.isEditable && !it.isAutoTime) {
                tvSelect.setDrawable(right = R.drawable.ic_item_right_arrow)
                tvSelect.onClick {
                    mListener?.let { listener -> listener(this) }
                }
            } else {
                // The listener is cleared so that a rebind to a non-editable item drops any
                // handler set by an earlier bind.
                tvSelect.setOnClickListener(null)
            }
        }
    }

    override fun getElementValue(): String {
        return getTimeStr()
    }

    override fun getValueContent(): String {
        return getTimeStr()
    }
}
