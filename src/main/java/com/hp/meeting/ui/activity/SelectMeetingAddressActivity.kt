/*
 * Lets the user choose a meeting room and a start and end time, then hands the choice back to the
 * caller as an AddressTimeInfo result. Starter.start launches it for a result with a team id, a
 * meeting id and an optional earlier choice. initData copies the ids into the view model, requests
 * rooms, attaches the list and the observers, and then wires the clicks. The room list, time
 * labels and toasts arrive through the view model's LiveData. The highlight menu checks the times
 * and the selected room before returning RESULT_OK.
 */
package com.hp.meeting.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.DateTimePicker
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.entity.MultiItemEntity
import com.hp.meeting.R
import com.hp.meeting.address.MeetingAddressAdapter
import com.hp.meeting.model.entity.AddressTimeInfo
import com.hp.meeting.model.entity.MeetingRoom
import com.hp.meeting.viewmodel.MeetingRoomViewModel
import kotlinx.android.synthetic.main.met_activity_meeting_address.*
import java.io.Serializable
import java.util.Calendar
import com.hp.core.util.onClick

class SelectMeetingAddressActivity : GoActivity<MeetingRoomViewModel>() {
    private val addressAdapter by lazy {
        MeetingAddressAdapter(arrayListOf())
    }

    /**
     * Read lazily from "PARAMS_JSON" through intentExtra, so it is null when the caller passed no
     * earlier choice.
     */
    private val addressTimeInfo by lazy { intentExtra<AddressTimeInfo>("PARAMS_JSON") }

    override fun getLayoutContent(): Any = R.layout.met_activity_meeting_address

    override fun onToolbarReady(toolbar: Toolbar, text: AppCompatTextView?) {
        super.onToolbarReady(toolbar, text)
        toolbar.title = getText(R.string.met_title_activity_select_meeting_address)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.teamId = intentExtra<Long>("PARAMS_ID")
        viewModel.meetingId = intentExtra<Long>("PARAMS_ANY")
        // Rooms are requested before the observer is attached; LiveData delivers its latest value
        // once the observer becomes active, so an early result is not lost.
        loadRooms()
        setupRecyclerView()
        observeViewModel()
        bindListeners()
    }

    /**
     * 按类型从 intent 中读取参数，没有该参数或类型不符时返回 null
     */
    private inline fun <reified T> intentExtra(key: String): T? {
        // The primitive getters return a default such as 0 or false for a missing key, so without
        // this check an absent extra could not be told apart from a real zero.
        if (!intent.hasExtra(key)) return null
        val clazz = T::class.java
        // Branches are tested top to bottom, and the first class that is assignable from T decides
        // which getter runs; a type that matches none of them throws.
        val value: Any? = when {
            Int::class.java.isAssignableFrom(clazz) -> intent.getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(clazz) -> intent.getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(clazz) -> intent.getFloatExtra(key, 0f)
            Double::class.java.isAssignableFrom(clazz) -> intent.getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(clazz) -> intent.getCharExtra(key, 0.toChar())
            Short::class.java.isAssignableFrom(clazz) -> intent.getShortExtra(key, 0.toShort())
            Boolean::class.java.isAssignableFrom(clazz) -> intent.getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(clazz) -> intent.getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(clazz) -> intent.getStringExtra(key)
            Serializable::class.java.isAssignableFrom(clazz) -> intent.getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(clazz) -> intent.getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(clazz) -> intent.getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(clazz) -> intent.getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(clazz) -> intent.getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(clazz) -> intent.getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(clazz) -> intent.getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(clazz) -> intent.getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(clazz) -> intent.getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(clazz) -> intent.getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${clazz.simpleName} not support")
        }
        // The safe cast turns a stored value of another type into null instead of throwing.
        return value as? T
    }

    private fun observeViewModel() {
        viewModel.addressLiveData.observe(this, Observer<List<MeetingRoom>?> {
            if (it != null) {
                // When the adapter is waiting to auto-select and an earlier choice exists, the
                // room whose id equals that roomId is flagged isLastRoom before the list reaches
                // the adapter. For example, a roomId of 5 flags only the room with id 5.
                if(addressAdapter.autoSelectPending && addressTimeInfo != null){

                    it.forEach { room ->
                        if(room.id == addressTimeInfo!!.roomId){
                            room.isLastRoom = true
                        }
                    }
                }
                // A null emission is ignored, so the adapter keeps its current rows.
                addressAdapter.setNewData(it)
            }
        })

        viewModel.startTimeLiveData.observe(this, Observer<String> { tvTopStartTime.text = it })

        viewModel.endTimeLiveData.observe(this, Observer<String> { tvTopEndTime.text = it })

        // The toast LiveData carries a string resource id; null or an empty resolved string shows
        // nothing.
        viewModel.toastLiveData.observe(this, Observer<Int?> {
            val message = it?.let { getString(it) }
            if (!message.isNullOrEmpty()) {
                ToastUtils.show(this@SelectMeetingAddressActivity, message)
            }
        })

        // This pre-fills both times from the earlier choice. A null time is stored as "", so
        // onHighlightMenuClicked still treats it as unset.
        addressTimeInfo?.apply {
            viewModel.startTime = startTime ?: ""
            tvTopStartTime.text = startTime
            viewModel.endTime = endTime ?: ""
            tvTopEndTime.text = endTime
        }
    }

