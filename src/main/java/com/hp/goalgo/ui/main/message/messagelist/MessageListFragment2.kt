/*
 * Shows a paged list of message conversations, filtered by the type given to newInstance. loadPage
 * turns messageType into a query string and passes the results to replaceData. bindItemData fills
 * each row. Tapping a row clears its unread count and, for most states, reports zero unread
 * through ImViewModel and opens the discussion page. setLastMessage shows a stored draft in place
 * of the last message when one exists, and otherwise summarizes the message JSON by subtype.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ScreenListFragment
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.hide
import com.hp.core.util.setOnClick
import com.hp.core.util2.Logger
import com.hp.core.widget.TextImageView
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.route.PageRouter
import com.hp.goalgo.ext.applyEmotionText
import com.hp.goalgo.viewmodel.GoalHomeViewModel
import com.hp.goalgo.viewmodel.ImViewModel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import view.TagTextView

class MessageListFragment2 : ScreenListFragment<GoalHomeViewModel, MessageBean>() {

    companion object Factory {
        /**
         * The type is stored under PARAMS_TYPE. In loadPage, 3 and 1 select named filters and
         * every other value sends an empty string.
         */
        fun newInstance(type: Int): MessageListFragment2 {
            return MessageListFragment2().apply {
                arguments = Bundle().apply {
                    putInt("PARAMS_TYPE", type)
                }
            }
        }
    }

    /**
     * Built lazily, on first use, because mActivity is needed for the application.
     */
    private val imViewModelDelegate = lazy { ImViewModel(mActivity.application) }

    private val imViewModel: ImViewModel by imViewModelDelegate

    // The type is stored as a boxed Int and read back through the Serializable accessor.
    private val messageTypeDelegate = lazy {
        val args = arguments
        val type = if (args != null && args.containsKey("PARAMS_TYPE")) {
            args.getSerializable("PARAMS_TYPE") as? Int
        } else {
            null
        }
        // Missing arguments, a missing key or a non-Int value all fall back to 0.
        type ?: 0
    }

    private val messageType: Int by messageTypeDelegate

    override fun getPageConfig(): LayoutTypeMap {
        return LayoutTypeMap(2131493172)
    }

    override fun initViews() {

    }

    override fun buildListOptions(builder: ListConfig.Builder): ListConfig {
        builder.setLabels("暂无消息记录")
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        builder.setHasDivider(false)
        builder.setShowHeader(false)
        return builder.build()
    }

    override fun loadPage(page: Int) {
        // For example, newInstance(3) queries "personal_type", while 0 or any unlisted value
        // queries with "".
        val type = when (messageType) {
            3 -> "personal_type"
            1 -> "subject_and_group"
            else -> ""
        }
        // On success replaceData puts the first page in place of the list and appends later
        // pages. A null result or null content leaves the list as it was.
        viewModel.loadMessageByType(page, type, {
            it?.content?.let { content ->
                replaceData(content)
            }
        }, {
            // A failure is logged and the refresh indicator is stopped; the success callback does
            // not call setRefreshing here.
            Logger.error(it.toString())
            setRefreshing(false)
        })
    }

    override fun bindItemData(holder: BaseViewHolder, itemData: MessageBean) {
        val view = holder.itemView
        view.findViewById<ConstraintLayout>(R.id.llMessageContent)?.setOnClick {
            itemData.unreadCount = 0
            // For states 0, 3, 4 and 5 a tap only zeroes the local unread count. For any other
            // state it also drops the notice and message models, blanks the prefix, reports zero
            // unread and navigates.
            if (!listOf(0, 3, 4, 5).contains(itemData.state)) {
                itemData.mucRelationNoticeModel = null
                itemData.messageInfoModel = null
                view.findViewById<AppCompatTextView>(R.id.tvPrefix).text = ""
                // RefreshEventPoster is the completion callback, so finishing posts a
                // RefreshEventEntity on RxBus.
                imViewModel.loadUnreadCount(itemData.id, 0, RefreshEventPoster)
                PageRouter.openThemeDiscuss(mActivity, ThemeDiscuss(itemData))
            }
        }
        // Rows are recycled, so the red point and icon label are reset on every bind before the
        // new values are applied.
        view.findViewById<AppCompatTextView>(R.id.tvRedPoint).hide()
        view.findViewById<TextImageView>(R.id.ivMessageIcon).label = ""
        view.findViewById<TextImageView>(R.id.ivMessageIcon).loadAllTypeProfile(itemData.profile, itemData.subject, itemData.talkType)
        // The tag is keyed by the row view's id.
        view.findViewById<TextImageView>(R.id.ivMessageIcon).setTag(view.id, "")
        view.findViewById<TagTextView>(R.id.tvMessageLabel).text = itemData.subject
        view.findViewById<AppCompatTextView>(R.id.tvMessageTime).text = itemData.time ?: ""
        setLastMessage(view, itemData)
    }

    private fun setLastMessage(itemView: View, itemData: MessageBean) {
        runBlocking {
            // runBlocking makes binding wait for the draft lookup, which is scoped to the muc and
            // the current account.
            val draft = ChatDaoRepository.getDraftByMuc(itemData.muc, viewModel.getUserInfo()?.account)
            itemView.findViewById<AppCompatTextView>(R.id.tvPrefix).text = itemData.getPrefixLabel(draft)
            // A draft takes priority over the last message, and the prefix gets a different color
            // in each case.
            val realMessage = if (draft != null) {
                itemView.findViewById<AppCompatTextView>(R.id.tvPrefix).run {
                    setTextColor(ContextCompat.getColor(itemView.context, 2131099814))
                }
                draft
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tvPrefix).run {
                    setTextColor(ContextCompat.getColor(itemView.context, 2131099769))
                }
                when (itemData.content?.isNotEmpty()) {
                    true -> {
                        // Content that fails to parse gives null, so the subtype switch falls
                        // through to else and shows an empty string.
                        val msgModel = try {
                            JSONObject(HtmlUtil.instance.normalizeText(itemData.content
                                    ?: ""))
                        } catch (e: Exception) {
                            null
                        }
                        // For example, {"subType":2,"from":"A"} shows "A:【文件】". Unlisted subtypes
                        // show the "message" field instead.
                        when (msgModel?.optInt("subType")) {
                            2 -> msgModel.optString("from") + ":【文件】"
                            8 -> msgModel.optString("from") + ":【引用消息】"
                            5 -> msgModel.optString("from") + "撤回了一条消息"
                            10 -> msgModel.optString("from") + ":【位置】"
                            else -> msgModel?.optString("message") ?: ""
                        }
                    }
                    else -> ""
                }
            }
            // Draft or summary text is formatted by HtmlUtil before emotion rendering.
            itemView.findViewById<AppCompatTextView>(R.id.tvMessageContent).applyEmotionText(HtmlUtil.instance.formatText(realMessage, false))
        }
    }
}
