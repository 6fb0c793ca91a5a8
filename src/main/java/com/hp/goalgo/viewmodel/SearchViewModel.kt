/*
 * Holds chat search state for one screen: search fetches messages matching a keyword and publishes
 * the result through keyWordRoom. fetchMessage and save look up or revoke a single message and
 * report only through the caller's callbacks. All requests go through requestWithCallbacks bound
 * to this view model. The two RoomBean2 lists are plain lists that the caller fills and checks;
 * they are not observed.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.MessageBean
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestWithCallbacks
import com.hp.goalgo.model.entity.RoomBean2
import com.hp.goalgo.model.entity.SearchRoomBean2
import com.hp.goalgo.repository.ChatRepository

class SearchViewModel(
    application: Application
) : BaseLoadingViewModel(application) {
    private val repository: ChatRepository = ChatRepository()


    /**
     * Does nothing, so a reload request from the base class triggers no new search.
     */
    override fun reload() {
    }

    /**
     * Only addMenuItem and addSelectedItem add to these lists, and nothing in this class clears
     * them.
     */
    val menuItems = mutableListOf<RoomBean2>()
    val selectedItems = mutableListOf<RoomBean2>()

    /**
     * Created on first access and holds the latest successful search result.
     */
    val keyWordRoom: MutableLiveData<SearchRoomBean2<RoomBean2>> by lazy { MutableLiveData<SearchRoomBean2<RoomBean2>>() }
    var keyword: String = ""

    fun search(keyword: String) {
        repository.searchMessages(keyword).requestWithCallbacks(
            this,
            {
                // Set before the value, which observers read during the assignment. It changes only
                // after a successful search.
                this.keyword = keyword
                keyWordRoom.value = it
            },
            showLoading = false
        )
    }

    /**
     * Nothing is stored in the view model, and showLoading is not passed, so requestWithCallbacks
     * uses its default loading behaviour here, unlike search.
     */
    fun fetchMessage(messageId: Long?, callback: (MessageBean?) -> Unit, onError: (Throwable) -> Unit) {
        repository.getMessageById(messageId).requestWithCallbacks(
            this,
            {
                callback.invoke(it)
            },
            {
                onError.invoke(it)
            }
        )
    }

    fun isSelectedEmpty(): Boolean {
        return selectedItems.isEmpty()
    }

    fun isMenuEmpty(): Boolean {
        return menuItems.isEmpty()
    }

    /**
     * Code and reason are passed to the repository unchanged, nulls included.
     */
    fun save(messageId: Long?, revokeCode: String?, revokeReason: String?, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        repository.revokeMessage(messageId, revokeCode, revokeReason).requestWithCallbacks(this,
            {
                onSuccess.invoke()
            },
            {
                onError.invoke(it)
            }
        )
    }

    fun addSelectedItem(item: RoomBean2) {
        selectedItems.add(item)
    }

    fun addMenuItem(item: RoomBean2) {
        menuItems.add(item)
    }
}
