/*
 * Sends approval-form selection and navigation requests through the CC component bus.
 * getCurrentUser makes a blocking call, and the bulletin and task openers make navigation calls
 * whose results are ignored. The department/role, member and ascription-member selectors each
 * build a SelectConfig through SelectorFactory and pass it to startTeamSelection. That method
 * calls ACTION_SELECT_TEAM asynchronously and parses the returned JSON array into
 * OrganizationMember objects. selectDepartmentOrRole then maps those members to DepartmentRole,
 * while selectTeamCombine calls the same action but decodes a single TeamCombineData. Callbacks
 * run only when the CC result reports success; on failure nothing is invoked.
 */
package com.hp.approval.selector

import android.app.Activity
import android.content.Context
import com.billy.cc.core.component.CC
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.picker.SelectorFactory
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.DepartmentRole
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TeamCombineData
import com.hp.common.selector.SelectConfig

/**
 * 审批中选择部门、角色、人员以及跳转其它组件的相关方法
 */
object ApprovalSelector {

    /**
     * 获取当前用户
     */
    fun getCurrentUser(): OrganizationMember {
        // This is a synchronous call, and the cast throws if PARAMS_BEAN is missing or holds
        // another type.
        return CC.obtainBuilder("COMPONENT_USER").setActionName("ACTION_USER_GET_USER_INFO")
            .build().call().getDataItem<Any>("PARAMS_BEAN") as OrganizationMember
    }

    /**
     * 跳转通知公告详情
     */
    fun openBulletinDetail(context: Context, id: Long?) {
        // PARAMS_TYPE is always sent as true, and the call result is discarded.
        CC.obtainBuilder("COMPONENT_BULLETIN").setActionName("ACTION_BULLETIN_DETAIL_PAGE")
            .setContext(context).addParam("PARAMS_ID", id)
            .addParam("PARAMS_TYPE", true).build().call()
    }

    /**
     * 跳转行动详情
     */
    fun openScanTaskDetail(context: Context, id: Long?) {
        CC.obtainBuilder("COMPONENT_TASK").setActionName("ACTION_SCAN_TASK_DETAIL_PAGE")
            .setContext(context).addParam("PARAMS_ID", id)
            .build().call()
    }

    /**
     * 作用：选择部门或角色
     *
     * 返回的人员转换为 [DepartmentRole]：
     * itemType 为3时取部门id及名称，为31时取角色id及名称，其余忽略
     *
     */

    fun selectDepartmentOrRole(
        context: Activity,
        item: LayoutItem,
        approvalEvent: ApprovalEvent,
        ascriptionId: Long?,
        selectKind: Int, // 0-选择部门，1-选择角色
        isCheckbox: Boolean = false,
        count: Int = 3,
        isSearch: Boolean = false,
        isCheck: Boolean = false,
        excludeList: List<OrganizationMember>? = null,
        onSuccess: (List<DepartmentRole>) -> Unit
    ) {
        val ascription = approvalEvent.ascription
        // Business context is attached to the selector config only when isCheck is true; otherwise
        // null is passed.
        val businessParams = if (isCheck) {
            BusinessSystemParams(ascriptionId, approvalEvent.id, ascription, item.uuId, item.type)
        } else {
            null
        }
        // Any selectKind other than 0, including unexpected values, falls through to role
        // selection.
        val (title, tag) = when(selectKind) {
            0 -> context.getString(R.string.approval_select_department) to "SELECT_DEPARTMENT"
            else -> context.getString(R.string.approval_select_role) to "SELECT_ROLE"
        }
        startTeamSelection(
            context = context,
            config = SelectorFactory.instance.fullSelector(
                title, ascription, count, tag, isSearch, isCheckbox,
                businessParams, excludeList ?: emptyList()
            ),
        ) { result ->
            onSuccess.invoke(result.mapNotNull { buildDepartmentRole(it) }.toMutableList())
        }
    }

    // itemType：3-部门，31-角色
    private fun buildDepartmentRole(member: OrganizationMember): DepartmentRole? {
        // For example, itemType 3 with deptId "12" yields id 12L. A non-numeric id gives a
        // DepartmentRole with a null id rather than dropping the entry.
        return when (member.itemType) {
            3 -> {
                DepartmentRole(
                    member.deptId?.toLongOrNull(),
                    member.deptName,
                    member.itemType,
                    member.parentId,
                    member.parentName
                )
            }
            31 -> {
                DepartmentRole(
                    member.roleId?.toLongOrNull(),
                    member.roleName,
                    member.itemType,
                    member.parentId,
                    member.parentName
                )
            }
            else -> null
        }
    }

