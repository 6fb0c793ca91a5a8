/*
 * A full-screen dialog fragment for swapping the contact behind one already invited organization
 * entry. getInstance packs the entry being edited and the current invited list into the arguments,
 * and the host then attaches listeners with setSelectListener and setSearchListener. A phone or
 * email typed in the search bar is passed to the search listener. Results handed back to showUsers
 * are copied into orgUsers and shown by the inner adapter. Row taps keep one checked row in
 * selectedUser, and the complete button sends the invited list with that user swapped in. Views
 * are looked up through a per-id cache that is emptied in onDestroyView.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.widget.SearchTextView
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.isEmail
import com.hp.core.util.isPhone
import com.hp.core.util.loadImage
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnItemClickListener
import com.hp.task.R

class InviteOrgDialog : BaseDialogFragment(R.layout.task_dialog_invite_org) {
    private var selectListener: ((List<InviteOrganizationUser>) -> Unit)? = null
    private var searchListener: ((String) -> Unit)? = null
    /**
     * Copies of the rows on screen; click positions index straight into this list, so it must
     * always be the same list the adapter was last reset with.
     */
    private var orgUsers: List<InviteOrganizationUser> = arrayListOf()
    /**
     * Starts as a copy of the edited entry, is replaced by row taps and becomes null when the
     * checked row is unchecked.
     */
    private var selectedUser: InviteOrganizationUser? = null
    private val orgUserAdapterHolder: InviteOrgUserAdapter by lazy { InviteOrgUserAdapter() }
    /**
     * Read once from the arguments; a missing or wrongly typed value gives null, and initView then
     * wires nothing.
     */
    private val editUserHolder: InviteOrganizationUser? by lazy {
        arguments?.getSerializable(IN_EDIT_USER) as? InviteOrganizationUser
    }
    /**
     * A missing list, or one stored as another type, becomes an empty list, so buildResultList
     * then returns an empty list.
     */
    private val inOrgUserListHolder: List<InviteOrganizationUser> by lazy {
        arguments?.getSerializable(IN_LIST) as? ArrayList<InviteOrganizationUser> ?: arrayListOf()
    }

    override fun initView(contentView: View?) {
        // Without an edited entry, initView returns before the search bar, list and buttons get
        // any listeners.
        val editUser = editUserHolder ?: return
        // Submitting without tapping a row still returns the original entry in its slot, because
        // of this starting value.
        selectedUser = editUser.copy()
        contentView?.let {
            initSearchLayout()
            initRecycler()

            //编辑模式
            findViewCached<AppCompatTextView>(R.id.tvTitle).text = "修改【${editUserHolder?.name}】联系人"
            // Edit mode has no organization count, so that row is hidden.
            findViewCached<RelativeLayout>(R.id.llOrgCount).hide()

            //关闭
            findViewCached<AppCompatImageView?>(R.id.ivClose)?.let {
                it.onClick {
                    dialog?.dismiss()
                }
            }

            //提交
            findViewCached<AppCompatTextView?>(R.id.ivComplete)?.let {
                it.onClick {
                    // The result is built before dismissing, while selectedUser still holds the
                    // last choice.
                    selectListener?.invoke(buildResultList())
                    dialog?.dismiss()
                }
            }
        }

    }

    private fun copyUsers(list: List<InviteOrganizationUser>?): MutableList<InviteOrganizationUser> {
        return list?.map { it.copy() }?.toMutableList() ?: mutableListOf()
    }

    // Copies the incoming list and puts the selected user in place of the last entry of the same organization
    private fun buildResultList(): MutableList<InviteOrganizationUser> {
        // Positions are taken from inOrgUserListHolder but applied to this copy, which works
        // because both have the same size and order.
        val result = copyUsers(inOrgUserListHolder)
        val selected = selectedUser
        if (selected != null) {
            // Example: with [A(org1), B(org2), C(org1)] and a selected user from org1, the index
            // is 2 and the result is [A, B, selected]. If no entry shares the organization, the
            // list comes back unchanged.
            val index = inOrgUserListHolder.indexOfLast { selected.isSameOrg(it) }
            if (index != -1) {
                // Removing and inserting at the same index keeps the size and the order of the
                // other entries.
                result.removeAt(index)
                result.add(index, selected)
            }
        }
        return result
    }

    private fun initRecycler() {
        findViewCached<RecyclerView>(R.id.recycleJoinOrg).layoutManager = LinearLayoutManager(activityOrThrow)
        findViewCached<RecyclerView>(R.id.recycleJoinOrg).adapter = orgUserAdapterHolder
        // The listener holds the adapter so that it can refresh single rows after a toggle.
        orgUserAdapterHolder.setOnItemClickListener(OrgUserClickListener(orgUserAdapterHolder))
    }

    private fun initSearchLayout() {
        findViewCached<SearchTextView>(R.id.searchView).run {
            setSearchHint("手机号或邮箱账号")
            setSureBtnText("匹配")

            setCancelBtnState(1)
            setSureBtnState(0)

            setOnSureListener {
                // Null or empty input only shows a toast and never reaches the search listener.
                if (it.isNullOrEmpty()) {
                    val tips = "输入不能为空"
                    if (tips.isNotEmpty() && activity != null) {
                        ToastUtils.showToast(activity!!, tips)
                    }
                    return@setOnSureListener
                }
                // Text that is neither a phone number nor an email shows the error label and stops
                // there. Valid input hides the label again below.
                if (!it.isPhone() && !it.isEmail()) {
                    findViewCached<AppCompatTextView>(R.id.tvErrorInput).show()
                    return@setOnSureListener
                }
                findViewCached<AppCompatTextView>(R.id.tvErrorInput).hide()
                // The dialog does no searching itself; it only passes the checked text on.
                searchListener?.invoke(it)
            }

            // Every edit clears the shown results without the "not found" toast, so rows from an
            // older query never stay under new text. Emptied text also brings the keyboard back.
            setOnTextChangedListener {
                if (it.toString().isEmpty()) {
                    showKeyboardDelayed(activityOrThrow)
                }
                showUsers(null, false)
            }
            showKeyboardDelayed(activityOrThrow)
        }
    }

    inner class InviteOrgUserAdapter : BaseQuickAdapter<InviteOrganizationUser, BaseViewHolder>(R.layout.task_item_invite_org_user, arrayListOf()) {
        override fun convert(holder: BaseViewHolder?, itemData: InviteOrganizationUser) {
            with(holder?.itemView ?: return) {
                // A null or empty profile falls back to the default picture instead of loading an
                // image.
                if (itemData.profile.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.ivLogo).setImageDrawable(ContextCompat.getDrawable(activityOrThrow, R.drawable.ic_load_pic_defult))
                } else {
                    findViewById<AppCompatImageView>(R.id.ivLogo).run {
                        loadImage(itemData.profile ?: "")
                    }
                }

                // 1 draws a checked box and 0 an unchecked one. Any other value, such as the -1
                // set in showUsers, draws a grey box with a status label and the "already joined"
                // notice.
                when (itemData.checkStatus) {
                    1 -> {
                        findViewById<AppCompatImageView>(R.id.cbOrgUser).setImageDrawable(ContextCompat.getDrawable(activityOrThrow, R.drawable.ic_single_cb_enable_true_checked))
                        findViewById<AppCompatTextView>(R.id.tvState).text = ""
                        findViewById<AppCompatTextView>(R.id.tvNotify).invisible()
                    }
                    0 -> {
                        findViewById<AppCompatImageView>(R.id.cbOrgUser).setImageDrawable(ContextCompat.getDrawable(activityOrThrow, R.drawable.ic_single_cb_enable_true_uncheck))
                        findViewById<AppCompatTextView>(R.id.tvState).text = ""
                        findViewById<AppCompatTextView>(R.id.tvNotify).invisible()
                    }
                    else -> {
                        findViewById<AppCompatImageView>(R.id.cbOrgUser).setImageDrawable(ContextCompat.getDrawable(activityOrThrow, R.drawable.ic_single_cb_enable_false_grey))

                        // A blank first element of statusText falls back to the default "added"
                        // label.
                        findViewById<AppCompatTextView>(R.id.tvState).text = if (itemData.statusText.first.isBlank()) "已添加" else itemData.statusText.first
                        findViewById<AppCompatTextView>(R.id.tvNotify).show()
                        findViewById<AppCompatTextView>(R.id.tvNotify).text = "该联系人已加入任务，不可再次加入"
                    }
                }

                findViewById<AppCompatTextView>(R.id.tvOrgName).text = itemData.name
                findViewById<AppCompatTextView>(R.id.tvUserName).text = "联系人：${itemData.username}"


            }
        }
    }


    override fun initImmersionBar() {
        // The toolbar is treated as the title bar under the status bar. keyboardEnable lets the
        // layout adjust when the keyboard opens.
        ImmersionBar.with(this)
                .titleBar(findViewCached<Toolbar>(R.id.toolBar))
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white, 0.2f)
                .navigationBarColor(R.color.grey)
                .keyboardEnable(true)
                .init()
    }


    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        // Done after super.onStart so that the window exists. It is then sized to the full screen
        // dimensions.
        windowOrThrow.setWindowAnimations(R.style.Animation_Down_In_Down_Out)
        windowOrThrow.setLayout(screenWidth, screenHeight)
    }


    /**
     * The toast only appears for a null or empty result when showToast is true; the text-change
     * path passes false to clear silently.
     */
    fun showUsers(users: List<InviteOrganizationUser>?, showToast: Boolean = true) {
        this.orgUsers = copyUsers(users)
        if ((users == null || users.isEmpty()) && showToast) {
            val tips = "未搜索到联系人"
            if (tips.isNotEmpty() && activity != null) {
                ToastUtils.showToast(activity!!, tips)
            }
        }
        orgUsers.forEach {
            val editUser = editUserHolder
            // The row with the same organization and the same user as the edited entry is marked
            // -1, so it renders grey.
            if (editUser != null && editUser.isSameOrg(it) && editUser.isSameUser(it)) {
                it.checkStatus = -1
            }
        }
        orgUserAdapterHolder.resetData(orgUsers)
    }


    /**
     * Returns the dialog so that the setters can be chained after getInstance.
     */
    fun setSelectListener(listener: (list: List<InviteOrganizationUser>) -> Unit): InviteOrgDialog {
        this.selectListener = listener
        return this
    }

    fun setSearchListener(listener: (content: String) -> Unit): InviteOrgDialog {
        this.searchListener = listener
        return this
    }


    private inner class OrgUserClickListener(private val listAdapter: InviteOrgUserAdapter) : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            // Only the results 1 and 0 change selectedUser; any other value from checkToggle is
            // stored and redrawn but leaves the selection as it was.
            val status = orgUsers[position].checkToggle()
            orgUsers[position].checkStatus = status
            listAdapter.notifyItemChanged(position)
            // The copy is taken after the new status is set, so a selected copy carries
            // checkStatus 1.
            val selectedCopy = orgUsers[position].copy()
            if (status == 1) {
                // Keeps at most one row checked. Example: statuses [1, 0, 0] and a tap on row 2
                // give [0, 0, 1], with rows 0 and 2 redrawn.
                orgUsers.forEachIndexed { index, user ->
                    if (index != position && user.checkStatus == 1) {
                        user.checkStatus = 0
                        listAdapter.notifyItemChanged(index)
                    }
                }
                selectedUser = selectedCopy
            } else if (status == 0) {
                // After unchecking, submitting returns the invited list unchanged, because
                // buildResultList skips a null selection.
                selectedUser = null
            }
        }
    }


    companion object Factory {
        private const val IN_LIST = "in_list"
        private const val IN_EDIT_USER = "in_edit_user"

        fun getInstance(list: List<InviteOrganizationUser>?, user: InviteOrganizationUser?): InviteOrgDialog = InviteOrgDialog().apply {
            val params = Bundle()
            params.putSerializable(IN_EDIT_USER, user)
            // The list is wrapped in an ArrayList so that it can be stored with putSerializable. A
            // null list is stored as null and read back as empty.
            params.putSerializable(IN_LIST, list?.let { ArrayList(it) })
            arguments = params
        }
    }


    /**Kotlin中的缓存方案：缓存findViewById出来的结果，下次再想获取此View对象时，直接从Map中取出来**/
    private var viewCache: HashMap<Int, View?>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T {
        // The map is created on first use.
        if (viewCache == null) viewCache = hashMapOf()//map至少也要初始化才能用
        var view = viewCache?.get(id)
        if (view == null) {
            // Once the view is gone, the lookup returns null without caching anything.
            val rootView = getView() ?: return null as T//destroyView时，这里直接为null
            view = rootView.findViewById(id)
            // A null lookup result is also stored, but a null entry is looked up again on the next
            // call.
            viewCache?.put(id, view)
        }
        return view as T
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    //巧用生命周期：Kotlin写了多少代码，就要在哪里建一个清理缓存的函数，尤其是findViewCached这类的代码
    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared here so that a recreated view is not served views from the previous
        // root.
        clearViewCache()
    }
}
