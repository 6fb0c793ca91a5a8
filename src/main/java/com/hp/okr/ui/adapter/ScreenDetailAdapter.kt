/*
 * Renders a grouped search result list with three row kinds: section headers, room rows and tip
 * rows that close a section. Headers expand and collapse their sub-items. Room rows show the room
 * icon, a type tag and the subject with the view model's keywords highlighted. Tapping a room
 * calls openWindowByType, then EnterRoomAction fetches the latest message, and its success handler
 * opens the discussion page or shows a toast. A "view all" tip moves rooms held by the view model
 * into its header's sub-items, removes itself and refreshes that section by collapsing and
 * re-expanding the header.
 */
package com.hp.okr.ui.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.widget.adapter.BaseMultiItemQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.common.util.loadAllTypeProfile
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.widget.SwipeMenuLayout
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.entity.SelectableItem
import com.hp.okr.R
import com.hp.okr.session.UserSession
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.getStringRes
import com.hp.okr.model.entity.RoomBean
import com.hp.okr.model.entity.ScreenClassificationBean
import com.hp.okr.model.entity.ScreenMore
import com.hp.okr.model.entity.ScreenMoreMessageBean
import com.hp.core.common.app.AppConfig
import com.hp.core.util2.ToastUtils
import com.hp.okr.viewmodel.RoomSearchViewModel

