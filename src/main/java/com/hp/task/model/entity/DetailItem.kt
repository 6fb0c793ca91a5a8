/*
 * Builds one row of a task detail screen from a TaskDetail. A DetailItem is created with an
 * itemType, then setValue copies the fields that type needs and decides whether the row is hidden.
 * Each branch fills the title, summary or a list field from the detail and sets hidden when that
 * data is empty. After the branch, a non-null title argument overrides the computed title.
 * setValue must run before the row's fields are read, since they start null or empty.
 */
package com.hp.task.model.entity

import android.content.Context
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TagModel
import com.hp.common.util2.FlagIconSet
import com.hp.task.R

/**
 * itemType is fixed at construction and selects which branch of setValue runs; every other
 * property is mutable so that setValue can fill it in place.
 */
data class DetailItem(
    val itemType: Int,
    var iconRes: Int? = null,
    var hidden: Boolean = false,

    var title: String? = null,
    var summary: String? = null,
    var starNum: Int? = null, // star

    var customText: String? = null,

    // source
    var taskSource: TaskDetail.TaskSource? = null,
    var taskResource: List<TaskDetail.TaskResource>? = null,

    // tag
    var taskTags: List<TagModel>? = null,

    // attach
    var attachFiles: List<GoFile>? = listOf(),

    // level and count
    var levelAndCount: List<TaskLevel>? = null,

    var isEditable : Boolean = false, // 是否可编辑

    var ascriptionId: Long? = null,
    var ascriptionName: String? = null,
    var taskId: Long? = null,
    // related person
    var relationPersons: List<OrganizationMember>? = null,
    var teamList: List<InviteOrganizationUser>? = null,
) {
    /**
     * Declared outside the constructor, so it takes no part in the generated equals, hashCode,
     * copy or toString.
     */
    var taskDetail: TaskDetail? = null

    /**
     * Item type codes matched in setValue; any other value gets only the shared id fields and the
     * title override.
     */
    companion object {
        const val ITEM_TITLE = 0
        const val ITEM_TIME_RANGE = 3
        const val ITEM_SOURCE = 11
        const val ITEM_RELATED_PERSON = 7
        const val ITEM_TEAM_LIST = 8
        const val ITEM_LABEL = 13
        const val ITEM_FILE = 14
    }

    fun setValue(context: Context, taskDetail: TaskDetail, title: String?) {
        this.taskDetail = taskDetail
        this.taskId = taskDetail.id
        this.ascriptionId = taskDetail.ascriptionId
        this.ascriptionName = taskDetail.ascriptionName

        when (itemType) {
            ITEM_TITLE -> {
                this.title = taskDetail.name
                this.summary = taskDetail.description
                this.hidden = taskDetail.description.isNullOrBlank()
            }

            ITEM_TIME_RANGE -> {
                this.title = context.getString(R.string.task_planned_time)
                // With start "09:00" and end "18:00" the summary is "09:00 - 18:00"; with only one
                // time it is that time alone, and with neither it is empty, which hides the row.
                val list = arrayListOf<String>()
                taskDetail.startTime?.let { list.add(it) }
                taskDetail.endTime?.let { list.add(it) }
                this.summary = list.joinToString(" - ")
                this.customText = taskDetail.cycleModel?.cycleStringForDetail

                this.hidden = summary.isNullOrBlank()
            }

            ITEM_SOURCE -> {
                this.title = context.getString(R.string.task_source)
                this.taskSource = taskDetail.taskSource
                this.hidden = taskSource == null
            }

            ITEM_RELATED_PERSON -> {
                this.title = context.getString(R.string.related_person)
                val list = mutableListOf<OrganizationMember>()
                // personIdentity is written onto the member objects held by taskDetail itself,
                // since valid returns the same instance rather than a copy.
                taskDetail.liableUser?.valid()?.let {
                    it.personIdentity = title ?: context.getString(R.string.task_principal)
                    list.add(it)
                }
                // Only the first entry of supervisors is used; if supervisor is also valid, both
                // are added, each labelled as supervisor.
                taskDetail.supervisors?.getOrNull(0)?.valid()?.let {
                    it.personIdentity = context.getString(R.string.task_supervisor)
                    list.add(it)
                }
                taskDetail.supervisor?.valid()?.let {
                    it.personIdentity = context.getString(R.string.task_supervisor)
                    list.add(it)
                }
                taskDetail.distribute?.valid()?.let {
                    it.personIdentity = context.getString(R.string.task_distributor)
                    list.add(it)
                }
                taskDetail.creator?.valid()?.let {
                    it.personIdentity = context.getString(R.string.task_creator)
                    list.add(it)
                }
                this.relationPersons = list
                this.hidden = list.isEmpty()
                // the passed title only serves as the principal's identity here
                return
            }

            ITEM_TEAM_LIST -> {
                this.title = context.getString(R.string.task_detail_team_title)
                this.teamList = taskDetail.teamList
                hidden = teamList.isNullOrEmpty()
            }

            ITEM_LABEL -> {
                this.iconRes =
                    FlagIconSet.getInstance().resIdByName(taskDetail.icon)
                this.taskTags = taskDetail.tagList
                // The row is hidden only when no flag icon resolves and there are no tags; either
                // one alone keeps it visible.
                hidden = iconRes == null
                        && this.taskTags.isNullOrEmpty()
            }

            ITEM_FILE -> {
                this.attachFiles = taskDetail.attachFiles
                this.hidden = attachFiles.isNullOrEmpty()
            }
        }

        // Runs for every type except ITEM_RELATED_PERSON, which has already returned; it also
        // gives a title to ITEM_LABEL and ITEM_FILE, whose branches set none.
        title?.let {
            this.title = it
        }
    }

    /**
     * A member with a null userName counts as absent, so it is neither labelled nor added.
     */
    private fun OrganizationMember.valid(): OrganizationMember? {
        return if (userName == null) null else this
    }
}
