/*
 * Routes navigation and data requests to other modules through the CC component bus. Each method
 * builds a call from a component name, an action name, an optional context and keyed parameters,
 * then runs it. Most run synchronously with call(). The two team selectors instead run
 * asynchronously and pass their result to a callback class that parses JSON. Methods returning an
 * Intent read it from the result under PARAMS_BEAN, and those returning a Fragment read it under
 * PARAMS_ANY. The same parameter keys carry different values from action to action, so a key's
 * meaning is set by the action it travels with.
 */
package com.hp.goalgo.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.billy.cc.core.component.CC
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.core.util2.Logger
import com.hp.goalgo.helper.SelectorFactory

/**
 * Holds no state, so the methods share nothing but the component names, action names and keys they
 * send.
 */
object PageRouter {
    /**
     * Opens the multi-team selector asynchronously. SelectorFactory turns the title, the
     * preselected list and the canNotEdit ids into a config sent as PARAMS_ANY.
     * OrganizationMemberCallback then calls onSuccess with the parsed members only if the
     * component reports success.
     */
    fun selectTeam(
        context: Activity,
        title: String?,
        list: List<OrganizationMember>?,
        canNotEdit: List<Long>?,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        val config = SelectorFactory.buildPersonalMultiTeamSelector(title, list, canNotEdit)
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", config)
            .build()
            .callAsync(OrganizationMemberCallback(onSuccess))

    }

    /**
     * Sends the same ACTION_SELECT_TEAM action but with the share selector config, so the result
     * is parsed by TeamCombineDataCallback as one TeamCombineData object rather than a member
     * list.
     */
    fun selectTeamData(
        context: Activity,
        groupId : Long?,
        onSuccess : (TeamCombineData) -> Unit
    ) {
        val config = SelectorFactory.buildShareSelector()
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", config)
            .build()
            .callAsync(TeamCombineDataCallback(onSuccess))
    }


    /**
     * Sends the community id as PARAMS_ID and the task id as PARAMS_FORCE_TIME_ID.
     * getTaskRepositoryIntent sends the same pair to the push variant of this action and returns
     * an Intent instead.
     */
    fun scanTaskRepositoryPage(context: Context, communityId: Long?, taskId: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_REPOSITORY_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", communityId)
            .addParam("PARAMS_FORCE_TIME_ID", taskId)
            .build()
            .call()
    }


    /**
     * Passes the whole page-info object as PARAMS_BEAN rather than separate ids.
     */
    fun openGoalDetail(context: Context, info: ToTypeOfTaskPageInfo?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_GOAL_DETAIL_ACTIVITY")
            .setContext(context)
            .addParam("PARAMS_BEAN", info)
            .build()
            .call()
    }

