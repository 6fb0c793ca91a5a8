/*
 * Holds a chat theme's member list for a screen and runs the member actions against
 * MessageRepository: load, search, promote or demote, remove, and attach members. loadMembers
 * fills the shared admins and members lists and sets memberRole. Set theme first, because every
 * request reads its id. updateUserType and removeMember then change those same lists in place
 * after each server call succeeds. The role flags derived from memberRole decide which entries
 * buildMenuItems offers, and showName renders a name with a role tag.
 */
package com.hp.okr.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.DialogItem
import com.hp.core.cameralibrary.util.ScreenUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.chat.MessageRepository
import com.hp.okr.model.entity.MemberBean
import com.hp.okr.model.entity.MucPersonRelationModel
import com.hp.okr.model.entity.SearchBean
import com.hp.okr.model.entity.UserInfo
import kotlin.math.roundToInt
import view.TagTextView

class ThemeMemberPresenter(application: Application) : BaseLoadingViewModel(application) {

    private val messageRepository: MessageRepository by lazy {
        MessageRepository()
    }
    /**
     * The session user is read once, on first access, so a later change of session user is not
     * seen here.
     */
    private val userInfo: UserInfo? by lazy {
        UserSession.getInstance().userInfo
    }

    var theme: ThemeDiscuss? = null

    // 0 = group owner, 2 = manager, 1 = ordinary member; set after loading members
    var memberRole: Int = 1

    val members: MutableList<MemberBean> = ArrayList()
    val admins: MutableList<MemberBean> = ArrayList()
    val memberNames: MutableList<String> = ArrayList()

    val isGroupChat: Boolean get() = theme?.talkType == 5
    val isManager: Boolean get() = memberRole == 2
    val isOwner: Boolean get() = memberRole == 0
    val hasManageRole: Boolean get() = isOwner || isManager
    /**
     * Gives an empty string when no user is logged in.
     */
    val currentAccount: String get() = userInfo?.account ?: ""
    fun isCurrentUser(userId: Long): Boolean = userInfo != null && userId == userInfo!!.id

    // the last matching admin wins; an admin without a type counts as manager
    fun getUserTypeOf(userId: Long): Int =
        admins.lastOrNull { it.id == userId }?.let { it.userType ?: 2 } ?: 1

    /**
     * Builds a fresh list on each read, admins first and then members, so adding to or removing
     * from it leaves the stored lists unchanged.
     */
    val allMembers: MutableList<MemberBean>
        get() {
            val list = ArrayList<MemberBean>()
            list.addAll(admins)
            list.addAll(members)
            return list
        }

    fun loadMembers(
        content: String?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // A null result list skips every update and never calls onSuccess.
        messageRepository.listMembers(theme?.id, content).requestListByVm(
            this,
            {
                if (it != null) {
                    val sortedList = mutableListOf<MemberBean>()
                    it.forEach { member ->
                        sortedList.add(
                            MemberBean(
                                member.id,
                                member.username,
                                member.nickname,
                                member.status,
                                member.account,
                                0,
                                member.userType,
                                member.profile
                            )
                        )
                    }
                    // Items are re-sorted by MemberBean's own ordering before being split into the
                    // two lists.
                    sortedList.sort()

                    members.clear()
                    admins.clear()
                    sortedList.forEach { member ->
                        val currentId = member.id
                        // memberRole keeps its previous value when the current user is not in the
                        // returned list.
                        if (currentId == userInfo?.id) {
                            memberRole = member.userType ?: 1
                        }
                        when (member.userType) {
                            // Type 0 goes to the front of admins, so after the split the owner
                            // precedes the managers, who keep their sorted order.
                            0 -> admins.add(0, member)
                            2 -> admins.add(member)
                            else -> members.add(member)
                        }
                    }
                    onSuccess()
                }
            },
            { onError() }
        )
    }

    fun searchMembers(
        keyword: String,
        callback: (List<SearchBean>) -> Unit
    ) {
        // If theme is null, Kotlin's toString turns both ids into the text "null".
        messageRepository.searchUsers(
                keyword,
                theme?.id.toString(),
                theme?.identityBelongId.toString()
            ).requestListByVm(
            this,
            {
                it?.let { callback(it) }
            }
        )
    }

    private fun ellipsize(text: String, textSizePx: Float, parentWidthPx: Float): String {
        // Estimates how many characters fit by dividing width by text size, then keeps six of them
        // in reserve. For example, a width of 1000 and a size of 40 give 25, so the limit is 19. A
        // 22-character name becomes its first 19 characters plus "...", and a 10-character name
        // gets one trailing space.
        val charsFitted = (parentWidthPx / textSizePx).roundToInt()
        return if (text.length > charsFitted - 6) {
            text.substring(0, charsFitted - 6) + "..."
        } else {
            "$text "
        }
    }

