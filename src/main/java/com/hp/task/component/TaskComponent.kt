/*
 * Routes the task module's component calls by action name: returns task fragments to the caller,
 * opens task screens when called from an Activity, and otherwise hands back ready-made Intents.
 * Actions that yield a fragment are handled first, whatever the caller's context. Screen actions
 * then split on whether `cc.context` is an Activity: an Activity starts the screen itself, while
 * any other context gets an Intent back under "PARAMS_BEAN". A branch either sends its own result
 * and returns early, or falls through to the shared success result at the end of `onCall`.
 */
package com.hp.task.component

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.common.model.entity.GeographicalLocationModel
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.task.list.TaskListFragment
import com.hp.task.report.CreateTaskFragment
import com.hp.task.report.ReportDetailFragment
import com.hp.task.report.ReportDetailContainerFragment
import com.hp.task.report.TaskCheckFragment
import com.hp.task.goaltree.TaskBelongListFragment
import com.hp.task.ui.activity.AddTaskReportActivity
import com.hp.task.ui.activity.GoalTaskActivity
import com.hp.task.ui.activity.ProjectGroupFileFragment
import com.hp.task.ui.activity.RelationTaskActivity
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.ui.activity.TaskReportActivity
import org.jetbrains.anko.startActivity

/**
 * CC component entry point for the task module; it keeps no state, so each call depends only on
 * the `CC` it receives.
 */
class TaskComponent : IComponent {

    /**
     * Callers address this component by the string returned here, so changing it breaks every
     * caller that uses the old name.
     */
    override fun getName(): String {
        return "COMPONENT_TASK"
    }

