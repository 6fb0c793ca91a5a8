/*
 * Wraps CC component calls in plain Kotlin functions, so callers never handle component names,
 * action names or parameter keys. Each function builds a fresh call from a component, an action
 * and keyed parameters. The object keeps no state, and the calls need no particular order.
 * Functions that only open something run the synchronous call() and return nothing. Getters read
 * an Intent from PARAMS_BEAN, or a Fragment from PARAMS_ANY, of that synchronous result. The two
 * pickers call asynchronously instead and pass the result through OrganizationMemberCallback or
 * TeamCombineCallback, which invoke the caller's lambda on the main thread.
 */
package com.hp.okr.component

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
import com.hp.okr.helper.SelectorFactory

/**
 * Opens pages and fetches intents or fragments of other components through CC.
 */

object TaskRouter {
    /**
     * id and forceTimeId go to addParam even when null. The Intent is read from PARAMS_BEAN and is
     * null when the task component puts nothing there.
     */
    fun getTaskRepositoryPageIntent(context: Context, id: Long?, forceTimeId: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_PUSH_TASK_REPOSITORY_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_FORCE_TIME_ID", forceTimeId)
            .build().call().getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Reads the system-line bulletin detail Intent and always sends PARAMS_TYPE false.
     */
    fun getBulletinSystemLineIntent(context: Context, id: Long?): Intent {
        return CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_SYSTEM_LINE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", false)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    fun openBulletinSystemOff(activity: Activity, id: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_SYSTEM_OFF")
            .setContext(activity)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", false)
            .build().call().getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Builds the selector configuration from the text, the candidate members and the previously
     * selected ids, then asks the team component for a selection asynchronously. onSuccess runs on
     * the main thread with the parsed members, and only when the result succeeds.
     */
    fun pickTeamMembers(
        context: Activity,
        text:String?,
        members: List<OrganizationMember>?,
        cacheSelectedIds: List<Long>?,
        onSuccess: (List<OrganizationMember>) -> Unit,
    ) {
        val selectConfig = SelectorFactory.createMemberSelector(text,members, cacheSelectedIds)
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", selectConfig)
            .build()
            .callAsyncCallbackOnMainThread(OrganizationMemberCallback(onSuccess))
    }

    /**
     * Sends the share selector configuration, which takes no arguments, to the same team action as
     * pickTeamMembers. The result becomes a single TeamCombineData before onSuccess runs on the
     * main thread.
     */
    fun pickTeamCombine(context: Activity, cacheSelectedIds: Long?,onSuccess: (TeamCombineData) -> Unit,) {
        val selectConfig = SelectorFactory.createShareSelector()
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", selectConfig)
            .build()
            .callAsyncCallbackOnMainThread(TeamCombineCallback(onSuccess))
    }

    /**
     * Sends the same id and forceTimeId keys as getTaskRepositoryPageIntent, but to the scan
     * action, and returns nothing.
     */
    fun scanTaskRepositoryPage(context: Context, id: Long?, forceTimeId: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_REPOSITORY_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_FORCE_TIME_ID", forceTimeId)
            .build().call()
    }

    /**
     * Synchronous call that carries only the bulletin id; nothing is read back.
     */
    fun openBulletinDetailPage(context: Activity, id: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .build().call()
    }

    fun openGoalDetailActivity(context: Context, info: ToTypeOfTaskPageInfo?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_GOAL_DETAIL_ACTIVITY")
            .setContext(context)
            .addParam("PARAMS_BEAN", info)
            .build().call()
    }

    /**
     * With the defaults, PARAMS_TYPE is true and PARAMS_ANY is 0. Passing null explicitly sends
     * null, not the default.
     */
    fun scanTaskDetailPage(context: Context, id: Long?, type: Boolean?=true, any: Int?=0) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", any)
            .build().call()
    }

