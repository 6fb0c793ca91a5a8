package com.hp.task.api

import com.hp.common.model.entity.AtPersonEntity
import com.hp.common.model.entity.GoalData
import com.hp.common.model.entity.GoalOkrDetail
import com.hp.common.model.entity.InviteOrganizationUser
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TagModel
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.task.model.entity.ChatRoomFile
import com.hp.task.model.entity.ExtendTeamData
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.model.entity.HistoryMemberInfo
import com.hp.task.model.entity.RelationTaskDetail
import com.hp.task.model.entity.ReportDetail
import com.hp.task.model.entity.TaskArchiveResponse
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TaskDynamicBean
import com.hp.task.model.entity.TaskFormItem
import com.hp.task.model.entity.TaskIdAndUser
import com.hp.task.model.entity.TaskInfo
import com.hp.task.model.entity.TaskItem
import com.hp.task.model.entity.TaskItemX
import com.hp.task.model.entity.TaskOperationBtn
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.TaskRemark
import com.hp.task.model.entity.TaskTreeData
import com.hp.task.model.entity.TeamModel
import com.hp.task.model.entity.TransferTaskResult
import com.hp.task.model.entity.ValidPeriod
import com.hp.task.model.entity.WorkHoursData


import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** 任务接口 */
interface TaskApi {
    /**
     * 任务操作详情
     * taskId	是	long	任务id
     * userId	是	Long	当前操作人id
     */
    @FormUrlEncoded
    @POST("/mobile/task/findPhoneTask")
    fun findTaskById(
            @Field("userId") userId: Long?,
            @Field("taskId") taskId: Long?): Observable<HttpResponse<TaskDetail>>

    /**
     * 新增到组织
     * taskJson: 新增内容
     */
    @POST("mobile/task/attach/addOrgTask")
    fun addOrgTask(@Body body: Any?): Observable<HttpResponse<TaskDetail>>

    /**
     * 新增项目
     * taskJson: 新增内容
     */
    @POST("mobile/task/attach/addTaskByName")
    fun addTaskByName(@Body body: Any?): Observable<HttpResponse<TaskDetail>>

    /**
     * 更新任务
     * taskJson: 修改内容
     */
    @POST("mobile/task/modify/id")
    fun modifyTask(@Body body: Any?): Observable<HttpResponse<TaskDetail>>

    /**
     * 新增到部门
     * taskJson: 新增内容
     */
    @POST("mobile/task/attach/addDeptTask")
    fun addDeptTask(@Body body: Any?): Observable<HttpResponse<TaskDetail>>

