/*
 * Shows one saved favorite. The intent's FavoritesInfo is parsed into a FavoritesBean: the sender
 * and the info's time fill the header, and HtmlUtil splits the message into views appended to
 * llFavoritesDetail. Image pieces become tappable image views and other pieces become text views.
 * A tap rebuilds a GoFile from the bean, with screenshots parsed from the whole message, and opens
 * it in GoFilePreviewFragment. favoritesInfo is read lazily, so the intent is first touched in
 * initData.
 */
package com.hp.okr.ui.main.favorites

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
import com.hp.okr.R
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.model.entity.FavoritesBean
import com.hp.okr.model.entity.FavoritesInfo
import com.hp.okr.viewmodel.TaskHomeViewModel

class FavoritesDetailActivity : GoActivity<TaskHomeViewModel>(2, R.string.task_favorites_detail_title) {
    // The extras arrive as a Bundle under "PARAMS_ANY" holding the bean under "PARAMS_BEAN"
    private val favoritesInfo: FavoritesInfo by lazy {
        val params = if (intent.hasExtra("PARAMS_ANY")) intent.getBundleExtra("PARAMS_ANY") else null
        // Without the outer bundle or the bean the value is null, and the cast to the non-null
        // type throws on first access, so callers must supply both.
        params?.getSerializable("PARAMS_BEAN") as FavoritesInfo
    }

    private fun createImageView(bean: FavoritesBean, bitmap: Bitmap?): AppCompatImageView {
        return AppCompatImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // These caps are in pixels, not dp.
            maxHeight = 150
            maxWidth = 200
            // A null bitmap shows the failure icon instead, and the click listener is attached
            // either way.
            if (bitmap == null) {
                setImageResource(R.drawable.icon_image_fail)
            } else setImageBitmap(bitmap)
            setOnClickListener {
                // Screenshots are parsed at tap time from the bean's full message, not from this
                // image's entry, so every image in one favorite opens the same file data.
                val list = parseScreenshots(bean.message)
                val previewFile = GoFile(
                        id = -2,
                        fileName = bean.fileName,
                        fileSize = bean.fileSize,
                        filePath = bean.fileUrl,
                        screenShot = list.toList(),
                        time = bean.time
                )
                GoFilePreviewFragment.open(this@FavoritesDetailActivity, previewFile)
            }
        }
    }

    private fun createTextView(content: String): AppCompatTextView {
        return AppCompatTextView(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(10, 10, 10, 10)
            }
            gravity = Gravity.CENTER_VERTICAL
            maxWidth = 230
            setTextColor(ContextCompat.getColor(this@FavoritesDetailActivity, R.color.gray_333))
            textSize = 14f
            setEmotionText(content)
        }
    }

    /**
     * 从 message 中解析截图信息
     */
    private fun parseScreenshots(message: String?): List<Screenshot> {
        val list = mutableListOf<Screenshot>()
        val temp = mutableListOf<String>()
        // Every quoted string in the message is collected in order, and each run of five becomes
        // one Screenshot, its first value skipped. A shorter trailing run is dropped, and a null
        // message gives an empty list.
        val regex = Regex("\"([^\"]*)\"")
        regex.findAll(message ?: "").forEachIndexed { _, matchResult ->
            temp.add(matchResult.groupValues[1])
            if (temp.size >= 5) {
                // For example, the quoted values a, "x,y", p, q, r give Screenshot(y, p, q, r). If
                // the second value has no comma, the first argument is null.
                list.add(
                        Screenshot(
                                temp.getOrNull(1)?.split(",")?.getOrNull(1),
                                temp.getOrNull(2),
                                temp.getOrNull(3),
                                temp.getOrNull(4)
                        )
                )
                temp.clear()
            }
        }
        return list
    }

    private fun addContentViews(bean: FavoritesBean) {
        val htmlUtil = HtmlUtil
        val message = bean.message
        // The message is normalized and then split into a map whose "pic" and "text" lists are
        // appended in that order, so all "pic" entries appear above all "text" entries. A null
        // message is treated as empty.
        val contentMap = htmlUtil.splitContent(htmlUtil.normalizeText(message ?: ""))
        contentMap["pic"]?.forEach { entry ->
            if (entry?.contains("<img") == true) {
                findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(createImageView(bean, htmlUtil.decodeBitmap(entry)))
            } else {
                findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(createTextView(entry ?: ""))
            }
        }
        contentMap["text"]?.forEach { entry ->
            findViewById<LinearLayoutCompat>(R.id.llFavoritesDetail).addView(createTextView(entry ?: ""))
        }
    }

    override fun getLayoutContent(): Any = R.layout.activity_favorites_details

    override fun initData(savedInstanceState: Bundle?) {
        val bean = FavoritesBean(favoritesInfo.parseBody())
        // This is a var because the full name goes to tvUserName first and is then shortened for
        // the avatar text.
        var userName = bean.from ?: ""
        findViewById<AppCompatTextView>(R.id.tvUserName).text = userName
        findViewById<AppCompatTextView>(R.id.tvFavoritesTime).text = favoritesInfo.time
        // Names longer than two characters keep only their last two, so "abcde" becomes "de".
        // Shorter names are shown whole.
        if (userName.length > 2) {
            userName = userName.substring(userName.length - 2, userName.length)
        }
        findViewById<AppCompatTextView>(R.id.tvHead).text = userName
        when (bean.subType) {
            2 -> {
                addContentViews(bean)
            }
            else -> {
                addContentViews(bean)
            }
        }
    }

}
