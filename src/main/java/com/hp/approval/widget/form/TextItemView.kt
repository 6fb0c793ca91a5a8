/*
 * A form row that shows a caption and a read-only value for one LayoutItem. bind hides the row or
 * fills it: a name containing an HTML-like tag goes to the web view, while any other name is read
 * as a JSON array of TextFont entries that style tvTitle, falling back to the raw name. The value
 * is rendered through Html.fromHtml. Both getters return the value text only while tvContent is
 * visible, and otherwise return an empty string.
 */
package com.hp.approval.widget.form

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.google.gson.Gson
import com.google.gson.JsonParser

import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.TextFont
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.getColorRes
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.util2.DensityUtils

import kotlinx.android.synthetic.main.approval_widget_text.view.*

import java.util.regex.Pattern

class TextItemView(
    context: Context
) : BaseItemView(context) {

    init {
        // Inflating into this view with attachToRoot set lets the synthetic tvTitle, webTitle and
        // tvContent lookups resolve before bind runs.
        inflate(R.layout.approval_widget_text, this, true)
    }

    private fun containsHtmlTag(s: String): Boolean {
        // Matches '<', then at least one quoted run or other character except '>', then '>'. For
        // example, "a<b>c" matches, but "a<b" and "<>" do not.
        val regex = "<(\"[^\"]*\"|'[^']*'|[^'\">])+>" // 最简单的 HTML 检测正则
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(s)
        return matcher.find()
    }

    private fun renderHtmlTitle(s: String): String {
        tvTitle.hide()  // 隐藏 TextView
        webTitle.show() // 显示 WebView

        // 加载 HTML 内容
        webTitle.loadDataWithBaseURL(null, s, "text/html", "utf-8", null)

        // Only the plain-text form goes back to setTitle as shownText; the markup itself is shown
        // by the web view.
        return HtmlUtil.htmlToText(s)
    }

    private fun renderFontTitle(s: String?): String {
        webTitle.hide()   // 隐藏 WebView
        tvTitle.visibility = View.VISIBLE    // 显示 TextView
        // 解析 JSON 数组形式的样式列表，解析失败时保留已解析的部分
        val fonts = ArrayList<TextFont>()
        // Plain text such as "Name" is not a JSON array, so parsing throws and fonts stays empty.
        // Control then reaches the raw-name fallback below.
        if (!s.isNullOrEmpty()) {
            try {
                for (ele in JsonParser().parse(s).asJsonArray) {
                    fonts.add(Gson().fromJson(ele, TextFont::class.java))
                }
            } catch (e: Exception) {
            }
        }
        val font = fonts.getOrNull(0)
        if (font != null) {
            // A lone type-1 entry styles the whole view, and its size goes through textSize, so it
            // is in sp. Any other list uses the first entry's txt as the text for every entry's
            // spans.
            if (fonts.size == 1 && font.type == 1) {
                // STYLE：仅提供全局样式
                tvTitle.text = font.txt
                tvTitle.setTextColor(Color.parseColor(font.color))
                font.size?.let { tvTitle.textSize = it.toFloat() }
            } else {
                // FLEX：富文本
                tvTitle.setText(
                    buildStyledText(font.txt, fonts),
                    TextView.BufferType.SPANNABLE
                )
            }
            // Returns the text the view shows, so shownText matches the screen.
            return tvTitle.text.toString()
        }

        // A blank name changes nothing here, so the text left by an earlier bind is returned.
        if (!s.isNullOrBlank()) {
            tvTitle.text = s
            tvTitle.setTextColor(titleColor)
        }
        return tvTitle.text.toString()
    }

    private fun buildStyledText(txt: String?, list: List<TextFont>?): SpannableStringBuilder? {
        if (txt.isNullOrBlank()) return null
        val spannableStringBuilder = SpannableStringBuilder()
        val spannable = SpannableString(txt)
        // Spans are applied in ascending start order.
        list?.sortedBy { it.start }
            ?.forEach {
                // 范围无效（end <= start）时：从 0 开始，指定了尺寸则以尺寸值为终点，否则终点为 -1
                val startValue: Int
                val endValue: Int
                val start = it.start
                val end = it.end
                // For example, with txt "Hello", start 3, end 3 and size 14, the end becomes 14
                // and clamps to 5, covering all five characters. Without a size, the end is -1 and
                // clamps to 0, which gives a zero-length span.
                if (end <= start) {
                    startValue = 0
                    endValue = if (it.size != null) it.size!!.toInt() else -1
                } else {
                    startValue = start
                    endValue = end
                }
                // 处理样式对象范围
                val startIndex = clampIndex(startValue, txt)
                val endIndex = clampIndex(endValue, txt)
                // TextFont：若指定了尺寸，则补充指定尺寸
                it.size?.let { size ->
                    spannable.setSpan(
                        AbsoluteSizeSpan(
                            DensityUtils.spToPx(
                                size
                            ).toInt()
                        ),
                        startIndex,
                        endIndex,
                        0
                    )
                }
                // TextFont：前景色始终设置，颜色无默认值
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor(it.color)),
                    startIndex,
                    endIndex,
                    0
                )
            }
        spannableStringBuilder.append(spannable)
        return spannableStringBuilder
    }

    /**
     * Keeps the index within 0..s.length. For "Hello", -1 gives 0 and 9 gives 5.
     */
    private fun clampIndex(index: Int, s: String): Int {
        return when {
            index < 0 -> 0
            index > s.length -> s.length
            else -> index
        }
    }

    /**
     * When isShowName is false, shownText and the title views keep their earlier state. A null
     * name sets shownText to null.
     */
    private fun setTitle(item: LayoutItem) {
        // 标题隐藏时无需展示
        if (!item.isShowName) return
        // 标题字段富文本解析

        item.shownText = item.name?.let {
            if (containsHtmlTag(it)) {
                // 说明是 HTML 内容
                renderHtmlTitle(it)
            } else {
                // 说明是普通文本
                renderFontTitle(it)
            }
        }
    }

    override fun bind(item: LayoutItem?) {
        item?.let {
            if (!it.showTextItem) {
                hide()
                // Hidden items also leave bind before the listener call, so no listener callback is
                // registered.
                return
            }
            show()
            // Shows or hides the required marker using the flag from the base class.
            ivPlaceHolder.visibility = isMustViewVisibility
            setTitle(it)
            tvContent.apply {
                // 内容为空时隐藏内容视图
                if (it.value.isNullOrEmpty()) {
                    hide()
                    // This returns from bind itself, not just from apply, so the listener call below is
                    // never reached when the value is empty.
                    return
                }
                show()
                // Raw newlines collapse to whitespace in HTML parsing, so each one becomes <br> to
                // keep the line breaks.
                text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(it.value?.replace("\n", "<br>") ?: "", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(it.value?.replace("\n", "<br>") ?: "")
                }
                // 附件类型使用主题色
                if (it.type == "attachment") {
                    setTextColor(context.getColorRes(R.color.colorPrimary))
                } else {
                    setTextColor(context.getColorRes(R.color.color_333333))
                }
            }
        }
        // Reached for a null item, or for a shown item with a non-empty value.
        mListener?.invoke(this)
    }

    override fun getValueContent(): String? {
        // An empty value hides tvContent, so this returns "" rather than text left from an earlier
        // bind.
        return tvContent.takeIf { it.isVisible }?.text?.toString() ?: ""
    }

    /**
     * Returns the same string as getValueContent.
     */
    override fun getElementValue(): String? {
        return tvContent.takeIf { it.isVisible }?.text?.toString() ?: ""
    }
}
