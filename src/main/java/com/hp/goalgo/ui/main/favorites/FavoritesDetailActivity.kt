/*
 * Shows one saved favorite. It reads the FavoritesInfo from the launch intent, wraps its body in a
 * FavoriteMessage and fills in the sender, the time and a two-character avatar. It then normalises
 * the message HTML through HtmlUtil and appends one generated view per image or text piece to
 * llFavoritesDetail. Tapping an image opens a file preview, with the screenshot data parsed from
 * the message text at tap time.
 */
package com.hp.goalgo.ui.main.favorites

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.Screenshot
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.HtmlUtil
import com.hp.goalgo.R
import com.hp.goalgo.ext.applyEmotionText
import com.hp.goalgo.model.entity.FavoritesInfo
import com.hp.goalgo.model.entity.FavoriteMessage
import com.hp.goalgo.viewmodel.TaskHomeViewModel

/**
 * 收藏详情
 */
class FavoritesDetailActivity : GoActivity<TaskHomeViewModel>(titleResId = 2131755883) {

    /**
     * Resolved on first access from the PARAMS_BEAN entry of the PARAMS_ANY bundle. If the bundle
     * is absent, the null cast to the non-null type throws, so the launcher must supply both the
     * bundle and the entry.
     */
    private val favoritesInfo by lazy {
        val bundle = intent.getBundleExtra("PARAMS_ANY");
        bundle?.getSerializable("PARAMS_BEAN") as FavoritesInfo
    }

    override fun getLayoutRes(): Any = R.layout.activity_favorites_detail

    override fun initData(savedInstanceState: Bundle?) {
        val messageContent = FavoriteMessage(favoritesInfo.body)
        val from = messageContent.from ?: ""
        findViewById<AppCompatTextView>(R.id.tvUserName).text = from
        findViewById<AppCompatTextView>(R.id.tvFavoritesTime).text = favoritesInfo.time
        // 头像只显示名字的最后两个字
        val head = if (from.length > 2) from.substring(from.length - 2, from.length) else from
        // For a sender "abcde" the avatar shows "de". Names of two characters or fewer, including
        // the empty fallback, are shown whole.
        findViewById<AppCompatTextView>(R.id.tvHead).text = head
        when (messageContent.subType) {
            2 -> {
                renderContent(messageContent)
            }
            else -> {
                renderContent(messageContent)
            }
        }
    }

    /**
     * The margin of 10 and the max width of 230 are raw pixel values, while textSize 14f is in sp.
     * The text is applied through applyEmotionText rather than set directly.
     */
    private fun createTextView(text: String?): AppCompatTextView {
        val textView = AppCompatTextView(this)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val padding = 10
        params.setMargins(padding, padding, padding, padding)
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setMaxWidth(230)
        textView.setTextColor(ContextCompat.getColor(this, R.color.grey_666666))
        textView.textSize = 14f
        applyEmotionText(textView, text)
        return textView
    }

    //创建 图片imageView
    private fun createImageView(
        message: FavoriteMessage, bitmap: Bitmap?
    ): AppCompatImageView {
        val imageView = AppCompatImageView(this)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val maxLength = 150
        val maxWidth = 200
        imageView.maxHeight = maxLength
        imageView.maxWidth = maxWidth
        imageView.layoutParams = params
        // The bitmap is null when HtmlUtil could not decode the img piece, and the placeholder
        // drawable stands in for it.
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.ic_image_placeholder)
        } else {
            imageView.setImageBitmap(bitmap)
        }
        // The screenshot list and the GoFile with id -2 are built only when the image is tapped,
        // from the message fields captured by this closure.
        imageView.setOnClickListener {
            val remarkList = parseScreenshots(message.message)
            val goFile = GoFile(-2,
                message.fileUrl,
                fileName = message.fileName,
                fileSize = message.fileSize,
                time = message.time,
                screenshotList = remarkList?.toMutableList())
            GoFilePreviewFragment.startPreviewActivity(getHostActivity(), goFile)
        }
        return imageView
    }

    /**
     * Every "pic" entry is added first, in order, and only then the "text" entries, so text pieces
     * inside "pic" appear before those from "text". A null message is treated as empty, and a
     * missing key adds nothing.
     */
    private fun renderContent(message: FavoriteMessage) {
        val htmlUtil = HtmlUtil.instance
        val content = htmlUtil.normalizeText(message.message ?: "")
        val data = htmlUtil.castHasImageList(content)
        val pic = data["pic"] as List<String>?
        pic?.forEach { item ->
            if (item.contains("<img")) {
                val bitmap = htmlUtil.decodeBitmap(item)
                findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(
                    createImageView(message, bitmap)
                )
            } else {
                findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(
                    createTextView(item)
                )
            }
        }
        val pList = data["text"] as List<String>?
        pList?.forEach { item ->
            findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(
                createTextView(item)
            )
        }
    }

    // 从消息中取出所有被双引号包住的值，每五个组成一张截图
    private fun parseScreenshots(remarkStr: String?): List<Screenshot> {
        // Quoted values are taken in groups of five, the first of which is skipped. For example,
        // seven quoted values give one Screenshot and the last two are dropped, because the
        // buffer is only flushed when it reaches five.
        val remarkList: MutableList<Screenshot> = mutableListOf()
        // Matches do not overlap, so quotes pair up in order. For example "a","x,y","b","c","d"
        // yields Screenshot("y", "b", "c", "d"): the second value gives only its part after the
        // first comma, or null when it has no comma. A null input gives an empty list.
        val regex = "\"([^\"]*)\"".toRegex()
        val matches = regex.findAll(remarkStr ?: "")
        val remarkTemp: MutableList<String> = mutableListOf()
        matches.forEach { result ->
            remarkTemp.add(result.groupValues[1])
            if (remarkTemp.size >= 5) {
                remarkList.add(Screenshot(remarkTemp.getOrNull(1)?.split(",")?.getOrNull(1),
                    remarkTemp.getOrNull(2),
                    remarkTemp.getOrNull(3),
                    remarkTemp.getOrNull(4)))
                remarkTemp.clear()
            }
        }
        return remarkList
    }
}
