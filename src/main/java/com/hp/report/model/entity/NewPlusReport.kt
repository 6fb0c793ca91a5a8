/*
 * Models an editable work report draft and tells whether it differs from a loaded
 * WorkReportDetail. The secondary constructor copies a detail into a draft, wrapping users as
 * UserModel and mapping reportStartTime to reportTime; haveChanged then checks selected fields
 * against the detail. The top-level compare helpers share one rule: two null-or-empty lists match,
 * one empty side fails, unequal sizes fail, and otherwise each element of the first list must
 * match some element of the second.
 */
package com.hp.report.model.entity

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.RelationInfo
import com.hp.common.model.entity.ReportUser

data class NewPlusReport(
    /** 归属类型 */
    var belongType: Int? = 0,
    /** 归属名称 */
    var belongName: String? = "",
    /** 归属ID */
    var belongId: Long? = 0,
    /** 用户ID */
    var userId: Long? = 0,
    /** 用户姓名 */
    var userName: String? = "",
    /** 用户账号 */
    var userAccount: String? = "",
    /** 类型 */
    var type: Int? = 0,
    /** 工作报告内容 */
    var contentModels: List<ReportContent>? = emptyList(),
    /** 汇报时间 */
    var reportTime: String? = "",
    /** 汇报内容 */
    var reportContent: String? = "",
    /** 汇报给 */
    var workReportUserModels: List<UserModel>? = emptyList(),
    /** 抄送 */
    var copyUserModels: List<UserModel>? = emptyList(),
    /** 附件 */
    var attach: List<GoFile>? = emptyList(),
    /** 报告的ID */
    var id: Long? = 0,
    /** 模板ID */
    var templateId: Long? = 0,
    /** 项目组名称 */
    var projectGroupName: String? = "",
    /** 项目组ID */
    var projectGroupIds: String? = ""
) {

    /**
     * The id is set to null rather than copied from the detail, and null user lists in the detail
     * stay null instead of becoming empty.
     */
    constructor(detail: WorkReportDetail) : this(
        belongType = detail.belongType,
        belongName = detail.belongName,
        belongId = detail.belongId,
        userId = detail.userId,
        userName = detail.userName,
        userAccount = detail.userAccount,
        type = detail.type,
        contentModels = detail.contentModels,
        reportTime = detail.reportStartTime,
        reportContent = detail.reportContent,
        workReportUserModels = detail.reportUsers?.map { UserModel(it) },
        copyUserModels = detail.copyUsers?.map { UserModel(it) },
        attach = detail.files,
        id = null,
        templateId = detail.templateId,
        projectGroupName = detail.projectGroupName,
        projectGroupIds = detail.projectGroupIds
    )

    /**
     * Returns true at the first difference, checking reportTime, projectGroupIds, report users,
     * copy users, then attachments in that order; contentModels and the remaining fields are not
     * compared.
     */
    fun haveChanged(workReportDetail: WorkReportDetail): Boolean {
        //判断是否有修改
        if (reportTime != workReportDetail.reportStartTime) {
            return true
        }
        if (projectGroupIds != workReportDetail.projectGroupIds) {
            return true
        }
        // Detail users are deduplicated by userId before the size check, so draft users 5 and 7
        // against detail users 5, 5, 7 compare as two against two and count as unchanged.
        if (!compareUsers(workReportUserModels, workReportDetail.reportUsers?.distinctBy { it.userId })) {
            return true
        }
        if (!compareUsers(copyUserModels, workReportDetail.copyUsers?.distinctBy { it.userId })) {
            return true
        }
        return !compareFiles(attach, workReportDetail.files)
    }

    /**
     * Keeps only a user's ID and name; the secondary constructor copies exactly these two fields
     * from a ReportUser.
     */
    data class UserModel(
        var userId: Long? = 0,
        var username: String? = ""
    ) {
        constructor(reportUser: ReportUser) : this(
            reportUser.userId,
            reportUser.username
        )
    }

    /**
     * relationInfos defaults to null rather than an empty list, unlike the outer class's list
     * fields.
     */
    data class ContentModel(
        /** 工作报告的ID */
        var reportId: Long? = 0,
        /** 工作报告的内容 */
        var content: String? = "",
        /** 配置ID */
        var configId: Long? = 0,
        /** 工作报告的标题 */
        var configTitle: String? = "",
        /** 报告关联数据 */
        var relationInfos: List<WorkReportRelationInfoModel>? = null
    )

    data class WorkReportRelationInfoModel(
        /** 计划ID */
        var id: Long? = 0,
        /** 计划标识 */
        var flag: Int? = 0,
        /** 关联类型ID */
        var typeId: Long? = 0,
        /** 关联类型 */
        var type: Int? = 0,
        /** 计划目标 */
        var name: String? = "",
        /** 开始时间 */
        var startTime: String? = "",
        /** 结束时间 */
        var endTime: String? = "",
        /** 报告数量 */
        var reportCount: Int? = 0,
        /** 解决数量 */
        var solutionCount: Int? = 0
    )
}