class ScreenDetailAdapter(data: MutableList<SelectableItem>, val viewModel: RoomSearchViewModel) :
    BaseMultiItemQuickAdapter<SelectableItem, BaseViewHolder>(data) {

    /**
     * View type ids, each bound to its layout in init and matched against the holder's item view
     * type in convert.
     */
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_ROOM = 1
        const val TYPE_MORE = 2
    }

    init {
        addItemType(TYPE_TITLE, R.layout.item_msg_screen_level_1)
        addItemType(TYPE_ROOM, R.layout.item_msg_screen_level_2)
        addItemType(TYPE_MORE, R.layout.item_msg_screen_level_3)
    }

    /**
     * Each branch casts the item to the bean class for its type, so an item whose type id does not
     * match its class throws ClassCastException; unknown types are left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: SelectableItem?) {
        helper?.let {
            when (helper.itemViewType) {
                TYPE_TITLE -> level1Title(helper, item)
                TYPE_ROOM -> level2Room(helper, item)
                TYPE_MORE -> level2Tip(helper, item)
                else -> {}
            }
        }
    }

    /**
     * The arrow set here follows isExpanded at bind time; the click handler below swaps it again
     * after the list changes.
     */
    private fun level1Title(helper: BaseViewHolder, item: SelectableItem?) {
        item as ScreenClassificationBean
        helper.setText(R.id.tv_msg_screen_action_text, item.content)
        helper.setImageResource(
            R.id.iv_msg_screen_action_arrow,
            if (item.isExpanded) R.drawable.icon_arrow_up else R.drawable.icon_arrow_down
        )
        helper.itemView.setOnClickListener {
            // The position is read when tapped, not when bound, because rows shift as other
            // sections expand and collapse.
            val position = helper.adapterPosition
            if (item.isExpanded) {
                collapse(position)
                helper.setImageResource(
                    R.id.iv_msg_screen_action_arrow,
                    R.drawable.icon_arrow_up
                )
            } else {
                expand(position)
                helper.setImageResource(
                    R.id.iv_msg_screen_action_arrow,
                    R.drawable.icon_arrow_down
                )
            }
        }
    }

    private fun level2Room(helper: BaseViewHolder, item: SelectableItem?) {
        item as RoomBean
        val slide = helper.itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)

            // Load room icons
        helper.itemView.findViewById<TextImageView>(R.id.ivMessageIcon)
            .loadAllTypeProfile(item.profile, item.subject, item.getRoomType())
            // 清除缓存
        helper.itemView.findViewById<TextImageView>(R.id.ivMessageIcon)
            .setTag(helper.itemView.id, "")

        // Swiping is turned off, so the swipe menu in this layout never opens in these rows.
        slide.isSwipeEnable = false

        setRoomTag(helper, item)
        val span = SpannableStringBuilder(item.subject)
        // Only the first match, in any case, is highlighted. For example, "Sales team" with keywords
        // "Team" colours 6..10. setSpan rejects a start of -1, so the subject must contain the keywords.
        val start = item.subject.indexOf(viewModel.keywords, ignoreCase = true)
        val color = ForegroundColorSpan(
            mContext.getColorRes(R.color.text_orange_2)
        )
        span.setSpan(
            color,
            start,
            start + viewModel.keywords.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        helper.itemView.findViewById<AppCompatTextView>(R.id.tvMessageLabel).also { it.text = span }

        // Only the content area opens the room; the rest of the row has no click handler here.
        helper.itemView.findViewById<LinearLayout>(R.id.llMessageContent).onClick {
            enterTheRoom(item)
        }
    }

    /**
     * Room type 6 and room type 4 each get their own colour, background and label. The else branch
     * hides the tag so that a recycled view does not keep a tag from an earlier room.
     */
    private fun setRoomTag(helper: BaseViewHolder, item: RoomBean) {
        val roomTagTv = helper.getView<TextView>(R.id.roomTag)
        when (item.getRoomType()) {
            6 -> {
                roomTagTv.setTextColor(mContext.getColorRes(R.color.white))
                roomTagTv.background = mContext.getDrawableRes(R.drawable.shape_group_discuss_tag)
                roomTagTv.text = roomTagTv.getStringRes(R.string.general_group_discuss)
                roomTagTv.show()
            }
            4 -> {
                roomTagTv.setTextColor(mContext.getColorRes(R.color.custom_group_tag_color))
                roomTagTv.background =
                    mContext.getDrawableRes(R.drawable.shape_custom_group_discuss_tag)
                roomTagTv.text = roomTagTv.getStringRes(R.string.custom_group_text)
                roomTagTv.show()
            }
            else -> {
                roomTagTv.hide()
            }
        }
    }

    private fun level2Tip(helper: BaseViewHolder, item: SelectableItem?) {
        item as ScreenMoreMessageBean

        // NULL marks a section with no rooms. Show the empty tip in the tip colour, drop a click
        // handler left from a recycled "view all" tip and stop.
        if (item.type == ScreenMore.NULL) {
            helper.setText(
                R.id.tvScreenMore,
                mContext.getString(R.string.general_room_empty)
            )
            helper.setTextColor(R.id.tvScreenMore, mContext.getColorRes(R.color.tip_color))
            helper.itemView.setOnClickListener(null)
            return
        }

        helper.setText(
            R.id.tvScreenMore,
            mContext.getString(R.string.general_view_all_channels)
        )
        helper.setTextColor(R.id.tvScreenMore, mContext.getColorRes(R.color.text_orange_2))

        // The handler finds the header that owns this tip, moves the waiting rooms into it and
        // rebuilds the section on screen.
        helper.itemView.setOnClickListener {
            // getParentPosition gives the header's index in data, and that entry is cast to the
            // header bean.
            val pos = getParentPosition(item)
            val parent = data[pos] as ScreenClassificationBean
            when (item.type) {
                // Rooms are appended to the header's sub-items and the source list is cleared, so
                // a later tap cannot add the same rooms twice.
                ScreenMore.PERSONAL -> {
                    viewModel.rooms.forEach(parent::addSubItem)
                    viewModel.rooms.clear()
                }
                // For GROUP the rooms come from getSelectedRooms() instead of rooms.
                ScreenMore.GROUP -> {
                    viewModel.getSelectedRooms().forEach(parent::addSubItem)
                    viewModel.getSelectedRooms().clear()
                }
                else -> return@setOnClickListener
            }
            // Collapsing first takes the old child rows, tip included, out of the list. The tip is
            // then dropped from the header, and expanding inserts the updated children, so the
            // added rooms appear and the tip is gone.
            collapse(pos)
            parent.removeSubItem(item)
            expand(pos)
        }
    }

    /**
     * The account comes from the current user session; EnterRoomAction runs after the window
     * opens, and ShowErrorMessageHandler reports a failure.
     */
    private fun enterTheRoom(bean: RoomBean) {
        viewModel.openWindowByType(
            bean.id,
            bean.type,
            UserSession.getInstance().account,
            EnterRoomAction(
                this,
                bean
            ),ShowErrorMessageHandler
        )
    }

    /**
     * A callback that holds the adapter and the room, so after the window opens it can fetch the
     * room's latest message through the same view model.
     */
    private class EnterRoomAction(
        private val adapter: ScreenDetailAdapter,
        private val item: RoomBean
    ) : () -> Unit {
        override fun invoke() {
            adapter.viewModel.fetchMessage(
                try {
                    item.id
                } catch (ex: Exception) {
                    null
                }, EnterRoomSuccessHandler(this), EnterRoomErrorHandler
            )
        }

        /**
         * Shows the error's message with the application context, so it does not need the adapter.
         */
        object EnterRoomErrorHandler : (Throwable) -> Unit {
            override fun invoke(e: Throwable) {
                ToastUtils.showToast(AppConfig.getApplication(), e.message)
            }
        }

        /**
         * A null message means the room has no latest message, so a toast appears instead of the
         * discussion page.
         */
        class EnterRoomSuccessHandler(private val action: EnterRoomAction) :
            (MessageBean?) -> Unit {
            override fun invoke(last: MessageBean?) {
                if (last != null) TaskRouter.openTaskDiscussPage(
                    action.adapter.mContext,
                    ThemeDiscuss(last)
                )
                else
                    ToastUtils.showToast(action.adapter.mContext, R.string.msg_no_latest_msg)
            }
        }
    }
    /**
     * Reports a failure of openWindowByType by toasting the error's message with the application
     * context.
     */
    private object ShowErrorMessageHandler : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {
            ToastUtils.showToast(AppConfig.getApplication(), e.message)
        }
    }
}
