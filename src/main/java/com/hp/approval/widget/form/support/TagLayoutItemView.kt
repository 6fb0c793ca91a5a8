/*
 * Abstract form item that shows a title and the selected names as tags in a TagLayout, plus an
 * arrow and a hint when the item is editable. bind builds the title and sets the edit state from
 * the LayoutItem. Subclasses supply names through setNames or setNamesAsync and handle tag removal
 * in onItemDeleted. Child views are looked up through findCachedView, which keeps each lookup by
 * id. The hint shows only while the item is editable and no tags remain.
 */
package com.hp.approval.widget.form.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.common.widget.TagLayout
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.DensityUtils

/**
 * 功能：成员选择表单子项视图
 */
abstract class TagLayoutItemView(context: Context) : BaseItemView(context) {

    /**
     * Created on first use by findCachedView and kept for the life of the view.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Inflated during construction so that bind and findCachedView can find the child views.
        inflate(R.layout.approval_widget_people_select, this, true)
    }

    override fun bind(item: LayoutItem?) {
        item ?.apply {
            val title = if (isShowName) {
                name ?: ""
            } else {
                ""
            }
            // isMustViewVisibility is passed straight through as the visibility value of the
            // required-field icon.
            val titleLayout = createTitleLayout(title, isMustViewVisibility)
            this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).addTitleView(titleLayout)
            if (isEditable) {
                this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).enableEdit()
                this@TagLayoutItemView.findCachedView<ImageView>(R.id.ivArrow).show()
                // A blank hintText keeps whatever text tvHint already holds.
                if (!hintText.isNullOrBlank()) {
                    this@TagLayoutItemView.findCachedView<AppCompatTextView>(R.id.tvHint).text = hintText
                }
                this@TagLayoutItemView.findCachedView<AppCompatTextView>(R.id.tvHint).show()
            } else {
                this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).disableEdit()
                this@TagLayoutItemView.findCachedView<ImageView>(R.id.ivArrow).hide()
                this@TagLayoutItemView.findCachedView<AppCompatTextView>(R.id.tvHint).hide()
            }
        }
        // The row click and tag-delete listeners are attached only for editable items.
        if (item ?.isEditable == true) {
            this@TagLayoutItemView.findCachedView<ConstraintLayout>(R.id.rootLayout).onClick {
                mListener?.invoke(this@TagLayoutItemView)
            }
            this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).setOnItemDeleteListener(object : TagLayout.OnItemDeleteListener{
                override fun onItemDelete(position: Int, text: String?) {
                    // The subclass is told first, and then the hint is refreshed from the
                    // remaining tagCount, so deleting the last tag shows the hint again.
                    onItemDeleted(position, text ?: "")
                    this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).apply {
                        updateHint(tagCount == 0)
                    }
                }
            })
        }
    }

    protected fun setNames(selectNames: List<String?>) {
        // setTags appends, so the tags shown before are removed first.
        this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).resetTags()
        this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).setTags(selectNames)
        updateHint(selectNames.isEmpty())
    }

    /**
     * Defers the reset and fill to the next global layout pass. The listener removes itself at
     * once, so each call applies its names once.
     */
    protected fun setNamesAsync(selectNames: List<String?>) {
        this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).resetTags()
                    this@TagLayoutItemView.findCachedView<TagLayout>(R.id.tagLayout).setTags(selectNames)
                    updateHint(selectNames.isEmpty())
                }
            })
    }

    abstract fun onItemDeleted(position: Int, text: String)

    // 按 id 缓存 findViewById 的结果
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resourceId: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resourceId)
        // A null entry, such as for an id this layout lacks, is looked up again on every call.
        if (view == null) {
            view = findViewById(resourceId)
            viewCache?.put(resourceId, view)
        }
        return view as T
    }

    private fun createTitleLayout(title: String, visibility: Int): ViewGroup {
        val titleLayout = inflate(R.layout.approval_widget_title_textview) as ConstraintLayout
        // The title has wrap-content width and a fixed height of 28dp converted to pixels.
        titleLayout.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPx(28f).toInt()
        )

        titleLayout.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
            setTextColor(titleColor)
            text = title
        }

        titleLayout.findViewById<AppCompatImageView>(R.id.ivMust).apply {
            this.visibility = visibility
        }

        return titleLayout
    }

    private fun updateHint(show: Boolean) {
        // Even with no tags, the hint stays hidden unless params is editable.
        if (show && params ?.isEditable == true) {
            findCachedView<AppCompatTextView>(R.id.tvHint).show()
        } else {
            findCachedView<AppCompatTextView>(R.id.tvHint).hide()
        }
    }
}
