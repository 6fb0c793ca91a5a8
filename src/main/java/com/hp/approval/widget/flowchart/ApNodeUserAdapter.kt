/*
 * Binds each ApNodeUser to a row that shows the user's name and, depending on state, either the
 * ivMark image or the tvState tag, hiding the other view. States 1 and 3 differ only in the image
 * they put into ivMark. States 2 and 4 send the tag to applyTagStyle, each with its own text,
 * background and text color.
 */
package com.hp.approval.widget.flowchart

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.approval.R
import com.hp.approval.model.entity.ApNodeUser
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.util.hide
import com.hp.core.util.show

/**
 * 节点人员列表 Adapter。
 * 状态：0 不显示标记 / 1 选中图标 / 2 驳回标签 / 3 时间图标 / 4 已读标签，其他状态不做处理。
 */
class ApNodeUserAdapter(list: List<ApNodeUser>?) :
    BaseQuickAdapter<ApNodeUser, BaseViewHolder>(
        R.layout.approval_flowchart_node_detail_item, list
    ) {

    private fun applyTagStyle(
        tv: AppCompatTextView,
        textRes: Int,
        bgRes: Int,
        textColorRes: Int,
    ) {
        // Text and color are resolved from the TextView's own context, and ContextCompat.getColor
        // expects a color resource id rather than a raw color value.
        tv.text = tv.context.getString(textRes)
        tv.setBackgroundResource(bgRes)
        tv.setTextColor(ContextCompat.getColor(tv.context, textColorRes))
    }

    override fun convert(holder: BaseViewHolder?, item: ApNodeUser?) {
        // A null holder or itemView skips the row, while a null item still binds with an empty
        // name and state 0.
        val itemView = holder?.itemView ?: return
        itemView.findViewById<AppCompatTextView>(R.id.tvUserName).text = item?.userName ?: ""

        // A state outside 0 to 4 matches no branch, so ivMark and tvState keep whatever this
        // recycled row showed last.
        when (item?.state ?: 0) {
            0 -> {
                hide(itemView.findViewById<AppCompatImageView>(R.id.ivMark), itemView.findViewById<AppCompatTextView>(R.id.tvState))
            }
            1 -> {
                val tvState = itemView.findViewById<AppCompatTextView>(R.id.tvState)
                // The image is set before show, so the view appears already holding the selected
                // icon.
                itemView.findViewById<AppCompatImageView>(R.id.ivMark)
                    .setImageResource(R.drawable.approval_ic_node_user_selected)
                show(itemView.findViewById<AppCompatImageView>(R.id.ivMark))
                hide(tvState)
            }
            2 -> {
                val tvState = itemView.findViewById<AppCompatTextView>(R.id.tvState)
                hide(itemView.findViewById<AppCompatImageView>(R.id.ivMark))
                // tvState is made visible first, and applyTagStyle then sets its text, background
                // and color together.
                show(tvState)
                applyTagStyle(tvState,
                    R.string.approval_reject_label_text,
                    R.drawable.approval_bg_tag_red,
                    R.color.color_F44336)
            }
            3 -> {
                // This follows the same steps as state 1 but uses the time image.
                itemView.findViewById<AppCompatImageView>(R.id.ivMark)
                    .setImageResource(R.drawable.approval_flowchart_time)
                show(itemView.findViewById<AppCompatImageView>(R.id.ivMark))
                hide(itemView.findViewById<AppCompatTextView>(R.id.tvState))
            }
            4 -> {
                val tvState = itemView.findViewById<AppCompatTextView>(R.id.tvState)
                hide(itemView.findViewById<AppCompatImageView>(R.id.ivMark))
                show(tvState)
                applyTagStyle(tvState,
                    R.string.already_read,
                    R.drawable.approval_bg_tag_green,
                    R.color.color_34a853)
            }
        }
    }
}