    /**
     * isDetail travels as PARAMS_TYPE and from as PARAMS_ANY; by default they are sent as true and
     * 0.
     */
    fun openScanTaskDetail(context: Context, taskId: Long?, isDetail: Boolean? = true, from: Int? = 0) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", taskId)
            .addParam("PARAMS_TYPE", isDetail)
            .addParam("PARAMS_ANY", from)
            .build()
            .call()
    }


    /**
     * Sends the discussion object as PARAMS_BEAN, isRefresh as PARAMS_TYPE and isShowContribution
     * as PARAMS_ANY, both false unless the caller says otherwise.
     */
    fun openTaskDiscuss(context: Context, data: ThemeDiscuss, isRefresh: Boolean = false, isShowContribution: Boolean = false) {
        CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_TASK_DISCUSS_PAGE")
            .setContext(context)
            .addParam("PARAMS_BEAN", data)
            .addParam("PARAMS_TYPE", isRefresh)
            .addParam("PARAMS_ANY", isShowContribution)
            .build()
            .call()
    }

    /**
     * Sends no ids, so the component builds the Intent from its own state; the result is nullable
     * as declared.
     */
    fun getTaskDiscussPageIntent(context: Context): Intent? {
        return CC.obtainBuilder("COMPONENT_APP").setActionName("ACTION_TASK_DISCUSS_PAGE_ONLINE_SYSTEM")
            .setContext(context).build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Unlike openTaskDiscuss, it sends only the task id plus SOURCE_TYPE fixed to true; isReply
     * goes as PARAMS_TYPE and isShowContribution as PARAMS_ANY.
     */
    fun openTaskDiscussSystem(context: Activity, taskId: Long, isReply: Boolean = false, isShowContribution: Boolean = false) {
        CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_TASK_DISCUSS_SYSTEM")
            .setContext(context)
            .addParam("SOURCE_TYPE", true)
            .addParam("PARAMS_ID", taskId)
            .addParam("PARAMS_TYPE", isReply)
            .addParam("PARAMS_ANY", isShowContribution)
            .build()
            .call()
    }


    /**
     * Returns the Intent the task component builds for the system detail page from the task id and
     * isDeatil flag.
     */
    fun getScanTaskSystemDetailIntent(context: Activity, taskId: Long?, isDeatil: Boolean?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE")
            .setContext(context).addParam("PARAMS_ID", taskId).addParam("PARAMS_TYPE", isDeatil).build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Same action and keys as the Activity version above, for callers that hold only a Context.
     */
    fun getScanTaskSystemDetailIntentForContext(context: Context, taskId: Long?, isDeatil: Boolean?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE")
            .setContext(context).addParam("PARAMS_ID", taskId).addParam("PARAMS_TYPE", isDeatil).build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Same action and keys as getTaskReportDetailSystemIntent; the caller gets no result back.
     */
    fun openTaskReportDetailSystem(context: Activity, id: Long?, type: Int?) {
        CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Declared non-null, so Kotlin checks the platform-typed value from getDataItem at the return.
     * A result without PARAMS_BEAN throws here instead of yielding null.
     */
    fun getTaskReportDetailSystemIntent(context: Context, id: Long?, type: Int?): Intent {
        return CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Sends referType as PARAMS_ID and companyId as PARAMS_ANY. As with other non-null Intent
     * getters, a missing PARAMS_BEAN fails at the return.
     */
    fun getWaitingIntent(context: Activity, referType: Long, companyId: Long) : Intent {
        return CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_GET_WAITING")
            .setContext(context)
            .addParam("PARAMS_ID", referType)
            .addParam("PARAMS_ANY", companyId)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Identical to getWaitingIntent apart from accepting any Context.
     */
    fun getWaitingIntentForContext(context: Context, referType: Long, companyId: Long) : Intent {
        return CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_GET_WAITING")
            .setContext(context)
            .addParam("PARAMS_ID", referType)
            .addParam("PARAMS_ANY", companyId)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * No context is set. The fragment itself travels as PARAMS_BEAN with the filter map as
     * PARAMS_ANY, and the result is only logged, so a failure does not reach the caller.
     */
    fun filterTasks(fragment: Fragment, params: Map<String, Any>) {
        val result = CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_FILTER_TASK")
            .addParam("PARAMS_BEAN", fragment)
            .addParam("PARAMS_ANY", params)
            .build()
            .call()
        Logger.e("toFilterTask ${result.isSuccess}")
    }

    /**
     * Fragment getters read PARAMS_ANY, not PARAMS_BEAN; a missing fragment throws
     * IllegalArgumentException instead of returning null.
     */
    fun getApprovalMainFragment(context: Activity): Fragment {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_MAIN_PAGE")
            .setContext(context)
            .build()
            .call()
            .getDataItem<Fragment>("PARAMS_ANY") ?: throw IllegalArgumentException("fragment is null")
    }

    /**
     * PARAMS_TYPE is always true, SYSTEM_ID is the fixed string Notification_bar, and systemState
     * goes as DISTINGUISH_APPROVAL. The ForContext variant below is identical apart from its
     * context type.
     */
    fun getSystemApprovalIntent(context: Activity, approvalId: Long?, systemState: Int?): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM")
            .addParam("PARAMS_ID", approvalId)
            .addParam("PARAMS_TYPE", true)
            .addParam("SYSTEM_ID", "Notification_bar")
            .addParam("DISTINGUISH_APPROVAL", systemState)
            .setContext(context)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    fun getSystemApprovalIntentForContext(context: Context, approvalId: Long?, systemState: Int?): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM")
            .addParam("PARAMS_ID", approvalId)
            .addParam("PARAMS_TYPE", true)
            .addParam("SYSTEM_ID", "Notification_bar")
            .addParam("DISTINGUISH_APPROVAL", systemState)
            .setContext(context)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Sends the trigger action with no type or id. getApprovalTriggerIntentById and
     * openApprovalTrigger add PARAMS_TYPE 7 and the id to the same action.
     */
    fun getApprovalTriggerIntent(context: Context): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .setContext(context)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    fun getApprovalTriggerIntentById(context: Context, ID: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .setContext(context)
            .addParam("PARAMS_TYPE", 7)
            .addParam("PARAMS_ID",ID)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Same action and keys as getApprovalTriggerIntentById, with nothing read back from the
     * result.
     */
    fun openApprovalTrigger(context: Activity, ID: Long?) {
        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .setContext(context)
            .addParam("PARAMS_TYPE", 7)
            .addParam("PARAMS_ID",ID)
            .build()
            .call()
    }

    /**
     * ID is sent as PARAMS_TYPE and approvalType as PARAMS_ID. The defaults are ID -1, claimed
     * false as PARAMS_ANY, isSystem true as PARAMS_CUSTOM, deleteType 0 as PARAMS_DELETE_TYPE and
     * taskkey null as TASK_KEY.
     */
    fun openApprovalDetail(
        context: Activity, ID: Int? = -1, approvalType: Long?, claimed: Boolean? = false,
        isSystem: Boolean? = true, deleteType: Int? = 0, taskkey: String? = null
    ) {
        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE", ID)
            .addParam("PARAMS_ID", approvalType)
            .addParam("PARAMS_ANY", claimed)
            .addParam("PARAMS_CUSTOM", isSystem)
            .addParam("PARAMS_DELETE_TYPE", deleteType)
            .addParam("TASK_KEY", taskkey)
            .build()
            .call()
    }

    /**
     * Always sends PARAMS_TYPE true alongside the company id under PARAMS_COMPANY_ID.
     */
    fun launchApproval(context: Activity, companyID: Long?) {

        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_LAUNCH_APPROVAL")
            .setContext(context)
            .addParam("PARAMS_TYPE", true)
            .addParam("PARAMS_COMPANY_ID",companyID)
            .build()
            .call()
    }


    /**
     * Passes the company id only under PARAMS_COMPANY_ID, the key every company-scoped opener here
     * uses.
     */
    fun launchMeeting(context: Activity, companyID: Long?) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_LAUNCH_MEETING")
            .setContext(context)
            .addParam("PARAMS_COMPANY_ID",companyID)
            .build()
            .call()
    }

    /**
     * Sends no parameters; openMeetingMainForCompany runs the same action with PARAMS_COMPANY_ID
     * added.
     */
    fun openMeetingMain(context: Activity) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_MAIN_PAGE")
            .setContext(context)
            .build()
            .call()
    }

    fun openMeetingMainForCompany(context: Activity, companyID: Long?) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_MAIN_PAGE")
            .addParam("PARAMS_COMPANY_ID",companyID)
            .setContext(context)
            .build()
            .call()
    }

    fun openMeetingDetail(context: Activity, meetingId: Long?) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", meetingId)
            .build()
            .call()
    }

    /**
     * Unlike openMeetingDetail, it also sends SOURCE_TYPE 1 and MEETING_TYPE 1, and it returns the
     * Intent from PARAMS_BEAN.
     */
    fun getMeetingDetailIntent(context: Context, meetingId: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", meetingId)
            .addParam("SOURCE_TYPE", 1)
            .addParam("MEETING_TYPE", 1)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }


    /**
     * Sends the classification id as PARAMS_ID with PARAMS_TYPE false. The return is non-null, so
     * a result without an Intent fails at the return.
     */
    fun getBulletinDetailSystemLineIntent(context: Context, classification_Id: Long?): Intent {
        return CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_SYSTEM_LINE")
            .setContext(context)
            .addParam("PARAMS_ID",classification_Id)
            .addParam("PARAMS_TYPE",false)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Same keys as the line variant above but with the SYSTEM_OFF action, and nothing is returned
     * to the caller.
     */
    fun openBulletinDetailSystemOff(activity: Activity, classification_Id: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_SYSTEM_OFF")
            .setContext(activity)
            .addParam("PARAMS_ID",classification_Id)
            .addParam("PARAMS_TYPE",false)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * openBulletinListForCompany differs only by adding PARAMS_COMPANY_ID to this action.
     */
    fun openBulletinList(context: Activity) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_LIST_PAGE")
            .setContext(context)
            .build()
            .call()
    }

    fun openBulletinListForCompany(context: Activity, company_the_id: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_LIST_PAGE")
            .addParam("PARAMS_COMPANY_ID",company_the_id)
            .setContext(context)
            .build()
            .call()
    }

    fun openPlanList(context: Activity, company_the_id: Long?) {

        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_PLAN_LIST_PAGE")
            .addParam("PARAMS_COMPANY_ID",company_the_id)
            .setContext(context)
            .build()
            .call()
    }

    /**
     * Sends PARAMS_TYPE_ADD fixed to 3, the same key that selectTaskAttach fills from its type
     * argument.
     */
    fun openQuickCreateTask(context: Activity, company_the_id: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_CREATE_TASK_QUICK")
            .setContext(context)
            .addParam("PARAMS_TYPE_ADD", 3)
            .addParam("PARAMS_COMPANY_ID",company_the_id)
            .build()
            .call()
    }

    fun selectTaskAttach(context: Activity, type: Int) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SELECT_TASK_ATTACH")
            .setContext(context)
            .addParam("PARAMS_TYPE_ADD", type)
            .build()
            .call()
    }

    /**
     * Maps company_id to PARAMS_ID, viewed_rank to PARAMS_ID_2, target_id to PARAMS_ID_3,
     * summaryType to PARAMS_TYPE, and bottomShow (true by default) to PARAMS_CUSTOM.
     */
    fun openTaskReportContainer(
        context: Activity, company_id: Long?, summaryType: Int,
        viewed_rank: Long?, target_id: Long?, bottomShow: Boolean? = true
    ) {

        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_CONTAINER_PAGE")
            .addParam("PARAMS_ID",company_id)
            .addParam("PARAMS_ID_2",viewed_rank)
            .addParam("PARAMS_ID_3",target_id)
            .addParam("PARAMS_TYPE",summaryType)
            .addParam("PARAMS_CUSTOM", bottomShow)
            .setContext(context)
            .build()
            .call()
    }

    /**
     * openTaskReportListForCompany differs only by adding PARAMS_COMPANY_ID.
     */
    fun openTaskReportList(context: Activity) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_LIST_PAGE")
            .setContext(context)
            .build()
            .call()
    }

    fun openTaskReportListForCompany(context: Activity, company_the_id: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_LIST_PAGE")
            .addParam("PARAMS_COMPANY_ID",company_the_id)
            .setContext(context)
            .build()
            .call()
    }


    /**
     * summaryType is a String here and is sent as PARAMS_ANY. The return is non-null, so a missing
     * Intent fails at the return.
     */
    fun getWorkReportDetailSystemIntent(context: Context, summaryId: Long?, summaryType: String?): Intent {
        return CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_DETAIL_PAGE_SYSTEM")
            .addParam("PARAMS_ID",summaryId)
            .addParam("PARAMS_ANY",  summaryType)
            .setContext(context)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Uses the suffixed keys PARAMS_ID_2 and PARAMS_TYPE_2 plus PARAMS_BOOL; the defaults send
     * boolean false and isOff true.
     */
    fun openReportContainer(context: Context, id: Long?, boolean: Boolean? = false, isOff: Boolean = true) {
        CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_CONTAINER_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID_2", id)
            .addParam("PARAMS_TYPE_2", boolean)
            .addParam("PARAMS_BOOL", isOff)
            .build()
            .call()
    }

    /**
     * Same action and PARAMS_TYPE false as the false branch of getWorkReportFragment, plus the
     * company id.
     */
    fun openReportMainPage(context: Activity, company: Long?) {
        CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE",false)
            .addParam("PARAMS_COMPANY_ID", company)
            .build()
            .call()
    }

    /**
     * Both branches call ACTION_WORK_REPORT_MAIN_PAGE with isOff as PARAMS_TYPE. When isOff is
     * true, the fragment under PARAMS_ANY is returned, or IllegalArgumentException is thrown. When
     * isOff is false, the call runs and null is returned whatever the result holds.
     */
    fun getWorkReportFragment(context: Activity, isOff: Boolean): Fragment? {
        return if (isOff) {
            (CC.obtainBuilder("COMPONENT_REPORT")
                .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
                .setContext(context)
                .addParam("PARAMS_TYPE",isOff)
                .build()
                .call()
                .getDataItem<Fragment>("PARAMS_ANY")?:throw IllegalArgumentException("fragment is null"))
        } else {
            CC.obtainBuilder("COMPONENT_REPORT")
                .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
                .setContext(context)
                .addParam("PARAMS_TYPE",isOff)
                .build()
                .call()
            null
        }
    }

    /**
     * data is untyped and sent as PARAMS_ANY with type as PARAMS_TYPE. launchOfflinePushWebView
     * sends the same pair to ACTION_OFFLINE_PUSH_WEB_VIEW and reads nothing back.
     */
    fun getWebViewIntent(context: Context, data: Any?, type: Int): Intent? {
        return (CC.obtainBuilder("COMPONENT_APP")
            .setContext(context)
            .setActionName("ACTION_WEB_VIEW")
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", data)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN"))
    }

    fun launchOfflinePushWebView(context: Context, data: Any?, type: Int) {
        CC.obtainBuilder("COMPONENT_APP")
            .setContext(context)
            .setActionName("ACTION_OFFLINE_PUSH_WEB_VIEW")
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", data)
            .build()
            .call()
    }
    /**
     * Same keys as scanTaskRepositoryPage but with the push action, returning the Intent found
     * under PARAMS_BEAN.
     */
    fun getTaskRepositoryIntent(context: Context, communityId: Long?, taskId: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_PUSH_TASK_REPOSITORY_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", communityId)
            .addParam("PARAMS_FORCE_TIME_ID", taskId)
            .build()
            .call()
            .getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * The id, though named taskId, is sent as PARAMS_ID to the bulletin detail action.
     */
    fun openBulletinDetail(context: Activity, taskId: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", taskId)
            .build()
            .call()
    }
    /**
     * Needs no context: only type and the bean are sent, and a missing fragment under PARAMS_ANY
     * throws IllegalArgumentException.
     */
    fun getTaskFragment(type:Int,taskBelongBean: TaskBelongBean?): Fragment {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_GET_FRAGMENT")
            .addParam("PARAMS_TYPE",type)
            .addParam("PARAMS_BEAN",taskBelongBean)
            .build()
            .call()
            .getDataItem<Fragment>("PARAMS_ANY") ?: throw IllegalArgumentException("fragment is null")
    }
}
