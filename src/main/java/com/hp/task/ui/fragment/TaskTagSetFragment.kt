/*
 * Shows a full-screen dialog for choosing a flag icon and a set of tags for a task, then returns
 * the choice through a completion callback. The caller passes the starting flag name and tags
 * through newInstance. initView fires the search callback with a null key, and the caller answers
 * by calling updateTags with the tags it found: the first answer builds the chosen row and the
 * flag grid, and later answers only rebuild the candidate row. Two mutable lists mirror two
 * TagLayout rows: unselectedTags backs the chosen row and selectedTags backs the candidate row,
 * and deleting an item in one row moves it to the other. Pressing the complete button passes the
 * current flag and the chosen list back, then closes the dialog.
 */
package com.hp.task.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.model.entity.TagModel
import com.hp.common.util2.FlagIconSet
import com.hp.common.widget.SearchTextView
import com.hp.common.widget.TagLayout
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.extensions.getStringRes
import com.hp.task.R

class TaskTagSetFragment : BaseDialogFragment(R.layout.task_dialog_edit_tag) {
    companion object {
        fun newInstance(selectedTags: List<TagModel>?, flag: String?): TaskTagSetFragment {
            // The tags are copied into an ArrayList so the bundle can store them as a
            // Serializable; a null list stays null, which inTagList later turns into an empty
            // list.
            val data = selectedTags?.let { ArrayList(selectedTags) }
            val dialog = TaskTagSetFragment()
            val bundle = Bundle()
            bundle.putString("flag_name", flag)
            bundle.putSerializable("tag_list", data)
            dialog.arguments = bundle
            return dialog
        }
    }

    private val inFlagName by lazy { arguments?.getString("flag_name") }

    /**
     * Falls back to an empty list when the key is missing, its value is null, or the value is not
     * an ArrayList, so readers never receive null.
     */
    @Suppress("UNCHECKED_CAST")
    private val inTagList: List<TagModel> by lazy {
        val data: ArrayList<TagModel>? =
            if (arguments?.containsKey("tag_list") == true) {
                arguments?.getSerializable("tag_list") as? ArrayList<TagModel>
            } else {
                null
            }
        data ?: arrayListOf()
    }

    private val flagAdapter by lazy { FlagAdapter() }

    //当前选中的标签标记
    private var selectedFlag: String? = null

    //完成操作回调
    private var onCompleteListener: ((String?, List<TagModel>) -> Unit)? = null

    //搜索操作回调
    private var onSelectListener: ((String?) -> Unit)? = null

    //可供选择的标签
    private var selectedTags = mutableListOf<TagModel>()

    //当前已选择标签
    private var unselectedTags = mutableListOf<TagModel>()

    //是否是第一次显示
    private var firstLoad = true