/**
 * Sections match on content text plus compareRelationInfo of their relation infos. Duplicates are
 * not counted: with equal sizes, contents A, A against A, B return true because each A finds an A.
 */
private fun compareModel(
    reportContents: List<ReportContent>?,
    reportContents1: List<ReportContent>?
): Boolean {
    // The !! casts below are reached only after both lists are known to be non-empty, since the
    // earlier branches return for every other case.
    return if (reportContents.isNullOrEmpty() && reportContents1.isNullOrEmpty()) {
        true
    } else if (reportContents.isNullOrEmpty() && reportContents1.isNullOrEmpty().not()) {
        false
    } else if (reportContents.isNullOrEmpty().not() && reportContents1.isNullOrEmpty()) {
        false
    } else if (reportContents!!.size != reportContents1!!.size) {
        false
    } else {
        reportContents.all {
            reportContents1.any { model ->
                model.content == it?.content && compareRelationInfo(
                    model.relationInfos,
                    it.relationInfos
                )
            }
        }
    }
}

/**
 * Files count as equal when the sizes match and each file name in modelList occurs in files; other
 * GoFile fields are ignored.
 */
internal fun compareFiles(
    modelList: List<GoFile>?,
    files: List<GoFile>?
): Boolean {
    return if (modelList.isNullOrEmpty() && files.isNullOrEmpty()) {
        true
    } else if (modelList.isNullOrEmpty() && files.isNullOrEmpty().not()) {
        false
    } else if (modelList.isNullOrEmpty().not() && files.isNullOrEmpty()) {
        false
    } else if (modelList!!.size != files!!.size) {
        false
    } else {
        modelList.all {
            files.any { model ->
                model.fileName == it?.fileName
            }
        }
    }
}

/**
 * Users match on userId alone, ignoring usernames and order, so draft users 1, 2 against report
 * users 2, 1 return true.
 */
internal fun compareUsers(
    userModels: List<NewPlusReport.UserModel>?,
    reportUsers: List<ReportUser>?
): Boolean {
    return if (userModels.isNullOrEmpty() && reportUsers.isNullOrEmpty()) {
        true
    } else if (userModels.isNullOrEmpty() && reportUsers.isNullOrEmpty().not()) {
        false
    } else if (userModels.isNullOrEmpty().not() && reportUsers.isNullOrEmpty()) {
        false
    } else if (userModels!!.size != reportUsers!!.size) {
        false
    } else {
        userModels.all {
            reportUsers.any { model ->
                model.userId == it.userId
            }
        }
    }
}

/**
 * Relation infos match when relationId, process and content are all equal, regardless of list
 * order.
 */
private fun compareRelationInfo(
    relationInfos: List<RelationInfo>?,
    relationInfos1: List<RelationInfo>?
): Boolean {
    return if (relationInfos.isNullOrEmpty() && relationInfos1.isNullOrEmpty()) {
        true
    } else if (relationInfos.isNullOrEmpty() && relationInfos1.isNullOrEmpty().not()) {
        false
    } else if (relationInfos.isNullOrEmpty().not() && relationInfos1.isNullOrEmpty()) {
        false
    } else if (relationInfos!!.size != relationInfos1!!.size) {
        false
    } else {
        relationInfos.all {
            relationInfos1.any { model ->
                model.relationId == it?.relationId && model.process == it.process && model.content == it.content
            }
        }
    }
}
