/*
 * A screen for starting a topic discussion. The user types a topic, picks members in a five-column
 * grid whose last cell opens a team picker, and submits. initData wires the views first and then
 * seeds the adapter with the current user and an optional member passed by the caller. Submitting
 * validates the input and creates a subject chat through the view model. It then closes the
 * existing chat screens, loads and stores the new room, opens ChatRoomActivity, posts a refresh
 * event and finishes. Every step reads the shared addMemberAdapter and the two lazily built
 * members.
 */
package com.hp.goalgo.ui.main.project

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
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
import com.hp.core.util.ViewUtils
import com.hp.core.ext.configRecyclerView
import com.hp.core.util2.ToastUtils
import com.hp.core.rxbus.RxBus
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ui.im.ChatRoomActivity
import com.hp.goalgo.ui.im.ChatSettingActivity
import com.hp.goalgo.viewmodel.ChatViewModel
import com.hp.report.viewmodel.WorkReportViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.check.android.app.status.NetworkUtils

/**
 * 发起主题讨论
 */
class LaunchThemeDiscussActivity : GoActivity<WorkReportViewModel>(layoutType = 2) {


    /**
     * Built once from the session user. It is null when the session has no user info, and then it
     * is left out of every exclusion list.
     */
    private val mineInfo by lazy {
        UserSession.getInstance().userInfo?.let {
            OrganizationMember(
                id = it.id,
                account = it.account,
                userName = it.userName,
                photo = it.profile
            )
        }
    }
    /**
     * Optional member sent by the caller under "PARAMS_BEAN". When it is absent, only the current
     * user is preselected.
     */
    private val personalChatMember by lazy { intent.getParcelableExtra<OrganizationMember>("PARAMS_BEAN") }
    /**
     * Holds the selected members plus the add cell. Counts and submission read membersWithoutAdd,
     * so the add cell is never counted.
     */
    private val addMemberAdapter = AddMemberAdapter(null, true)

    override fun getLayoutContent() = R.layout.activity_launch_theme_discuss

    /**
     * 输入参数检测
     */
    private fun isInputValid(): Boolean {
        // Only emptiness is checked, so a topic made only of spaces passes.
        if (findViewById<AppCompatEditText>(R.id.inputThemDiscuss).text.toString().isEmpty()) {
            ToastUtils.show(this, "请填写主题内容")
            return false
        }
        // One member is rejected because, with the current user seeded in, that leaves no one
        // else.
        if (addMemberAdapter.membersWithoutAdd.size == 1) {
            ToastUtils.show(this, "至少选择一个除自己外的其他成员")
            return false
        }
        return true
    }

