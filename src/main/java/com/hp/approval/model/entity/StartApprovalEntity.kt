/*
 * Holds the request data for starting an approval: the event, team, initiator, form values,
 * approvers, copied members and source, with defaults of empty lists, empty strings and zero ids.
 * Each secondary constructor takes its event and team from an ApprovalEvent and its user id and
 * account from an OrganizationMember. Most of them also copy a callback URL, name and info text
 * from one kind of business object. The nested classes describe form field values, repeated table
 * rows, people and the approval's origin. Nearly every field is a var, so form contents and
 * approvers can be set after construction.
 */
package com.hp.approval.model.entity

import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.meeting.model.entity.MeetingCreateEntity
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.ProjectCreateResponseData
import com.hp.common.model.entity.ProjectDetailInfo
import java.io.Serializable

/**
 * @description 写审批
 */
data class StartApprovalEntity(
        var customApprovalProcessType: Int? = PROCESS_TYPE_IN_ORDER, //从流设定，1：顺序，0：并行
        var approvalerNum: Int? = 0, //规则审批人数
        var approvers: MutableList<FormMember>? = mutableListOf(), //规则审批人
        var callBackUrl: String? = "", // 业务回调地址
        var custom: String? = "", // 自定义审批名称
        var eventId: Long? = 0, // 审批类型id
        var id: Long? = null, // 填报id
        var files: MutableList<GoFile>? = mutableListOf(), // 附件
        var formContentModels: MutableList<FormItem>? = mutableListOf(),
        var repetitionLumpListModels: MutableList<RepetitionLumpListModel>? = mutableListOf(),
        var infoContent: String? = "", // 业务审批内容
        var noticeType: Int? = 0, // 通知类型
        var notices: MutableList<FormMember>? = mutableListOf(), // 抄送人
        var teamId: Long? = 0, // 团队id
        var teamName: String? = "",
        var userId: Long? = 0,
        var username: String? = "",
        var openTime: Long? = 0, // 发起时间
        var title: String? = null, // 标题
        var approvalSourceModel: ApprovalSourceModel? = ApprovalSourceModel(),
        var baseFormDataId: Long? = null, // 正式数据id
) {

    /**
     * Builds an entity with no business details, so callBackUrl, custom and infoContent keep their
     * empty-string defaults rather than becoming null.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember) : this(
            eventId = approvalEvent.id,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Copies callback URL, name and approval info from the task detail. When detail is null, these
     * three fields become null instead of the empty-string defaults, because the arguments are
     * passed explicitly.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember, detail: TaskDetail?) : this(
            callBackUrl = detail?.callBackUrl,
            custom = detail?.name,
            eventId = approvalEvent.id,
            infoContent = detail?.approvalInfo,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Works like the task-detail overload but reads info instead of approvalInfo. Because several
     * overloads take a nullable third parameter, a call with a bare null literal is ambiguous and
     * needs a typed null.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember, info: ProjectDetailInfo?) : this(
            callBackUrl = info?.callBackUrl,
            custom = info?.name,
            eventId = approvalEvent.id,
            infoContent = info?.info,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Fills the same three business fields from a meeting entity, each becoming null when the
     * entity is null.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember, entity: MeetingCreateEntity?) : this(
            callBackUrl = entity?.callBackUrl,
            custom = entity?.name,
            eventId = approvalEvent.id,
            infoContent = entity?.info,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Fills the same three business fields from a project creation response, each becoming null
     * when the response is null.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember, data: ProjectCreateResponseData?) : this(
            callBackUrl = data?.callBackUrl,
            custom = data?.name,
            eventId = approvalEvent.id,
            infoContent = data?.info,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Fills the same three business fields from an archive task, each becoming null when the task
     * is null.
     */
    constructor(approvalEvent: ApprovalEvent, organizationMember: OrganizationMember, info: ArchiveTaskInfo?) : this(
            callBackUrl = info?.callBackUrl,
            custom = info?.name,
            eventId = approvalEvent.id,
            infoContent = info?.info,
            teamId = approvalEvent.ascription,
            teamName = approvalEvent.ascriptionName,
            userId = organizationMember.id,
            username = organizationMember.account
    )

    /**
     * Values for customApprovalProcessType, whose default is PROCESS_TYPE_IN_ORDER.
     */
    companion object {
        const val PROCESS_TYPE_IN_ORDER = 1
        const val PROCESS_TYPE_SAME_TIME = 0
    }

    // 填报
    data class FormItem(
            var elementId: Long? = null, // 填报项id
            var elementMark: String? = "", // 填报项标记名称
            var elementName: String? = "", // 填报项名称
            var elementPosition: String? = "", // 填报项排序
            var elementValue: String? = "", // 填报项文件类型值
            var type: String? = "", // 填报项类型
            var valueContent: String? = "", // 填报项值
            val tablePosition: Int? = null, // 填报项所在表格位置
            var chargeAgainstId: Long? = null, // 冲账对应的费用报销填报id
    ) {
        /**
         * Builds an empty form entry from a layout item: elementValue and valueContent start
         * blank, and elementPosition becomes the number's string form, or null. tablePosition is
         * kept only for repeatable items, so an item with tablePosition 2 and canRepeatable false
         * gets null. With a null item, every field except the two blank values is null.
         */
        constructor(item: LayoutItem?) : this(
                elementId = item?.id,
                elementMark = item?.condition,
                elementName = item?.name,
                elementPosition = item?.elementPosition?.toString(),
                elementValue = "",
                type = item?.type,
                valueContent = "",
                tablePosition = if (item == null || item.canRepeatable.not()) null else item.tablePosition,
                chargeAgainstId = item?.writeOffFormId
        )
    }

    /**
     * Pairs an id, copyId and tablePosition with a list of FormItem values. Only tablePosition and
     * that list carry defaults that are not null.
     */
    data class RepetitionLumpListModel(
            val id: Long? = null,
            val copyId: String? = null,
            val tablePosition: Int? = null,
            var tableElementAttachModels: MutableList<FormItem>? = mutableListOf()
    )

    // 审批人/抄送人
    data class FormMember(
            var userId: Long? = 0,
            var username: String? = ""
    )

    // 审批来源
    data class ApprovalSourceModel(
            var sourceName: String? = "",
            var sourceType: Int? = 1, // 来源类型
            var sourceId: Long? = 0, // 来源id
            var typeId: Long? = 0, //分类id
            var associationType: Int? = 1, // 关联类型
    ) : Serializable

}
