/*
 * Holds the picker configuration and drives the organization and chat-room pickers through
 * loaders, publishing results to LiveData. loadOrganization picks a loader from the current config
 * and posts the tree. Share selections then chain into chat-room loading, which ends the loading
 * state. Search fills the search LiveData, and getItemsByTag slices those results by tag.
 * setPickerParams has to run first, because load and search steps read pickerParams when they run.
 */
package com.hp.team

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.team.loader.LoaderFactory
import com.hp.team.loader.MemberLoader
import com.hp.team.loader.TeamSearchLoader
import com.hp.team.loader.TeamTreeLoader

/**
 * 组织架构ViewModel
 */
class TeamViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * 选择器参数
     */
    private var pickerParams: SelectConfig? = null

    /**
     * 保存搜索到的邀约成员
     */
    private var searchResults: List<TeamNode>? = null

    /**
     * 组织架构搜索加载器
     */
    private val searchLoader by lazy {
        TeamSearchLoader()
    }

    /**
     * 通用处理器
     */
    private val memberLoader by lazy {
        MemberLoader()
    }

    /**
     * 组织架构数据
     */
    val organizationLiveData by lazy {
        MutableLiveData<List<TeamNode>>()
    }

    /**
     * 组织架构搜索数据
     */
    val organizationSearchLiveData by lazy {
        MutableLiveData<List<TeamNode>>()
    }

    /**
     * 会话列表数据
     */
    val chatRoomLiveData by lazy {
        MutableLiveData<List<BaseNode>>()
    }

    /**
     * 会话列表搜索数据
     */
    val chatRoomSearchLiveData by lazy {
        MutableLiveData<List<BaseNode>>()
    }

    /**
     * 邀约成员中的用户数据
     */
    private val inviteUserData by lazy {
        pickerParams?.inOrgUserList?.map { itemNode -> itemNode.toTeamNode() }
    }

    /**
     * 加载会话
     */
    private fun loadChatRooms(teams: List<TeamNode>?) {
        // In share mode this ends the loading state that loadOrganization started, because
        // loadOrganization skips endLoading on that path.
        TeamTreeLoader().loadTree(this, teams) {
            chatRoomLiveData.value = it
            endLoading()
        }
    }

    /**
     * 从搜索结果中按标签过滤指定类型的数据
     */
    fun getItemsByTag(itemTag: String): List<BaseNode>? {
        // Tags map to item types: dept is 3, team is 2 and user is 0. Unknown tags return null,
        // while known tags with no search data return an empty list.
        return when (itemTag) {
            "dept" -> {
                filterByItemType(3)
            }
            "team" -> {
                filterByItemType(2)
            }
            "user" -> {
                val userList = filterByItemType(0)
                // User rows are deduplicated by node type id only in multi-select mode. group_user
                // rows are always deduplicated.
                if (pickerParams?.isMulti == true) {
                    userList.distinctBy { item ->
                        item.getNodeTypeId()
                    }
                } else {
                    userList
                }
            }
            "group" -> {
                filterByNodeType("type_group")
            }
            "group_user" -> {
                filterByNodeType("type_personal").distinctBy { item ->
                    item.getNodeTypeId()
                }
            }
            "org_user" -> {
                // These are the invite users whose names matched the last search, not the
                // organization search results.
                searchResults ?: ArrayList()
            }
            else -> null
        }
    }

    /**
     * 根据itemType过滤
     */
    private fun filterByItemType(itemType: Int): List<TeamNode> {
        return organizationSearchLiveData.value?.filter { item ->
            item.itemType == itemType
        } ?: emptyList()
    }

    /**
     * 根据类型过滤会话数据
     */
    private fun filterByNodeType(nodeType: String): List<BaseNode> {
        return chatRoomSearchLiveData.value?.filter { item ->
            item.getNodeType() == nodeType
        } ?: emptyList()
    }

    /**
     * 设置选择器参数
     */
    fun setPickerParams(config: SelectConfig?) {
        pickerParams = config
    }

    /**
     * 加载当前节点下的子节点
     */
    fun loadChildNodes(node: TeamNode?, callback: (t: List<BaseNode>?) -> Unit) {
        if (node == null) {
            return
        }
        val loader = LoaderFactory.createDefaultLoader()
        // This overwrites orgId on the shared config, so later loads that read pickerParams target
        // the expanded node. The callback gets the children of the first returned node.
        pickerParams?.orgId = node.id
        pickerParams?.let { params ->
            loader.loadNodes(params, this) { nodes ->
                callback.invoke(nodes?.firstOrNull()?.childNodes)
            }
        }
    }

    /**
     * 加载组织架构
     */
    fun loadOrganization() {
        val loader = LoaderFactory.createLoader(pickerParams)
        startLoading()
        // With no config, the loading state is started but no loader runs.
        pickerParams?.let { params ->
            loader.loadNodes(params, this) { result ->
                organizationLiveData.value = result
                // 分享选择时继续加载会话列表
                if (pickerParams?.selection == "SELECT_SHARE") {
                    loadChatRooms(result)
                } else {
                    endLoading()
                }
            }
        }
    }

    /**
     * 搜索组织架构
     */
    fun searchOrganization(keyWords: String) {
        searchLoader.searchTeams(pickerParams, this, keyWords) {
            // The name match uses contains with default arguments, so it is case-sensitive. For
            // example, "Li" matches "Lisa" but not "lisa".
            setSearchResults(inviteUserData?.filter { node ->
                node.name?.contains(keyWords) == true
            })
            organizationSearchLiveData.value = it
            // 分享选择时继续搜索会话列表
            if (pickerParams?.selection == "SELECT_SHARE") {
                searchChatRooms(keyWords, it)
            }
        }
    }

    override fun reload() {

    }

    /**
     * 搜索会话
     */
    private fun searchChatRooms(keyWords: String, teams: List<TeamNode>?) {
        TeamTreeLoader().searchChatRooms(this, keyWords) {
            val nodes = ArrayList<BaseNode>()
            // Team nodes come first, then chat rooms, in one list that filterByNodeType later
            // splits by node type.
            teams?.let { nodes.addAll(it) }
            it?.let { nodes.addAll(it) }
            chatRoomSearchLiveData.value = nodes
        }
    }

    fun setSearchResults(list: List<TeamNode>?) {
        searchResults = list
    }

    /**
     * 单选时重新加载最后选中成员的信息
     */
    fun ensureMemberSelected(callback: () -> Unit) {
        val params = pickerParams
        // A null or empty list skips straight to the callback.
        val lastNode = params?.checkedMembers?.lastOrNull()
        // This reloads only in single-select mode, for a plain user (itemType 0) with a nonzero
        // ascription id whose roleId is null or the literal text "null".
        if (params?.isMulti == false && lastNode != null
            && (lastNode.roleId == null || lastNode.roleId == "null")
            && lastNode.ascriptionId != 0L
            && lastNode.itemType == 0
        ) {
            memberLoader.loadMember(
                this,
                lastNode.ascriptionId,
                lastNode.account,
                lastNode.id
            ) { member ->
                if (member != null) {
                    // The whole checked list is replaced by the single loaded member. If nothing
                    // is loaded, the old list stays. The callback runs exactly once on every path.
                    pickerParams?.checkedMembers = listOf(member)
                }
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }

}
