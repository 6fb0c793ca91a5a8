/*
 * Shows a paged, refreshable and searchable list of chat-room files for one ThemeDiscuss. It is
 * opened inside SingleFmActivity with a bundle that carries the discussion and a type. loadData
 * asks TaskPresenter for files filtered by discussion id, search keyword, type and page. convert2
 * fills each row and picks a status icon depending on whether a matching local file exists. Typing
 * only stores the keyword; the keyboard search action or emptying the field reloads from page 0,
 * and every onResume calls onRefresh.
 */
package com.hp.task.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.model.entity.ChatRoomFile
import com.hp.task.viewmodel.TaskPresenter
import java.io.File
import com.hp.core.util.hide
import com.hp.core.util.show

class ProjectGroupFileFragment : ListFragment<TaskPresenter, ChatRoomFile>() {
    /**
     * Is null when there are no arguments; when the bundle lacks the key, getInt gives 0, which
     * matches neither title case in initViews.
     */
    val type: Int? by lazy {
        arguments?.getInt("PARAMS_TYPE")
    }
    /**
     * Requires PARAMS_BEAN to hold a non-null ThemeDiscuss, because the non-null cast throws on
     * first access otherwise, for example inside loadData.
     */
    val themeDiscuss: ThemeDiscuss by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as ThemeDiscuss
    }


    private var searchKeyword: String? = null

    companion object {

        /**
         * Puts the bean and type under the same keys the lazy properties read, then passes the
         * fragment class name and that bundle to SingleFmActivity as extras.
         */
        fun start(context: Context, bean: ThemeDiscuss?, type: Int) {
            val bundle = Bundle()
            bundle.putSerializable("PARAMS_BEAN", bean)
            bundle.putInt("PARAMS_TYPE", type)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", ProjectGroupFileFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Picks the largest unit the size reaches and drops the decimal above 100 of that unit:
     * 5,242,880 gives "5.0 MB", 157,286,400 gives "150 MB", and 512 gives "512 B".
     */
    private fun formatFileSize(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 * 1024 -> "%.1f GB".format(bytes / (1024f * 1024f * 1024f))
            bytes >= 1024 * 1024 -> {
                val mb = bytes / (1024f * 1024f)
                if (mb > 100) "%.0f MB".format(mb) else "%.1f MB".format(mb)
            }

            bytes >= 1024 -> {
                val kb = bytes / 1024f
                if (kb > 100) "%.0f KB".format(kb) else "%.1f KB".format(kb)
            }

            else -> "%d B".format(bytes)
        }
    }

    /**
     * Only checks that a file exists at external storage /Download/<package>/file/<name>; it does
     * not look at size or contents.
     */
    private fun isFileDownloaded(fileName: String): Boolean {
        val externalRoot = Environment.getExternalStorageDirectory()
        val filePath = "${externalRoot}/Download/${hostActivity.packageName}/file/${fileName}"
        return File(filePath).exists()
    }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.task_activity_project_group_file)
    }

    override fun createListOptions(listBuilder: ListConfig.ListConfigBuilder): ListConfig {
        listBuilder.setLoadMoreEnabled(true)
        listBuilder.setLabels("暂无数据")
        listBuilder.setRefreshEnabled(true)
        listBuilder.setEnabled(true)
        return listBuilder.build()
    }

    /**
     * Passes the row's size as a nullable Long, along with its dir and fileKey, so the presenter
     * can open the file.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = getListData()[position]
        viewModel.openFile(
                hostActivity,
                item.fileSize?.toLong(),
                item.dir,
                item.fileKey
        )
    }

    override fun loadData(page: Int) {
        // An empty or null content list leaves the current list data untouched, so a page with no
        // results adds nothing.
        viewModel.loadChatRoomFiles(themeDiscuss.id, searchKeyword, type, page) {
            if (!it.content.isNullOrEmpty()) {
                setListData(it.content!!)
            }
        }
    }

    /**
     * Each view lookup uses a safe call, so a row layout missing one of these ids skips that field
     * instead of failing.
     */
    override fun convert2(holder: BaseViewHolder, itemData: ChatRoomFile) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_file_name)?.apply {
            text = itemData.fileName
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_file_size)?.apply {
            text = itemData.fileSize?.toLong()?.let { formatFileSize(it) }
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_file_ownername)?.apply {
            text = itemData.uploadUser
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.text_file_date)?.apply {
            text = itemData.uploadDate
        }

        itemData.fileName.let {
            if (it.isNullOrEmpty()) {
                // Rows without a file name return here and get no status icon update.
                return
            }
            // Downloaded files are stored under the file key prefixed with "0"
            if (!isFileDownloaded("0${itemData.fileKey!!}")) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.image_status)?.apply {
                    setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.task_img_download))
                }
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.image_status)?.apply {
                    setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_action))
                }
            }
        }

    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)

        // Any other type value leaves the title as it is.
        when (type) {
            1 -> setTitle(R.string.task_title_activity_project_group)
            2 -> setTitle(R.string.task_title_activity_img_file)
        }
        view?.findViewById<View>(R.id.screenLayout)?.apply {
            show(this)
        }
        view?.findViewById<TextView>(R.id.tvCancel)?.apply {
            hide(this)
        }
        val ivDelete = view?.findViewById<AppCompatImageView>(R.id.ivDelete)
        val etScreenMessage = view?.findViewById<AppCompatEditText>(R.id.etScreenMessage)
        etScreenMessage?.apply {
            // 3 is the value of the IME search action, which the listener below checks for.
            imeOptions = 3
        }
        etScreenMessage?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                var handled = false
                if (actionId == 3) {
                    // Clears the current rows and fetches the first page again with whatever
                    // keyword the text watcher last stored.
                    clearData()
                    loadData(0)
                    handled = true
                }
                return handled
            }
        })

        etScreenMessage?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = s.toString()

                // 1. 处理清空逻辑（适用于，手动全部删除情况）
                if (content.trim().isEmpty()) {
                    // Clearing the text resets the keyword and reloads right away, while non-empty
                    // text waits for the search action.
                    clearData() //重置搜索参数
                    setSearchKeyword(null) // 清空关键词
                    loadData(0) // 加载数据
                    ivDelete?.let { hide(it) }
                } else {
                    // （规范）更新相关参数
                    content.trim().let {
                        setSearchKeyword(it) // 设置关键词
                    }
                    ivDelete?.let { show(it) }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Setting the text to empty also fires the watcher's empty branch, which clears the data,
        // reloads and hides this button.
        ivDelete?.setOnClickListener {
            setSearchKeyword(null) // 清空关键词
            loadData(0) // 加载数据
            etScreenMessage?.setText("")
        }
    }

    fun setSearchKeyword(text: String?) {
        searchKeyword = text
    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment resumes, so row data and download icons are
        // checked again each time.
        onRefresh()
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
