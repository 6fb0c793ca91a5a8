/*
 * Backs a room search screen: searchRooms sends a keyword query through ChatRepository and
 * publishes the result on keyWordRoom, while rooms and selectedRooms are in-memory lists that
 * callers fill one item at a time. fetchMessage and openWindowByType run through requestByVm with
 * this view model and pass results or errors straight to the caller's callbacks without storing
 * them. Of the remote calls, only a successful search changes this object's state.
 */
package com.hp.okr.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.common.model.entity.MessageBean
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.okr.chat.ChatRepository
import com.hp.okr.model.entity.RoomBean
import com.hp.okr.model.entity.SearchRoomBean

class RoomSearchViewModel(
    application: Application
) : BaseLoadingViewModel(application) {

    private val roomRepository = ChatRepository()
    val rooms = mutableListOf<RoomBean>()
    /**
     * getSelectedRooms returns this same list rather than a copy, so callers' edits show up here.
     */
    private val selectedRooms = mutableListOf<RoomBean>()
    val keyWordRoom by lazy { MutableLiveData<SearchRoomBean<RoomBean>>() }
    var keywords = ""
    override fun reload() {

    }

    /**
     * 搜索房间中的会话
     * @param keywords 关键字
     */
    fun searchRooms(keywords: String) {
        // showLoading = false keeps the search off the loading indicator, and no error callback is
        // given.
        roomRepository.searchRooms(keywords).requestByVm(
            this@RoomSearchViewModel,
            {
                // Recorded only when the search succeeds, so keywords names the last search whose
                // result arrived, not the last one requested. Set first, for the value's observers.
                this@RoomSearchViewModel.keywords = keywords
                keyWordRoom.setValue(it)
            },
            showLoading = false)
    }


    /**
     * A null rid is passed to the repository unchanged.
     */
    fun fetchMessage(rid: Long?, callback: (MessageBean?) -> Unit, onError: (Throwable) -> Unit) {
        roomRepository.fetchLatestMessage(rid).requestByVm(this, {
            callback(it)
        }, {
            onError(it)
        })
    }

    fun getSelectedRooms(): MutableList<RoomBean> {
        return selectedRooms
    }

    fun isSelectedEmpty(): Boolean = selectedRooms.isEmpty()

    fun isRoomListEmpty(): Boolean = rooms.isEmpty()
    fun openWindowByType(
        typeId: Long?,
        type: String?,
        userAccount: String?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        roomRepository.openWindowByType(typeId, type, userAccount).requestByVm(this, {
            onSuccess()
        }, {
            onError(it)
        })
    }
    fun addSelectedRoom(item: RoomBean) {
        // No duplicate check, so one room can be added twice.
        selectedRooms.add(item)
    }

    fun addRoom(item: RoomBean) {
        rooms.add(item)
    }
}