    /**
     * Sends the discussion theme under PARAMS_BEAN. Both flags are false unless the caller sets
     * them.
     */
    fun openTaskDiscussPage(
        context: Context,
        data: ThemeDiscuss,
        type: Boolean = false,
        any: Boolean = false,
    ) {
        CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_TASK_DISCUSS_PAGE")
            .setContext(context)
            .addParam("PARAMS_BEAN", data)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", any)
            .build().call()
    }

    /**
     * Sends nothing besides the context. The Intent comes back under PARAMS_BEAN, or the function
     * returns null.
     */
    fun getTaskDiscussOnlineSystemIntent(context: Context):
            Intent? {
        return CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_TASK_DISCUSS_PAGE_ONLINE_SYSTEM")
            .setContext(context)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * Unlike openTaskDiscussPage, this passes only the discussion id, and it always adds
     * SOURCE_TYPE true.
     */
    fun openTaskDiscussSystem(
        context: Activity,
        id: Long,
        type: Boolean = false,
        any: Boolean = false,
    ) {
        CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_TASK_DISCUSS_SYSTEM")
            .setContext(context)
            .addParam("SOURCE_TYPE", true)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", any)
            .build().call()
    }

    /**
     * Shares its action and keys with getSystemTaskDetailIntentForContext and differs only in
     * requiring an Activity. A change to the keys must be made in both.
     */
    fun getSystemTaskDetailIntent(context: Activity, id: Long?, type: Boolean?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    fun getSystemTaskDetailIntentForContext(context: Context, id: Long?, type: Boolean?): Intent? {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * PARAMS_TYPE is an Int here, unlike the Boolean type flags sent by the task detail functions.
     * openTaskReportDetailSystem runs the same action with the same keys.
     */
    fun getTaskReportDetailSystemIntent(context: Context, id: Long?, type: Int?): Intent {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    fun openTaskReportDetailSystem(context: Activity, id: Long?, type: Int?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", type)
            .build().call().getDataItem<Intent>("PARAMS_BEAN")
    }

    /**
     * Same action and keys as getWaitingIntent; only the context type differs, so keep the two in
     * step.
     */
    fun getApprovalWaitingIntent(context: Activity, id: Long, any: Long): Intent {
        return CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_GET_WAITING")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_ANY", any)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    fun getWaitingIntent(
        context: Context,
        id: Long, any: Long,
    ): Intent {
        return CC.obtainBuilder("COMPONENT_APP")
            .setActionName("ACTION_GET_WAITING")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_ANY", any)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * The report id goes under PARAMS_ID and the String value under PARAMS_ANY, both sent to the
     * report component.
     */
    fun getWorkReportDetailSystemIntent(context: Context, id: Long?, any: String?): Intent {
        return CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_DETAIL_PAGE_SYSTEM")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_ANY", any)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * Sends the fixed PARAMS_TYPE 7 together with the id, the same pair openApprovalTrigger sends
     * without reading a result. getApprovalTriggerIntentBare runs this action with no parameters
     * at all.
     */
    fun getApprovalTriggerIntentById(context: Context, id: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .setContext(context)
            .addParam("PARAMS_TYPE", 7)
            .addParam("PARAMS_ID", id)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * Runs without a context. If the task component returns no Fragment under PARAMS_ANY, this
     * throws IllegalArgumentException instead of returning null, so callers get either a non-null
     * Fragment or an exception.
     */
    fun getTaskFragment(type: Int, bean: TaskBelongBean?): Fragment {
        return CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_GET_FRAGMENT")
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_BEAN", bean)
            .build().call().getDataItem<Fragment>("PARAMS_ANY")
            ?: throw IllegalArgumentException("fragment is null")
    }

    fun getApprovalTriggerIntentBare(context: Context): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .setContext(context)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * Always sends PARAMS_TYPE true and the fixed SYSTEM_ID string, and forwards
     * distinguishApproval under DISTINGUISH_APPROVAL. getSystemApprovalTriggerIntentForContext
     * sends exactly the same call for a plain Context.
     */
    fun getSystemApprovalTriggerIntent(
        context: Activity,
        id: Long?,
        distinguishApproval: Int?,
    ): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM")
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", true)
            .addParam("SYSTEM_ID", "Notification_bar")
            .addParam("DISTINGUISH_APPROVAL", distinguishApproval)
            .setContext(context)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    fun getSystemApprovalTriggerIntentForContext(
        context: Context,
        id: Long?,
        distinguishApproval: Int?,
    ): Intent? {
        return CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT_SYSTEM")
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", true)
            .addParam("SYSTEM_ID", "Notification_bar")
            .addParam("DISTINGUISH_APPROVAL", distinguishApproval)
            .setContext(context)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * The defaults send PARAMS_ANY and PARAMS_CUSTOM as true, PARAMS_DELETE_TYPE as 0 and TASK_KEY
     * as null. type and id are forwarded even when null.
     */
    fun openApprovalDetailPage(
        context: Activity,
        type: Int?,
        id: Long?,
        any: Boolean? = true,
        custom: Boolean? = true,
        deleteType :Int?=0,
        taskKey:String?=null
    ) {
        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_ANY", any)
            .addParam("PARAMS_CUSTOM", custom)
            .addParam("PARAMS_DELETE_TYPE", deleteType)
            .addParam("TASK_KEY",taskKey)
            .build().call()
    }

    /**
     * Opens the bulletin list with no parameters. openBulletinListPageForCompany runs the same
     * action plus PARAMS_COMPANY_ID.
     */
    fun openBulletinListPage(
        context: Activity,
    ) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_LIST_PAGE")
            .setContext(context)
            .build().call()
    }

    fun openBulletinListPageForCompany(context: Activity, companyId: Long?) {
        CC.obtainBuilder("COMPONENT_BULLETIN")
            .setActionName("ACTION_BULLETIN_LIST_PAGE")
            .addParam("PARAMS_COMPANY_ID", companyId)
            .setContext(context)
            .build().call()
    }


    /**
     *  会议详情页面
     */
    fun openMeetingDetailPage(context: Activity, id: Long?) {
        // getMeetingDetailIntent reuses this action with SOURCE_TYPE and MEETING_TYPE set to 1,
        // and reads an Intent back instead.
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .build().call()
    }

    fun openMeetingMainPage(context: Activity) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_MAIN_PAGE")
            .setContext(context)
            .build().call()
    }

    /**
     * Same action as openMeetingMainPage, with the company id added, which may be null.
     */
    fun openMeetingMainPageForCompany(context: Activity, companyId: Long?) {
        CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_MAIN_PAGE")
            .addParam("PARAMS_COMPANY_ID", companyId)
            .setContext(context)
            .build().call()
    }

    /**
     * PARAMS_TYPE_ADD is always 3 here, and the company id may be null.
     */
    fun openQuickCreateTask(context: Activity, companyId: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_CREATE_TASK_QUICK")
            .setContext(context)
            .addParam("PARAMS_TYPE_ADD", 3)
            .addParam("PARAMS_COMPANY_ID", companyId).build().call()
    }

    fun getMeetingDetailIntent(context: Context, id: Long?): Intent? {
        return CC.obtainBuilder("COMPONENT_MEETING")
            .setActionName("ACTION_MEETING_DETAIL_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID", id)
            .addParam("SOURCE_TYPE", 1)
            .addParam("MEETING_TYPE", 1)
            .build().call().getDataItem("PARAMS_BEAN")
    }

    /**
     * The three ids map in order to PARAMS_ID, PARAMS_ID_2 and PARAMS_ID_3, and custom defaults to
     * true.
     */
    fun openTaskReportContainerPage(
        context: Activity,
        id: Long?,
        type: Int,
        id2: Long?,
        id3: Long?,
        custom: Boolean? = true,
    ) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_CONTAINER_PAGE")
            .addParam("PARAMS_ID", id)
            .addParam("PARAMS_ID_2", id2)
            .addParam("PARAMS_ID_3", id3)
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_CUSTOM", custom)
            .setContext(context)
            .build().call()
    }


    fun openTaskReportListPage(context: Activity) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_LIST_PAGE")
            .setContext(context)
            .build().call()
    }

    /**
     * Same action as openTaskReportListPage, with PARAMS_COMPANY_ID added.
     */
    fun openTaskReportListPageForCompany(context: Activity, companyId: Long?) {
        CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_REPORT_LIST_PAGE")
            .addParam("PARAMS_COMPANY_ID", companyId)
            .setContext(context)
            .build().call()
    }




    fun openApprovalTrigger(context: Activity, id: Long?) {
        CC.obtainBuilder("COMPONENT_APPROVAL")
            .setActionName("ACTION_APPROVAL_GET_TRIGGER_INTENT")
            .addParam("PARAMS_TYPE", 7)
            .addParam("PARAMS_ID", id)
            .setContext(context)
            .build().call()

    }



    /**
     * The id goes under PARAMS_ID_2 and type under PARAMS_TYPE_2, not the unsuffixed keys used
     * elsewhere, and flag travels as PARAMS_BOOL. These keys must match what the report component
     * reads.
     */
    fun openWorkReportContainerPage(
        context: Context,
        id: Long?,
        type: Boolean? = false,
        flag: Boolean = true,
    ) {
        CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_CONTAINER_PAGE")
            .setContext(context)
            .addParam("PARAMS_ID_2", id)
            .addParam("PARAMS_TYPE_2", type)
            .addParam("PARAMS_BOOL", flag)
            .build().call()
    }

    /**
     * With flag true, the report component must return a Fragment under PARAMS_ANY, or this throws
     * IllegalArgumentException. With flag false, the same action runs with PARAMS_TYPE false and
     * the function returns null without reading the result.
     */
    fun getWorkReportMainFragment(context: Activity, flag: Boolean): Fragment? {
        if (flag) return CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE", flag)
            .build().call().getDataItem<Fragment>("PARAMS_ANY")
            ?: throw IllegalArgumentException("fragment is null")
        else {
            CC.obtainBuilder("COMPONENT_REPORT")
                .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
                .setContext(context)
                .addParam("PARAMS_TYPE", flag)
                .build().call()
            return null
        }


    }


    /**
     * Matches the flag-false branch of getWorkReportMainFragment and adds the company id.
     */
    fun openWorkReportMainPageForCompany(context: Activity, companyId: Long?) {
        CC.obtainBuilder("COMPONENT_REPORT")
            .setActionName("ACTION_WORK_REPORT_MAIN_PAGE")
            .setContext(context)
            .addParam("PARAMS_TYPE", false)
            .addParam("PARAMS_COMPANY_ID", companyId)
            .build().call()
    }


    /**
     * Returns the Intent for the web view action. openOfflinePushWebView sends the same two keys
     * to a different action and returns nothing.
     */
    fun getWebViewIntent(context: Context, any: Any?, type: Int): Intent? {
        return CC.obtainBuilder("COMPONENT_APP")
            .setContext(context)
            .setActionName("ACTION_WEB_VIEW")
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", any)
            .build().call().getDataItem<Intent>("PARAMS_BEAN")
    }

    fun openOfflinePushWebView(context: Context, any: Any?, type: Int) {
        CC.obtainBuilder("COMPONENT_APP")
            .setContext(context)
            .setActionName("ACTION_OFFLINE_PUSH_WEB_VIEW")
            .addParam("PARAMS_TYPE", type)
            .addParam("PARAMS_ANY", any)
            .build().call()
    }

    /**
     * Passes the fragment itself to the task component under PARAMS_BEAN, with the filter map
     * under PARAMS_ANY. The call is synchronous, and its success flag goes only to Logger; it is
     * never returned or thrown.
     */
    fun filterTasks(fragment: Fragment, params : Map<String, Any?>) {
        val result = CC.obtainBuilder("COMPONENT_TASK")
            .setActionName("ACTION_TASK_FILTER_TASK")
            .addParam("PARAMS_BEAN", fragment)
            .addParam("PARAMS_ANY", params)
            .build().call()
        val isSuccess = result.isSuccess()
        Logger.e("toFilterTask ${isSuccess}")
    }

}
