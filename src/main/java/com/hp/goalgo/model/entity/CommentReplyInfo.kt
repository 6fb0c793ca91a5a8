/*
 * Models a comment or reply notification attached to a task report, work report or approval, and
 * is deserialized with Gson, where parentCommentMessages and childrenCommentMessages fill
 * parentModel and childList. A root comment has a null parentId, and a reply carries its parent
 * comment in parentModel. The root type selects which fields of the nested ReplyObj feed the
 * title, state text, colours and time. Those values are resolved through StatusMapper and
 * DateFormatter.
 */
package com.hp.goalgo.model.entity

import com.google.gson.annotations.SerializedName
import com.hp.common.util2.DateFormatter
import com.hp.goalgo.helper.StatusMapper
import java.io.Serializable

/**
 * 评论 回复自己
 * 汇报 或者 审批
 */
data class CommentReplyInfo(
        val id:Long?=null,
        val rootId:Long?=null,
        val parentId:Long?=null,//回复评论时存在
        val commentUsername:String?=null,
        val commentContent:String?=null,
        val commentTime:Long?=null,
        val type:Int?=null,//根评论时存在 0 汇报 1 工作 12 审批
        val typeId:Long?=null,
        val commentUserId:Long?=null,
        val profile:String?=null,
        @SerializedName("parentCommentMessages")
        val parentModel:CommentReplyInfo?=null,
        @SerializedName("childrenCommentMessages")
        val childList:List<CommentReplyInfo>?= emptyList(),

        val data:ReplyObj?=null
) :Serializable{

    companion object{
        const val TYPE_TASK_REPORT = 0       //根评论类型0
        const val TYPE_WORK_REPORT = 1      //根评论类型1
        const val TYPE_APPROVAL = 12      //根评论类型12

        /**
         * Message kinds returned by getCommentType, kept apart from the root type codes above.
         */
        const val MSG_TYPE_COMMENT = 100      //消息类型
        const val MSG_TYPE_REPLY = 101

    }


    /**
     * Details of the commented root item; which fields are read depends on the outer type.
     */
    data class ReplyObj(
            val id:Long?=null,
            val username:String?=null,
            val ascriptionId:Long?=null,
            val ascriptionName:String?=null,
            val content:String?=null,
            val type:Int?=null,
            val status:Int?=null,//状态 0待审批,10审批中
            val dateTime:Long?,
            @SerializedName("waitingTimeModel")
            val waitingTime:WaitingTime?,//等候时间
            val taskModel: TaskModel2?=null,

    ) :Serializable{

        data class WaitingTime(
                var year: Long? = null,
                var day: Long? = null,
                var hour: Long? = null,
                var minute: Long? = null
        ):Serializable


        /**
         * Starts from the relative time of dateTime; only statuses 0 and 10 get two spaces and the
         * waiting text appended.
         */
        fun getApprovalTime():String{
            var time=DateFormatter.formatRelativeTimeChinese(dateTime)
            if(status==0||status==10){//待审批和审批中时 显示等待时间
                time+="  ${formatWaitingTime()}"
            }
            return time
        }

        // 年或天只显示其一；两者都没有时显示小时和分钟
        private fun formatWaitingTime():String{
            // Indices 0 to 3 match year, day, hour and minute.
            val unit= arrayOf("年","天","小时","分钟")

            val builder=StringBuilder()

            // With a null waitingTime nothing is appended, so the result is empty.
            waitingTime?.apply {
                builder.append("已等待")
                // Once a year or day is printed, flag suppresses every smaller unit. Hour never
                // sets flag, so minutes still follow it. For example, year=0, day=3, hour=5 gives
                // 已等待3天, while day=0, hour=2, minute=15 gives 已等待2小时15分钟. When all values are zero
                // or null, only 已等待 remains.
                var flag=false
                year?.takeIf { it!=0L }?.let {
                    flag=true
                    builder.append(it)
                    builder.append(unit[0])
                }
                day?.takeIf { !flag&&it!=0L }?.let {
                    flag=true
                    builder.append(it)
                    builder.append(unit[1])
                }
                hour?.takeIf { !flag&&it!=0L }?.let {
                    builder.append(it)
                    builder.append(unit[2])
                }
                minute?.takeIf { !flag&&it!=0L }?.let {
                    builder.append(it)
                    builder.append(unit[3])
                }
            }
            return builder.toString()
        }
    }

    /**
     * 非根评论且有上级评论时为回复消息
     */
    fun getCommentType(): Int = if(!isRoot() && parentModel!=null) MSG_TYPE_REPLY else MSG_TYPE_COMMENT

    /**
     * Root status depends only on parentId, not on parentModel.
     */
    fun isRoot():Boolean = parentId==null

    /**
     * Any unlisted type falls back to the approval label.
     */
    private fun getRootTypeText():String{
        return when(type){
            TYPE_TASK_REPORT -> "汇报"
            TYPE_WORK_REPORT -> "报告"
            TYPE_APPROVAL -> "审批"
            else -> "审批"
        }
    }

    fun getCompanyAndTime(isTitle:Boolean):String{
        // The company name is shown only for titles and only when data supplies ascriptionName.
        val rootCompanyName=if(isTitle) data?.ascriptionName else null

        return if(rootCompanyName!=null) "$rootCompanyName   ${DateFormatter.formatRelativeTimeChinese(commentTime)}"
               else "${DateFormatter.formatRelativeTimeChinese(commentTime)}"
    }

    fun getOutTitle():String{
        // Roots name the commented item kind; replies use fixed wording.
        return if(isRoot()){
            "$commentUsername 评论了你的${getRootTypeText()}"
        }else{
            "$commentUsername 回复了你的评论"
        }
    }

    //上一级评论的回复内容
    fun getLastTimeReply():String?{
        var reply:String?=null
        // Plain comments return null; only replies with a parentModel reach the quoting branch.
        if(getCommentType()!=MSG_TYPE_COMMENT){
            // A parent without its own parentId is a root comment, so it is quoted without the 回复
            // label.
            if(parentModel?.parentId==null){//父级是评论
                reply="${parentModel?.commentUsername}： ${parentModel?.commentContent}"
            }else{
                reply="${parentModel?.commentUsername}回复： ${parentModel?.commentContent}"
            }
        }
        return reply
    }



    fun isApproval():Boolean = type!=null && type==TYPE_APPROVAL

    fun isTaskReport():Boolean = type!=null && type==TYPE_TASK_REPORT

    fun isWorkReport():Boolean = type!=null && type==TYPE_WORK_REPORT


    /**
     * Work reports and any other type give an empty name.
     */
    fun getRootName(): String? {
        return when{
            isTaskReport() ->  data?.taskModel?.name
            isApproval() -> data?.content
            else -> ""
        }
    }

    fun getRootStateText(): String {
        return when{
            // Task report state combines taskModel approvalStatus and status, while approvals use
            // only data.status.
            isTaskReport() ->  StatusMapper.getProjectStatusText(data?.taskModel?.approvalStatus,data?.taskModel?.status)
            isApproval() -> StatusMapper.getStatusText(data?.status)
            else -> ""
        }
    }

    /**
     * Types other than task report and approval return 0 here and in the text colour.
     */
    fun getRootStateBackColor(): Int {
        return when{
            isTaskReport() -> {
                StatusMapper.getBadgeIcon(data?.taskModel?.status)
            }
            isApproval() -> {
                StatusMapper.getIcon(data?.status)
            }
            else -> 0
        }
    }

    fun getRootStateTextColor(): Int {
        return when{
            isTaskReport() -> StatusMapper.getProjectStatusColor(data?.taskModel?.approvalStatus,data?.taskModel?.status)
            isApproval() -> StatusMapper.getColor(data?.status)
            else -> 0
        }
    }

    fun getRootTime(): String? {
        return when{
            // Task reports show the task end time followed by a deadline suffix.
            isTaskReport() -> "${data?.taskModel?.endTime} 截止"
            isApproval() -> data?.getApprovalTime()
            else -> ""
        }
    }

    fun getReportTitle(): String? {
        // Switches on type directly, so approvals and unknown types give null.
        return when(type){
            TYPE_TASK_REPORT -> {
                "${data?.username}的汇报"
            }
            TYPE_WORK_REPORT -> {
                // The work report kind comes from data.type; for example, 1 gives 周报, and values
                // outside 0 to 4 give the generic 报告.
                val typeStr= when(data?.type){
                    0 -> "日报"
                    1 -> "周报"
                    2 -> "月报"
                    3 -> "季报"
                    4 -> "年报"
                    else -> "报告"
                }
                "${data?.username} 的$typeStr"
            }
            else -> null
        }
    }

    fun getReportContent(): String? {
        return data?.content
    }
}
