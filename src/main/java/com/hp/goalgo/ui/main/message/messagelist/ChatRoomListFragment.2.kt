/*
 * Handlers for a chat room list fragment. Adding a room inserts its row, refreshes the list, saves
 * it to the database and joins the room through the IM manager. Tapping a row clears its reminder
 * state, opens the chat screen and saves the cleared state. A load error shows a toast and falls
 * back to the stored data. Pinned rooms sit at the top, and the fragment's loadedCount marks where
 * unpinned rooms begin, so it must stay in step with the pinned rows.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.content.Intent
import android.os.Parcelable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.MessageBean
import com.hp.common.model.entity.ThemeDiscuss
import com.hp.core.ext.gone
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.goalgo.R
import com.hp.goalgo.ext.cancelNotification
import com.hp.goalgo.im.ImManager
import com.hp.goalgo.model.entity.UserInfo
import com.hp.goalgo.session.UserSession
import com.hp.goalgo.ui.im.ChatRoomActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 会话列表
 */
class ChatRoomListFragment : ChatRoomListContract.View, BaseRecyclerListFragment<ChatRoomListPresenter, MessageBean>() {

	class AddChatRoomAction(
		private val fragment: ChatRoomListFragment,
		private val smackApiManager: ImManager,
    ) : (MessageBean) -> Unit {
        override fun invoke(bean: MessageBean) {
            // A pinned room (makeTop == 1) goes to index 0 and raises loadedCount. Any other room
            // goes at loadedCount, just after the pinned block. For example, with loadedCount at
            // 2, an unpinned room lands at index 2.
            bean.makeTop.let { makeTop ->
				if (makeTop != null && makeTop == 1) {
					fragment.loadedCount++
					fragment.invokeNotifyItemChanged(bean, 0)
				}else{
					fragment.invokeNotifyItemChanged(bean, fragment.loadedCount)
				}
			}

			fragment.invokeRefreshList()

			// Runs in GlobalScope, so the save is not cancelled when the fragment's lifecycle
			// ends.
			GlobalScope.launch {
				ChatDaoRepository.saveChatRoom(
					ChatRoomEntity(
						fragment.getCurrentUser()?.account ?: "", bean, bean.muc
					)
				)
			}

			smackApiManager.joinRoom(bean.muc)
			smackApiManager.getMultiUserChat(fragment.getCurrentUser()?.account ?: "", bean.muc)

			fragment.updateUnreadState(unreadCount = bean.unreadCount)
		}
	}

	/**
	 * Reads the user from the UserSession singleton and returns null when there is none.
	 */
	object CurrentUserGetter : () -> UserInfo? {
        override fun invoke(): UserInfo? {
            return UserSession.getInstance().getUserInfo()
        }
	}

    class BindItemClickHandler(
		private val itemView: View,
		private val fragment: ChatRoomListFragment, 
		private val itemData: MessageBean,
		private val holder: BaseViewHolder
    ) : (ConstraintLayout) -> Unit {
        override fun invoke(layout: ConstraintLayout) {
			// 更新消息提醒
			itemData.mucRelationNoticeModel = null
			itemData.messageInfoModel = null
			itemView.findViewById<AppCompatTextView>(R.id.tvPrefix).text = ""
			// Reports the row's old unread count before the next line zeroes it. Swapping the two
			// lines would pass 0.
			fragment.updateUnreadState(itemData.remindType, itemData.unreadCount, false)
			itemData.unreadCount = 0
			itemData.isAtMe = false

			val intent = Intent(fragment.hostActivity, ChatRoomActivity::class.java)
				.putExtra("PARAMS_BEAN", ThemeDiscuss(itemData) as Parcelable)
			fragment.startActivity(intent)
			itemView.findViewById<AppCompatTextView>(R.id.tvRedPoint).gone()

			// Saves the cleared reminder and unread state, again outside the fragment's lifecycle.
			GlobalScope.launch {
				ChatDaoRepository.updateChatRoom(
					ChatRoomEntity(fragment.getCurrentUser()?.account ?: "", itemData)
				)
			}
			fragment.cancelNotification(holder.adapterPosition - 1)
		}
    }

    class GestureTouchListener(private val detector: GestureDetector) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Returns the detector's result, so a touch is consumed only when the detector handled
            // it.
            return detector.onTouchEvent(event)
        }
    }

    class GetDataErrorHandler(fragment: ChatRoomListFragment) : (Throwable) -> Unit {
        private val handler = fragment
        override fun invoke(error: Throwable) {
            // Shows a toast only when the message is non-empty and the fragment is still attached
            // to an activity.
            error.message.let { message ->
				if (!message.isNullOrEmpty() && handler.activity != null)
					ToastUtils.showToast(handler.activity!!, message)
			}
			// Falls back to the database in lifecycleScope, so the reload is cancelled if the
			// fragment is destroyed.
			handler.lifecycleScope.launch {
				handler.getDataFromDataBase()
			}
		}
    }

    class HandleChatMessageCoroutine(
        private val chatRoomEntity: ChatRoomEntity
    ) {
        /**
         * This is a suspend function, so it must be called from a coroutine.
         */
        suspend fun run() {
            ChatDaoRepository.saveChatRoom(chatRoomEntity)
        }
    }
}
