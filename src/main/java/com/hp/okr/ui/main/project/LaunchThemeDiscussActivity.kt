/*
 * Runs the screen that creates a subject chat. A member grid starts with the signed-in user and an
 * optional member passed in the intent. The grid's trailing cell opens a member picker, and the
 * confirm button validates the subject text and member count before asking the view model to
 * create the chat. On success it closes the chat settings and chat room screens, loads the new
 * chat, saves a chat room record, opens the room and posts a refresh event. The selected-count
 * label is recomputed after seeding, after each picker result and after each deletion.
 */
package com.hp.okr.ui.main.project

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.SubjectChatModel
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.UserModel
import com.hp.common.ui.adapter.AddMemberAdapter
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.Throttle
import com.hp.core.common.manager.ActivityStack
import com.hp.core.util.config
import com.hp.core.util.onClick
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.session.UserSession
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.okr.ui.im.ChatSettingActivity
import com.hp.okr.viewmodel.ImViewModel
import com.hp.report.viewmodel.WorkReportViewModel
import device.network.state.util.core.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.hp.core.util.CLICK_INTERVAL

class LaunchThemeDiscussActivity : GoActivity<WorkReportViewModel>(2) {
    /**
     * Null when the session holds no user info. In that case the user is not seeded, and the id
     * comparisons below compare against null.
     */
    private val mineInfo by lazy {
        UserSession.getInstance().getUserInfo()?.run {
            OrganizationMember(
                id,
                account,
                userName,
                profile = profile
            )
        }

    }