    private fun bindListeners() {
        // One handler serves both labels and picks the picker by comparing the clicked view.
        onClick(tvTopStartTime, tvTopEndTime) {
            when (it) {
                tvTopStartTime -> showStartTimePicker()
                tvTopEndTime -> showEndTimePicker()
            }
        }

        addressAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MultiItemEntity
            // Rows whose itemType is 1 are ignored. Every other row is cast to MeetingRoom.
            if(item.itemType != 1){
                val room = item as MeetingRoom
                // Default rooms neither expand nor load details.
                if (room.isDefault) return@setOnItemClickListener
                if(room.isExpanded) {
                    adapter.collapse(position)
                }else {
                    // Sub-items stay on the room after the first load, so later taps expand
                    // without fetching again.
                    if(room.hasSubItem()) {
                        adapter.expand(position)
                    }else {
                        // A null or empty result does nothing, and the room stays collapsed.
                        viewModel.loadRoomInfos(room) {
                            it?.let {
                                if (it.isNotEmpty()) {
                                    // Each info receives the parent room's id, and only the last
                                    // one is flagged isLastOne. With 3 infos the indices are 0, 1
                                    // and 2, and only index 2 is flagged.
                                    for(index in 0 until it.size) {
                                        if(index == it.size - 1) {
                                            it.get(index).isLastOne = true
                                        }
                                        it.get(index).roomId = room.id
                                        room.addSubItem(it.get(index))
                                    }
                                    // The room is written back with its new sub-items before
                                    // expand is called, so the expansion can show them.
                                    adapter.setData(position, room)
                                    adapter.expand(position)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The checks run in order: start time, end time, selection, then availability. The first
     * failure shows its toast and returns without setting a result.
     */
    override fun onHighlightMenuClicked(text: AppCompatTextView?) {
        if (viewModel.startTime.isEmpty()) {
            ToastUtils.show(this, R.string.met_start_time_is_null)
            return
        }

        if (viewModel.endTime.isEmpty()) {
            ToastUtils.show(this, R.string.met_end_time_is_null)
            return
        }

        val selectedRoom = addressAdapter.getSelectedRoom()
        if (selectedRoom == null) {
            ToastUtils.show(this, R.string.met_no_room_select)
            return
        }

        // A room whose isValid equals CAN_NOT_USE cannot be returned.
        if (selectedRoom.isValid == MeetingRoom.CAN_NOT_USE) {
            ToastUtils.show(this, R.string.met_room_in_use)
            return
        }

        // The result goes under "PARAMS_ANY", the same key that carries the meeting id into this
        // screen.
        val intent = Intent().apply {
            putExtra("PARAMS_ANY",
                AddressTimeInfo(selectedRoom.id, selectedRoom.name, viewModel.startTime, viewModel.endTime))
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 设置列表
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        addressRecycler.layoutManager = layoutManager
        addressRecycler.adapter = addressAdapter
    }

    /**
     * 加载会议地点
     */
    private fun loadRooms() {
        viewModel.refreshRooms()
    }

    /**
     * 选择结束时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun showEndTimePicker() {
        // The picker is a shared object configured through apply, so every call resets it to the
        // current moment and the same type flags before showing it. Clearing passes null to
        // setEndDate.
        DateTimePicker.apply {
            setDate(Calendar.getInstance())
            setType(booleanArrayOf(true, true, true, true, true, false))
        }
            .showWithClear(this, null,
                onSelectDate = { date ->
                    viewModel.setEndDate(date)
                },
                onClear = {
                    viewModel.setEndDate(null)
                }
            )
    }

    /**
     * 选择开始时间
     */
    @SuppressLint("SimpleDateFormat")
    private fun showStartTimePicker() {
        // This mirrors the end-time picker, except that the chosen or cleared value goes to
        // setStartDate.
        DateTimePicker.apply {
            setDate(Calendar.getInstance())
            setType(booleanArrayOf(true, true, true, true, true, false))
        }
            .showWithClear(this, null,
                onSelectDate = { date ->
                    viewModel.setStartDate(date)
                },
                onClear = {
                    viewModel.setStartDate(null)
                }
            )
    }

    companion object Starter {
        fun start(
            activity: Activity, teamId: Long?, meetingId: Long?, addressTimeInfo: AddressTimeInfo?
        ) {
            // The activity is started for a result with request code 64, which the caller must
            // match when it reads the result. The three keys must match the ones read in initData
            // and addressTimeInfo.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(
                activity,
                SelectMeetingAddressActivity::class.java,
                64,
                arrayOf(
                    "PARAMS_ID" to teamId,
                    "PARAMS_ANY" to meetingId,
                    "PARAMS_JSON" to addressTimeInfo
                )
            )
        }
    }
}
