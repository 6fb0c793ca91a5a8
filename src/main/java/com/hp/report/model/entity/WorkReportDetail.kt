/*
 * Holds one work report's details as a mutable, serializable value: its author and owner, time
 * range, text and structured content, attached files, recipients, copy recipients and read and
 * unread users, template settings, project groups and like state.
 */
package com.hp.report.model.entity

import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ReportUser
import com.hp.common.model.entity.SendProjectGroup
import java.io.Serializable

/**
 * Every property has a default, so a blank instance can be built with no arguments and filled in
 * afterwards. Most properties are nullable even though their defaults are empty, so readers must
 * still handle null. Serializing an instance throws NotSerializableException unless every nested
 * list element type is also Serializable.
 */
data class WorkReportDetail(
    var reportId: Long? = 0L,
    var belongType: Int? = 0,
    var belongName: String? = "",
    var belongId: Long? = 0L,
    var userId: Long? = 0L,
    var userAccount: String? = "",
    var userName: String? = "",
    var type: Int = 0,
    var reportContent: String? = "",
    var reportStartTime: String? = "",
    var reportEndTime: String? = "",
    var createTime: String? = "",
    var updateTime: String? = "",
    var reportUsers: List<ReportUser>? = emptyList(),
    var copyUsers: List<ReportUser>? = emptyList(),
    var taskCount: List<Int?>? = emptyList(),
    var files: List<GoFile>? = emptyList(),
    var contentModels: List<ReportContent>? = emptyList(),
    var phoneReportTime: String? = "",
    var mucRelationList: List<ProjectTeamBean>? = emptyList(),
    var readUsers: List<WorkReportUser>? = emptyList(),  // 阅读人
    var unReadUsers: List<WorkReportUser>? = emptyList(),// 未读人
    var templateId: Long? = 0L,     // 模板id
    var templateName: String? = "",     // 模板名称
    var allowImport: Int? = 0,     // 是否允许导入
    var projectGroupName: String? = "",
    var projectGroupIds: String? = "",         // 项目分组ID
    var userIsThumbsUpState: Boolean = false,    // 我是否已点赞：true是    false否
    var thumbsUpUserModelList: ArrayList<LikeUser>? = arrayListOf(),  // 点赞列表
    var projectJoinModelList: ArrayList<SendProjectGroup>? = arrayListOf()
) : Serializable
