/*
 * Shows an HTML fragment in a WebView. setRichText and setTextSize store settings, and render
 * wraps the fragment in a page with a generated body style and loads it. Long presses, touches and
 * navigation are handed to helper objects built with this view.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import com.tencent.smtt.sdk.WebView

/**
 * 富文本展示控件：把 HTML 片段放进 X5 WebView 显示，页面高度随内容调整；链接交给外部应用打开。
 */
@SuppressLint("SetJavaScriptEnabled")
class RichTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : WebView(context, attrs) {

    /** 为 false 时长按被消耗（不弹出系统菜单） */
    var longClickEnable: Boolean = false

    /** 最近一次按下的时刻，用于识别点击 */
    var lastDownTime: Long = 0L

    /** 点击内容的回调，返回 true 表示已处理 */
    var onTextClickListener: ((RichTextView) -> Boolean)? = null

    /** 字号（sp），对之后设置的内容生效 */
    var textSize: Float = 15f

    private var html: String? = null
    private var fontColor: String? = null
    private var imgShowNativeMax = false
    private var resizeListener: ((Int) -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        // Scripts in the loaded page reach this object under the name RichTextJs.
        addJavascriptInterface(RichTextInnerFactory(this).invoke(), "RichTextJs")
        webViewClient = RichTextWebViewClient(this)
        setOnLongClickListener(RichTextLongClickListener(this))
        setOnTouchListener(RichTextTouchListener(this))
    }

    @JvmName("applyTextSize")
    fun setTextSize(size: Float) {
        textSize = size
        render()
    }

    @JvmName("applyLongClickEnable")
    fun setLongClickEnable(enable: Boolean) {
        longClickEnable = enable
    }

    /**
     * 显示 HTML 内容
     * @param imgShowNativeMax 图片不超过控件宽度
     * @param fontColor 文字颜色，如 "#70707A"
     * @param imgSizeList 图片按列表宽度显示（同 imgShowNativeMax）
     */
    fun setRichText(html: String?, imgShowNativeMax: Boolean = false, fontColor: String? = null, imgSizeList: Boolean = false) {
        this.html = html
        this.fontColor = fontColor
        this.imgShowNativeMax = imgShowNativeMax || imgSizeList
        render()
    }

    /** 内容高度（像素）变化时回调 */
    fun setResizeListener(listener: (Int) -> Unit) {
        resizeListener = listener
    }

    /** 显示内容（HTML 或纯文本） */
    fun setContent(content: String?) = setRichText(content, true)

    private fun render() {
        // Nothing loads until setRichText supplies HTML, so a text size set first takes effect
        // when content arrives.
        val body = html ?: return
        // textSize is written as CSS px, e.g. 15f gives font-size:15.0px, because appending a
        // Float prints its decimal point.
        val style = StringBuilder("body{margin:0;padding:0;word-wrap:break-word;font-size:").append(textSize).append("px;")
        fontColor?.let { style.append("color:").append(it).append(';') }
        style.append('}')
        // A maximum width of 100% with auto height scales wide images down and keeps their aspect
        // ratio.
        if (imgShowNativeMax) style.append("img{max-width:100%;height:auto;}")
        val page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>" +
                "<style>$style</style></head><body>$body</body></html>"
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    /**
     * 页面脚本接口：页面加载完成后报告内容高度（CSS 像素），控件按此调整高度。
     */
    inner class Inner {
        @JavascriptInterface
        fun resize(height: Float) {
            // Bridge calls arrive off the main thread, so the layout change is posted to the UI
            // thread.
            post {
                val params = layoutParams ?: return@post
                // The CSS height is scaled by density, e.g. 300 at density 3 gives 900px.
                // Assigning layoutParams back triggers a new layout.
                params.height = (height * resources.displayMetrics.density).toInt()
                layoutParams = params
                resizeListener?.invoke(params.height)
            }
        }
    }
}
