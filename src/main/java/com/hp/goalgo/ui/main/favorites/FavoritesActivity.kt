/*
 * Shows the favorited messages of one discussion, received as a ThemeDiscuss in the "PARAMS_BEAN"
 * extra, as a list that can be searched by keyword. Loading runs loadData, then searchFavorites,
 * then viewModel.loadTasks with the discussion's muc, the session account and the current keyword;
 * results come back through the favoritesList observer set up in initData. Each row parses its
 * body into a FavoriteMessage and chooses a layout by subType: 2 for files, 10 for a
 * message-and-address row, and any other value for text that may carry embedded images. The cancel
 * icon calls the view model, removes the row, resets the local copy of the message and posts an
 * RxBus event. The search box and loadData share the keyword field.
 */
package com.hp.goalgo.ui.main.favorites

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
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.util2.HtmlUtil
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.FileOpenHelper
import com.hp.common.ui.base.list.GoListActivity
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.util.loadUserInfoText
import com.hp.core.rxbus.RxBus
import com.hp.core.util.gone
import com.hp.core.util.show
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseRecyclerAdapter
import com.hp.core.widget.adapter.RecyclerViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.model.entity.CancelFavoriteMessage
import com.hp.goalgo.model.entity.FavoriteMessage
import com.hp.goalgo.model.entity.FavoritesInfo
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.util.setTextAndTag
import com.hp.goalgo.viewmodel.TaskHomeViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FavoritesActivity :
    GoListActivity<TaskHomeViewModel, FavoritesInfo>(
        titleId = 2131755884
    ) {

    /**
     * Resolved on first use, which is in loadData or a cancel click; the cast throws if the extra
     * is absent or holds another type.
     */
    private val themeDiscuss by lazy {
        intent.getParcelableExtra<Parcelable>("PARAMS_BEAN") as ThemeDiscuss
    }

    /**
     * Throws on first access when the session has no user; the same account is used for queries
     * and for cancelling.
     */
    val userInfo: UserInfo by lazy {
        UserSession.getInstance().userInfo
            ?: throw IllegalArgumentException("chat user info is null")
    }

    /**
     * Holds the trimmed search text, or null when the box is blank; loadData reads it on every
     * reload.
     */
    var keyword: String? = null

    override fun onItemClick(adapter: BaseRecyclerAdapter<*, *>, view: View?, position: Int) {
        // The body is parsed again here rather than reused from binding, so the click path depends
        // only on the adapter data.
        val bean = adapter.data[position] as FavoritesInfo

        val messageBean = FavoriteMessage(bean.body)

        when (messageBean.subType) {
            2 -> {
                val goFile = GoFile(
                    -2,
                    url = messageBean.fileUrl,
                    fileName = messageBean.fileName,
                    size = messageBean.fileSize,
                    updateTime = messageBean.time
                )
                if (messageBean.fileUrl?.startsWith("http") == false) {
                    goFile.id = -1
                }

                FileOpenHelper.openDefault(activity, goFile)
            }
            10 -> {
            }
            else -> {
                // The row bean is wrapped in a Bundle under "PARAMS_BEAN", and that Bundle is
                // passed as the "PARAMS_ANY" extra.
                val intent = Intent(this@FavoritesActivity, FavoritesDetailActivity::class.java)
                val bundles = Bundle()
                bundles.putSerializable("PARAMS_BEAN", bean)
                intent.putExtra("PARAMS_ANY", bundles)
                startActivity(intent)
            }
        }
    }

    /**
     * Refresh is turned off; the whole list comes from one query, not from pull-to-refresh.
     */
    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setRefreshEnabled(false)
        builder.setEnabled(false)

        return builder.build()
    }

    override fun getAdapterConfig(): LayoutTypeMap {
        return LayoutTypeMap(2131493466)
    }

    /**
     * The page number is ignored: every call re-queries the full list with the current keyword.
     */
    override fun loadData(page: Int) {
        searchFavorites(keyword)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItemData(holder: RecyclerViewHolder, itemData: FavoritesInfo) {
        val itemView = holder.itemView

        val messageBean =
            FavoriteMessage(itemData.body)
        val name = messageBean.from ?: ""
        val index = if (name.length > 2) {
            name.length - 2
        } else {
            0
        }
        val key = name.substring(index, name.length)

        val tvMessageName = itemView.findViewById<AppCompatTextView>(R.id.tvMessageName)
        tvMessageName.text = messageBean.from

        val tvUserShortName = itemView.findViewById<TextImageView>(R.id.tvUserShortName)
        loadUserInfoText(tvUserShortName, messageBean.profile, messageBean.from)

        val tvTime = itemView.findViewById<AppCompatTextView>(R.id.tvTime)
        tvTime.text = itemData.time

        // Holders are reused, so every path below sets the file row's visibility explicitly, shown
        // or gone.
        var rlFileLayout: RelativeLayout?
        when (messageBean.subType) {
            2 -> {
                rlFileLayout = itemView.findViewById<RelativeLayout>(R.id.rlFileLayout)
                rlFileLayout.show()

                val tvContent = itemView.findViewById<AppCompatTextView>(R.id.tvContent)
                tvContent.gone()

                val ivFile = itemView.findViewById<AppCompatImageView>(R.id.ivFile)
                ivFile.setImageResource(2131231625)

                val tvFileName = itemView.findViewById<AppCompatTextView>(R.id.tvFileName)
                tvFileName.text = messageBean.fileName

                val tvFileSize = itemView.findViewById<AppCompatTextView>(R.id.tvFileSize)
                // A missing size is shown as "0 B".
                tvFileSize.text = formatFileSize(messageBean.fileSize ?: 0)
            }
            10 -> {
                // Subtype 10 reuses the file row: the message goes in the name slot and the
                // address in the size slot.
                rlFileLayout = itemView.findViewById<RelativeLayout>(R.id.rlFileLayout)
                rlFileLayout.show()

                val tvContent = itemView.findViewById<AppCompatTextView>(R.id.tvContent)
                tvContent.gone()

                val ivFile = itemView.findViewById<AppCompatImageView>(R.id.ivFile)
                ivFile.setImageResource(2131231344)

                val tvFileName = itemView.findViewById<AppCompatTextView>(R.id.tvFileName)
                tvFileName.text = messageBean.message

                val tvFileSize = itemView.findViewById<AppCompatTextView>(R.id.tvFileSize)
                tvFileSize.text = messageBean.address
            }
            else -> {
                // normalizeText runs first, then castHasImageList splits the result into a map
                // whose "pic" and "text" entries decide between the image row and plain text.
                val message = messageBean.message ?: ""

                val messageMap = HtmlUtil.castHasImageList(
                    textInfo = HtmlUtil.normalizeText(
                        text = message
                    )
                )

                val imageList = messageMap["pic"] as List<String>?
                if (imageList != null) {
                    rlFileLayout = itemView.findViewById<RelativeLayout>(R.id.rlFileLayout)
                    // A "pic" entry with no images hides the file row, as does a missing entry.
                    if (imageList.isEmpty()) {
                        rlFileLayout?.gone()
                    } else {
                        rlFileLayout?.show()
                    }

                    val ivFile = itemView.findViewById<AppCompatImageView>(R.id.ivFile)
                    if (imageList.isNotEmpty()) {
                        // Only the first image is decoded as the thumbnail; the size slot shows
                        // the count instead, so three images give "共3张".
                        ivFile.setImageBitmap(HtmlUtil.decodeBitmap(imageList[0]))
                    }

                    val tvFileSize = itemView.findViewById<AppCompatTextView>(R.id.tvFileSize)
                    tvFileSize.text = "共${imageList.size}张"
                } else {
                    rlFileLayout = itemView.findViewById<RelativeLayout>(R.id.rlFileLayout)
                    rlFileLayout?.gone()
                }

                // This check must run after the image block, because it reads the visibility set
                // there. With the file row visible, the first text goes beside the thumbnail and
                // tvContent is hidden; otherwise it goes into tvContent. Only textList[0] is
                // shown.
                val textList = messageMap["text"] as List<String>?
                if (!textList.isNullOrEmpty()) {
                    rlFileLayout = itemView.findViewById<RelativeLayout>(R.id.rlFileLayout)
                    if (rlFileLayout!!.visibility == View.VISIBLE) {
                        val tvContent = itemView.findViewById<AppCompatTextView>(R.id.tvContent)
                        tvContent.gone()

                        val tvFileName = itemView.findViewById<AppCompatTextView>(R.id.tvFileName)
                        tvFileName.setTextAndTag(textList[0])
                    } else {
                        val tvContent = itemView.findViewById<AppCompatTextView>(R.id.tvContent)
                        tvContent.show()

                        val tvFileName = itemView.findViewById<AppCompatTextView>(R.id.tvContent)
                        tvFileName.setTextAndTag(textList[0])
                    }

                }
            }
        }

        val ivCancel = itemView.findViewById<AppCompatImageView>(R.id.ivCancel)
        ivCancel.setOnClickListener {
            // The trailing lambda removes the row at once and then updates the local message store
            // in the background.
            viewModel.createLabel(themeDiscuss.muc, messageBean.time, userInfo.account) {
                removeItem(itemData)
                // The local message is matched by account, muc and the favorite's time; when none
                // is found the coroutine returns quietly.
                GlobalScope.launch {
                    val entity =
                        ChatDaoRepository.findChatMessageEntityByTime(
                            userInfo.account,
                            themeDiscuss.muc,
                            messageBean.time
                        ) ?: return@launch
                    // Setting collectNum to 0 and saving the entity keeps the stored message in
                    // step with the removed favorite before the event is posted to RxBus
                    // subscribers.
                    entity.chatMessage.collectNum = 0
                    ChatDaoRepository.updateChatMessageEntity(entity)

                    RxBus.getBus().post(CancelFavoriteMessage(entity.chatMessage))
                }
            }
        }
    }

    /**
     * 格式化文件大小为可读字符串
     */
    private fun formatFileSize(size: Long): String {
        // Thresholds are powers of 1024, and String.format follows the default locale. 1536 gives
        // 1.5 KB ("1.5 KB"); 150 MiB gives 150 > 100, so "150 MB"; exactly 100 KB gives "100.0 KB"
        // because the test is > 100; 500 gives "500 B".
        return when {
            size >= 1024 * 1024 * 1024 -> String.format("%.1f GB", size.toFloat() / (1024 * 1024 * 1024))
            size >= 1024 * 1024 -> {
                val mb = size.toFloat() / (1024 * 1024)
                if (mb > 100) String.format("%.0f MB", mb) else String.format("%.1f MB", mb)
            }
            size >= 1024 -> {
                val kb = size.toFloat() / 1024
                if (kb > 100) String.format("%.0f KB", kb) else String.format("%.1f KB", kb)
            }
            else -> String.format("%d B", size)
        }
    }

    /**
     * 查询收藏列表
     */
    private fun searchFavorites(message: String?) {
        // The keyword is passed as given, including null after the box is cleared.
        viewModel.loadTasks(themeDiscuss.muc, userInfo.account, message)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Both null and empty lists call onEmpty. Otherwise rows are appended, not replaced, which
        // is why the search paths call clearData before loadData.
        viewModel.favoritesList.observe(this, Observer { list ->
            if (list == null) {
                onEmpty()
                return@Observer
            }

            if (list.isEmpty()) {
                onEmpty()
                return@Observer
            }

            appendData(list)
        })

        // Shows the shared search bar and hides the toolbar's right-hand text for this screen.
        val svSearchField = findViewById<View>(R.id.svSearchField)
        if (svSearchField != null)
            svSearchField.show()

        val tvToolbarRight = findViewById<TextView>(R.id.tvToolbarRight)
        tvToolbarRight?.gone()

        val etQuery = findViewById<AppCompatEditText>(R.id.etQuery)

        val ivClear = findViewById<AppCompatImageView>(R.id.ivClear)
        // Clearing the text fires onTextChanged with an empty string, which resets the keyword and
        // reloads.
        ivClear?.setOnClickListener {
            etQuery?.setText("")
        }

        etQuery?.hint = resources.getString(2131755350)
        etQuery?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // By the time the search key is pressed, the watcher has already stored the keyword; this
        // clears the rows and reloads, and returns true to consume the action.
        etQuery?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                clearData()
                loadData(0)
                return@setOnEditorActionListener true
            }

            false
        }

        etQuery?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                // Blank input such as "   " resets the keyword to null and reloads the full list
                // at once. Non-blank input only stores the trimmed text, so "  foo " becomes
                // "foo", and the search waits for the IME action.
                if (str.trim().isEmpty()) {
                    clearData()
                    keyword = null
                    loadData(0)
                    if (ivClear != null)
                        ivClear.gone()
                    return
                } else {
                    keyword = s.toString().trim()
                    if (ivClear != null)
                        ivClear.show()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }
}
