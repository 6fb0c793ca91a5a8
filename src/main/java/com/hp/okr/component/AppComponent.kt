/*
 * Routes cross-module CC calls by action name to screens of the app module. Some actions start an
 * activity directly from the caller's context. Others build an Intent with
 * CCUtil.createNavigateIntent and return it through CC.sendCCResult, so the caller can launch it.
 * The discussion and waiting actions in the second block run only when the caller's context is an
 * Activity. ACTION_GET_WAITING is also answered afterwards with an Intent for SingleFmActivity,
 * and onCall returns false on every path.
 */
package com.hp.okr.component

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.okr.model.entity.StateModel
import com.hp.okr.ui.im.ChatRoomActivity
import com.hp.okr.ui.main.MainTabActivity
import com.hp.okr.ui.main.favorites.FavoritesActivity
import com.hp.okr.ui.main.home.WaitingProcessFragment
import com.hp.okr.ui.main.message.workgroupmembers.ProjectMemberActivity
import com.hp.okr.ui.main.message.PendingItemBinder
import com.hp.okr.ui.nakadai.WorkScheduleActivity
import com.hp.okr.widget.keyboard.data.EmotionGroupType
import com.hp.okr.widget.keyboard.util.EmotionUtil
import org.jetbrains.anko.startActivity

/**
 * 跨模块通信component
 */
class AppComponent : IComponent {