    /**
     * initViews binds the adapter to the RecyclerView before initMembers fills it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        initMembers()
    }

    // 初始化view
    private fun initViews() {
        val centerTv = findViewById<AppCompatTextView>(R.id.centerTv)
        centerTv.text = resources?.getString(R.string.launch_theme_discuss)
        val editText = findViewById<AppCompatEditText>(R.id.inputThemDiscuss)
        // Places the cursor after any text already in the field.
        editText?.text?.toString()?.length?.let {
            findViewById<AppCompatEditText>(R.id.inputThemDiscuss)?.setSelection(it)
        }
        //绑定adapter
        configRecyclerView(
            findViewById<RecyclerView>(R.id.launchUserRecycler),
            addMemberAdapter,
            GridLayoutManager(getContext(), 5),
            null
        )
        // Stops the grid from handling nested scrolling on its own, so it moves with its parent
        // layout.
        findViewById<RecyclerView>(R.id.launchUserRecycler).isNestedScrollingEnabled = false

        // One 300 ms throttle is shared by all item clicks. A click is dropped whenever
        // isThrottled reports true.
        val throttle = Throttle(300L)
        addMemberAdapter.setOnItemClickListener { adapter, _, position ->
            if (throttle.isThrottled) return@setOnItemClickListener
            if (!NetworkUtils.isNetworkAvailable()) {
                getString(R.string.internet_is_not_available).let {
                    if (it.isNotEmpty()) ToastUtils.show(this@LaunchThemeDiscussActivity, it)
                }
                return@setOnItemClickListener
            }
            val size = adapter.data.size
            // Only the last position, the add cell, opens the picker. For example, with 3 items,
            // position 2 is the add cell. Other positions only reach setFilter below.
            if (size - 1 == position) {//添加
                val title = getString(R.string.launch_theme_discuss)
                // The current user's and the passed member's ids are sent as exclusions. The
                // preselected list is the current members without them.
                val excludeList = mutableListOf<Long>()
                mineInfo?.let { excludeList.add(it.id) }
                personalChatMember?.let { excludeList.add(it.id) }
                addMemberAdapter.membersWithoutAdd.filter { !excludeList.contains(it.id) }.let { list ->
                    PageRouter.selectTeam(this@LaunchThemeDiscussActivity, title, list, excludeList) {
                        // The picker result replaces the adapter's members, so the count is
                        // refreshed.
                        addMemberAdapter.replaceMembers(it)
                        updateSelectedCount()
                    }
                }
            }
            // Runs after every click that passes the throttle and network checks. It swaps the
            // always-false predicate from initMembers for one that is true for everyone except the
            // current user and the passed member.
            addMemberAdapter.setFilter {
                (it.id != mineInfo?.id) && (it.id != personalChatMember?.id)
            }
        }

        // A deletion changes membership, so the count is redrawn.
        addMemberAdapter.setOnDeleteAction {
            updateSelectedCount()
        }
    }

    /**
     * 初始成员列表
     */
    private fun initMembers() {
        // Both the current user and the passed member start out selected.
        val excludeList = mutableListOf<OrganizationMember>()
        mineInfo?.let { excludeList.add(it) }
        personalChatMember?.let { excludeList.add(it) }
        addMemberAdapter.resetWithAddButton(excludeList)
        // This predicate is false for every member until the first accepted item click replaces
        // it.
        addMemberAdapter.setFilter { false }

        findViewById<AppCompatImageView>(R.id.launchThemDiscuss)?.let { view ->
            ViewUtils.click(view) {
                if (!isInputValid()) return@click
                // The current user is removed from the member list because they are sent
                // separately as the creator. The passed member stays in.
                addMemberAdapter.membersWithoutAdd.filter { it.id != mineInfo?.id }.map { UserModel(it.account, it.id, it.userName) }.let { list ->
                    viewModel.createSubjectChat(SubjectChatModel(list, findViewById<AppCompatEditText>(R.id.inputThemDiscuss)?.text.toString(),
                        UserModel(mineInfo?.account, mineInfo?.id, mineInfo?.userName)
                    )) { chatId ->
                        ToastUtils.show(this@LaunchThemeDiscussActivity, "创建成功")
                        // Closes any open chat setting and chat room screens before the new room
                        // opens.
                        ActivityStack.getInstance().finishActivity(ChatSettingActivity::class.java)
                        ActivityStack.getInstance().finishActivity(ChatRoomActivity::class.java)
                        // Loads the message bean for the new chatId. On success it saves the room
                        // under the session account and opens ChatRoomActivity with a
                        // ThemeDiscuss. On failure it shows a toast.
                        ChatViewModel(application).loadMessageBean("null", chatId,
                            {
                                // Saving and starting the activity run on the main dispatcher,
                                // whatever thread the callback arrives on.
                                GlobalScope.launch(Dispatchers.Main) {
                                    ChatDaoRepository.saveChatRoom(ChatRoomEntity(
                                        UserSession.getInstance().account,
                                        it,
                                        it.muc
                                    ))
                                    startActivity(
                                        Intent(this@LaunchThemeDiscussActivity, ChatRoomActivity::class.java)
                                            .putExtra("PARAMS_BEAN", ThemeDiscuss(it))
                                    )
                                }
                            }) {
                            val message = "进入聊天室失败"
                            if (message.isNotEmpty()) {
                                ToastUtils.show(this@LaunchThemeDiscussActivity, message)
                            }
                        }
                        // The refresh event is posted and the screen finishes right after the load
                        // starts, without waiting for either callback.
                        RxBus.getInstance().post(RefreshEventEntity())
                        finish()
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }

        updateSelectedCount()
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        // The count includes the current user. For example, the user plus a passed member shows "2
        // 人".
        val size = addMemberAdapter.membersWithoutAdd.size
        findViewById<AppCompatTextView>(R.id.selectPerson).text = "$size 人"
    }
}