    /**
     * 作用：选择人员
     */
    fun selectMembers(
        context: Activity,
        ascriptionId: Long?,
        title: String,
        isCheckbox: Boolean = false,
        isSearch: Boolean = false,
        onlyActiveMembers: Boolean = false,
        showHiddenButton: Boolean = false,
        count: Int = 3,
        excludeList: List<OrganizationMember>? = null,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        // This mutates the caller's member objects in place, setting this ascriptionId and
        // itemType 0 before they are passed as exclusions.
        excludeList?.forEach {
            it.ascriptionId = ascriptionId
            it.itemType =0
        }

        startTeamSelection(
            context = context,
            config = SelectorFactory.instance.memberSelector(
                title, ascriptionId, isCheckbox, isSearch,
                onlyActiveMembers, showHiddenButton, count, excludeList ?: emptyList()
            ),
            onSuccess = onSuccess
        )

    }

    fun selectAscriptionMembers(
        context: Activity,
        title: String,
        isCheckbox: Boolean = false,
        isSearch: Boolean = false,
        onlyActiveMembers: Boolean = false,
        showHiddenButton: Boolean = false,
        count: Int = 3,
        item: LayoutItem,
        approvalEvent: ApprovalEvent,
        ascriptionId: Long?,
        excludeList: List<OrganizationMember>? = null,
        onSuccess: (List<OrganizationMember>) -> Unit,
    ) {
        val ascription = approvalEvent.ascription
        val ascriptionType = approvalEvent.ascriptionType
        // Here the stamped id is approvalEvent.ascription rather than the ascriptionId parameter,
        // which goes into BusinessSystemParams instead.
        excludeList?.forEach {
            it.ascriptionId = ascription
            it.itemType =0
        }
        // ascriptionType defaults to 2 when the event has none. Business params are always
        // attached here, unlike in selectDepartmentOrRole where they depend on isCheck.
        startTeamSelection(
            context = context,
            config = SelectorFactory.instance.personalSelector(
                ascriptionType ?: 2, title, ascription,
                count, onlyActiveMembers, showHiddenButton, isCheckbox, isSearch,
                BusinessSystemParams(ascriptionId, approvalEvent.id, ascription, item.uuId, item.type),
                excludeList ?: emptyList()
            ),
        ) { result ->
            onSuccess.invoke(result)
        }
    }

    fun selectTeamCombine(
        context: Activity,
        ascriptionId: Long?,
        onSuccess: (TeamCombineData) -> Unit
    ) {
        val gson = Gson()
        val config = SelectorFactory.instance.shareSelector()
        // This uses the same team action as startTeamSelection but with the share config. The
        // returned JSON is decoded as one TeamCombineData object, not as an array.
        CC.obtainBuilder("COMPONENT_TEAM").setContext(context)
            .setActionName("ACTION_SELECT_TEAM").addParam("PARAMS_ANY", config).build().callAsync { _, result ->
                if (result.isSuccess) {
                    val json = result.getDataItem<String>("PARAMS_JSON")
                    val pick = gson.fromJson(json, TeamCombineData::class.java)
                    onSuccess.invoke(pick)
                }
            }
    }


    /**
     * 启动组织/团队选择组件并处理返回人员列表
     */
    @Suppress("DEPRECATION")
    private fun startTeamSelection(
        context: Activity,
        config: SelectConfig,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        val gson = Gson()
        // Results arrive through callAsync, so onSuccess runs later and only when result.isSuccess
        // is true.
        CC.obtainBuilder("COMPONENT_TEAM")
            .setContext(context)
            .setActionName("ACTION_SELECT_TEAM")
            .addParam("PARAMS_ANY", config)
            .build()
            .callAsync { _, result ->
                if (result.isSuccess) {
                    val json = result.getDataItem<String>("PARAMS_JSON")
                    val list = ArrayList<OrganizationMember>()
                    // A null or empty JSON string still invokes onSuccess, with an empty list.
                    if (!json.isNullOrEmpty()) {
                        // 解析人员选择返回的JSON数组
                        try {
                            // The instance JsonParser().parse call is the deprecated API covered
                            // by the suppression. A payload that is not an array throws in
                            // asJsonArray, and the catch below swallows it.
                            val jsonArray = JsonParser().parse(json).asJsonArray
                            for (e in jsonArray) {
                                list.add(gson.fromJson(e, OrganizationMember::class.java))
                            }
                        } catch (e: Exception) {
                            // 解析失败时保留已解析的部分
                        }
                    }
                    // If parsing fails partway through, only the members added before the failing
                    // element are delivered; for example, if the third of five fails, two come
                    // back.
                    onSuccess.invoke(list)
                }
            }
    }

    fun selectTeamMembers(
        context: Activity,
        teamConfig: SelectConfig,
        onSuccess: (List<OrganizationMember>) -> Unit
    ) {
        // This passes straight through for callers that build their own SelectConfig.
        startTeamSelection(context, teamConfig, onSuccess)
    }
}
