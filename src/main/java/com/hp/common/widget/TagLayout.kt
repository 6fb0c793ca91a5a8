/*
 * Holds a wrapping set of children: an optional title view and an optional icon, both inserted at
 * the front, plus coloured text tags appended in order. A click on the icon or a tag reports its
 * position, counted without a title that comes before it. The clicked view is removed only when
 * deletion is enabled. tagCount and resetTags look at text tags only and skip the title.
 */
package com.hp.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * 描述: 标签流式布局。每个标签一个圆角色块；可在最前面放一个图标标签。
 * 允许删除时，点击标签即把它移除并回调其位置（图标标签算第 0 项）。
 */
class TagLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    interface OnItemDeleteListener {
        fun onItemDelete(position: Int, text: String?)
    }

    var onItemDeleteListener: OnItemDeleteListener? = null

    /**
     * When this is false, clicks still reach the listener, but the tag stays.
     */
    private var deletable = false

    init {
        flexWrap = FlexWrap.WRAP
    }

    private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    @JvmName("applyOnItemDeleteListener")
    fun setOnItemDeleteListener(listener: OnItemDeleteListener?) {
        onItemDeleteListener = listener
    }

    fun enableDelete() {
        deletable = true
    }

    fun enableEdit() = enableDelete()

    fun disableEdit() {
        deletable = false
    }

    private var titleView: View? = null

    /** 在最前面放一个标题视图（如表单项的标题行），替换之前的标题；标题不计入标签位置 */
    fun addTitleView(view: View) {
        // Only the previous title is removed. The new one goes to index 0, ahead of any icon
        // already there.
        titleView?.let { removeView(it) }
        titleView = view
        addView(view, 0)
    }

    /** 文字标签的个数 */
    val tagCount: Int
        get() = (0 until childCount).count { getChildAt(it) is TextView && getChildAt(it) !== titleView }

    /** 移除全部标签（含图标标签） */
    fun clearTags() {
        // Every child is removed, the title view included.
        removeAllViews()
    }

    /** 只移除文字标签，保留图标标签 */
    fun resetTags() {
        // Walking from the end keeps the lower indices valid while children are removed.
        for (i in childCount - 1 downTo 0) {
            if (getChildAt(i) is TextView && getChildAt(i) !== titleView) removeViewAt(i)
        }
    }

    /** 在最前面放图标标签；resId 为 null 时去掉已有的图标标签 */
    fun setIconRes(resId: Int?) {
        (0 until childCount).map { getChildAt(it) }.filterIsInstance<ImageView>().forEach { removeView(it) }
        // Existing image views were removed just above, so a null id leaves no icon and a new id
        // never adds a second one.
        resId ?: return
        val icon = ImageView(context).apply {
            setImageResource(resId)
            setOnClickListener { onTagClick(this) }
        }
        // It is inserted at index 0, so a title added earlier moves behind the icon.
        addView(icon, 0, itemParams())
    }

    fun addIconTag(resId: Int?) = setIconRes(resId)

    /** 追加文字标签，colors 与 contents 一一对应 */
    fun setTags(contents: List<String?>?, colors: List<String?>? = null) {
        // A missing or short colors list gives the default colour to each tag that has no colour
        // of its own.
        contents?.forEachIndexed { index, text -> addTag(text, colors?.getOrNull(index)) }
    }

    fun addTag(content: String?, rgb: String?) {
        // An empty or unparseable colour string falls back to DEFAULT_COLOR instead of throwing.
        val color = try {
            Color.parseColor(rgb?.takeIf { it.isNotEmpty() } ?: DEFAULT_COLOR)
        } catch (e: IllegalArgumentException) {
            Color.parseColor(DEFAULT_COLOR)
        }
        val tag = TextView(context).apply {
            text = content
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setPadding(dp(8), dp(2), dp(8), dp(2))
            background = GradientDrawable().apply {
                cornerRadius = dp(4).toFloat()
                setColor(color)
            }
            setOnClickListener { onTagClick(this) }
        }
        addView(tag, itemParams())
    }

    private fun itemParams() = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setMargins(0, dp(4), dp(6), dp(4))
    }

    private fun onTagClick(view: View) {
        if (!deletable && onItemDeleteListener == null) return
        val index = indexOfChild(view)
        if (index < 0) return
        // The title is skipped when it sits before the clicked child, e.g. title at 0, icon at 1
        // and first tag at 2 gives that tag position 1.
        val position = if (titleView != null && indexOfChild(titleView) in 0 until index) index - 1 else index
        // The icon reports null text.
        val text = (view as? TextView)?.text?.toString()
        // Removal happens before the callback, so the listener already sees the layout without
        // that view.
        if (deletable) removeViewAt(index)
        onItemDeleteListener?.onItemDelete(position, text)
    }

    companion object {
        private const val DEFAULT_COLOR = "#ffe96c6c"
    }
}
