/*
 * Builds a selection list that combines a group section, the caller's organization nodes and
 * recent contacts, and searches chat rooms by keyword. loadTree zips two room queries through
 * ResponseMerger, then mergeNodes flattens the resulting pair and the given list into one callback
 * result.
 */
package com.hp.team.loader

import com.hp.common.model.entity.BaseNode
import com.hp.common.model.entity.ChatRoomNode
import com.hp.common.model.entity.TeamNode
import com.hp.common.selector.SelectConfig
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.network.response.HttpResponse
import com.hp.core.util.ListPageBean
import com.hp.core.util.requestByVm
import com.hp.team.model.entity.ChatRoomNodeNew
import com.hp.team.organization.base.BaseTeamLoader
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class TeamTreeLoader : BaseTeamLoader<TeamNode>() {

    /**
     * The first response fills the pair's first slot and the second fills the second slot.
     * mergeNodes reads these slots as recent rooms and group nodes.
     */
    private object ResponseMerger :
        BiFunction<HttpResponse<ListPageBean<ChatRoomNodeNew>>, HttpResponse<ListPageBean<ChatRoomNodeNew>>, HttpResponse<Pair<List<ChatRoomNode>?, List<ChatRoomNode>?>>> {
        override fun apply(
            t1: HttpResponse<ListPageBean<ChatRoomNodeNew>>,
            t2: HttpResponse<ListPageBean<ChatRoomNodeNew>>
        ): HttpResponse<Pair<List<ChatRoomNode>?, List<ChatRoomNode>?>> {
            return HttpResponse<Pair<List<ChatRoomNode>?, List<ChatRoomNode>?>>().apply {
                // The merged code is always 0, whatever the input codes. A slot is null when its
                // response has no data or content.
                code = 0
                message = "${t1.message}, ${t2.message}"
                data = Pair(
                    t1.data?.content?.map { it.toChatRoomNode() },
                    t2.data?.content?.map { it.toChatRoomNode() }
                )
            }
        }
    }


    override fun loadNodes(
        config: SelectConfig,
        vm: BaseLoadingViewModel,
        callback: (List<TeamNode>?) -> Unit
    ) {
    }

    private fun mergeNodes(
        list: List<TeamNode>?,
        rooms: Pair<List<ChatRoomNode>?, List<ChatRoomNode>?>,
        callback: (List<BaseNode>?) -> Unit
    ) {
        // Sections are added in this order: groups, the given list, then recent contacts. A null
        // part is skipped.
        val merged = mutableListOf<BaseNode>()
        val (recentRooms, nodes) = rooms
        if (nodes != null) {
            merged += listOf(ChatRoomNode(-100).apply {
                typeTitle = "群组"
                childNodes.addAll(nodes)
            })
        }

        if (list != null) {
            // Only the first node of a section gets a title. This call changes the caller's own
            // node object.
            list.firstOrNull()?.typeTitle = "组织架构"
            merged += list
        }

        if (recentRooms != null) {
            val recentNodes = recentRooms.toMutableList()
            // For example, with recent [A, B] and groups [X, B2] where B2 matches B, recentNodes
            // becomes [A, B2].
            for (index in recentRooms.indices) {
                // Use the group's own node for a recent contact that is also a group
                nodes?.firstOrNull { t -> t.isSameNode(recentRooms[index], true) }?.let { n ->
                    recentNodes[index] = n
                }
            }
            recentNodes.firstOrNull()?.typeTitle = "最近联系人"
            merged += recentNodes
        }


        callback(merged)
    }

    fun loadTree(
        vm: BaseLoadingViewModel,
        list: List<TeamNode>?,
        callback: (List<BaseNode>?) -> Unit
    ) {
        // zip emits only after both requests respond. The first request asks for at most 10 rooms
        // with limiting on; the second asks for up to 1000 rooms.
        val relay = Observable.zip(
            api.findTranspondMucModels(0, 0, pageSize = 10, isLimit = true, userId = user.id),
            api.findTranspondMucModels(1, 0, pageSize = 1000, isLimit = false, userId = user.id),
            ResponseMerger
        )
        relay.requestByVm(vm, { rooms ->
            if (rooms == null) {
                callback(list)
            } else {
                mergeNodes(list, rooms, callback)
            }
        }, toastErrorMsg = false)
    }

    fun searchChatRooms(
        vm: BaseLoadingViewModel,
        keywords: String,
        pageNo: Int = 0,
        pageSize: Int = 100,
        callback: (List<ChatRoomNode>?) -> Unit
    ) {
        // Searches four room types by keyword. A null result reaches the callback as null;
        // otherwise each room is converted.
        api.findChatRooms(
            body = mapOf(
                "type" to listOf("subject", "dept", "org", "personal"),
                "keywords" to keywords,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "userId" to user.id,
                "state" to 0,
                "username" to user.userName
            )
        )
            .requestByVm(vm, { callback(it?.map { n -> n.toChatRoomNode() }) })
    }
}
