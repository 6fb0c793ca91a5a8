package com.hp.common.model.entity

import java.io.Serializable

/**
 * RxBus 事件：把一条业务卡片（汇报、审批、工作计划、任务等）作为消息发到若干群聊 / 单聊。
 * id / title / content / type 为卡片的业务 id、标题、内容与卡片类型，groupRoomList 为目标群聊，
 * addressBookList 为目标人员 id。
 */
data class SendMessageEntity(
    var id: Long? = null,
    var title: String? = null,
    var content: String? = null,
    var type: String? = null,
    var ascriptionId: Long? = null,
    var ascriptionType: String? = null,
    var ascriptionName: String? = null,
    var mainId: Long? = null,
    var targetId: Long? = null,
    var taskId: Long? = null,
    var subTitle: String? = null,
    var cardType: String? = null,
    var reportName: String? = null,
    var reportId: Long? = null,
    var message: String? = null,
    var source: String? = null,
    var userId: List<Long>? = null,
    var groupRoomList: List<GroupRoomData>? = null,
    var addressBookList: List<Long>? = null
) : Serializable
