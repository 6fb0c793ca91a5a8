/*
 * Shows one group of messages as a paged, refreshable list, with the group picked by the type code
 * that `newInstance` stores in the arguments. `loadPage` maps that code to a category string for
 * `HomeViewModel` and replaces the list with each page it gets back. `convertItem` binds each
 * row's avatar, subject and time, and `setLastMessage` fills the preview line from a saved draft
 * or from the message's JSON content. Tapping a row clears its unread count and, for some states,
 * updates the count through the lazily created `imViewModel` and opens the discussion page.
 */
package com.hp.okr.ui.main.message.messagelist

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.RefreshEventEntity
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ScreenListFragment
import com.hp.common.util.loadAllTypeProfile
import com.hp.common.util2.HtmlUtil
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util2.Logger
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.R
import com.hp.okr.component.TaskRouter
import com.hp.okr.extensions.setEmotionText
import com.hp.okr.viewmodel.HomeViewModel
import com.hp.okr.viewmodel.ImViewModel
import kotlinx.android.synthetic.main.item_message_item.view.*
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * 消息列表（单一分组消息）
 */
class ScreenMessageFragment :
    ScreenListFragment<HomeViewModel, MessageBean>() {
    private val imViewModel by lazy {
        ImViewModel(mActivity.application)
    }
    /**
     * Reads the Int that `newInstance` put under "PARAMS_TYPE"; missing arguments or a non-Int
     * value give 0.
     */
    private val messageType by lazy { arguments?.getSerializable("PARAMS_TYPE") as? Int ?: 0 }

    override fun loadPage(pageNumber: Int) {
        // Only 1 and 3 have a category; 0, 2 and any other code send an empty string, so
        // `newInstance(3)` loads "personal_type".
        val type = when (messageType) {
            1 -> "subject_and_group"
            3 -> "personal_type"
            else -> ""
        }
        viewModel.loadMessagesByType(pageNumber, type,
            onSuccess = {
                it?.run {
                    // A null result or null content leaves the current list unchanged.
                    content?.let { list -> replaceData(list) }
                }
            },
            onError = {
                Logger.e(it.toString())
                setRefreshing(false)
            })
    }

    override fun convertItem(viewHolder: BaseViewHolder, item: MessageBean) {
        viewHolder.itemView.apply {
            // The listener is set again on every bind, so it always acts on the item currently
            // bound to this row.
            llMessageContent?.onClick {
                // Zeroed for every state, but states 0, 3, 4 and 5 stop here and open nothing.
                item.unreadCount = 0
                if (!listOf(0, 3, 4, 5).contains(item.state)) {
                    item.mucRelationNoticeModel = null
                    item.messageInfoModel = null
                    tvPrefix.text = ""
                    // When the update finishes, posting `RefreshEventEntity` tells RxBus
                    // subscribers to reload their message data.
                    imViewModel.updateUnreadCount(item.id, 0) {
                        RxBus.getInstance().post(RefreshEventEntity())
                    }
                    TaskRouter.openTaskDiscussPage(mActivity, ThemeDiscuss(item))
                }
            }

            // Recycled rows keep the previous item's badge and label, so they are reset before
            // binding.
            tvRedPoint.hide()
            ivMessageIcon.setLabel("")
            ivMessageIcon.loadAllTypeProfile(item.profile, item.subject, item.talkType)
            ivMessageIcon.setTag(id, "")

            tvMessageLabel.text = item.subject

            // A null time shows as empty text.
            tvMessageTime.text = item.time ?: ""
            setLastMessage(this, item)
        }
    }

    private fun setLastMessage(view: View, item: MessageBean) {
        // `runBlocking` holds the binding thread until the draft lookup for this muc and account
        // returns.
        runBlocking {
            val draft = ChatDaoRepository.getDraftByMuc(item.muc, viewModel.userInfo?.account)
            view.tvPrefix.text = item.getPrefixLabel(draft)
            // A saved draft takes priority: the prefix turns blue and the draft text replaces the
            // message preview.
            val messageSpanned = if (draft != null) {
                view.tvPrefix.setTextColor(ContextCompat.getColor(view.context, R.color.color_blue))
                draft
            } else {
                view.tvPrefix.setTextColor(ContextCompat.getColor(view.context, R.color.black))
                if (!item.content.isNullOrEmpty()) {
                    try {
                        // The normalized content is parsed as JSON and `subType` picks a template.
                        // For example, subType 2 with "from" set to "Ann" formats `chat_send_file`
                        // with "Ann". A missing subType reads as 0 and falls to the "message"
                        // field.
                        HtmlUtil.normalizeText(item.content ?: "").run {
                            JSONObject(this).run {
                                when (optInt("subType")) {
                                    2 -> String.format(
                                        getString(R.string.chat_send_file),
                                        optString("from")
                                    )

                                    5 -> String.format(
                                        getString(R.string.who_callback_msg),
                                        optString("from")
                                    )

                                    8 -> String.format(
                                        getString(R.string.chat_send_quote_message),
                                        optString("from")
                                    )

                                    10 -> String.format(
                                        getString(R.string.chat_send_location),
                                        optString("from")
                                    )

                                    else -> optString("message")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        ""
                    }
                } else {
                    ""
                }
            }
            // The draft, the formatted template or an empty string passes through `replaceImages`
            // before it is shown with emotion rendering.
            view.tvMessageContent.setEmotionText(HtmlUtil.replaceImages(messageSpanned, false))
        }
    }

    override fun getPageConfig(): LayoutTypeMap {
        return LayoutTypeMap(
            defaultType = R.layout.item_message_item
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews() {
    }

    /**
     * An empty list shows the `no_message_record` label, and pull-to-refresh is on, which reloads
     * through `loadPage`.
     */
    override fun buildListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        return builder
            .setLabels(getString(R.string.no_message_record))
            .setEnabled(true)
            .setRefreshEnabled(true)
            .setHasDivider(false)
            .setShowHeader(false)
            .build()
    }

    companion object {
        /**
         * The type stored here is the code that `messageType` reads back to choose the category.
         */
        fun newInstance(type: Int): ScreenMessageFragment {
            val args = Bundle()
            args.putInt("PARAMS_TYPE", type)
            val fragment = ScreenMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
