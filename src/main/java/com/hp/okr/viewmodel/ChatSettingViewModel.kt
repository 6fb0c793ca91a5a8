/*
 * Holds the state behind a chat settings screen and forwards each setting change to a
 * MessageRepository. A caller must run loadThemeDiscuss first to fill themeDiscuss and isManager
 * from the launching intent, because every other method reads them and reading them earlier
 * throws. Requests go through requestByVm with a success lambda and, for most calls, a trailing
 * lambda that shows an error toast. The kind of talk is read from themeDiscuss.talkType, and it
 * decides which menu entries are enabled and who may add members.
 */
package com.hp.okr.viewmodel

import android.app.Activity
import android.app.Application
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.rxbus.RxBus
import com.hp.core.util.requestByVm
import com.hp.core.util.requestListByVm
import com.hp.common.model.entity.ChatMember
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.okr.R
import com.hp.okr.chat.MessageRepository
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.ChatNoticeInfo
import com.hp.okr.model.entity.MucPersonRelationModel
import com.hp.okr.ui.views.ChatSettingItem
import kotlin.properties.Delegates

class ChatSettingViewModel(application: Application) : BaseLoadingViewModel(application) {

    lateinit var themeDiscuss: ThemeDiscuss
    var pinItem: ChatSettingItem? = null
    var disturbItem: ChatSettingItem? = null
    var noticeItem: ChatSettingItem? = null
    /**
     * Each entry is a drawable id, a label and an enabled flag, and buildMenuOptions fills the
     * list.
     */
    val menuOptions = mutableListOf<Triple<Int, String, Boolean>>()
    /**
     * Holds the last member list from loadMembers and keeps it when a load returns null.
     */
    val chatMembers = mutableListOf<ChatMember>()

    var currentMember: ChatMember? = null
    /**
     * Delegates.notNull throws on read until loadThemeDiscuss assigns it.
     */
    var isManager by Delegates.notNull<Boolean>()

    private val repository by lazy { MessageRepository() }

    override fun reload() {
        // nothing
    }

    fun loadThemeDiscuss(activity: Activity) {
        // The extra must be present and be a ThemeDiscuss, or the cast throws.
        themeDiscuss = activity.intent.getSerializableExtra("PARAMS_BEAN") as ThemeDiscuss
        isManager = activity.intent.getBooleanExtra("PARAMS_TYPE", false)
    }

    fun fetchNoticeInfo(callback: (ChatNoticeInfo) -> Unit) {
        repository.fetchChatNotice(themeDiscuss.id).requestByVm(this, {
            // A null result is dropped, so the callback may never run.
            if (it != null) {
                callback.invoke(it)
            }
        }) {
            showToastResource(R.string.error_request)
        }
    }

    /**
     * Each call appends four entries without clearing, so a second call doubles the list. The
     * third entry is enabled only for talkType 4, 5 or 6, and the fourth is always disabled.
     */
    fun buildMenuOptions() {
        menuOptions.add(Triple(R.drawable.custom_setting_icon_picture, getStringRes(R.string.chat_search_context), true))
        menuOptions.add(Triple(R.drawable.custom_setting_icon_file, getStringRes(R.string.chat_file), true))
        menuOptions.add(
            Triple(
                R.drawable.oral_male_15x15,
                getStringRes(R.string.chat_call),
                isMultiTalk() || isMeetingTalk()
            )
        )
        menuOptions.add(Triple(R.drawable.oral_speector_20x20, getStringRes(R.string.chat_oral), false))
    }

    fun isProjectTalk(): Boolean {
        return themeDiscuss.talkType == 6
    }

    fun isGroupTalk(): Boolean {
        return themeDiscuss.talkType == 4
    }

    fun isMultiTalk(): Boolean {
        // Types 4 and 6 are the same values that isGroupTalk and isProjectTalk match.
        val list = listOf(4, 6)
        return list.contains(themeDiscuss.talkType)
    }