    fun showName(
        name: String,
        mActivity: Activity,
        tvName: TagTextView,
        paddingValueId: Int,
        type: Int
    ) {
        // Type 1 shows the raw name with no tag. Types 0 and 2 add the owner or manager tag. Any
        // other type is shortened but gets no tag.
        if (type == 1) {
            tvName.text = name
        } else {
            val paddingValue = mActivity.resources.getDimension(paddingValueId)
            // The available width is the screen width minus the padding dimension, both in pixels.
            val viewWidth = ScreenUtils.getScreenWidth(mActivity) - paddingValue
            val content = ellipsize(name, tvName.textSize, viewWidth)

            val itemMenuList = ArrayList<DialogItem>()
            if (type == 0) {
                itemMenuList.add(
                    DialogItem(
                        mActivity.getString(R.string.group_manager),
                        R.layout.member_tag_owner
                    )
                )
            } else if (type == 2) {
                itemMenuList.add(
                    DialogItem(
                        mActivity.getString(R.string.manager),
                        R.layout.member_tag_admin
                    )
                )
            }
            tvName.setTags(content, itemMenuList)
        }
    }

    fun submitRelations(
        personRelationModels: MutableList<MucPersonRelationModel>,
        callback: () -> Unit
    ) {
        // A missing theme or theme name is sent as an empty name.
        messageRepository.createSubjectWithMembers(theme?.id, theme?.themeName ?: "", personRelationModels).requestByVm(
            this,
            {
                callback()
            }
        )
    }

    fun updateUserType(
        adminUserId: Long?,
        userType: Int?,
        onSuccess: () -> Unit
    ) {
        messageRepository.updateMessageStatus(theme?.id, adminUserId, userType).requestByVm(
            this,
            {
                // Only type 2 promotes a member into admins. Any other value demotes the matching
                // admin into members. A null id matches nobody, so neither list changes.
                if (userType == 2) {
                    members.find { adminUserId != null && it.id == adminUserId }?.let {
                        members.remove(it)
                        it.userType = userType
                        admins.add(it)
                    }
                } else {
                    admins.find { adminUserId != null && it.id == adminUserId }?.let {
                        admins.remove(it)
                        it.userType = userType
                        members.add(it)
                    }
                }
                // Only members is re-sorted, so a newly promoted admin stays at the end of admins.
                members.sort()
                onSuccess()
            },
            { }
        )
    }

    fun removeMember(
        memberId: Long?,
        callback: () -> Unit
    ) {
        messageRepository.removeReply(memberId, theme?.id).requestByVm(
            this,
            {
                // The change event is posted before the local lists are pruned.
                RxBus.getInstance().post(ChatMemberSetChange())

                // removeAll drops every entry with that id from both lists, duplicates included.
                admins.removeAll { memberId != null && it.id == memberId }
                members.removeAll { memberId != null && it.id == memberId }

                callback()
            }
        )
    }

    /**
     * role is the type of the member being acted on. memberNames is rebuilt in step with
     * menuItems, so the same index in both refers to the same entry.
     */
    fun buildMenuItems(context: Context, role: Int): MutableList<DialogItem> {
        var menuItems = ArrayList<DialogItem>()
        memberNames.clear()
        // send message
        menuItems.add(
            DialogItem(
                context.getString(2131755251)
            )
        )
        memberNames.add(context.getString(2131755251))

        // An owner always gets a manager toggle and a removal entry. The cancel form appears only
        // for a manager target in a group chat.
        if (isOwner) {
            if (role == 2 && isGroupChat) {
                // cancel manager
                menuItems.add(
                    DialogItem(
                        context.getString(2131755249)
                    )
                )
                memberNames.add(context.getString(2131755249))
            } else {
                // set manager
                menuItems.add(
                    DialogItem(
                        context.getString(2131755252)
                    )
                )
                memberNames.add(context.getString(2131755252))
            }

            // remove member
            menuItems.add(
                DialogItem(
                    context.getString(2131755250)
                )
            )
            memberNames.add(context.getString(2131755250))
        } else if (isManager) {
            // A manager may only remove ordinary members, and only in a group chat. Other users
            // get just the first entry.
            if (role != 2 && role != 0
                && isGroupChat
            ) {
                // remove member
                menuItems.add(
                    DialogItem(
                        context.getString(2131755250)
                    )
                )
                memberNames.add(context.getString(2131755250))
            }
        }
        return menuItems
    }

    override fun reload() {

    }

}
