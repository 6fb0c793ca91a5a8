/*
 * Shows a searchable list of favorites for one discussion and lets the user open or remove each
 * entry. loadData calls searchFavorites, which asks the view model to load favorites for the
 * discussion's muc, the session account and the current keyword. Results arrive on favoritesList,
 * which initData observes and appends to the list. Each row's body is parsed into a FavoritesBean,
 * and its subType picks both how the row is drawn and what a click does: 10 and 2 are file-style
 * cards, and anything else is rich text with pictures.
 */
package com.hp.okr.ui.main.favorites

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.GoFilePreviewFragment
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.model.entity.FavoritesBean
import com.hp.okr.model.entity.FavoritesInfo
import com.hp.okr.model.entity.UserInfo
import com.hp.okr.session.UserSession
import com.hp.okr.viewmodel.TaskHomeViewModel

class FavoritesActivity : GoListActivity<TaskHomeViewModel, FavoritesInfo>(
    2, R.string.favorites
) {

    /**
     * Read lazily from the "PARAMS_BEAN" extra; the non-null cast throws if the extra is missing,
     * so the activity must be started with a ThemeDiscuss there.
     */
    private val themeDiscuss by lazy {
        intent.getParcelableExtra<Parcelable>("PARAMS_BEAN") as ThemeDiscuss
    }

    /**
     * Resolved on first use, which is the first load or a cancel click, and throws
     * IllegalArgumentException at that point if the session has no user.
     */
    val userInfo: UserInfo by lazy {
        UserSession.getInstance().userInfo
            ?: throw IllegalArgumentException("chat user info is null")
    }

    // 搜索关键字
    private var keyword: String? = null

    /**
     * Every row, whatever its subType, is inflated from this one layout; bindItem shows or hides
     * parts of it.
     */
    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.item_favorites)
    }

    /**
     * The body is parsed again here rather than reused from bindItem. SubType 10 does nothing on
     * click, 2 previews the file, and every other subType opens the detail screen.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = adapter.data[position] as FavoritesInfo
        val favoritesBean = FavoritesBean(item.parseBody())
        when (favoritesBean.subType) {
            10 -> {
            }
            2 -> {
                val fileName = favoritesBean.fileName
                val fileSize = favoritesBean.fileSize
                val fileUrl = favoritesBean.fileUrl
                val time = favoritesBean.time
                // The id starts at -2; if the URL has no "http", it is changed to -1 below. A null
                // URL makes contains yield null rather than false, so it keeps -2.
                val goFile = GoFile(-2, fileUrl, null, null, fileName, fileSize, time)
                if (favoritesBean.fileUrl?.contains("http") == false) {
                    goFile.id = -1
                }
                GoFilePreviewFragment.GoFilePreviewLauncher.openDefault(this, goFile)
            }
            else -> {
                val intent = Intent(this@FavoritesActivity, FavoritesDetailActivity::class.java)
                // The detail screen receives the whole item serialized under "PARAMS_BEAN",
                // wrapped in a Bundle under "PARAMS_ANY".
                val bundle = Bundle().apply { putSerializable("PARAMS_BEAN", item) }
                intent.putExtra("PARAMS_ANY", bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Refresh is switched off, so new queries come from the search box, which clears the list and
     * calls loadData(0).
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.apply {
            setEnabled(false)
            setRefreshEnabled(false)
        }
        return builder.build()
    }

    /**
     * The page number is ignored: each call requests the full result for the current keyword, and
     * the rows arrive asynchronously through favoritesList.
     */
    override fun loadData(page: Int) {
        searchFavorites(keyword)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseViewHolder, itemData: FavoritesInfo) {
        val itemView = holder.itemView
        val favoritesBean = FavoritesBean(itemData.parseBody())
        val profile = (favoritesBean.from ?: "").let {
            if (it.length > 2) {
                it.substring(it.length - 2, it.length)
            } else {
                ""
            }
        }
        // The sender name fills the title, and loadUserInfoText builds the avatar from profile and
        // from.
        itemView.findViewById<AppCompatTextView>(R.id.tvMessageName).text = favoritesBean.from
        itemView.findViewById<TextImageView>(R.id.tvUserShortName)
            .loadUserInfoText(favoritesBean.profile, favoritesBean.from)
        itemView.findViewById<AppCompatTextView>(R.id.tvTime).text = itemData.time
        when (favoritesBean.subType) {
            10 -> {
                // SubType 10 reuses the file card with the default icon, putting message in the
                // name line and address in the size line.
                itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).show()
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).hide()
                itemView.findViewById<AppCompatImageView>(R.id.ivFile)
                    .setImageResource(R.drawable.file_defalut)
                itemView.findViewById<AppCompatTextView>(R.id.tvFileName).text =
                    favoritesBean.message
                itemView.findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                    favoritesBean.address
            }
            2 -> {
                itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).show()
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).hide()
                itemView.findViewById<AppCompatImageView>(R.id.ivFile)
                    .setImageResource(R.drawable.icon_file)
                itemView.findViewById<AppCompatTextView>(R.id.tvFileName).text =
                    favoritesBean.fileName
                // A missing size is shown as "0 B".
                val fileSize = favoritesBean.fileSize
                itemView.findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                    formatFileSize(fileSize ?: 0)
            }
            else -> {
                // The text is normalized and split into "pic" and "text" parts. The card, content
                // and name views are reset first so that nothing left from an earlier binding of
                // this view stays visible.
                val message = HtmlUtil.instance.normalizeText(favoritesBean.message ?: "")
                val splitContent = HtmlUtil.instance.splitContent(message)
                itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).hide()
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).hide()
                itemView.findViewById<AppCompatTextView>(R.id.tvFileName).text = ""
                // The card is visible only when at least one picture exists. The first picture
                // becomes the thumbnail, and the size line shows the picture count through
                // number_of, e.g. 3 pictures gives number_of formatted with 3.
                val files = splitContent["pic"]
                if (files != null) {
                    itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).let {
                        if (files.isEmpty()) {
                            it.hide()
                        } else {
                            it.show()
                        }
                    }
                    if (files.isNotEmpty()) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivFile).setImageBitmap(
                            HtmlUtil.instance.decodeBitmap(files[0])
                        )
                    }
                    itemView.findViewById<AppCompatTextView>(R.id.tvFileSize).text =
                        String.format(getString(R.string.number_of), files.size)
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).hide()
                }
                // Only the first text part is shown. It goes beside the thumbnail in tvFileName
                // when the card is visible, otherwise into tvContent.
                val contents = splitContent["text"]
                if (contents != null && contents.isNotEmpty()) {
                    if (itemView.findViewById<RelativeLayout>(R.id.rlFileLayout).visibility == View.VISIBLE) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).hide()
                        itemView.findViewById<AppCompatTextView>(R.id.tvFileName).setEmotionText(
                            contents[0]
                        )
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvContent).apply {
                            show()
                            setEmotionText(contents[0])
                        }
                    }
                }
            }
        }
        // Removal is sent with the discussion muc, the favorite's time and the account; the row is
        // dropped locally only when the callback runs.
        itemView.findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
            viewModel.saveTaskLabel(
                themeDiscuss.muc,
                favoritesBean.time,
                userInfo.account
            ) { removeItem(itemData) }
        }
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A null or empty result calls onEmpty; anything else is appended, not replaced, so every
        // new query must be preceded by clearData.
        viewModel.favoritesList.observe(this, Observer {
            if (it == null) {
                onEmpty()
            } else {
                if (it.isEmpty()) {
                    onEmpty()
                } else {
                    appendData(it)
                }
            }
        })
        // The search bar replaces the title in the shared toolbar; each view is looked up
        // null-safely, so a layout without it is simply skipped.
        findViewById<View>(R.id.v_search)?.show()
        findViewById<TextView>(R.id.tv_title)?.hide()
        val etSearch = findViewById<AppCompatEditText>(R.id.et_search)
        val ivClear = findViewById<AppCompatImageView>(R.id.iv_clear)
        // Clearing the text fires the watcher's blank branch, which reloads the unfiltered list.
        ivClear?.setOnClickListener { etSearch?.setText("") }
        etSearch?.hint = resources.getString(R.string.search)
        etSearch?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The keyword was already stored by the text watcher, so pressing search only clears and
        // reloads. Returning true consumes the action.
        etSearch?.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索按键action
                clearData()
                loadData(0)
                handled = true
            }
            handled
        }
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Blank input resets the keyword to null and reloads at once. Non-blank input only
            // stores the trimmed keyword and waits for the search action, so typing does not query
            // on each keystroke.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val strContent = s.toString()
                when {
                    strContent.trim().isEmpty() -> {
                        clearData()
                        setKeyword(null)
                        loadData(0)
                        ivClear?.hide()
                    }
                    else -> {
                        setKeyword(strContent.trim())
                        ivClear?.show()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    private fun searchFavorites(keyword: String?) {
        viewModel.loadFavorites(themeDiscuss?.muc, userInfo.account, keyword)
    }

    /**
     * 格式化文件大小
     * @param fileSize Long 文件大小（单位：字节）
     * @return String 格式化显示的文件大小
     */
    private fun formatFileSize(fileSize: Long): String {
        // Thresholds are powers of 1024, and values above 100 drop the decimal. For example, 1536
        // B gives "1.5 KB", 150000 B is about 146.5 KB and gives "146 KB", 5000000 B gives "4.8
        // MB", and 500 gives "500 B". format uses the default locale, so the decimal separator can
        // vary.
        return when {
            fileSize >= 1073741824L -> "%.1f GB".format(fileSize.toFloat() / 1073741824L)
            fileSize >= 1048576L -> {
                val value = fileSize.toFloat() / 1048576L
                if (value > 100) "%.0f MB".format(value) else "%.1f MB".format(value)
            }
            fileSize >= 1024L -> {
                val value = fileSize.toFloat() / 1024L
                if (value > 100) "%.0f KB".format(value) else "%.1f KB".format(value)
            }
            else -> "%d B".format(fileSize)
        }
    }
}