    fun isOneToOneTalk(): Boolean {
        return themeDiscuss.talkType == 3
    }

    /**
     * Inviting is open to managers, and to both sides of a one-to-one talk (which starts a new
     * discussion).
     */
    fun isAddMemberDisabled(): Boolean = !isOneToOneTalk() && !isManager

    fun isMeetingTalk(): Boolean {
        return themeDiscuss.talkType == 5
    }

    fun isManagedMeeting(): Boolean {
        // Uses the same talkType test as isMeetingTalk, limited to managers.
        return themeDiscuss.talkType == 5 && isManager
    }

    fun requestModifyRemindType(isDisturb: Boolean, onSuccess: () -> Unit) {
        // With a null id no request is made and onSuccess never runs. For example, isDisturb true
        // sends type 1 and false sends 0.
        themeDiscuss.id?.toLong()?.let {
            val type = if (isDisturb) 1 else 0
            repository.updateUserSetting(it, type).requestByVm(this, {
                showToastResource(R.string.modified_successfully)
                onSuccess()
                // Posting a RefreshEventEntity on the RxBus lets other subscribers reload after
                // the change.
                RxBus.getInstance().post(RefreshEventEntity())
            }) {
                showToastResource(R.string.modify_fail)
            }
        }
    }

    fun setMakeTopType(isTop: Boolean, onSuccess: () -> Unit) {
        // Follows requestModifyRemindType: isTop true sends 1 and false sends 0, then it shows the
        // same toast and posts the same refresh event.
        themeDiscuss.id?.toLong()?.let {
            val type = if (isTop) 1 else 0
            repository.updateUserStatus(it, type).requestByVm(this, {
                showToastResource(R.string.modified_successfully)
                onSuccess()
                RxBus.getInstance().post(RefreshEventEntity())
            }) {
                showToastResource(R.string.modify_fail)
            }
        }
    }

    fun updateThemeName(name: String?, onSuccess: () -> Unit) {
        repository.setMemberNote(themeDiscuss.id, name).requestByVm(this, {
            onSuccess()
        }) {
            showToastResource(R.string.modify_the_group_chat_name_fail)
        }
    }

    fun updateNotice(noticeID: Long?, message: String?, onSuccess: () -> Unit) {
        repository.renameSubject(noticeID, message).requestByVm(this, { onSuccess() })
    }

    fun updateNoticeSummary(type: Long?, summary: String?, onSuccess: () -> Unit) {
        repository.updateHeadPhoto(type, summary).requestByVm(this, {
            onSuccess()
        })
    }

    fun addMembers(personRelationModels: List<MucPersonRelationModel>, callback: () -> Unit) {
        repository.createSubjectWithMembers(
            themeDiscuss.id,
            themeDiscuss.themeName ?: "",
            personRelationModels
        ).requestByVm(this, { callback() }) {
            showToastResource(R.string.add_member_fail)
        }
    }

    fun dissolveTheme(callback: () -> Unit) {
        repository.deleteMucRecord(themeDiscuss.id).requestByVm(
            this,
            { callback() }) {
            showToastResource(R.string.dissolve_fail)
        }
    }

    fun exitProject(callback: () -> Unit) {
        // With a null id nothing is sent and callback is not called.
        themeDiscuss.id?.toLong()?.let {
            repository.quitProject(it).requestByVm(this, { callback() })
        }
    }

    fun loadMembers(callback: (List<ChatMember>) -> Unit) {
        repository.listChatMembers(themeDiscuss.id).requestListByVm(
            this,
            {
                if (it != null) {
                    // Clearing before addAll replaces the cached list instead of adding to it.
                    chatMembers.clear()
                    chatMembers.addAll(it)
                }
                // Runs even for a null result and then hands back whatever list was cached before.
                callback(chatMembers)
            },
            { showToastResource(R.string.get_group_member_fail) }
        )
    }
}