    /**
     * 处理跨模块跳转
     */
    override fun onCall(cc: CC): Boolean {
        // First pass covers actions that work from any Context; branches that return false here
        // skip the Activity-only block and the waiting check below.
        when (cc.actionName) {
            "ACTION_APP_MAIN_ACTIVITY" -> {
                cc.context.startActivity<MainTabActivity>()
            }
            "ACTION_APP_BACK_MAIN_ACTIVITY" -> {
                // Forwards the caller's PARAMS_INDEX value unchanged and untyped, as an extra
                // under the same key.
                cc.context.startActivity<MainTabActivity>(
                    "PARAMS_INDEX" to cc.getParamItem<Any>("PARAMS_INDEX")
                )

            }
            "ACTION_APP_MAIN_ACTIVITY_SYSTEM" -> {
                cc.context.startActivity<MainTabActivity>(
                    "PARAMS_TYPE" to cc.getParamItem<Any>("PARAMS_TYPE")
                )

            }
            "ACTION_FAVORITES_FRAGMENT" -> {
                CCUtil.navigateTo(cc, FavoritesActivity::class.java)
            }
            "ACTION_GET_EMOTION_TEXT" -> {
                // A missing PARAMS_BEAN becomes an empty string, so the converter is never handed
                // null.
                val spanned = EmotionUtil.getEmotionContent(cc.context, EmotionGroupType.EMOTION_TYPE_CLASSIC, cc.getParamItem<String>("PARAMS_BEAN") ?: "")
                // The converted text is returned under PARAMS_ANY, not PARAMS_BEAN as in the
                // Intent results below.
                CC.sendCCResult(cc.callId, CCResult.success("PARAMS_ANY", spanned))
                return false
            }
            "ACRTION_PROJECT_MEMBER_ACTIVITY" -> { //工作组
                CCUtil.navigateTo(cc, ProjectMemberActivity::class.java)
            }
            "ACTION_WEB_VIEW" -> {
                // Builds the Intent without starting it; the caller receives it under PARAMS_BEAN
                // and decides when to launch it.
                val intent = (CCUtil.createNavigateIntent(cc, WorkScheduleActivity::class.java))
                val entity = cc.getParamItem<StateModel>("PARAMS_ANY")
                val type = cc.getParamItem<Int>("PARAMS_TYPE")
                // URL and title are both derived from the same type and StateModel pair.
                val url = PendingItemBinder.buildPushUrl(type,entity)
                val title = PendingItemBinder.summarizeByType(type,entity)
                intent.putExtra("PARAMS_EDIT", url)
                // PARAMS_TYPE is fixed at 1 and PARAMS_BOOL at true whatever type the caller
                // passed; the caller's type only selects the URL and title.
                intent.putExtra("PARAMS_TYPE", 1)
                intent.putExtra("PARAMS_ANY", title)
                intent.putExtra("PARAMS_BOOL", true)
                CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                return false
            }
            "ACTION_OFFLINE_PUSH_WEB_VIEW" -> {
                val entity = cc.getParamItem<StateModel>("PARAMS_ANY")
                val type = cc.getParamItem<Int>("PARAMS_TYPE")
                val url = PendingItemBinder.buildPushUrl(type,entity)
                val title = PendingItemBinder.summarizeByType(type,entity)
                // Uses the same extras as ACTION_WEB_VIEW, but starts the activity at once instead
                // of returning it.
                cc.context.startActivity<WorkScheduleActivity>(
                    "PARAMS_EDIT" to url,
                    "PARAMS_TYPE" to 1,
                    "PARAMS_ANY" to title,
                    "PARAMS_BOOL" to true
                )
            }
            // 任务讨论
            "ACTION_TASK_DISCUSS_PAGE_ONLINE_SYSTEM" -> {
                // Adds SOURCE_TYPE=true; this branch does not return early, but no later branch
                // matches its action name, so control reaches the final return false.
                val intent = (CCUtil.createNavigateIntent(cc, ChatRoomActivity::class.java))
                intent.putExtra("SOURCE_TYPE", true)
                CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
            }
            else -> {

            }
        }
        // Second pass runs only for Activity contexts; with any other Context these actions start
        // nothing, and only ACTION_GET_WAITING still gets the result below.
        if (cc.context is Activity) when (cc.actionName) {
            // 任务讨论
            "ACTION_TASK_GET_DISCUSS_INTENT" -> {
                val intent = (CCUtil.createNavigateIntent(cc, ChatRoomActivity::class.java))
                CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
                return false
            }
            "ACTION_TASK_DISCUSS_SYSTEM" -> {
                // Wraps the PARAMS_ID value in a ThemeDiscuss; the other parameters take their
                // types from the startWithSourceType signature.
                ChatRoomActivity.startWithSourceType(cc.context,
                    ThemeDiscuss(cc.getParamItem<Long>("PARAMS_ID")),
                    cc.getParamItem("PARAMS_TYPE"),
                    cc.getParamItem("SOURCE_TYPE"),
                    cc.getParamItem("PARAMS_ANY")
                )
            }
            "ACTION_TASK_DISCUSS_PAGE" -> {
                ChatRoomActivity.start(
                    cc.context,
                    cc.getParamItem("PARAMS_BEAN"),
                    cc.getParamItem("PARAMS_TYPE"),
                    cc.getParamItem("PARAMS_ANY")
                )
            }
            "ACTION_TASK_DISCUSS_PAGE_BY_SHARE" -> {
                ChatRoomActivity.startWithRemark( cc.context,
                    cc.getParamItem("PARAMS_BEAN"),//讨论详情
                    cc.getParamItem("PARAMS_FILE_PATH"),//文件路径
                    cc.getParamItem("PARAMS_STRING"), //分享内文件
                    cc.getParamItem("PARAMS_TYPE")//是否是文件
                )
            }
            "ACTION_GET_WAITING" -> {
                val id = cc.getParamItem<Long>("PARAMS_ID")
                val extra = cc.getParamItem<Long>("PARAMS_ANY")
                // The cast holds because this block runs only for an Activity context; the same
                // action then continues to the Intent result below.
                WaitingProcessFragment.start(cc.context as Activity, id, extra)
            }
        }
        // Runs for ACTION_GET_WAITING whatever the context type, so an Activity caller gets both
        // the started page and a returned Intent.
        if (cc.actionName == "ACTION_GET_WAITING") {
            val intent = (CCUtil.createNavigateIntent(cc, SingleFmActivity::class.java))
            // SingleFmActivity receives the fragment class name here, and in PARAMS_BUNDLE the id
            // and extra values under the keys used by the call.
            intent.putExtra("PARAMS_NAME", WaitingProcessFragment::class.java.name)
            val bundle = Bundle()
            bundle.putLong("PARAMS_ID", cc.getParamItem("PARAMS_ID"))
            bundle.putLong(
                "PARAMS_ANY",
                cc.getParamItem("PARAMS_ANY")
            )
            intent.putExtra("PARAMS_BUNDLE", bundle)
            CC.sendCCResult(cc.callId, CCResult.success("PARAMS_BEAN", intent))
        }
        // Every action that did not return early ends here, including unmatched names, which send
        // no result.
        return false
    }


    override fun getName(): String = "COMPONENT_APP"

}