    /**
     * Optional member passed in as an extra; read once, on first access.
     */
    private val personalChatMember by lazy {
        intent.getParcelableExtra<OrganizationMember>("PARAMS_BEAN")
    }
    override fun getLayoutContent() = R.layout.activity_one_themed_people
    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        initEvents()
    }
    /**
     * Built with the activity, before initData, so initViews configures the same instance that
     * initEvents later fills and listens to.
     */
    private val memberAdapter = AddMemberAdapter(null, true)
    private fun initViews() {
        findViewById<AppCompatTextView>(R.id.centerTv).text = resources?.getString(R.string.launch_theme_discuss)
        // Moves the cursor to the end of any text already in the field; skipped when the view or
        // its text is missing.
        val inputTextLength = findViewById<AppCompatEditText>(R.id.inputThemDiscuss)?.text?.toString()?.length
        if (inputTextLength != null) {
            findViewById<EditText>(R.id.inputThemDiscuss)?.setSelection(inputTextLength)
        }
        findViewById<RecyclerView>(R.id.launchUserRecycler).config(memberAdapter, GridLayoutManager(this, 5), null)
        findViewById<RecyclerView>(R.id.launchUserRecycler).isNestedScrollingEnabled = false
    }
    private val throttle = Throttle(300)
    private fun initEvents() {
        // Seeds the grid with self first, then the intent member, skipping either when null.
        memberAdapter.resetWithAddButton(mutableListOf<OrganizationMember>().also {
            mineInfo?.let(it::add)
            personalChatMember?.let(it::add)
        })
        // Starts with a filter returning false for every member. The first accepted click replaces
        // it with the one below.
        memberAdapter.setFilter {
            false
        }
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            if (!throttle.isThrottled()) {
                if (!NetworkUtils.isAvailable()) {
                    getString(R.string.net_error_toast)?.takeIf { it.isNotEmpty() }?.let {
                        ToastUtils.showToast(this, it)
                    }
                    return@setOnItemClickListener
                }
                // The last adapter position is treated as the add cell. For example, with self,
                // one other member and the add cell, the size is 3 and only position 2 opens the
                // picker.
                if (adapter.data.size - 1 == position) {
                    val title = getString(R.string.launch_theme_discuss)
                    // The ids of self and the intent member are passed to the picker separately
                    // and removed from the preselected list, so they are not offered as ordinary
                    // picks.
                    val mutableList = mutableListOf<Long>()
                    this.mineInfo?.let { mine ->
                        mutableList.add(mine.id)
                    }
                    this.personalChatMember?.let { personal ->
                        mutableList.add(personal.id)
                    }
                    TaskRouter.pickTeamMembers(this@LaunchThemeDiscussActivity, title, memberAdapter.getMembersWithoutAdd().filter {
                        !mutableList.contains(it.id)
                    }, mutableList) {
                        // The picker result replaces the adapter's member list wholesale.
                        memberAdapter.replaceMembers(it.toMutableList())
                        updateSelectedCount()
                    }
                }
                // Reached by every accepted click, not only add-cell clicks; afterwards the filter
                // returns false only for self and the intent member.
                memberAdapter.setFilter {
                    !(it.id == mineInfo?.id || it.id == personalChatMember?.id)
                }
            }
        }
        this.memberAdapter.setOnDeleteListener {
            updateSelectedCount()
        }
        this.findViewById<AppCompatImageView>(R.id.launchThemDiscuss)?.onClick(CLICK_INTERVAL) {
            if (!validateInput()) return@onClick
            // Self is dropped from the member list because the creator is sent separately as its
            // own UserModel.
            val createSubjectChatChats = memberAdapter.getMembersWithoutAdd().filter {
                it.id != mineInfo?.id
            }.map { UserModel(it.account, it.id, it.userName) }

            viewModel.createSubjectChat(item = SubjectChatModel(createSubjectChatChats, findViewById<AppCompatEditText>(R.id.inputThemDiscuss)?.text.toString(), UserModel(mineInfo?.account, mineInfo?.id, mineInfo?.userName))) {
                ToastUtils.show(this, R.string.create_chat_success)
                ActivityStack.instance.finishActivityByClass(ChatSettingActivity::class.java)
                ActivityStack.instance.finishActivityByClass(ChatRoomActivity::class.java)
                ImViewModel(application).loadMessage("null", it, {
                    // The room record is saved and the chat opened on the main dispatcher, with
                    // the id returned by loadMessage.
                    GlobalScope.launch(Dispatchers.Main) {
                        val chatRoomEntity = ChatRoomEntity(UserSession.getInstance().account, it, it.muc)
                        ChatDaoRepository.saveChatRoom(chatRoomEntity)
                        startActivity(Intent(this@LaunchThemeDiscussActivity, ChatRoomActivity::class.java).putExtra("PARAMS_BEAN", ThemeDiscuss(it) as Parcelable))
                    }
                }, {
                    ToastUtils.show(this, R.string.create_chat_failed)
                })
                // The refresh event is posted and this screen finished right after loadMessage is
                // called, without waiting for its callbacks.
                RxBus.getInstance().post(RefreshEventEntity())
                finish()
            }
        }
        this.findViewById<AppCompatImageView>(R.id.iv_back)
                ?.setOnClickListener {
                    finish()
                }

        updateSelectedCount()
    }

    private fun validateInput(): Boolean {

        // Only an empty string is rejected; whitespace-only text passes.
        if (findViewById<AppCompatEditText>(R.id.inputThemDiscuss).text.toString().isEmpty()) {
            ToastUtils.showToast(this@LaunchThemeDiscussActivity, getString(R.string.input_theme_content))
            return false
        }

        // Rejects a grid holding exactly one member, for example self alone when nobody else was
        // picked.
        if (memberAdapter.getMembersWithoutAdd().size == 1) {
            ToastUtils.showToast(this@LaunchThemeDiscussActivity, getString(R.string.select_least_one_other_members))
            return false
        }

        return true
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        // Shows the member count excluding the add cell; self plus two picked members gives 3.
        findViewById<AppCompatTextView>(R.id.selectPerson).text =
            "${memberAdapter.getMembersWithoutAdd().size} \u4eba"
    }
}
