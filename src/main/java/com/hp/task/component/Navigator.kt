/*
 * Hands work from the task module to other app components (map, approval, meeting, team,
 * organization, user, app shell) through the CC component bus. Each method names a component and
 * action, attaches its arguments under string keys and builds the call. Pure navigation methods
 * use the synchronous `call()` and ignore the result. Pickers and actions use `callAsync` and run
 * the caller's callback only when the result reports success, so a failed call produces no
 * callback. Picker results arrive as JSON strings that are turned into entities with Gson, and the
 * object keeps no state between calls.
 */
package com.hp.task.component

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import com.billy.cc.core.component.CC
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.common.model.entity.ApprovalSourceModel
import com.hp.common.model.entity.ArchiveTaskInfo
import com.hp.common.model.entity.MeetingSource
import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.SendProjectGroup
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.common.util2.JsonUtil
import com.hp.task.model.entity.TaskDetail
import com.hp.task.model.entity.TransferTaskResult
import com.hp.task.datetime.MemberPickerFactory

/**
 * Stateless singleton, so callers can use any method at any time without setup.
 */
object Navigator {
  /**
   * All nullable arguments are forwarded unchanged as parameter values, and `extra` travels under
   * the generic PARAMS_ANY key.
   */
  fun openMap(
    context: Context,
    id: Long?,
    data: TaskCheckData?,
    extra: Int,
    type: Int?,
    location: Int?
  ) {
    CC.obtainBuilder("BAI_MAP_DEMO")
        .setActionName("BAI_MAP_ENTER")
        .setContext(context)
        .addParam("PARAMS_ID", id)
        .addParam("PARAMS_ANY", extra)
        .addParam("PARAMS_BEAN", data)
        .addParam("PARAMS_TYPE", type)
        .addParam("PARAMS_LOCATION", location)
        .build()
        .call()
  }

  /**
   * The `flag` argument is carried under PARAMS_ANY, while the caller's `sourceType` goes under
   * its own SOURCE_TYPE key.
   */
  fun openApprovalDetail(context: Context, type: Int?, id: Long?, flag: Boolean?, sourceType: Int) {
    CC.obtainBuilder("COMPONENT_APPROVAL")
        .setActionName("ACTION_APPROVAL_DETAIL_PAGE")
        .setContext(context)
        .addParam("PARAMS_TYPE", type)
        .addParam("PARAMS_ID", id)
        .addParam("PARAMS_ANY", flag)
        .addParam("SOURCE_TYPE", sourceType)
        .build()
        .call()
  }

  fun openMeetingDetail(context: Context, id: Long?, sourceType: Int) {
    CC.obtainBuilder("COMPONENT_MEETING")
        .setActionName("ACTION_MEETING_DETAIL_PAGE")
        .setContext(context)
        .addParam("PARAMS_ID", id)
        .addParam("SOURCE_TYPE", sourceType)
        .build()
        .call()
  }

  fun openTaskDetail(context: Context, id: Long?) {
    CC.obtainBuilder("COMPONENT_TASK")
        .setActionName("ACTION_SCAN_TASK_DETAIL_PAGE")
        .setContext(context)
        .addParam("PARAMS_ID", id)
        .build()
        .call()
  }

  fun openMain(context: Context) {
    CC.obtainBuilder("COMPONENT_APP")
        .setActionName("ACTION_APP_MAIN_ACTIVITY")
        .setContext(context)
        .build()
        .call()
  }

  /**
   * The tab or page index is sent under PARAMS_INDEX, and no callback is taken because the call is
   * synchronous.
   */
  fun returnToMain(context: Context, index: Int) {
    CC.obtainBuilder("COMPONENT_APP")
        .setActionName("ACTION_APP_BACK_MAIN_ACTIVITY")
        .addParam("PARAMS_INDEX", index)
        .setContext(context)
        .build()
        .call()
  }

