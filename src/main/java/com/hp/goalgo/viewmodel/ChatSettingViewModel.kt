/*
 * Backs a chat settings screen for one conversation, built from a ThemeDiscuss and a manager flag
 * read from the launching intent. initFromIntent must run before any other call, since
 * themeDiscuss is lateinit and isManager is a notNull delegate, and both throw if read unset. The
 * talkType checks classify the chat, and they decide the toolbar entries and whether the group can
 * be edited. Each update method sends a repository request through requestByVm and runs the
 * caller's callback only on success. loadMembers keeps the latest member list in the shared
 * members field.
 */
package com.hp.goalgo.viewmodel

import android.app.Activity
import android.app.Application
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.rxbus.RxBus
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListBy
import com.hp.goalgo.R
import com.hp.goalgo.model.entity.ChatNoticeInfo
import com.hp.goalgo.model.entity.MucPersonRelation
import com.hp.goalgo.repository.MessageRepository
import com.hp.goalgo.ui.views.ChatSettingItem
import kotlin.properties.Delegates

class ChatSettingViewModel(application: Application) : BaseLoadingViewModel(application) {
    lateinit var themeDiscuss: ThemeDiscuss
    var muteItem: ChatSettingItem? = null
    var topItem: ChatSettingItem? = null
    var noticeItem: ChatSettingItem? = null
    var selfMember: ChatMember? = null
    var isManager: Boolean by Delegates.notNull()

    /**
     * Each entry is a drawable resource, a label and a Boolean flag. Entries are only ever
     * appended, so calling initToolbarItems twice duplicates them.
     */
    private val toolbarItems = arrayListOf<Triple<Int, String, Boolean>>()
    fun getToolbarItems(): List<Triple<Int, String, Boolean>> = toolbarItems

    fun initFromIntent(activity: Activity) {
        // The cast throws if the extra is absent or is not a ThemeDiscuss.
        themeDiscuss = activity.intent.getSerializableExtra("PARAMS_BEAN") as ThemeDiscuss
        isManager = activity.intent.getBooleanExtra("PARAMS_TYPE", false)
    }

    /**
     * Created on first use, so the repository exists only once a request is made.
     */
    private val repository by lazy { MessageRepository() }

    fun initToolbarItems() {
        toolbarItems.add(Triple(R.drawable.ic_chat_setting_file, "文件", true))
        toolbarItems.add(Triple(R.drawable.ic_chat_setting_pic, "图片", true))
        // The flag is true for talkType 4, 5 or 6, because it combines isGroupChat (4 or 6) with
        // isNormalGroup (5).
        toolbarItems.add(Triple(R.drawable.ic_favorite, "收藏", isGroupChat() || isNormalGroup()))
        // The flag is fixed at false whatever the chat type.
        toolbarItems.add(Triple(R.drawable.ic_chat_setting_talk, "讨论", false))
    }

    fun isOpenChat(): Boolean {
        return themeDiscuss.talkType == 3
    }

    val members = arrayListOf<ChatMember>()

    fun isTeamChat(): Boolean {
        return themeDiscuss.talkType == 4
    }

    fun isProjectChat(): Boolean {
        return themeDiscuss.talkType == 6
    }

    fun isNormalGroup(): Boolean {
        return themeDiscuss.talkType == 5
    }

    fun isGroupChat(): Boolean {
        // Type 5 is excluded here; isNormalGroup covers it on its own.
        return themeDiscuss.talkType in listOf(4, 6)
    }

    fun canModifyGroup(): Boolean {
        // For example, talkType 5 with isManager false gives false, and talkType 4 with isManager
        // true also gives false.
        return isNormalGroup() && isManager
    }

    fun updateRemindType(isDisturb: Boolean, onSuccess: () -> Unit) {
        // Nothing is sent and no callback runs when the id is null.
        themeDiscuss.id?.let {
            // true maps to 1 and false to 0. On success a toast shows, the caller's callback runs,
            // and a RefreshEventEntity is posted on RxBus so subscribers can refresh.
            repository.removeMember(it.toLong(), if (isDisturb) 1 else 0).requestByVm(this,
                onSuccess = {
                    showToastRes(R.string.setting_success)
                    onSuccess()
                    RxBus.getInstance().post(RefreshEventEntity())
                },
                onFailed = {
                    showToastRes(R.string.setting_failed)
                }
            )
        }
    }

    fun updateTopType(isTop: Boolean, onSuccess: () -> Unit) {
        themeDiscuss.id?.let {
            // This follows the same 1/0 mapping, toast and RxBus refresh sequence as
            // updateRemindType.
            repository.setMemberState(it.toLong(), if (isTop) 1 else 0).requestByVm(this,
                onSuccess = {
                    showToastRes(R.string.setting_success)
                    onSuccess()
                    RxBus.getInstance().post(RefreshEventEntity())
                },
                onFailed = {
                    showToastRes(R.string.setting_failed)
                }
            )
        }
    }

    fun updateGroupName(groupName: String?, onSuccess: () -> Unit) {
        // Unlike the remind and top updates, the id is passed through even when it is null.
        repository.removeUser(themeDiscuss.id, groupName).requestByVm(this,
            onSuccess = {
                onSuccess()
            },
            onFailed = {
                showToast("设置群昵称失败")
            }
        )
    }

    fun updateMemberNickname(memberId: Long?, nickname: String?, onSuccess: () -> Unit) {
        // No onFailed handler is given, so a failure shows no toast from this method.
        repository.renameSubject(memberId, nickname).requestByVm(this,
            onSuccess = {
                onSuccess()
            }
        )
    }

    fun updateMemberRemark(memberId: Long?, remark: String?, onSuccess: () -> Unit) {
        repository.setGroupPhoto(memberId, remark).requestByVm(this,
            onSuccess = {
                onSuccess()
            }
        )
    }

    fun inviteMembers(personRelationModels: MutableList<MucPersonRelation>, callback: () -> Unit) {
        // A null themeName is sent as an empty string.
        repository.createGroup(themeDiscuss.id, themeDiscuss.themeName ?: "", personRelationModels)
                .requestByVm(this,
            onSuccess = {
                callback()
            },
            onFailed = {
                showToast("邀请失败，请稍后重试")
            }
        )
    }

    fun dissolveDiscuss(callback: () -> Unit) {
        repository.getMucNotices(themeDiscuss.id).requestByVm(this,
            onSuccess = {
                callback()
            },
            onFailed = {
                showToast("解散聊天室失败")
            }
        )
    }

    fun exitDiscuss(callback: () -> Unit) {
        themeDiscuss.id?.let {
            repository.markAllRead(it.toLong()).requestByVm(this,
                onSuccess = {
                    callback()
                }
            )
        }
    }

    override fun reload() {

    }

    fun fetchChatNotice(callback: (ChatNoticeInfo) -> Unit) {
        // The callback is skipped when the request succeeds with a null body.
        repository.getChatNotice(themeDiscuss.id).requestByVm(this, onSuccess = {
            it?.let(callback)
        }, onFailed = {
            showToast("查询最新公告失败")
        })
    }

    fun loadMembers(callback: (MutableList<ChatMember>) -> Unit) {
        // The callback receives the members field itself, so a later successful load changes the
        // list a caller already holds.
        repository.getChatMembers(themeDiscuss.id).requestListBy(this, onSuccess = {
            // keep the previous member list when the response carries none
            if (it != null) {
                // Clearing first makes each non-null response replace the list instead of
                // appending to it.
                members.clear()
                members.addAll(it)
            }
            callback(members)
        }, onFailed = {
            showToast("查询聊天室成员失败")
        })
    }
}