    /**
     * 获取任务协同数据
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * taskId：查询根据任务id
     */
    @POST("mobile/task/phone/findSynergyTaskList")
    fun findSynergyTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 任务分配
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * flag: 1:注意事项 2：老板交办 3：客户建议
     */
    @POST("mobile/task/phone/findPhoneAssignTaskList")
    fun findAssignTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 我的项目
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * projectId: 查询根据任务id（默认-1 全部）
     */
    @POST("mobile/task/phone/findProjectTaskList")
    fun findProjectTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 我执行的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * state：任务状态（0开始/1开始/2完成/3验收通过/4验收不通过）
     * startFlag：是否按开始时间筛选(0否/1是)
     * finishFlag：是否按结束时间筛选（0否/1是）
     * flag: 0-全部，1-我执行的，2-我创建的，3-我验收的
     * finish: 0 未完成/1已完成（不传为全部）
     * liableUsername：负责人账号
     * liableName：负责人名称
     */
    @POST("mobile/task/phone/findPhoneExecuteTask")
    fun findExecuteTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 分配我的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * state：任务状态（0开始/1开始/2完成/3验收通过/4验收不通过）
     */
    @POST("mobile/task/phone/addTaskAssign")
    fun addTaskAssign(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 依赖我的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * finish：状态0未完成1已完成（全部-1）
     * num: 查询的用户账号
     */
    @POST("mobile/task/phone/findTargetTaskList")
    fun findTargetTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 取消完成任务
     * userId: 当前操作用户
     * taskId: 查询根据任务id
     * finishTime:完成时间戳
     * finish: 状态0未完成1已完成（全部-1）
     */
    @POST("mobile/task/phone/taskCancelFinish")
    fun cancelFinishTask(@Body body: Any?): Observable<HttpResponse<TaskItem>>

    /**
     * 根据申报id查询任务及用户
     * taskReportId: 申报id
     */
    @FormUrlEncoded
    @POST("mobile/task/taskReport/queryByTaskReportId")
    fun queryTaskReport(@Field("taskReportId") taskReportId: Long?): Observable<HttpResponse<TaskIdAndUser>>

    /**
     * 我负责的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * projectId：项目id（默认-1 全部）
     */
    @POST("mobile/task/phone/findCheckTaskList")
    fun findCheckTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 由我判定、我已判定、待判定的
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * flag：(1:由我判定;2:我已判定;3:待判定)
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * projectId: 查询根据任务id
     */
    @POST("mobile/task/phone/findPhoneCheckTasksList")
    fun findPhoneCheckTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 正式任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * finish：状态0未完成1已完成（全部-1）
     * unboundCycle: 1查询不是归属于周期任务0查询所有
     */
    @POST("mobile/task/phone/phoneMyTaskV02")
    fun findMyTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 周期任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     */
    @POST("mobile/task/phone/findCycleTaskList")
    fun findCycleTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 临时任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * finish：状态0未完成1已完成（全部-1）
     */
    @POST("mobile/task/phone/findTemporaryList")
    fun findTemporaryTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 全部任务
     */
    @POST("mobile/task/phone/findAllTaskList")
    fun findAllTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 转交任务
     */
    @POST("mobile/task/phone/findTransferTaskList")
    fun findTransferTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 归档任务
     */
    @POST("mobile/task/phone/finOnFileTaskList")
    fun findOnFileTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 任务归档列表
     * userId: 当前操作用户
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * page: 列表数据页码
     * pageSize: 页面大小
     */
    @POST("mobile/task/taskOnFile")
    fun findTaskArchive(@Body body: Any?): Observable<HttpResponse<TaskArchiveResponse>>

    /**
     * 我收藏的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * projectId：查询根据任务id（默认-1 全部）
     * flag：1查询我收藏的
     */
    @POST("mobile/task/phone/findPhoneFollowTaskList")
    fun findFollowTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 机构任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * projectId： 查询根据任务id（默认-1 全部）
     */
    @POST("mobile/task/phone/findDistributeTaskList")
    fun findDistributeTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 监督任务
     * flag：4由我监督的
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * taskId：查询根据任务id（默认-1 全部）
     * finish: 状态 0未完成1已完成（全部-1）
     */
    @POST("mobile/task/phone/findSuperviseList")
    fun findSuperviseTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 查询我创建的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * finish：状态 0未完成1已完成（全部-1）
     */
    @POST("mobile/task/phone/findCreateTaskList")
    fun findCreateTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 我主管的任务
     * userId：当前操作用户
     * page：列表数据页码
     * pageSize：页面大小
     * startTime：查询开始时间戳
     * endTime：查询结束时间戳
     * type：查询根据任务id（默认-1 全部）
     */
    @POST("mobile/task/attach/mangerList")
    fun findManagerTasks(@Body body: Any?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 对任务点赞/收藏
     * userId：当前操作用户Id
     * belong ：要点赞/收藏的分类（目标、待办任务、会议、...）
     * belongId：要点赞/收藏的类Id
     * belongName：要点赞/收藏的类名称
     * followType：0点赞，1收藏
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/following")
    fun followTask(
            @Field("userId") userId: Long?,
            @Field("belong") belong: String?,
            @Field("belongId") belongId: Long?,
            @Field("belongName") belongName: String?,
            @Field("followType") followType: String?,
            @Field("followId") followId: Long?,
    ): Observable<HttpResponse<Any>>

    /**
     * 对任务取消点赞/收藏
     * id：点赞/收藏记录id
     * username：当前操作用户账号
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/unFollow")
    fun unFollowTask(
            @Field("id") id: Long?,
            @Field("username") username: String?,
    ): Observable<HttpResponse<Any>>

    /**
     * 添加评论
     * userId：当前操作用户Id
     * saveTime ：评论时间（传入时间戳）
     * opinion：评论内容
     * belongId：评论的任务id
     * operateUser: 评论人id
     * operateUserProvider：评论人名称
     * distribute：是否与分发公开
     * teamId：任务id
     */
    @POST("mobile/task/phone/addOpinion")
    fun addOpinion(@Body jsonObject: Any?): Observable<HttpResponse<Any>>

    /**
     * 负责人会签获取个人信息
     * account：当前操作人account
     * teamId：团队id
     * deptId：部门id
     * isCreate：isCreate 负责人会签 1    任务归档 0
     */
    @FormUrlEncoded
    @POST("mobile/team/findLeaderAndRoleByAccount")
    fun findLeaderAndRole(
            @Field("account") account: String?,
            @Field("teamId") teamId: Long?,
            @Field("deptId") deptId: Long?,
            @Field("isCreate") isCreate: Int,
    ): Observable<HttpResponse<OrganizationMember>>

    /**
     * 修改评论
     */
    @POST("mobile/control/updateOpinion")
    fun updateOpinion(@Body jsonObject: Any?): Observable<HttpResponse<Void>>

    /**
     * 获取评论列表
     */
    @FormUrlEncoded
    @POST("mobile/control/findTaskOpinion")
    fun findTaskOpinion(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?): Observable<HttpResponse<List<TaskRemark>>>

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("mobile/control/deleteOpinion")
    fun deleteOpinion(@Field("opinionId") opinionId: Long?): Observable<HttpResponse<Void>>

    /**
     * 查询是否是目标模块挂靠
     * taskId：任务id
     * taskType：任务类型
     */
    @FormUrlEncoded
    @POST("mobile/workbench/findAppointTargetCard")
    fun findAppointTargetCard(@Field("taskId") taskId: Long?, @Field("taskType") taskType: Int?) : Observable<HttpResponse<GoalData>>

    /**
     * 添加日志
     * startTime ：开始时间
     * endTime：结束时间
     * leaklyAnalysis:风险评估
     * zjfxTask：相关分析
     * duty：流转至
     * done：完成 1 未完成0
     * nextStart：下次开始时间
     * schedule：完成成进度 1
     * nextEnd：下次结束时间
     * executeWork：执行工作
     * executeWorkOutput：输出成果
     * typeId：关联的任务id
     * operateUser：登录用户的id
     * operateUserProvider：登录用户名
     */
    @POST("mobile/task/phone/addTaskLog")
    fun addTaskLog(@Body log: Any?): Observable<HttpResponse<TaskItem>>

    /**
     * 添加日志
     * schedule  #完成成进度
     * userId  # 当前登录用户
     * taskId : #任务详情ID
     * zxResult #追踪结果
     * workHour  # 指定时间
     * origin # 日志来源 1pc ,2 移动,3 小程序,4企微,5 pc新接口 6移动新接口
     * pushId  #推送ID
     * pushType # 推送类型，1 周报催单 2 日志催单 3 周复盘 4 日志异常 5 前置任务设置 6 周期任务日志
     * logStatus  # 日志状态，1 执行日志，2 节点日志，3 结项日志，4关联会议日志（顶级父会议日志）, 5 暂停日志, 6继续日志
     * traceType  # 任务类型,1执行/2节点/...
     * reportTime  # 汇报时间
     */
    @POST("mobile/task/log/addTaskLog")
    fun addNewTaskLog(@Body addTaskLog: Any?): Observable<HttpResponse<Any>>

    /**
     * 添加归档复盘
     * liableUser：负责人id
     * liableUsername：负责人名称
     * content：复盘内容
     * taskId：任务id
     */
    @FormUrlEncoded
    @POST("mobile/task/onFile/addTaskReview")
    fun addTaskReview(@Field("liableUser") liableUser: Long?,
                      @Field("liableUsername") liableUsername: String?,
                      @Field("content") content: String?,
                      @Field("taskId") taskId: Long?): Observable<HttpResponse<Any>>

    /**
     * 查询优先级
     * typeId：关联的任务（团队、机构、部门id）
     * type：层级
     * enterpriseId:当前企业id
     */
    @FormUrlEncoded
    @POST("mobile/task/attach/findPriority")
    fun findTaskPriority(@Field("enterpriseId") enterpriseId: Long?,
                         @Field("taskId") taskId: Long?,
                         @Field("typeId") typeId: Long?,
                         @Field("type") type: Int?): Observable<HttpResponse<TaskPriorityConfig>>

    /**
     * 对任务评星级
     * star：评级
     * taskId：要点赞/收藏的类Id
     * operateUserName：操作人
     * operateUser：操作人账号
     */
    @FormUrlEncoded
    @POST("mobile/task/attach/setPriority")
    fun setPriority(@Field("taskId") taskId: Long?,
                    @Field("oldTaskId") oldTaskId: Long?,
                    @Field("star") star: Int,
                    @Field("operateUserName") operateUserName: String?,
                    @Field("operateUser") operateUser: Long?): Observable<HttpResponse<Any>>

    /**
     * 解除会签
     * taskId：任务id
     * planId：计划id
     * userId：当前操作用户id
     */
    @FormUrlEncoded
    @POST("mobile/work/plan/cancelSupports")
    fun cancelSupports(@Field("taskId") taskId: Long?,
                       @Field("planId") planId: Long?,
                       @Field("userId") userId: Long?): Observable<HttpResponse<Any>>

    /**
     * 获取我通过定时器生成的任务
     * userId: 当前操作用户
     * page: 列表数据页码
     * pageSize: 页面大小
     * status：类型
     */
    @POST("mobile/task/control/add")
    fun addControlTask(@Body jsonObject: Any?): Observable<HttpResponse<Any>>


    /**
     * 获取子任务列表
     * loginUserId: 当前操作用户id
     * taskId：关联的任务id
     * taskType：查询类型（2节点1执行）
     */
    @FormUrlEncoded
    @POST("mobile/task/workbench/sub")
    fun findSubTasks(@Field("taskType") taskType: Int?,
                     @Field("taskId") taskId: Long?,
                     @Field("loginUserId") loginUserId: Long?): Observable<HttpResponse<List<TaskItemX>>>

    /**
     * 工作台数据统计
     * userId：当前操作用户
     */
    @POST("mobile/workbench/workbenchDetailsStatus")
    fun queryWorkbenchDetails(@Body jsonObject: Any?): Observable<HttpResponse<ListPageBean<TaskItemX>>>

    /**
     * 查询侧拉任务
     * userId: 当前操作用户
     */
    @FormUrlEncoded
    @POST("mobile/task/phone/findTasksDrawerById")
    fun findTaskDrawer(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?, @Field("isFirst") isFirst: Boolean): Observable<HttpResponse<TaskTreeData>>

    /**
     * 邀请项目成员
     * userId：当前操作用户Id
     * typeId ：项目id
     * leaderAccountList：邀请人id list
     * leaderNameList：邀请人名称 list
     */
    @POST("mobile/chat/inviteSubjectMember")
    fun inviteSubjectMember(@Body body: Any?): Observable<HttpResponse<Any>>

    /**
     * 再次邀请好友
     * userId: 当前操作用户
     * taskId: 查询根据任务id
     * teamId:
     */
    @FormUrlEncoded
    @POST("mobile/joinTeam/inviteAgain")
    fun inviteAgain(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?, @Field("teamId") teamId: Long?): Observable<HttpResponse<Any>>

    /**
     * 查询可继承的团队
     * taskId: 任务id
     * userId: 当前操作用户
     */
    @FormUrlEncoded
    @POST("mobile/joinTeam/findExtendsTeam")
    fun findExtendsTeam(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?): Observable<HttpResponse<ExtendTeamData>>

    /**
     * 获取截止日期修改记录
     * teamInfoId: 查询根据任务id
     */
    @FormUrlEncoded
    @POST("mobile/task/queryWorkHours")
    fun queryWorkHours(@Field("teamInfoId") teamInfoId: Long?): Observable<HttpResponse<WorkHoursData>>

    /**
     * 转发任务/冻结任务/取消冻结 /删除任务 ID
     * id: 项目ID
     * userId: 当前操作用户id
     * liableUser：负责人account
     * liableUsername： 负责人名称
     * status：任务状态
     * logOrigin：日志来源
     * logStatus：日志状态
     */
    @POST("mobile/task/phone/execute")
    fun executeTask(@Body jsonObject: Any?): Observable<HttpResponse<TaskItem>>

    /**
     * 转发任务/冻结任务/取消冻结 /删除任务 ID
     * id: 项目ID
     * userId: 当前操作用户id
     * liableUser：负责人account
     * liableUsername： 负责人名称
     * status：任务状态
     * logOrigin：日志来源
     * logStatus：日志状态
     */
    @POST("mobile/task/phone/transFerTask")
    fun transferTask(@Body jsonObject: Any?): Observable<HttpResponse<TransferTaskResult>>

    /**
     * 转发任务/冻结任务/取消冻结 /删除任务 ID
     * id: 项目ID
     * userId: 当前操作用户id
     * liableUser：负责人account
     * liableUsername： 负责人名称
     * status：任务状态
     * logOrigin：日志来源
     * logStatus：日志状态
     */
    @POST("mobile/task/phone/freezeTask")
    fun freezeTask(@Body jsonObject: Any?): Observable<HttpResponse<Any>>

    /**
     * 转发任务/冻结任务/取消冻结 /删除任务 ID
     * id: 项目ID
     * userId: 当前操作用户id
     * liableUser：负责人account
     * liableUsername： 负责人名称
     * status：任务状态
     * logOrigin：日志来源
     * logStatus：日志状态
     */
    @POST("mobile/task/phone/delete")
    fun deleteTask(@Body jsonObject: Any?): Observable<HttpResponse<Any>>

    /**
     * 查询个人历史团队
     * page: 列表数据页码
     * pageSize: 页面大小
     * userId: 当前操作用户
     * taskId: 任务id
     */
    @POST("mobile/mucRelation/phoneFindMemberList")
    fun findMemberList(@Body jsonObject: Any?): Observable<HttpResponse<ListPageBean<HistoryMemberInfo>>>

    /**
     * 查询关联任务数量
     * projectId：项目id
     * userId: 当前操作用户id
     */
    @FormUrlEncoded
    @POST("mobile/mucRelation/relationTaskNum")
    fun findRelationTaskNum(@Field("projectId") projectId: Long?, @Field("userId") userId: Long?): Observable<HttpResponse<Int>>

    /**
     * 关联项目
     * taskId：查询项目id
     * status：任务状态
     * userId: 当前操作用户id
     */
    @POST("mobile/mucRelation/relationTask")
    fun addRelationTask(@Body json: Any): Observable<HttpResponse<Any>>

    /**
     * 获取某一类型的任务用户
     * taskId：查询项目id
     */
    @FormUrlEncoded
    @POST("mobile/task/queryTaskTypeUsers")
    fun queryTaskTypeUsers(@Field("taskId") taskId: Long?): Observable<HttpResponse<List<AtPersonEntity>>>

    /**
     * 查询聊天室文件列表
     * relationId：关联id
     * keyword：关键字
     * type：文件类型
     * account：当前操作人account
     * pageSize：页面大小
     * pageNo：列表数据页码
     */
    @FormUrlEncoded
    @POST("mobile/homeModule/findFileList")
    fun findChatRoomFiles(@Field("relationId") relationId: Long?,
                          @Field("keyword") keyword: String?,
                          @Field("type") type: Int?,
                          @Field("account") account: String?,
                          @Field("pageSize") pageSize: Int,
                          @Field("pageNo") pageNo: Int?): Observable<HttpResponse<ListPageBean<ChatRoomFile>>>

    /**
     * 查询目标-关键成果拼装tree
     * userId：当前操作用户Id
     * page ：列表数据页码
     * pageSize：页面大小
     * label：查询标签
     * userIdList：查询员工ID（前台选择，库无关联）
     */
    @POST("mobile/workbench/phoneQueryTree")
    fun queryGoalTree(@Body body: Any): Observable<HttpResponse<GoalTreeData>>

    /**
     * 查询okr内容，携带关联的任务
     * typeId：okrId
     */
    @FormUrlEncoded
    @POST("mobile/work/plan/phoneQueryOkr")
    fun queryOkr(@Field("typeId") okrId: Long?): Observable<HttpResponse<GoalOkrDetail>>

    /**
     * 保存okr内容，批量关联任务
     * okrId：okrId
     * userId：用户id
     * username：ms
     * taskIds：关联任务
     * okrList： 关键成果内容
     */
    @POST("mobile/work/plan/phoneSaveOkr")
    fun saveOkr(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * 设置工作台节点
     * okrId：okrId
     * userId：用户id
     * nodeType：节点 1详情，2.列表
     */
    @POST("mobile/workbench/phoneSetNode")
    fun setWorkbenchNode(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * 获取任务预估时间
     * id: 任务id
     * parentId: 父任务id
     */
    @FormUrlEncoded
    @POST("mobile/task/attach/getEstimatedTimeByTaskId")
    fun getEstimatedTime(@Field("id") id: Long?, @Field("parentId") parentId: Long?): Observable<HttpResponse<ValidPeriod>>

    /**
     * 分享复盘
     * taskId：taskId
     * content: 消息内容
     * userId：当前登录用户id
     * username：msname
     */
    @POST("mobile/work/plan/phoneShare")
    fun sharePlan(@Body body: Any): Observable<HttpResponse<Any>>

    /**
     * 查询历史执行人记录
     * taskId：taskId
     * userId：
     */
    @FormUrlEncoded
    @POST("mobile/task/findUserHistoryReport")
    fun findUserHistoryReports(@Field("taskId") taskId: Long?, @Field("userId") userId: Long?): Observable<HttpResponse<List<ReportDetail>>>

    /**
     * 日志详情
     * userId：taskId
     * taskId：
     */
    @POST("mobile/task/findTaskDynamic")
    fun findTaskDynamic(@Body body: Any): Observable<HttpResponse<TaskDynamicBean>>

    /**
     * 配置项
     * userId：userId
     */
    @FormUrlEncoded
    @POST("mobile/task/taskForm/findTeamConfigByUser")
    fun findTeamConfigByUser(@Field("userId") userId: Long?): Observable<HttpResponse<Map<Long, List<TaskFormItem>>>>

    /**
     * 查询任务操作按钮
     * id：任务id
     * userId：当前操作用户id
     * viewType：查看类型
     * mainId：主任务id
     */
    @FormUrlEncoded
    @POST("/mobile/task/attach/findOperationBtn")
    fun findOperationBtns(@Field("id") id: Long?,
                          @Field("userId") userId: Long?,
                          @Field("viewType") viewType: Int?,
                          @Field("mainId") mainId: Long?): Observable<HttpResponse<List<TaskOperationBtn>>>

    /**
     * 获取oss文件地址
     * dir：文件路径
     * fileName：文件名称
     */
    @FormUrlEncoded
    @POST("http://files.example:31547/tools//oss/get/url")
    fun getOssUrl(@Field("dir") dir: String?,
                  @Field("fileName") fileName: String?): Observable<HttpResponse<Any>>

    /**
     * 查询当前用户的权限
     */
    @FormUrlEncoded
    @POST("authority/findUserAuthorities")
    fun findUserAuthorities(
        @Field("system") system: String?,
        @Field("account") account: String?,
        @Field("type") type: Int,
        @Field("typeId") typeId: Long,
    ): Observable<HttpResponse<List<String>>>

    /** 查询目标相关的任务 */
    @POST("mobile/mucRelation/taskList")
    fun findRelationTaskList(@Body body: Any): Observable<HttpResponse<TaskInfo<RelationTaskDetail>>>

    /**
     * 根据组织名字或者账号查询组织列表
     * enterpriseId: 企业id
     * keyword: 关键字
     */
    @POST("mobile/enterprise/findEnterpriseByAccount")
    fun findEnterpriseByAccount(@Body body: Any): Observable<HttpResponse<List<InviteOrganizationUser>>>

    /**
     * 根据目标编码查询对应的标签
     * typeId： 目标code
     * keyword： 关键字
     */
    @FormUrlEncoded
    @POST("mobile/task/tag/findByTypeId")
    fun findTagsByTypeId(
        @Field("typeId") code: Long?,
        @Field("keyword") keyword: String?,
    ): Observable<HttpResponse<List<TagModel>>>

    /**
     * 获取任务归属的团队列表(组织归属/部门团队 切换)
     * account： 用户账号
     * type： 1表示只查团队，2表示只查机构，3表示都查
     * enterpriseId： 企业id
     * deptIdList： 部门id
     */
    @POST("mobile/enterprise/phoneFindByTypeAndUser")
    fun findMyTeams(@Body body: Any): Observable<HttpResponse<List<TeamModel>>>

    /**
     * 创建主题讨论
     * mucId: 群id
     * subjectName: 主题名称
     * userModels: 参与人
     */
    @POST("mobile/chat/addSubjectChat")
    fun createThemeChat(@Body body: Any): Observable<HttpResponse<Any>>
}
