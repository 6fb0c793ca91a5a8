/*
 * Models one approval record as read from JSON through Gson, along with its nested form entries,
 * approval trail, trigger link and the permission checks built on them. To render a form, each
 * DetailPhoneFormModel is turned into a LayoutItem by toLayoutItem. A plain entry wraps or reuses
 * its FormContent. An entry holding repeated rows becomes a container whose rowElements are built
 * from each DetailRepetitionModel through the secondary constructor. FormContent.goFile reads an
 * attached file out of the JSON text in elementValue. The companion constants are the values that
 * state, urge, isTemporary, isAddSign and operationPower are compared against.
 */
package com.hp.approval.model.entity

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.hp.common.model.entity.GoFile
import java.io.Serializable

/**
 * infoId and triggerInfo have no defaults, so Kotlin callers must pass them, while Gson fills
 * whatever the JSON holds. isCoordination is declared in the body, so equals, hashCode, copy and
 * toString ignore it.
 */
data class ApprovalDetail(
	var id: Long = 0,
	var userId: Long? = 0,
	@SerializedName("username") var userName: String? = "",
	var profile: String? = "",
	var teamId: Long? = 0,
	var ascriptionType: Int? = 0,// 1是团队,//队伍名称是'个人'
	var teamName: String? = "",
	var title: String? = "",
	var state: Int? = 0,
	@SerializedName("activitiProcessId") var processId: String? = "",//活动ID
	var spendTime: Long? = 0,
	var taskStatus: Int? = 0,
	var time: String? = "",
	var eventType: String? = "",
	var infoId: Long?,//信息id
	var infoContent: String? = "",
	val isTemporary: Int? = null,//是否允许暂缓审批(0:允许;1:不允许)
	val urge: Int? = null,//-1: 关闭短信/邮箱提醒  0:邮箱,1:短信,2两个都开启
	@SerializedName("formSerialNumber") val serialNumber: String? = null,//审批编号
	//当前登录用户为审批人时
	@SerializedName("phoneApprovalFormContentModels")
	var formContents: List<DetailPhoneFormModel>? = emptyList(),
	//登录用户为发起人(多以第一个字段为默认标题)
	@SerializedName("formContentModels")
	var baseFormContents: List<FormContent>? = emptyList(),
	@SerializedName("touchLogModel") var triggerInfo: TriggerInfo?,//审批触发实体
	@SerializedName("trailModels") var approvalTrails: List<ApprovalTrail>? = emptyList(),
	var endTime: String? = "",
	var eventId: Long? = 0,
	var taskId: Long? = 0,
	var taskKey: String? = "",
	var currentProcessId: String? = "",
	var custom: String? = "",
	var special: String? = "",
	var isAddSign: Int? = null,
	var operationPower: String? = null,
	var resourceId: String? = null,
	val roleList: List<RoleItem>? = null,
	val isDefault: Int? = null,

	val approvalDefineUserModels: List<DefineUsers>? = ArrayList()

) {
	// 自定义属性，该审批是否为协同审批
	var isCoordination: Boolean = false

	companion object {
		const val URGE_TYPE_NONE = -1
		const val POWER_ADD_SIGN = "addSign"
		const val POWER_REJECT = "reject"
		const val POWER_BOTH = "both"
		const val NODE_ALREADY_ADDED = 1
		const val DEAL_LATER_ENABLE = 0
		
		/**
		 * These codes are shared by state and by each trail item's status. The numbering jumps
		 * from 13 to 18.
		 */
		const val STATUS_IN_APPROVAL = 0//审批中
		const val STATUS_AGREE = 1//同意
		const val STATUS_REFUSE = 2//拒绝
		const val STATUS_GIVE_UP = 3//放弃
		const val STATUS_REJECT = 4//驳回
		const val STATUS_END = 5//完成
		const val STATUS_WITHDRAW = 6//撤回
		const val STATUS_TRIGGER = 7//触发审批，实体
		const val STATUS_NOTIFY = 8//抄送
		const val STATUS_REPLACE_NODE = 9//代审本级节点
		const val STATUS_DEAL_LATER = 10//暂缓审批
		const val STATUS_REPLACE_USER = 11//更换审批人
		const val STATUS_TRANSFER_WORK = 12//转交工作
		const val STATUS_REMARK = 13//加签原因
		const val STATUS_SIGN = 18//总部加签、加签审批人
		const val STATUS_SYNERGY = 19//协同审批、我发起的
		const val STATUS_SEND = -1//发起审批
		
		const val URGE_TYPE_EMAIL = 0
		const val URGE_TYPE_GOALGO = 1
		const val URGE_TYPE_BOTH = 2
		
		const val EVENT_TYPE_OTHERS = "others"//可以同步到日历的审批
		//0 自定义    1 预置
		const val EVENT_TYPE_DEFAULT = 1//预设审批
		const val EVENT_TYPE_CUSTOM = 0//自定义审批
	}
	
	data class DetailPhoneFormModel(
		@SerializedName("approvalFormContentModel") val formContent: FormContent? = null,
		var approvalId: Long?,//审批ID
		val elementPosition: String? = null,
		val formId: Long? = null,//联系模块ID
		var isHidden: Int?,//字段是否被隐藏 1:隐藏(不显示);0:可见(显示)
		val repetitionLumpContentModels: MutableList<DetailRepetitionModel>? = null, //关联本模块
		val showName: Int? = null,
		//分组索引
		val groupIndex: Int?
	) : Serializable {
		/**
		 * The entry's own formContent always wins. The repeated-row group is built only when that
		 * yields null, checkGroup is true and rows exist. Nested rows are built with checkGroup
		 * false, so a row never builds a group of its own.
		 */
		fun toLayoutItem(checkGroup: Boolean = true): LayoutItem? {
			var layoutItem = formContent?.run {
				// Any type containing "table" reuses the prebuilt formElementModel as is. If that
				// model is null, the code falls through to the group branch.
				val item: LayoutItem? = if (type?.contains("table") == true)
					formElementModel
				else LayoutItem(formContent)
				item?.run { updateParams(this, isHidden) }
			}
			if (layoutItem != null) return layoutItem
			if (checkGroup && !repetitionLumpContentModels.isNullOrEmpty()) {
				// The container is keyed by approvalId. Rows that produce no item are dropped, not
				// added as nulls.
				return LayoutItem(approvalId).also { layoutItem ->
					val list = ArrayList<LayoutItem>()
					repetitionLumpContentModels.forEach {
						var item = DetailPhoneFormModel(it).toLayoutItem(false)
						// This applies visibility again from the row's own isHidden. The secondary
						// constructor already copied that value, so the outcome is the same.
						item = item?.run { updateParams(this, it.isHidden) }
						item?.run { list.add(item) }
					}
					layoutItem.rowElements = list
					layoutItem.groupIndex = groupIndex
				}
			}
			// This is reached when formContent yields nothing and there is no group, or when
			// checkGroup is false.
			return null
		}
		
		/**
		 * Only "text" items are changed; every other type is returned untouched.
		 */
		private fun updateParams(item: LayoutItem, integer: Int?): LayoutItem {
			if (item.type == "text") {
				// The hidden flag is inverted into visible. For example, isHidden 1 gives 0
				// (hidden), while 0 or null gives 1.
				item.visible = 1 - (integer ?: 0)
				item.showName(item.isVisible)
			}
			return item
		}
		
		// content 使用 formContent 来实现
		constructor(repetition: DetailRepetitionModel) : this(
			formContent = repetition.formContent,
			approvalId = repetition.id,
			elementPosition = null,
			formId = null,
			isHidden = repetition.isHidden,
			repetitionLumpContentModels = null,
			showName = repetition.showName,
			groupIndex = repetition.groupIndex
		)
	}
	
	// One row of a repeated block. Its id becomes the approvalId of the DetailPhoneFormModel built
	// from it.
	data class DetailRepetitionModel(
		@SerializedName("approvalFormContentModel") val formContent: FormContent?,
		val id: Long,
		val isHidden: Int?,
		val lumpPosition: Int?,
		val showName: Int?,
		val groupIndex: Int? = null
	) : Serializable
	
	data class FormContent(
		var elementId: Long? = null,
		var elementName: String? = "",
		var elementValue: String? = "",
		var valueContent: String? = "",
		var file: Any? = Any(),//以原文形式保存值
		var elementPosition: String? = "",
		var type: String? = "",
		var elementMark: String? = "",
		var formElementModel: LayoutItem? = null,
		// 表格的子类型
		val elementModels: List<LayoutItem>? = null,
		var visible: Int = 1  //字段是否被隐藏 0:隐藏 1:可见 ,默认为1
	) : Serializable {
		
		/**
		 * A null or empty elementValue gives null. Otherwise the text is parsed as a JSON array of
		 * GoFile objects and the first one is returned. A parse error is swallowed: elements read
		 * before it are kept, and if there are none the result is null.
		 */
		val goFile: GoFile?
			get() = elementValue?.takeIf { it.isNotEmpty() }
				?.run {
					val list = ArrayList<GoFile>()
					try {
						val array = JsonParser().parse(this).asJsonArray
						array.forEach {
							list.add(Gson().fromJson(it, GoFile::class.java))
						}
					} catch (e: Exception) {
					}
					list
				}?.takeIf { it.size > 0 }
				?.run { this[0] }
				
		/**
		 * Only 0 counts as hidden; any other value, including the default 1, is visible.
		 */
		fun isVisible() = visible != 0
	}
	
	data class ApprovalTrail(
		var id: Long = 0,//节点ID
		var processType: Int? = 0,//节点类型：[0:预设,1:通知,2:抄送]，//节点名称
		var noticeType: Int? = 0,// 默认 0 定时发送   1 立即发送
		@SerializedName("approvalerNum") var passNumber: Int? = 0,//需要通过几个人审批
		var finish: Boolean? = false,//仅前台使用：审批是否进行过最终审批
		var approvers: List<ApprovalTrailItem>? = emptyList(),//审批人
		var notices: List<ApprovalTrailItem>? = emptyList()//转发通知人
	)
	
	data class ApprovalTrailItem(
		var userId: Long = 0,
		var userProfile: String? = null,
		@SerializedName("username") var userName: String? = "",
		var approvalResult: Int = 0
		// 1通过 2拒绝 3放弃 4驳回 5结束 10暂缓  19P协同审批
		,
		var spendTime: Long = 0,
		var reason: String? = "",
		var time: String? = "",
		var status: Int = -1,//-1未到或未审批  1:通过  2:拒绝 3:放弃 4:驳回 10 暂缓审批
		@SerializedName("isRead") val readState: Int = 0, //审批是否已读 0:未读,1:已读
		var processId: Long = 0,//活动ID
		var messageModel: List<CommentMessageModel>? = emptyList(), //判断是否有留言
		var account: String? = "",
		var files: List<GoFile>? = null //图片附件
	) {
		/**
		 * Only readState 1 counts as read; every other value is unread.
		 */
		val isRead get() = (readState == 1)
	}
	
	data class TriggerInfo(
		val approvalId: Long?,
		val content: String?,
		val createTime: Long?,
		@SerializedName("operatApprovalId") val operateApprovalId: Long?
	)
	
	// True only when isTemporary is exactly 0. A null value means deferral is not allowed.
	val canDealLater: Boolean
		get() = isTemporary != null
			&& isTemporary == DEAL_LATER_ENABLE
	
	// A null isAddSign counts as not yet added. operationPower must be exactly "addSign" or
	// "both".
	fun canAddNode() = isAddSign != ApprovalDetail.NODE_ALREADY_ADDED &&
		(operationPower == ApprovalDetail.POWER_ADD_SIGN
			|| operationPower == ApprovalDetail.POWER_BOTH)
	
	// Any non-null taskKey passes, even an empty string. Default approvals can never be rejected.
	fun canReject(): Boolean {
		return taskKey != null && !isDefaultApproval
			&& (operationPower == ApprovalDetail.POWER_REJECT
			|| operationPower == ApprovalDetail.POWER_BOTH)
	}
	
	// Only isDefault 1 marks a default approval; null or any other value does not.
	val isDefaultApproval: Boolean get() {
		return isDefault != null && isDefault == 1
	}
	
	// A null state is treated as not in approval. Only 0 means in approval.
	fun notInApproval(): Boolean = state == null || state != STATUS_IN_APPROVAL
}
