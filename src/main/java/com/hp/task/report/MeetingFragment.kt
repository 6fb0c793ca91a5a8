/*
 * Shows a paged list of meetings for one task detail, hosted in SingleFmActivity through launch,
 * which passes the TaskDetail under the "PARAMS_BEAN" argument. initViews reads that argument,
 * stores the check id in the view model and calls bindDetail, which records the ascription and
 * starts the first request. Every request goes through requestMeetings with the shared pageIndex
 * and a page size of 20. loadMeetings builds a new adapter for the first page, and
 * loadMoreMeetings appends later pages to it. Pull-to-refresh and any MeetingRefreshEvent on RxBus
 * both reset pageIndex to 0 and reload.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.MeetingRefreshEvent
import com.hp.common.model.entity.MeetingSource
import com.hp.common.model.entity.Organization
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.core.rxbus.RxBus
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.inflate
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.listener.OnLoadMoreListener
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.approval.Meeting
import com.hp.task.approval.MeetingPosition
import com.hp.task.model.entity.TaskDetail
import com.hp.task.viewmodel.TaskCheckViewModel
import kotlinx.android.synthetic.main.task_meeting_fragment.*
import kotlinx.android.synthetic.main.task_meting_item.view.*
import java.io.Serializable

class MeetingFragment : BaseToolbarFragment<TaskCheckViewModel>(titleRes = R.string.task_meeting) {

    companion object {
        /**
         * Builds the intent SingleFmActivity uses to host this fragment: PARAMS_NAME names the
         * fragment class, and PARAMS_BUNDLE carries the arguments, with the detail under the same
         * PARAMS_BEAN key that getParams reads.
         */
        fun launch(context: Context, taskDetail: TaskDetail) {
            val bundle = Bundle()
            bundle.putSerializable("PARAMS_BEAN", taskDetail)
            val intent = Intent(context, SingleFmActivity::class.java)
            intent.putExtra("PARAMS_NAME", MeetingFragment::class.java.name)
            intent.putExtra("PARAMS_BUNDLE", bundle)
            context.startActivity(intent)
        }
    }

    override fun getLayout(): Any = R.layout.task_meeting_fragment


    /**
     * Copied from the detail in bindDetail and sent with every meeting request; it stays null
     * until then.
     */
    private var ascriptionId: Long? = null
    /**
     * Zero-based page for the next request; restartLoading resets it and loadNextPage increments
     * it before each append request.
     */
    private var pageIndex = 0
    private var adapter: MeetingAdapter? = null
    /**
     * Status filter sent with each request; it holds only code 2, the same code MeetingAdapter
     * maps to its second label.
     */
    private val statusFilter = arrayListOf(2)
    /**
     * Passed to the meeting-create screen; bindDetail appends the task's ascription, so each
     * bindDetail call adds one more entry.
     */
    private var organizations: ArrayList<Organization>? = ArrayList()
    fun getOrganizations() = organizations

    /**
     * Renders one row per Meeting; status codes 1, 2 and 3 each get a label and a color, and any
     * other value or null gives a null label and a transparent color.
     */
    class MeetingAdapter(list: List<Meeting>? = null) : BaseQuickAdapter<Meeting, BaseViewHolder>(R.layout.task_meting_item, list) {
        private fun statusColor(status: Int?): Int {
            return when (status) {
                1 -> R.color.color_F44336
                2 -> R.color.color_FBBC05
                3 -> R.color.color_29d351
                else -> android.R.color.transparent
            }
        }

        private fun statusText(status: Int?): String? {
            return when (status) {
                1 -> "未开始"
                2 -> "进行中"
                3 -> "已结束"
                else -> null
            }
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder?, item: Meeting?) {
            helper?.itemView?.apply {
                meetingName.text = item?.meetingName
                meetingRoom.text = item?.meetingRoom
                // A null start or end time appears as the text null, because string templates
                // render null values that way.
                time.text = "${item?.meetingStartTime} - ${item?.meetingEndTime}"
                meetingStatus.text = statusText(item?.status)
                meetingStatus.setTextColor(context.getColorRes(statusColor(item?.status)))
                // Opens the detail for this row's meeting id, which is null when the item is null.
                helper.itemView.setOnClickListener {
                    Navigator.openMeetingDetail(context, item?.id, 0)
                }
            }
        }
    }


    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Without a TaskDetail argument the method returns early, so the list, the refresh
        // listener and the create button stay unbound.
        val detail = getParams<TaskDetail>()
        if (detail == null) {
            return
        }
        // Must come before bindDetail, because bindDetail triggers loadMeetings, which reads this
        // id back through viewModel.getCheckId.
        viewModel.setCheckId(detail.id)
        bindDetail(detail)
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light)
        // Subscribed with this fragment as owner; each MeetingRefreshEvent restarts loading from
        // page 0.
        RxBus.getInstance().subscribe(this, MeetingRefreshEvent::class.java) {
            restartLoading()
        }
        refreshLayout.setOnRefreshListener {
            restartLoading()
        }
        mLaunchMeet.setOnClickListener {
            // taskName has already been filled by bindDetail when this runs, and the check id is
            // read from the view model.
            Navigator.openMeetingCreate(hostActivity,
                getOrganizations(),
                MeetingSource(taskName, 1, viewModel.getCheckId(), 0L, 1))
        }
    }

    // Reads the argument stored under "PARAMS_BEAN" with the Bundle getter that matches T
    private inline fun <reified T> getParams(): T? {
        val key = "PARAMS_BEAN"
        val arguments = arguments
        if (arguments == null || !arguments.containsKey(key)) {
            return null
        }
        val type = T::class.java
        // The checks run in order and the first assignable match wins, so a type that is both
        // Serializable and Parcelable is read with getSerializable.
        val value: Any? = when {
            Int::class.java.isAssignableFrom(type) -> arguments.getInt(key)
            Long::class.java.isAssignableFrom(type) -> arguments.getLong(key)
            CharSequence::class.java.isAssignableFrom(type) -> arguments.getCharSequence(key)
            String::class.java.isAssignableFrom(type) -> arguments.getString(key)
            Float::class.java.isAssignableFrom(type) -> arguments.getFloat(key)
            Double::class.java.isAssignableFrom(type) -> arguments.getDouble(key)
            Char::class.java.isAssignableFrom(type) -> arguments.getChar(key)
            Short::class.java.isAssignableFrom(type) -> arguments.getShort(key)
            Boolean::class.java.isAssignableFrom(type) -> arguments.getBoolean(key)
            Serializable::class.java.isAssignableFrom(type) -> arguments.getSerializable(key)
            Bundle::class.java.isAssignableFrom(type) -> arguments.getBundle(key)
            Parcelable::class.java.isAssignableFrom(type) -> arguments.getParcelable<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(type) -> arguments.getIntArray(key)
            LongArray::class.java.isAssignableFrom(type) -> arguments.getLongArray(key)
            FloatArray::class.java.isAssignableFrom(type) -> arguments.getFloatArray(key)
            DoubleArray::class.java.isAssignableFrom(type) -> arguments.getDoubleArray(key)
            CharArray::class.java.isAssignableFrom(type) -> arguments.getCharArray(key)
            ShortArray::class.java.isAssignableFrom(type) -> arguments.getShortArray(key)
            BooleanArray::class.java.isAssignableFrom(type) -> arguments.getBooleanArray(key)
            else -> throw IllegalArgumentException("$key  not support")
        }
        // A stored value of a different type gives null here instead of throwing.
        return value as? T
    }

    override fun loadData() {
    }

    private fun restartLoading() {
        pageIndex = 0
        loadMeetings()
    }

    private var taskName = ""
    private fun bindDetail(detail: TaskDetail) {
        ascriptionId = detail.ascriptionId
        taskName = detail.name ?: ""
        // Only a detail with flag 1 shows the create button.
        if (detail.flag == 1) mLaunchMeet.show()
        organizations?.add(Organization(ascriptionId, detail.ascriptionName, detail.ascriptionType))
        loadMeetings()
    }

    /**
     * Replaces the adapter on each call, so a refresh drops earlier pages instead of appending to
     * them.
     */
    private fun loadMeetings() = requestMeetings { data ->
        rcMeting.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = MeetingAdapter(data?.meetting?.content)
        rcMeting.adapter = adapter
        // Load-more is only turned on when the first page holds more than 19 items, which is a
        // full page of 20; for example, 20 items enables it and 15 leaves it off.
        if ((data?.meetting?.content?.size ?: 0) > 19) {
            adapter?.setLoadMoreEnable(true)
            adapter?.setOnLoadMoreListener(rcMeting, object : OnLoadMoreListener {
                override fun loadNextPage() {
                    this@MeetingFragment.loadNextPage()
                }
            })
        }
        if (data?.meetting?.content != null || data?.meetting?.content?.size != 0) {
            val emptyView: View = inflate(R.layout.empty_view_default_layout, attachToRoot = false)
            adapter?.emptyView = emptyView
        }
        // Stops the refresh spinner once the first page is bound, whether pull-to-refresh started
        // it or not.
        refreshLayout.isRefreshing = false
    }

    /**
     * Combines the fixed filter, current user id, check id, ascription, shared pageIndex and page
     * size 20; onSuccess receives the MeetingPosition, whose meetting.content holds the page.
     */
    private fun requestMeetings(onSuccess: (MeetingPosition?) -> Unit) {
        viewModel.loadCheckRecord(
                statusFilter,
                Navigator.getCurrentUser().id,
                viewModel.getCheckId(),
                ascriptionId,
                pageIndex,
                20,
                { onSuccess(it) })
    }

    private fun loadNextPage() {
        // Increments before requesting, so the first load-more after page 0 fetches page 1.
        pageIndex++
        loadMoreMeetings()
    }

    /**
     * If data, meetting or content is null, nothing is added and the load-more state is left as it
     * was.
     */
    private fun loadMoreMeetings() = requestMeetings { data ->
        data?.meetting?.let { result ->
            result.content?.let { items ->
                adapter?.addData(items)
            }
        }
        data?.meetting?.let { result ->
            result.content?.size?.let {
                // A full page completes the current load; a shorter page marks load-more as ended.
                applyLoadMoreState(if (it > 19) 1 else 0)
            }
        }
    }

    /**
     * Maps 0 to end, 1 to complete and 2 to fail, and ignores any other value; loadMoreMeetings
     * only passes 0 or 1.
     */
    private fun applyLoadMoreState(count: Int) {
        when (count) {
            0 -> adapter?.setLoadMoreEnd()
            1 -> adapter?.setLoadMoreComplete()
            2 -> adapter?.setLoadMoreFail()
        }
    }

    override fun onLoadingStarted() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
