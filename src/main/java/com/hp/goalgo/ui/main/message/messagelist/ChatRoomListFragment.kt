/*
 * Runs the actions offered in a chat room's popup menu, which delete, mute or pin the room. Each
 * action sends a presenter request, closes the popup at once without waiting for the reply, and
 * leaves the follow-up work to nested callbacks. Those callbacks change the in-memory list, the
 * shared loadedCount and the remind state, then save the room through ChatDaoRepository.
 * loadedCount is treated as the number of pinned rooms at the head of chatRoomList, so pinning and
 * unpinning move rooms across that boundary.
 */
package com.hp.goalgo.ui.main.message.messagelist

import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import com.hp.common.api.chat.ChatRoomEntity
import com.hp.common.dao.ChatDaoRepository
import com.hp.common.model.entity.MessageBean
import com.hp.common.util2.DateFormatter
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseViewHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatRoomListFragment {

    //删除聊天室
    inner class DeleteMessageAction(
        private val itemData: MessageBean,
        private val isTop: Boolean,
        private val holder: BaseViewHolder,
        private val pop: PopupWindow
    ) : () -> Unit {
        override fun invoke() {
            // The presenter call is asynchronous, so all count and position updates wait for
            // DeleteMessageCallback.
            presenter.subscribeStatus(itemData.id, 1, DeleteMessageCallback())
            // This database write starts straight away on GlobalScope, so it runs whether or not
            // the request succeeds and is not cancelled with the fragment.
            GlobalScope.launch {
                val accountName = currentUser?.account ?: ""
                val chatRoomEntity =
                    ChatRoomEntity(accountName, itemData)
                ChatDaoRepository.insertChatRoom(chatRoomEntity)
            }
            pop.dismiss()
        }

        inner class DeleteMessageCallback : (Any?) -> Unit {
            override fun invoke(it: Any?) {
                // A pinned room that is removed shrinks the pinned block, so loadedCount drops
                // with it.
                if (isTop) {
                    loadedCount--
                }
                invokeSetCount(holder.layoutPosition)
                // Passes the room's own remind type and unread count so they can be taken out of
                // the totals.
                updateRemindState(itemData.remindType, itemData.unreadCount, false)
            }

        }
    }

    //免打扰
    inner class DoNotDisturbAction(
        private val itemData: MessageBean,
        private val isNotDisturb: Boolean,
        private val holder: BaseViewHolder,
        private val pop: PopupWindow
    ) :
        () -> Unit {
        override fun invoke() {
            val goal_id = itemData.id
            // Toggles the setting: a muted room sends 0 and an unmuted one sends 1. A null id is
            // sent as 0.
            presenter.updateGoalStatus(goal_id ?: 0, if (isNotDisturb) 0 else 1, DoNotDisturbSuccessCallback(), DoNotDisturbErrorCallback())
            pop.dismiss()
        }

        inner class DoNotDisturbSuccessCallback : () -> Unit {
            override fun invoke() {
                updateRemindState(0, itemData.unreadCount, isNotDisturb)
                // Stores the new state, which is the reverse of isNotDisturb.
                itemData.remindType = if (isNotDisturb) 0 else 1
                invokeSetPosition(holder.adapterPosition)
                GlobalScope.launch {
                    val accountName = currentUser?.account ?: ""
                    val chatRoomEntity =
                        ChatRoomEntity(accountName, itemData)
                    ChatDaoRepository.updateChatRoom(chatRoomEntity)
                }
            }

        }

        inner class DoNotDisturbErrorCallback : (Throwable) -> Unit {
            override fun invoke(it: Throwable) {
                val message = "设置失败，请稍后再试"
                // The toast is skipped once the fragment is detached and has no activity.
                if (message.isNotEmpty() && activity != null) {
                    ToastUtils.show(activity!!, message)
                }
            }

        }

    }

    //置顶
    inner class MakeTopAction(
        private val itemData: MessageBean,
        private val isTop: Boolean,
        private val pop: PopupWindow
    ) : () -> Unit {
        override fun invoke() {
            val goal_id = itemData.id
            // Sends 1 to pin and 0 to unpin.
            presenter.exitTeam(goal_id ?: 0, if (isTop) 0 else 1, MakeTopSuccessCallback(), MakeTopErorCallback())
            pop.dismiss()
        }

        inner class MakeTopSuccessCallback : () -> Unit {
            override fun invoke() {
                // For example, with loadedCount 3 and this room at index 0, removing it leaves the
                // pinned rooms at 0..1. Inserting at 2 places it just after them, and loadedCount
                // becomes 2. Its sort time is taken back from its time string.
                if (isTop) {
                    itemData.makeTop = 0
                    itemData.timeStamp = DateFormatter.parseToMillis(itemData.time)
                    chatRoomList.remove(itemData)
                    chatRoomList.add(loadedCount - 1, itemData)
                    loadedCount--
                } else {
                    // Pinning moves the room to the top and stamps it with the current time.
                    chatRoomList.remove(itemData)
                    chatRoomList.add(0, itemData)
                    itemData.makeTop = 1
                    itemData.timeStamp = System.currentTimeMillis()
                    loadedCount++
                }

                // Runs in lifecycleScope, so the save is cancelled if the fragment is destroyed.
                lifecycleScope.launch {
                    val accountName = currentUser?.account ?: ""
                    val chatRoomEntity =
                        ChatRoomEntity(accountName, itemData)
                    ChatDaoRepository.updateChatRoom(chatRoomEntity)
                }

                // Two positions can change, so the whole list is redrawn.
                adapter.notifyDataSetChanged()
            }

        }

        inner class MakeTopErorCallback : (Throwable) -> Unit {
            override fun invoke(t: Throwable) {
                showMessage2(t.message)
            }

        }
    }

    /**
     * Matches list entries whose muc equals the muc of the given bean.
     */
    private class MucMatchFilter(private val messageBean: MessageBean) : (MessageBean) -> Boolean {
        override fun invoke(it: MessageBean): Boolean {
            return it.muc == messageBean.muc
        }
    }
}