  /**
   * Synchronous and without a context, so the caller blocks until the user component answers.
   */
  fun getCurrentUser(): OrganizationMember {
    val bean = CC.obtainBuilder("COMPONENT_USER")
        .setActionName("ACTION_USER_GET_USER_INFO")
        .build()
        .call()
        .getDataItem<Any?>("PARAMS_BEAN")
    // The cast throws if the returned item is null or not an OrganizationMember, so callers get
    // either a member or an exception.
    return bean as OrganizationMember
  }

  fun openMeetingCreate(context: Activity, list: ArrayList<Organization>?, meeting: MeetingSource) {
    CC.obtainBuilder("COMPONENT_MEETING")
        .setActionName("ACTION_MEETING_CREATE_PAGE")
        .setContext(context)
        .addParam("PARAMS_LIST", list)
        .addParam("PARAMS_BEAN", meeting)
        .build()
        .call()
  }

  fun launchApproval(context: Activity, list: ArrayList<Organization>?, model: ApprovalSourceModel?) {
    CC.obtainBuilder("COMPONENT_APPROVAL")
        .setActionName("ACTION_APPROVAL_GET_LAUNCH_APPROVAL")
        .setContext(context)
        .addParam("PARAMS_LIST", list)
        .addParam("PARAMS_BEAN", model)
        .build()
        .call()
  }

