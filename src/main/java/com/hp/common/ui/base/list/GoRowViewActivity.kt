/*
 * Shows a settings-style list of TextItemBean rows on top of GoListActivity. createListOptions
 * turns off the base options, including refresh, hides the header and adds a divider, then hands
 * the builder to configureBuilder for subclass changes. loadData asks the subclass for rows
 * through loadItems with a fresh TextItemListBuilder. bindItem sends each row to a binder chosen
 * by its type, and getAdapterConfig supplies the layout for each type. Taps are cast back to
 * TextItemBean and passed to onItemClicked.
 */
package com.hp.common.ui.base.list

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.R
import com.hp.common.util.loadUserProfile
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.util2.IconLoader
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration

abstract class GoRowViewActivity<VM : BaseLoadingViewModel>(
    listType: Int = 2,
    headerCount: Int = 0,
    footerCount: Int = 0,
    columnCount: Int = 1,
) : GoListActivity<VM, TextItemBean>(
    listType, headerCount, footerCount, columnCount
) {
    /**
     * Keys are TextItemBean.type values and must match the cases in bindItem. Types 2 and 3 use
     * different layouts but share bindTitleValueRow, so both layouts need tvTitle, tvValue, llItem
     * and ivRightArrow. The profile layout needs tvTitle, iv_profile, llItem and ivRightArrow.
     */
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(
            0 to R.layout.item_text_layout,
            1 to R.layout.item_center_text_layout,
            2 to R.layout.item_double_text_next_layout,
            3 to R.layout.item_user_setting_layout,
            4 to R.layout.item_user_profile_layout,
        )

    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int,
    ) {
        // The as? cast yields null for an entry that is not a TextItemBean, and then onItemClicked
        // is not called.
        with(adapter.data[position] as? TextItemBean) {
            this?.let { onItemClicked(it) }
        }
    }

    /**
     * Runs after the defaults in createListOptions, so a subclass can override them, for example
     * by calling setRefreshEnabled(true). The default returns the builder unchanged.
     */
    open fun configureBuilder(builder: ListConfig.ListConfigBuilder): ListConfig.ListConfigBuilder = builder
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setEnabled(false).setRefreshEnabled(false).setShowHeader(false).setItemDecoration(
            DividerDecoration(getDrawableRes(R.drawable.drawable_divider_item_decoration))
        )
        return configureBuilder(builder).build()
    }

    /**
     * Called on every loadData with a new, empty builder, so rows never carry over from one load
     * to the next through the builder.
     */
    abstract fun
            loadItems(builder: TextItemListBuilder): List<TextItemBean>

    /**
     * Only page 0 clears the list. Any other page appends the whole result of loadItems again.
     */
    override fun loadData(page: Int) {
        if (page == 0) resetData(emptyList())
        appendData(loadItems(TextItemListBuilder.create()))
    }

    abstract fun
            onItemClicked(item: TextItemBean)


    override fun bindItem(
        holder: BaseViewHolder,
        itemData: TextItemBean,
    ) {
        // A type outside 0 to 4 matches no branch and leaves the row's views as they are.
        when (itemData.type) {
            0 -> bindLabelRow(itemData, holder)
            1 -> bindCenterLabel(itemData, holder)
            2 -> bindTitleValueRow(itemData, holder)
            3 -> bindTitleValueRow(itemData, holder)
            4 -> bindProfileRow(itemData, holder)
        }
    }


    private fun bindCenterLabel(
        item: TextItemBean,
        holder: BaseViewHolder,
    ) {
        with(
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCenterLabel)
        ) {
            text = item.title
            // An empty title hides the label. The text is set first, so a later non-empty title on
            // a reused view shows it again.
            if (item.title.isEmpty()) hide() else show()

            // Only a positive marginTop touches the layout params, so 0 leaves the view's current
            // top margin in place. The value is in dp: 12 at density 2.0 gives 24 px, and 7 at
            // density 1.5 gives 10.5, which is truncated to 10. The cast throws ClassCastException
            // if the params are not margin params.
            if (item.marginTop > 0) {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        item.marginTop.toFloat(),
                        context.resources.displayMetrics
                    ).toInt()
                }
            }
        }
    }

    private fun bindTitleValueRow(
        item: TextItemBean,
        holder: BaseViewHolder,
    ) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
            text = item.title
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvValue).apply {
            // TextView shows the hint only while the text is null or empty, so the hint appears
            // only when value is missing.
            hint = item.hintValue
            text = item.value
        }

        if (item.marginTop > 0) {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.llItem).apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        item.marginTop.toFloat(),
                        context.resources.displayMetrics
                    ).toInt()
                }
            }
        }
        // Visibility is set in both directions on every bind, so a reused row never keeps the
        // arrow state of the item it showed before.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow).apply {
            if (item.isShowArrow) show()
            else hide()
        }
    }

    private fun bindProfileRow(
        item: TextItemBean,
        holder: BaseViewHolder,
    ) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
            text = item.title
        }

        // Load the profile image from the value, or fall back to an icon built from the hint text
        if (!item.value.isNullOrBlank() && item.value != "null") {
            // Reached only when value is non-blank and not the literal text "null"; that text is
            // treated the same as a missing value.
            holder.itemView.findViewById<TextImageView>(R.id.iv_profile).apply {
                loadUserProfile(this@GoRowViewActivity, item.value)
            }
        } else {
            holder.itemView.findViewById<TextImageView>(R.id.iv_profile).apply {
                with(IconLoader) { loadUserName(item.hintValue) }
            }
        }


        if (item.marginTop > 0) {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.llItem).apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        item.marginTop.toFloat(),
                        context.resources.displayMetrics
                    ).toInt()
                }
            }
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivRightArrow).apply {
            if (item.isShowArrow) show()
            else hide()
        }
    }

    private fun bindLabelRow(
        item: TextItemBean,
        holder: BaseViewHolder,
    ) {
        with(
            holder.itemView.findViewById<AppCompatTextView>(
                R.id.tvLabel
            )
        ) {
            text = item.title
            // Same rule as the centered label: an empty title hides this label.
            if (item.title.isEmpty()) hide() else show()
        }
    }
}