    /**
     * Each call must get exactly one result through `CC.sendCCResult`. Returning false means that
     * result has already been sent in this call; returning true means no result is sent here and
     * the framework waits for one later.
     */
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_TASK_GET_FRAGMENT" -> {
                //@param1 PARAMS_TYPE
                //@param2 PARAMS_BEAN
                val bean = cc.getParamItem<TaskBelongBean?>("PARAMS_BEAN")
                // "PARAMS_TYPE" is read as `Number` and converted, so a caller may pass an Int or
                // a Long.
                val fragment =
                    TaskBelongListFragment.newInstance(
                        cc.getParamItem<Number>("PARAMS_TYPE").toInt(),
                        bean
                    )
                // The fragment is sent as data under "PARAMS_ANY"; the caller must attach it to
                // its own host, because nothing here adds it to a screen.
                CC.sendCCResult(
                    cc.callId,
                    CCResult.success(
                        "PARAMS_ANY",
                        fragment
                    )
                )//返回fragment
                // False is correct because the result was already sent on the line above.
                return false
            }
            "ACTION_TASK_FILTER_TASK" -> {
                //@param1 PARAMS_ANY    Map<String,Any>
                //@param2 PARAMS_BEAN
                val fragment = cc.getParamItem<Fragment?>("PARAMS_BEAN", null)

                // A missing "PARAMS_BEAN" or a fragment of any other type takes the error branch,
                // so `applyParams` only runs on a real `TaskListFragment`.
                if (fragment is TaskListFragment) { //忽略空指针
                    val params = cc.getParamItem<Map<String, Any?>>("PARAMS_ANY")
                    fragment.applyParams(params)

                    CC.sendCCResult(cc.callId, CCResult.success()) //返回成功
                } else {
                    CC.sendCCResult(cc.callId, CCResult.error("no fragment params")) //返回失败
                }
                return false
            }
            "ACTION_TASK_MAP_BACK_CHECK_LIST" -> {
                val location = cc.getParamItem<GeographicalLocationModel?>("PARAMS_BEAN")
                val id = cc.getParamItem<Long?>("PARAMS_ID")
                // When the location is null, no fragment is built, yet the call still reports
                // success with a null "PARAMS_ANY". Callers must null-check the value instead of
                // relying on the result code.
                val  checkFragment =  if(location!=null){
                    TaskCheckFragment.newInstanceFromMap(id, location)
                }else null

                CC.sendCCResult(
                    cc.callId,
                    CCResult.success(
                        "PARAMS_ANY",
                        checkFragment
                    )
                )//返回fragment
                return false
            }
        }

        // Starting these screens needs an Activity context, so any other context (for example an
        // application context) goes to the Intent-building branch below.
        if (cc.context is Activity) {
            when (cc.actionName) {
                "ACTION_RELATION_TASK" -> {
                    // `navigateTo` starts `RelationTaskActivity` and sends no result here.
                    CCUtil.navigateTo(
                        cc,
                        RelationTaskActivity::class.java
                    )
                    // True keeps the call open, leaving the result to be sent after the
                    // navigation.
                    return true
                }

                "ACTION_GOAL_DETAIL_ACTIVITY" -> GoalTaskActivity.start(
                    cc.context,
                    cc.getParamItem<ToTypeOfTaskPageInfo>("PARAMS_BEAN")
                )
                //@param1 PARAMS_TYPE
                //@param2 PARAMS_ID
                //@param3 PARAMS_ID_2
                //@param4 PARAMS_ID_3
                //@param5 PARAMS_CUSTOM
                "ACTION_TASK_REPORT_CONTAINER_PAGE" -> ReportDetailContainerFragment.launch(
                    cc.context,
                    cc.getParamItem<Number>("PARAMS_TYPE").toInt(),
                    cc.getParamItem<Number>("PARAMS_ID").toLong(),
                    cc.getParamItem<Number>("PARAMS_ID_2").toLong(),
                    cc.getParamItem<Number>("PARAMS_ID_3").toLong(),
                    cc.getParamItem("PARAMS_CUSTOM")
                )
                //@param1 PARAMS_COMPANY_ID
                "ACTION_TASK_REPORT_LIST_PAGE" -> {
                    (cc.context as Activity).startActivity<TaskReportActivity>("PARAMS_COMPANY_ID" to
                        cc.getParamItem<Any?>("PARAMS_COMPANY_ID"))
                }
                //@param1 PARAMS_ID
                //@param2 PARAMS_FORCE_TIME_ID
                "ACTION_SCAN_TASK_REPOSITORY_PAGE" -> {
                    // This and the other branches without a `return` only start a screen, then
                    // fall through to the shared success result at the end of `onCall`.
                    AddTaskReportActivity.start(
                        cc.context,
                        cc.getParamItem<Long?>("PARAMS_ID"),
                        cc.getParamItem<Long?>("PARAMS_FORCE_TIME_ID")
                    )
                }

                //@param1 PARAMS_ID
                //@param2 PARAMS_TYPE
                //@param3 PARAMS_CUSTOM
                "ACTION_TASK_REPORT_DETAIL_PAGE" -> ReportDetailFragment.Launcher.launch(
                    cc.context,
                    cc.getParamItem<Long?>("PARAMS_ID"),
                    cc.getParamItem<Number>("PARAMS_TYPE").toInt(),
                    cc.getParamItem<Boolean?>("PARAMS_CUSTOM")
                )

                // @param1  PARAMS_BEAN   ThemeDiscuss
                // @param2  PARAMS_ID      groupId
                "ACTION_TASK_PROJECT_GROUP_ACTIVITY" -> {
                    // Unlike its neighbours, this branch sends its own success and returns early;
                    // the caller sees the same result as with the fall-through.
                    ProjectGroupFileFragment.start(
                        cc.context,
                        cc.getParamItem<ThemeDiscuss?>("PARAMS_BEAN"),
                        cc.getParamItem<Number>("PARAMS_ID").toInt()
                    )
                    // Sent only after `start` returns, so an exception thrown while launching
                    // means no success is sent from here.
                    CC.sendCCResult(cc.callId, CCResult.success())
                    return false
                }

                // @param1  PARAMS_ID
                // @param2  PARAMS_TYPE  是否完成了
                // @param3  PARAMS_ANY  城市code
                "ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE" -> {
                    //启动相关的Activity
                    TaskDetailTabActivity.start(
                        cc.context,
                        cc.getParamItem<Long?>("PARAMS_ID"),
                        templateId = null,
                        summaryId = null,
                        haveFinish = cc.getParamItem<Boolean?>("PARAMS_TYPE"),
                        adCode = cc.getParamItem<Int?>("PARAMS_ANY")
                    )
                    CC.sendCCResult(cc.callId, CCResult.success())
                    return false
                }
                // @param1  PARAMS_ID
                // @param2 PARAMS_TYPE
                "ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE" -> {
                    ReportDetailFragment.Launcher.launch(
                        cc.context,
                        cc.getParamItem<Long?>("PARAMS_ID"),
                        cc.getParamItem<Number>("PARAMS_TYPE").toInt()
                    )
                }
                //@param1 PARAMS_ID
                //@param2 PARAMS_TYPE
                //@param3 PARAMS_ANY
                "ACTION_SCAN_TASK_DETAIL_PAGE" -> {
                    //启动相关的Activity
                    TaskDetailTabActivity.start(
                        cc.context,
                        cc.getParamItem<Long?>("PARAMS_ID"),
                        templateId = null,
                        summaryId = null,
                        haveFinish = cc.getParamItem<Boolean?>("PARAMS_TYPE"),
                        adCode = cc.getParamItem<Int?>("PARAMS_ANY")
                    )
                }
                //@param1 PARAMS_TYPE_ADD	0
                //@param2 PARAMS_TYPE
                "ACTION_SELECT_TASK_ATTACH" -> {
                    // A missing "PARAMS_TYPE_ADD" defaults to 0, while "PARAMS_TYPE" is passed
                    // through even when it is null.
                    val arguments =
                    CreateTaskFragment.newBundle(cc.getParamItem<Int?>("PARAMS_TYPE_ADD")?:0,cc.getParamItem<Int?>("PARAMS_TYPE"),null)
                    //在SingleFmActivity中打开CreateTaskFragment
                    val context = cc.context
                    // `SingleFmActivity` is given the fragment's class name and its arguments as
                    // extras, so `CreateTaskFragment` opens inside a generic host rather than its
                    // own Activity.
                    val intent = Intent(context, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
                    intent.putExtra("PARAMS_BUNDLE", arguments)
                    context.startActivity(intent)
                }
                "ACTION_CREATE_TASK_QUICK" ->{
                    // The same host pattern as above, but with fixed values 0 and 3; a missing
                    // "PARAMS_COMPANY_ID" is replaced by -1L.
                    val arguments =
                    CreateTaskFragment.newBundle(0,3,null,cc.getParamItem<Long?>("PARAMS_COMPANY_ID")?:-1L)
                    //在SingleFmActivity中打开CreateTaskFragment
                    val context = cc.context
                    val intent = Intent(context, SingleFmActivity::class.java)
                    intent.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
                    intent.putExtra("PARAMS_BUNDLE", arguments)
                    context.startActivity(intent)
                }
            }
        } else {
            // Without an Activity, nothing is started. Each action here builds an Intent and
            // returns it under "PARAMS_BEAN", so the caller decides when and how to launch it.
            when (cc.actionName) {
                "ACTION_TASK_REPORT_DETAIL_SYSTEM_PAGE" -> {
                    //@param1 PARAMS_ID
                    //@para2 PARAMS_TYPE
                    //@return PARAMS_BEAN
                    CCUtil.createNavigateIntent(cc, SingleFmActivity::class.java).apply {
                        // `ReportDetailFragment` is hosted in `SingleFmActivity` by class name;
                        // the bundle carries the id and type it is launched with.
                        putExtra("PARAMS_NAME", ReportDetailFragment::class.java.name)
                        putExtra("PARAMS_BUNDLE",  Bundle().apply {
                            // The id and type are read as `Number` and converted, so either Int or
                            // Long input is accepted. For example, an Int 42 is stored as the Long
                            // 42L.
                            putLong("PARAMS_ID", cc.getParamItem<Number>("PARAMS_ID").toLong())
                            putInt("PARAMS_TYPE", cc.getParamItem<Number>("PARAMS_TYPE").toInt())
                        })
                    }.let { intent ->
                        CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                        // This returns from `onCall`, not just from the `let` lambda, so the
                        // shared success result at the end is never sent as well.
                        return false
                    }
                }
                "ACTION_SCAN_TASK_SYSTEM_DETAIL_PAGE" -> {
                    //@param1 PARAMS_ID
                    //@param2 PARAMS_TYPE
                    //@return PARAMS_BEAN
                    CCUtil.createNavigateIntent(cc, TaskDetailTabActivity::class.java).apply {
                        // Read into non-null `Long` and `Boolean` types, so the extras are written
                        // with those exact types.
                        val meetingId: Long = cc.getParamItem("PARAMS_ID")
                        val sourceType: Boolean = cc.getParamItem("PARAMS_TYPE")
                        putExtra("PARAMS_ID", meetingId)
                        putExtra("PARAMS_TYPE", sourceType)
                    }.let { intent ->
                        CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                        // As above, this returns from `onCall` itself, which keeps the result from
                        // being sent twice.
                        return false
                    }
                }
                "ACTION_PUSH_TASK_REPOSITORY_PAGE" -> {
                    //@param1 PARAMS_ID
                    //@param2  PARAMS_FORCE_TIME_ID
                    //@return PARAMS_BEAN
                    CCUtil.createNavigateIntent(cc, AddTaskReportActivity::class.java).apply {
                        // A missing id becomes 0L, so the extra always holds a Long, never null.
                        putExtra("PARAMS_ID", cc.getParamItem<Long?>("PARAMS_ID") ?: 0L)
                        putExtra(
                            "PARAMS_FORCE_TIME_ID",
                            cc.getParamItem<Long?>("PARAMS_FORCE_TIME_ID") ?: 0L
                        )
                    }.let { intent ->
                        CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                        // Returns from `onCall` right after sending the Intent, skipping the
                        // fall-through result.
                        return false
                    }
                }
            }
        }

        // Reached by every branch that only starts a screen, and by any action name that no branch
        // handles. An unknown action therefore also gets a plain success.
        CC.sendCCResult(cc.callId, CCResult.success())  //返回成功

        return false
    }
}
