/*
 * Keeps the member list of one group discussion for a member screen and runs member actions
 * through MessageRepository. loadMembers fetches the members, reverses their order and splits them
 * into an admin list (owner first) and a normal list, and sets the current user's role from that
 * result. changeMemberRole and removeMember call the repository and, on success, move or drop the
 * member in those two lists, so later reads of the lists see the change. Every request takes the
 * group id from theme, so setTheme is expected to run first. buildActionItems refills actionLabels
 * in step with the dialog items it returns.
 */
package com.hp.goalgo.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import com.hp.common.model.entity.ChatMemberSetChange
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.DialogItem
import com.hp.core.cameralibrary.util.ScreenUtils
import com.hp.core.rxbus.RxBus
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBy
import com.hp.goalgo.R
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.repository.MessageRepository
import com.hp.goalgo.model.entity.MemberBean
import com.hp.goalgo.model.entity.MucPersonRelation
import com.hp.goalgo.model.entity.SearchBean2
import com.hp.goalgo.model.entity.UserInfo
import view.TagItem
import view.TagTextView
import kotlin.math.roundToInt

class GroupMemberViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val messageRepository by lazy {
        MessageRepository()
    }
    private var theme: ThemeDiscuss? = null
    /**
     * Role codes as the code reads them: 0 is owner, 2 is admin, anything else (default 1) is a
     * plain member; loadMembers overwrites this with the current user's loaded userType.
     */
    private var userRole = 1
    private val userInfo: UserInfo? by lazy {
        UserSession.getInstance().getUserInfo2()
    }
    /**
     * In loadMembers each member goes into exactly one of these two lists, and role changes move a
     * member between them rather than copying it.
     */
    private val normalMembers = mutableListOf<MemberBean>()
    private val adminMembers = mutableListOf<MemberBean>()
    /**
     * Labels of the most recently built dialog, index-aligned with the DialogItem list that
     * buildActionItems returned.
     */
    private val actionLabels = mutableListOf<String>()

    override fun reload() {

    }

    fun searchMembers(keyword: String, callback: (List<SearchBean2>) -> Unit) {
        messageRepository.searchUsers(
            keyword,
            theme?.id.toString(),
            theme?.identityBelongId.toString()
        ).requestListBy(this,
            onSuccess = {
                it?.let {
                    // A null result never reaches callback.
                    callback(it)
                }
            },
        )
    }

    /**
     * Only adminMembers is scanned, so an id not found there gives 1, and a match whose userType
     * is null gives 2; with duplicate ids the last match wins.
     */
    fun getUserTypeById(id: Long): Int {
        var userType = 1
        for (member in adminMembers) {
            if (member.id == id) {
                userType = member.userType ?: 2
            }
        }
        return userType
    }

    fun setTheme(theme: ThemeDiscuss?) {
        this.theme = theme
    }

    fun setUserRole(userRole: Int) {
        this.userRole = userRole
    }

    fun getTheme() = theme

    fun getCurrentAccount(): String {
        return userInfo?.account ?: ""
    }

    fun isCurrentUser(userId: Long): Boolean {
        return userId == userInfo?.id
    }

    fun canRemoveMembers(): Boolean {
        return theme?.talkType == 5
    }

    fun isOwner() = userRole == 0

    fun isAdmin() = userRole == 2

    fun isPrivileged() = isOwner() || isAdmin()

    fun saveRelations(
        relationModels: List<MucPersonRelation>,
        callback: () -> Unit
    ) {
        messageRepository.createGroup(
            theme?.id,
            theme?.themeName ?: "",
            relationModels
        ).requestByVm(this,
            onSuccess = {
                callback()
            },
        )
    }

    fun changeMemberRole(
        adminUserId: Long?,
        userType: Int?,
        onSuccess: () -> Unit
    ) {
        // On success a promotion to 2 pulls the member out of normalMembers and appends it to
        // adminMembers, and any other userType moves it from adminMembers to the end of
        // normalMembers; if the id is not in the source list both lists stay unchanged, but
        // onSuccess still runs, and errors are ignored.
        messageRepository.updateNoticeStatus(theme?.id, adminUserId, userType).requestByVm(this, {
            if (userType == 2) {
                val memberSet = normalMembers
                memberSet.find { it.id == adminUserId }?.let {
                    memberSet.remove(it)
                    it.userType = userType
                    adminMembers.add(it)
                }
            } else {
                val memberSet = adminMembers
                memberSet.find { it.id == adminUserId }?.let {
                    memberSet.remove(it)
                    it.userType = userType
                    normalMembers.add(it)
                }
            }
            onSuccess()
        }, { })

    }

    fun removeMember(
        userId: Long?,
        callback: () -> Unit
    ) {
        // On success it posts ChatMemberSetChange on RxBus for other listeners, then drops the id
        // from both lists, so it works whatever role the member had.
        messageRepository.readNotice(userId, theme?.id).requestByVm(this,
            onSuccess = {
                RxBus.getBus().post(ChatMemberSetChange())
                adminMembers.removeAll {
                    it.id == userId
                }
                normalMembers.removeAll {
                    it.id == userId
                }
                callback()
            })
    }

    fun buildActionItems(
        context: Context,
        role: Int
    ): List<DialogItem> {
        val items = mutableListOf<DialogItem>()
        // Cleared first so labels from an earlier dialog cannot shift the indexes.
        actionLabels.clear()
        // "send message" entry of the bottom dialog
        items.add(
            DialogItem(
                context.getString(2131755215)
            )
        )
        actionLabels.add(context.getString(2131755215))

        // role is the target member's role. For example, an owner opening the dialog on an admin
        // in a talkType 5 group gets three items: send message, cancel manager and remove member,
        // while an admin sees removal only for a plain member.
        if (isOwner()) {
            if (role == 2) {
                // "cancel manager" entry
                items.add(
                    DialogItem(
                        context.getString(2131755213)
                    )
                )
                actionLabels.add(context.getString(2131755213))
            } else {
                // "set manager" entry
                items.add(
                    DialogItem(
                        context.getString(2131755216)
                    )
                )
                actionLabels.add(context.getString(2131755216))
            }
            if (canRemoveMembers()) {
                // "remove member" entry
                items.add(
                    DialogItem(
                        context.getString(2131755214)
                    )
                )
                actionLabels.add(context.getString(2131755214))
            }
        } else if (isAdmin() && role != 2 && role != 0 && canRemoveMembers()) {
            items.add(
                DialogItem(
                    context.getString(2131755214)
                )
            )
            actionLabels.add(context.getString(2131755214))
        }
        return items
    }

    fun getActionLabels() = actionLabels

    fun loadMembers(
        token: String?,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        messageRepository.getMembers(theme?.id, token).requestListBy(this,
            onSuccess = {
                val members = mutableListOf<MemberBean>()
                if (it != null) {
                    for (member in it) {
                        members.add(
                            MemberBean(
                                id = member.id,
                                username = member.username,
                                nickname = member.nickname,
                                status = member.status,
                                account = member.account,
                                isOnline = 0,
                                userType = member.userType,
                                profile = member.profile
                            )
                        )
                    }
                    // Example: loaded [A(1), B(0), C(2)] is reversed to [C, B, A]; C is appended
                    // to admins, B is inserted at index 0, and A goes to normal, giving admins [B,
                    // C] and normal [A].
                    members.reverse()
                    normalMembers.clear()
                    adminMembers.clear()
                    for (member in members) {
                        val memberId = member.id
                        // Sets userRole from the loaded list, so isOwner and isAdmin follow the
                        // server; a null userType counts as 1, and if the current user is absent
                        // userRole keeps its old value.
                        if (memberId == userInfo?.id) {
                            setUserRole(member.userType ?: 1)
                        }
                        val type = member.userType
                        if (type == 0) {
                            adminMembers.add(0, member)
                        } else if (type == 2) {
                            adminMembers.add(member)
                        } else {
                            normalMembers.add(member)
                        }
                    }
                    onSuccess()
                }
            }, {
                onError()
            })
    }

    /**
     * Returns the live list, so later changes from changeMemberRole or removeMember show up in it.
     */
    fun getAdminMembers() = adminMembers

    fun getNormalMembers() = normalMembers

    fun setTagName(
        fullName: String,
        activity: Activity,
        tagTextView: TagTextView,
        maxWidthRes: Int,
        userType: Int
    ) {
        // Plain members get neither a badge nor truncation.
        if (userType == 1) {
            tagTextView.text = fullName
            return
        }
        // Space left for the name is the screen width minus the size of the dimension resource
        // maxWidthRes.
        val maxWidth =
            ScreenUtils.getScreenWidth(activity) - activity.resources.getDimension(maxWidthRes)
        val truncatedName = ellipsize(fullName, tagTextView.textSize, maxWidth)
        val badges = ArrayList<TagItem>()
        if (userType == 0) {
            badges.add(TagItem("群主", R.drawable.member))
        } else if (userType == 2) {
            badges.add(TagItem("管理员", R.drawable.grouphead))
        }
        tagTextView.setTextWithTags(truncatedName, badges)
    }

    /**
     * Estimates how many characters fit by dividing the width by the text size, then keeps 6
     * fewer. Example: maxWidth 600 and textSize 40 give charCount 15, so a name longer than 9
     * characters is cut to 9 plus "...", and a shorter one gets a trailing space.
     */
    private fun ellipsize(text: String, textSize: Float, maxWidth: Float): String {
        val charCount = (maxWidth / textSize).roundToInt()
        return if (text.length > charCount - 6)
            text.substring(0, charCount - 6) + "..."
        else
            "$text "
    }

    /**
     * Builds a new list with admins ahead of normal members, so adding to or removing from it
     * leaves the stored lists unchanged.
     */
    fun getAllMembers(): List<MemberBean> {
        val all = mutableListOf<MemberBean>()
        all.addAll(adminMembers)
        all.addAll(normalMembers)
        return all
    }
}