    override fun initView(view: View?) {
        // Seeds the chosen list with a copy of the argument tags, so later moves between the rows
        // never change inTagList.
        unselectedTags = inTagList.toMutableList()
        selectedFlag = inFlagName
        view?.let {
            setupSearch()
            setupFlagList()
            // Triggers the first search with no key; both tag rows stay empty until the caller
            // replies through updateTags.
            invokeListener(null)
            val tvTitle = requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
            tvTitle.text = getString(R.string.task_add_tag)
            val ivClose = requireView().findViewById<AppCompatImageView>(R.id.ivClose)
            ivClose?.let {
                it.onClick { dialog?.dismiss() }
            }
            val ivComplete = requireView().findViewById<AppCompatTextView>(R.id.ivComplete)
            ivComplete?.let {
                it.onClick {
                    // Hands over the live chosen list together with the current flag, which is
                    // null if the user deleted the flag chip.
                    onCompleteListener?.invoke(selectedFlag, unselectedTags)
                    dialog?.dismiss()
                }
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(requireView().findViewById<Toolbar>(R.id.toolBar))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white, 0.2f)
            .navigationBarColor(R.color.grey).keyboardEnable(true).init()
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        // The window is sized to the full screenWidth by screenHeight each time the dialog starts,
        // so it covers the screen instead of floating.
        windowOrThrow.setWindowAnimations(R.style.Animation_Down_In_Down_Out)
        windowOrThrow.setLayout(screenWidth, screenHeight)
    }

    private fun setupFlagList() {
        // The flag grid shows nine icons per row.
        requireView().findViewById<RecyclerView>(R.id.recycleFlag).layoutManager = GridLayoutManager(this.context, 9)
        requireView().findViewById<RecyclerView>(R.id.recycleFlag).adapter = flagAdapter
        // Choosing a grid icon makes it the flag and redraws the chosen row with the new icon.
        flagAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as String
            refreshFlags(item, true)
        }
        requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).enableDelete()
        requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).enableEdit()
        setupSelectTags()
        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative).enableDelete()
        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative).enableEdit()
        setupAlternativeTags()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSearch() {
        requireView().findViewById<SearchTextView>(R.id.searchView)
            .setSearchHint(getStringRes(R.string.task_search_tag))
        requireView().findViewById<SearchTextView>(R.id.searchView).setCancelBtnState(2)
        requireView().findViewById<SearchTextView>(R.id.searchView).setOnCancelListener {
        }
        requireView().findViewById<SearchTextView>(R.id.searchView).setOnSearchListener {
            invokeListener(it.toString())
        }
    }

    /**
     * 初始化已选标签
     */
    private fun setupSelectedTags(tags: List<TagModel>?) {
        //设置flag
        requireView().findViewById<TagLayout>(R.id.tagLayoutSelect)
            .setIconRes(FlagIconSet.getInstance().resIdByName(inFlagName))
        // Built from the argument tags, which at first load hold the same tags as unselectedTags;
        // an empty list becomes null for both setTags arguments.
        val selectedList = inTagList
            .takeIf { it.isNotEmpty() }
        requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).setTags(
            selectedList?.map { it.content },
            selectedList?.map { it.rgb })

        //刷新可选标记
        refreshFlags(inFlagName, false)

        //设置待选中标签
        refreshAlternativeTags(tags)
    }

    private fun setupAlternativeTags() {
        // Deleting a candidate moves it into the chosen list. The row position must match the
        // index in selectedTags, which holds because refreshAlternativeTags fills both from the
        // same filtered list.
        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative).onItemDeleteListener =
            object : TagLayout.OnItemDeleteListener {
                override fun onItemDelete(position: Int, text: String?) {
                    val item = selectedTags.removeAt(position)
                    unselectedTags.add(item)
                    requireView().findViewById<TagLayout>(R.id.tagLayoutSelect)
                        .addTag(item.content, item.rgb)
                }
            }
    }

    private fun setupSelectTags() {
        requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).onItemDeleteListener =
            object : TagLayout.OnItemDeleteListener {
                override fun onItemDelete(position: Int, text: String?) {
                    // When a flag is set it occupies position 0 of the chosen row, so deleting
                    // that chip clears the flag and puts every flag back into the grid.
                    if (!selectedFlag.isNullOrEmpty() && position == 0) {
                        selectedFlag = null
                        refreshFlags(null, false)
                    } else {
                        // the flag, if set, takes the first position in the layout
                        val index = if (!selectedFlag.isNullOrEmpty()) position - 1 else position
                        val item = unselectedTags.removeAt(index)
                        selectedTags.add(item)
                        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative)
                            .addTag(item.content, item.rgb)
                    }
                }
            }
    }

    private fun refreshFlags(flag: String?, updateTags: Boolean) {
        // Only names after the first ten are offered in the grid, and the current flag is removed
        // so the grid never shows the flag already in use.
        val allFlags = FlagIconSet.getInstance().iconNames.toMutableList()
        val flags = allFlags.subList(10, allFlags.size)
        flag?.let {
            flags.remove(it)
        }
        flagAdapter.resetData(flags)
        // Only a grid click passes true: the chosen row is cleared and rebuilt with the new icon
        // and the same tags from unselectedTags.
        if (updateTags) {
            selectedFlag = flag
            requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).clearTags()
            requireView().findViewById<TagLayout>(R.id.tagLayoutSelect)
                .setIconRes(FlagIconSet.getInstance().resIdByName(flag))
            val selectedList = unselectedTags
                .takeIf { it.isNotEmpty() }
            requireView().findViewById<TagLayout>(R.id.tagLayoutSelect).setTags(
                selectedList?.map { it.content },
                selectedList?.map { it.rgb }
            )
        }
    }

    private fun invokeListener(key: String?) {
        onSelectListener?.invoke(key)
    }

    private fun refreshAlternativeTags(tags: List<TagModel>?) {
        // Drops any tag whose id is already chosen. For example, found ids 1, 2 and 3 with id 2
        // chosen leave 1 and 3 as candidates; null or empty input clears the row.
        val newTag = tags?.filter { tag ->
            unselectedTags.none { tag.id == it.id }
        }
        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative).clearTags()
        requireView().findViewById<TagLayout>(R.id.tagLayoutAlternative).setTags(
            (if (newTag.isNullOrEmpty()) null else newTag)?.map { it.content },
            (if (newTag.isNullOrEmpty()) null else newTag)?.map { it.rgb }
        )
        // selectedTags is replaced so that its order matches the row positions, which the
        // candidate delete listener relies on.
        selectedTags.clear()
        newTag?.let { selectedTags.addAll(it) }
    }

    fun updateTags(tags: List<TagModel>?, error: Boolean) {
        // Empty results with error set show the no-tag view; empty results without error only show
        // a toast and leave that view as it was.
        if (tags.isNullOrEmpty()) {
            if (error) {
                requireView().findViewById<LinearLayoutCompat>(R.id.lineNoTag).show()
            } else {
                val message = this.getStringRes(R.string.task_no_tags_found)
                val activity = this@TaskTagSetFragment.activity
                if (!message.isNullOrEmpty() && activity != null) ToastUtils.show(activity, message)
            }
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.lineNoTag).hide()
        }
        // The first reply also builds the chosen row and the flag grid; later replies, such as
        // search results, only replace the candidates.
        if (firstLoad) {
            firstLoad = false
            setupSelectedTags(tags)
        } else {
            refreshAlternativeTags(tags)
        }
    }

    /**
     * Returns this so both listener setters can be chained after newInstance.
     */
    fun setOnSelectListener(listener: (String?) -> Unit): TaskTagSetFragment {
        onSelectListener = listener
        return this
    }

    fun setOnCompleteListener(listener: (String?, List<TagModel>) -> Unit): TaskTagSetFragment {
        onCompleteListener = listener
        return this
    }

    inner class FlagAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.task_item_flag, arrayListOf()) {

        override fun convert(holder: BaseViewHolder?, item: String?) {
            holder?.itemView?.findViewById<AppCompatImageView>(R.id.ivFlag)?.let {
                // Names that have no icon fall back to the default create-task flag drawable.
                it.setImageResource(
                    FlagIconSet.getInstance().resIdByName(item) ?: R.drawable.ic_create_task_flag
                )
            }
        }
    }
}