  /**
   * The callback always gets a non-null list, which is empty when the picker returns no JSON or an
   * empty string.
   */
  fun selectTeamMembers(
    context: Activity,
    teamConfig: SelectConfig,
    onSuccess: (MutableList<OrganizationMember>?) -> Unit
  ) {
    CC.obtainBuilder("COMPONENT_TEAM")
        .setContext(context)
        .setActionName("ACTION_SELECT_TEAM")
        .addParam("PARAMS_ANY", teamConfig)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            val json = result.getDataItem<String?>("PARAMS_JSON")
            val list: MutableList<OrganizationMember> = ArrayList()
            if (!json.isNullOrEmpty()) {
              // Malformed JSON keeps the entries parsed before the failure.
              try {
                // Each array element is converted on its own, so a bad element or a root that is
                // not an array throws into the empty catch below. For example, if the third of
                // five elements fails, the first two are kept.
                for (element in JsonParser().parse(json).asJsonArray) {
                  list.add(Gson().fromJson(element, OrganizationMember::class.java))
                }
              } catch (e: Exception) {
              }
            }
            onSuccess(list)
          }
        }
  }

  /**
   * Uses the same ACTION_SELECT_TEAM action as selectTeamMembers but reads the JSON array as
   * TeamNode entries.
   */
  fun selectTeamNode(
    context: Activity,
    teamConfig: SelectConfig,
    onSuccess: (TeamNode?) -> Unit
  ) {
    CC.obtainBuilder("COMPONENT_TEAM")
        .setContext(context)
        .setActionName("ACTION_SELECT_TEAM")
        .addParam("PARAMS_ANY", teamConfig)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            val json = result.getDataItem<String?>("PARAMS_JSON")
            val list: MutableList<TeamNode> = ArrayList()
            if (!json.isNullOrEmpty()) {
              // Malformed JSON keeps the entries parsed before the failure.
              try {
                for (element in JsonParser().parse(json).asJsonArray) {
                  list.add(Gson().fromJson(element, TeamNode::class.java))
                }
              } catch (e: Exception) {
              }
            }
            // Only the first node is passed on, and `getOrNull` gives null when nothing was
            // selected or parsing failed before any element.
            onSuccess(list.getOrNull(0))
          }
        }
  }

  /**
   * The picker configuration comes from MemberPickerFactory rather than from the caller.
   */
  fun selectTeamCombine(context: Activity, id: Long?, onSuccess: (TeamCombineData?) -> Unit) {
    val teamConfig = MemberPickerFactory.buildSharePicker()
    CC.obtainBuilder("COMPONENT_TEAM")
        .setContext(context)
        .setActionName("ACTION_SELECT_TEAM")
        .addParam("PARAMS_ANY", teamConfig)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess ) {
            val json =
              result.getDataItem<String>("PARAMS_JSON")
            // Unlike the other pickers, the whole string is read as one object rather than an
            // array. A missing value throws at `!!`, and no try/catch surrounds this parse.
            val bean: TeamCombineData? = Gson().fromJson(json!!, TeamCombineData::class.java)
            onSuccess(bean)
          }
        }
  }

  fun sendProjectGroups(
    context: Activity,
    id: Long?,
    list: List<SendProjectGroup>? = null,
    onSuccess: (MutableList<SendProjectGroup>) -> Unit
  ) {
    // A null list is sent as an empty string rather than serialized, so the receiving component
    // gets a String in both cases.
    val json = if (list != null) JsonUtil.toJson(list) else ""
    CC.obtainBuilder("COMPONENT_ORGANIZATION")
        .setContext(context)
        .setActionName("ACTION_SEND_PROJECT_GROUP")
        .addParam("PARAMS_ID", id)
        .addParam("PARAMS_LIST", json)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            // This `json` shadows the outgoing one and holds the component's reply.
            val json = result.getDataItem<String?>("PARAMS_JSON")
            // Stays empty when the reply is missing or empty, so the callback always receives a
            // list.
            val bean: MutableList<SendProjectGroup> = ArrayList()
            if (!json.isNullOrEmpty()) {
              // Malformed JSON keeps the entries parsed before the failure.
              try {
                for (element in JsonParser().parse(json).asJsonArray) {
                  bean.add(Gson().fromJson(element, SendProjectGroup::class.java))
                }
              } catch (e: Exception) {
              }
            }
            onSuccess(bean)
          }
        }
  }

  /**
   * The text goes out under PARAMS_BEAN and the styled result comes back under PARAMS_ANY.
   */
  fun getEmotionText(context: Context, text: String, onSuccess: (SpannableString) -> Unit) {
    CC.obtainBuilder("COMPONENT_APP")
        .setActionName("ACTION_GET_EMOTION_TEXT")
        .setContext(context)
        .addParam("PARAMS_BEAN", text)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            // The item is passed straight to the callback without a null check.
            val spannableString = result.getDataItem<SpannableString>("PARAMS_ANY")
            onSuccess(spannableString)
          }
        }
  }

  /**
   * Only success is reported back; no data is read from the result.
   */
  fun archiveTask(context: Activity, archiveTaskInfo: ArchiveTaskInfo, onSuccess: () -> Unit) {
    CC.obtainBuilder("COMPONENT_APPROVAL")
        .setContext(context)
        .setActionName("ACTION_APPROVAL_ARCHIVE_TASK")
        .addParam("PARAMS_BEAN", archiveTaskInfo)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            onSuccess()
          }
        }
  }

  fun transferTask(
    context: Activity,
    data: TransferTaskResult,
    type: Int,
    onSuccess: () -> Unit
  ) {
    // The task is serialized to a JSON string with JsonUtil before sending, and both key names
    // begin with ACTION_APPROVAL_.
    CC.obtainBuilder("COMPONENT_APPROVAL")
        .setActionName("ACTION_APPROVAL_TRANSFER_TASK")
        .addParam("ACTION_APPROVAL_TASK_DETAIL", JsonUtil.toJson(data))
        .addParam("ACTION_APPROVAL_TASK_DETAIL_TYPE", type)
        .setContext(context)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            onSuccess()
          }
        }
  }

  /**
   * Follows the same pattern as transferTask, sending the serialized TaskDetail and its type under
   * the create-task keys.
   */
  fun createTask(context: Activity, data: TaskDetail, type: Int, onSuccess: () -> Unit) {
    CC.obtainBuilder("COMPONENT_APPROVAL")
        .setContext(context)
        .setActionName("ACTION_APPROVAL_CREATE_TASK")
        .addParam("ACTION_APPROVAL_CREATE_TASK_DETAIL", JsonUtil.toJson(data))
        .addParam("ACTION_APPROVAL_CREATE_TASK_DETAIL_TYPE", type)
        .build()
        .callAsync { _, result ->
          if (result.isSuccess) {
            // Runs only on success, so the caller is never told about a failed creation.
            onSuccess()
          }
        }
  }
}
