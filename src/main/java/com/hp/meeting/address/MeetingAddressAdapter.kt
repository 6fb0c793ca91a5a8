/*
 * Binds a flat list of two kinds of row into a single-choice list: meeting rooms (view type 0) and
 * the meeting records shown under them (view type 1). Selection is kept twice, as an adapter
 * position and as a room id. The position decides the text colours of a room row. The room id
 * decides the background of each record row whose roomId matches, and the final background of the
 * room row. The selection is first set while rows bind (a default room, or a room flagged
 * isLastRoom while autoSelectPending is true), then changed by clicks, and getSelectedRoom reads
 * it back.
 */
package com.hp.meeting.address

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hp.core.widget.adapter.BaseMultiItemQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.meeting.R
import com.hp.meeting.model.entity.MeetingRoom
import com.hp.meeting.model.entity.MeetingRoomInfo
import jp.wasabeef.glide.transformations.GrayscaleTransformation

/**
 * 地址列表适配器 - 单选模式
 */
class MeetingAddressAdapter(list: ArrayList<SelectableItem>) :
    BaseMultiItemQuickAdapter<SelectableItem, BaseViewHolder>(list) {
    
    /** 记录当前选中的位置 */
    private var selectedPosition: Int? = null

    /** 记录选中会议室 ID，用于与会议项关联高亮 */
    private var selectedRoomId: Long? = null
    
    /**
     * convert switches on these numbers and casts the item to MeetingRoom for 0 and to
     * MeetingRoomInfo for 1, so each item's type must match the class it is cast to.
     */
    init {
        addItemType(0, R.layout.met_item_meeting_address)
        addItemType(1, R.layout.met_item_meeting_address_record)
    }
    
    /**
     * Built once on first use and shared by both Glide loads, so coloured and greyscale images get
     * the same placeholder and error images.
     */
    private val requestOption: RequestOptions by lazy { 
        RequestOptions()
            .placeholder(R.drawable.met_img_holder).error(R.drawable.met_img_error)
    }

    /**
     * Joins department, post and originator with " - " in that order, skipping null or empty
     * parts. For example, department "A", no post and originator "B" give "A - B". If all three
     * are empty the result is "".
     */
    private fun buildSubtitle(roomInfo: MeetingRoomInfo): String {
        val segments = mutableListOf<CharSequence>()
        val department = roomInfo.departName
        val post = roomInfo.postName
        val originator = roomInfo.originator
        if (!department.isNullOrEmpty()) {
            segments.add(department)
        }
        if (!post.isNullOrEmpty()) {
            segments.add(post)
        }
        if (!originator.isNullOrEmpty()) {
            segments.add(originator)
        }
        if (segments.isEmpty()) return ""
        val builder = StringBuilder()
        for (i in segments.indices) {
            builder.append(segments[i])
            // The separator goes only between parts, never after the last one.
            if (i != segments.size - 1) {
                builder.append(" - ")
            }
        }
        return builder.toString()
    }
    
    /**
     * A null holder returns without binding anything. A mismatched item type fails at the cast
     * rather than being skipped.
     */
    override fun convert(helper: BaseViewHolder?, item: SelectableItem?) {
        if (helper == null) return
        when (helper.itemViewType) {
            0 -> {
                var meetingRoom = item as MeetingRoom

                // Default rooms hide the people count; all other rooms show it.
                helper.itemView.findViewById<AppCompatTextView>(R.id.tvPeopleNum).visibility = if (meetingRoom.isDefault) View.GONE else View.VISIBLE
                helper.setText(R.id.tvPeopleNum, String.format(mContext.getString(R.string.met_item_people_num),meetingRoom.peopleNum))

                // Only isValid == 1 loads the image as is. Any other value adds the GrayscaleTransformation()
                // transform.
                if (meetingRoom.isValid == MeetingRoom.CAN_USE) {
                    Glide.with(mContext)
                        .load(meetingRoom.url)
                        .apply(requestOption)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ivRoom))
                } else {
                    Glide.with(mContext)
                        .load(meetingRoom.url)
                        .apply(requestOption)
                        .apply(RequestOptions.bitmapTransform(GrayscaleTransformation()))
                        .into(helper.itemView.findViewById<ImageView>(R.id.ivRoom))
                }
                helper.setText(R.id.tvAddressName, meetingRoom.name)

                // 默认选中：仅在用户尚未手动选中时生效
                if (selectedPosition == null && meetingRoom.isDefault) {
                    // This only happens while nothing is selected, so the first default row to
                    // bind claims the selection and later default rows leave it alone.
                    selectedPosition = helper.adapterPosition
                    selectedRoomId = meetingRoom.id
                }

                // 自动选中最后一个会议项匹配的会议室（优先于默认选中）
                if (autoSelectPending && meetingRoom.isLastRoom) {
                    // Clearing the flag means only the first isLastRoom row bound takes the
                    // selection. Because this runs after the default check, it replaces a default
                    // choice made while binding this same row.
                    autoSelectPending = false
                    selectedPosition = helper.adapterPosition
                    selectedRoomId = meetingRoom.id
                }

                // 恢复选中状态（确保数据更新后背景色处理正确）
                if (selectedPosition == helper.adapterPosition) {
                    // 选中状态：设置蓝色背景和深色文字
                    helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout)
                        .setBackgroundResource(R.drawable.met_bg_round_rect_blue)
                    // Text colours follow the selected position. The background set here is set
                    // again by updateExpandState, which compares room ids instead.
                    helper.itemView.findViewById<AppCompatTextView>(R.id.tvAddressName)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_191f25))
                    helper.itemView.findViewById<AppCompatTextView>(R.id.tvPeopleNum)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_191f25))
                } else {
                    // 未选中状态：圆角背景
                    helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout)
                        .setBackgroundResource(R.drawable.met_bg_round_rect)
                    helper.itemView.findViewById<AppCompatTextView>(R.id.tvAddressName)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_70707a))
                    helper.itemView.findViewById<AppCompatTextView>(R.id.tvPeopleNum)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color_70707a))
                }

                // 根据展开状态更新子项标题显示
                updateExpandState(meetingRoom, helper)

                // 单选点击事件
                helper.itemView.setOnClickListener {
                    // 用户手动选中，取消自动选中逻辑
                    autoSelectPending = false

                    // The old position is kept before it is overwritten so both the old and the
                    // new row can be redrawn. Clicking the already selected row sends its position
                    // twice.
                    val previousPosition = selectedPosition

                    // 设置当前点击位置为选中
                    selectedPosition = helper.adapterPosition
                    // Record rows compare their roomId against this value the next time they bind.
                    selectedRoomId = meetingRoom.id

                    // 刷新之前选中的项（取消选中）
                    if (previousPosition != null) {
                        // Passes the old position to refreshNotifyItemChanged so that row can
                        // redraw without the selected styling.
                        refreshNotifyItemChanged(previousPosition)
                    }

                    // 刷新当前选中的项
                    selectedPosition?.let { refreshNotifyItemChanged(it) }

                    // 触发点击事件
                    onItemClickListener?.onItemClick(this, helper.itemView, helper.adapterPosition)
                }
            }
            1 -> {
                // Each record row's styling depends only on its own flags and on selectedRoomId,
                // not on the selected position.
                val roomInfo = item as MeetingRoomInfo
                helper.setText(R.id.tvMeetingName, roomInfo.name)
                // The start and end times are joined as they are, so a null part appears as the
                // text "null".
                helper.setText(R.id.tvMeetingTime, roomInfo.startTime + " - " + roomInfo.endTime)
                helper.setText(R.id.tvPerson, buildSubtitle(roomInfo))

                //是否为最后一条
                if (roomInfo.isLastOne) {
                    // The last record of a group gets a background with no top edge, which closes
                    // the group. Earlier records get left and right edges only. The blue variants
                    // mark records of the selected room.
                    if (roomInfo.roomId == selectedRoomId) {
                        helper.itemView.findViewById<ConstraintLayout>(R.id.edgeLayout).setBackgroundResource(R.drawable.met_bg_round_rect_no_top_blue)
                    } else {
                        helper.itemView.findViewById<ConstraintLayout>(R.id.edgeLayout).setBackgroundResource(R.drawable.met_bg_round_rect_no_top)
                    }
                } else {
                    if (roomInfo.roomId == selectedRoomId) {
                        helper.itemView.findViewById<ConstraintLayout>(R.id.edgeLayout).setBackgroundResource(R.drawable.met_bg_rect_left_right_blue)
                    } else {
                        helper.itemView.findViewById<ConstraintLayout>(R.id.edgeLayout).setBackgroundResource(R.drawable.met_bg_rect_left_right)
                    }
                }

                // The colour is applied even when the label is then hidden.
                helper.itemView.findViewById<TextView>(R.id.tvProceed).setTextColor(ContextCompat.getColor(mContext, roomInfo.proceedColorId))
                val proceedResId = roomInfo.proceedResId
                // A null resource id hides the status label; otherwise that string resource is
                // shown.
                if (proceedResId == null) {
                    helper.itemView.findViewById<TextView>(R.id.tvProceed).visibility = View.GONE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvProceed).visibility = View.VISIBLE
                    helper.setText(R.id.tvProceed, proceedResId)
                }
            }
        }
    }
    
    /**
     * 根据展开状态更新子项标题显示
     */
    private fun updateExpandState(meetingRoom: MeetingRoom, helper: BaseViewHolder) {
        // Runs after the selection colouring in convert, so the background set here is the one
        // that stays. An expanded room shows the title row and a background with no bottom edge,
        // which joins it to its records below. A collapsed room uses the fully rounded background.
        if (meetingRoom.isExpanded) {
            // 展开状态：显示标题行
            helper.itemView.findViewById<LinearLayout>(R.id.childTitleLayout).visibility = View.VISIBLE
            // Matching is by room id, so this room is drawn blue whenever its id equals
            // selectedRoomId, even if the selected position points elsewhere.
            if (meetingRoom.id ==selectedRoomId) {
                helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout
                ).setBackgroundResource(R.drawable.met_bg_round_rect_no_bottom_blue)
            } else {
                helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout
                ).setBackgroundResource(R.drawable.met_bg_round_rect_no_bottom)
            }

        } else {
            // 收起状态：隐藏标题行
            helper.itemView.findViewById<LinearLayout>(R.id.childTitleLayout).visibility = View.GONE
            if (meetingRoom.id ==selectedRoomId) {
                helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout
                ).setBackgroundResource(R.drawable.met_bg_round_rect_blue)
            } else {
                helper.itemView.findViewById<ConstraintLayout>(R.id.itemEdgeLayout
                ).setBackgroundResource(R.drawable.met_bg_round_rect)
            }

        }
    }
    
    /**
     * 是否等待自动选中最后一个会议项对应的会议室
     */
    var autoSelectPending: Boolean = true

    /**
     * 获取当前选中的会议室
     */
    fun getSelectedRoom(): MeetingRoom? {
        // Returns null when nothing is selected. Any exception from getItem or the cast also
        // becomes null, for example when the item at that position is a record row.
        return selectedPosition?.let {
            try {
                getItem(it) as MeetingRoom
            } catch (e: Exception) {
                null
            }
        }
    }
}
