/*
 * Holds one dynamic record as a flat set of nullable fields and exposes it as three typed views.
 * Serialized names let the JSON keys username, noReadUser and name fill fields with other names.
 * Each view is built from its own subset of fields on first access and then cached, so a caller
 * reads the view that matches the record's kind.
 */
package com.hp.task.model.entity

import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.ReportUser
import com.google.gson.annotations.SerializedName

/**
 * Every field is private except reportUserProfile, so other code reads the data only through the
 * views. Because the views are declared in the class body, they are left out of the generated
 * equals, hashCode, toString and copy.
 */
data class DynamicContentCompat(
        private val commentMessages: List<Comment> = ArrayList(),
        private val cycleNum: Int? = -1, //动态所属周期
        private val description: List<String>? = null,
        private val title: String? = null,
        private val id: Long? = null,
        private val files: List<GoFile>? = null,

        private val time: String? = null,
        @SerializedName("username")
        private val userName: String? = null,
        private val models: List<ContentModel>? = null,
        private val nextPlanModel: List<NextPlan>? = null,
        private val isReadUser: List<ReportUser>? = null,
        @SerializedName("noReadUser")
        private val unReadUser: List<ReportUser>? = null,
        private val process:Float? = null,

        /*
        强制报备
         */
        private val taskId: Long? = null,
        private val flag: Int? = null,
        private val startTime: String? = null,
        private val endTime: String? = null,
        private val executeTime: String? = null,
        private val finishTime: String? = null,
        private val reporter: List<ReportUser>? = null,
        private val receiver: Long? = null,
        private val receiverName:String? = null,
        private val reportTime: String? = null,
        private val reportTimes: List<ForceReportDynamic.ReportTimeEntity>? = null,
        private val timeType: Int? = null,
        private val timePeriod: String? = null,
        private val triggerTime: String? = null,
        private val status: String? = null,
        private val content: String? = null,
        @SerializedName("name")
        private val contentTitle: String? = null,
        private val isReporter: Int = 0,
        private val taskName:String? = null,

        /*
        行为记录
         */
        private val typeName:String? = null,//行为记录类型


        private val reportUserId:Long? = null,
        private val reportUserName:String? = null,
        val reportUserProfile:String? = null,
){
    // Passes contentTitle, which is filled from the JSON key name, along with typeName, the action
    // record type.
    val actionRecordDynamic:ActionRecordDynamic by lazy {
        ActionRecordDynamic(commentMessages,
                cycleNum,
                files,
                description,
                title,
                taskName,
                id,
                content,
                contentTitle,
                time,
                typeName)
    }

    // Shares id, content, time, cycleNum (default -1) and the files and comment messages with the
    // action record view. It adds read and unread users, models, next plans, progress and the
    // reporter's id and name.
    val reportDynamic:ReportDynamic by lazy {
        ReportDynamic(
                id,content,time,cycleNum,files,commentMessages,isReadUser,unReadUser,models,nextPlanModel,process,reportUserId,reportUserName,taskName
        )
    }

    // Uses the forced-report fields plus content and isReporter, which defaults to 0.
    val forceReportDynamic:ForceReportDynamic by lazy {
        ForceReportDynamic(flag,taskId,startTime,endTime,executeTime,
                finishTime,reporter,receiver,receiverName,reportTime,reportTimes,timeType,timePeriod,triggerTime,status,content,isReporter)
    }
}
