/*
 * Shows a record's text in one of two child views of the inflated layout. Content containing HTML
 * tags goes to the RichTextView. Anything else goes to the plain text view after newlines are
 * turned into <br> and the result passes through HtmlUtil.htmlToText. Exactly one of the two views
 * is visible after each call, and null or blank content shows an empty string.
 */
package com.hp.task.ui.fragment.taskdetail.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util2.HtmlUtil
import com.hp.common.widget.RichTextView
import com.hp.core.util.containsHtmlTag
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.task.R

class TextRecordView(
    context: Context,
    attributeSet: AttributeSet
) : RecordView(context, attributeSet) {

    fun setDataToView(content: String?) {
        // This check is called on a nullable value, so the extension accepts null.
        if (content.containsHtmlTag()) {
            val tvContentText = findViewById<AppCompatTextView>(R.id.tvContentText)
            tvContentText.hide()
            val tvContent = findViewById<RichTextView>(R.id.tvContent)
            tvContent.show()
            tvContent.setRichText(content, imgShowNativeMax = true,fontColor = "#70707A",imgSizeList = true)
        } else {
            val tvContent = findViewById<RichTextView>(R.id.tvContent)
            tvContent.hide()
            val tvContentText = findViewById<AppCompatTextView>(R.id.tvContentText)
            tvContentText.show()
            tvContentText.text = content?.run {
                if (isBlank()) {
                    return@run ""
                }
                // Newlines become <br> before conversion, so line breaks reach htmlToText as
                // markup rather than raw characters.
                return@run HtmlUtil.htmlToText(replace("\n", "<br>"))
            } ?: ""

        }

    }

    /**
     * The layout is inflated into this view itself, which lets setDataToView find both children
     * with findViewById.
     */
    init {
        View.inflate(context, R.layout.task_view_record_text, this)
    }
}
