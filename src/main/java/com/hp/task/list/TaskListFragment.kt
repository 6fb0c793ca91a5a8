/*
 * Shows a paged, refreshable list of tasks in which each row can expand in place to show its
 * subtasks, down to three levels. The subclass picks the task kind through the "PARAMS_TYPE"
 * argument. The one binder, bindItemView, serves both the outer list and every nested
 * TaskChildAdapter, and it reads view.tag as the row's depth. The click listeners change the
 * shared TaskItemX in place (isOpen, subList, showLine) and then ask the owning adapter to rebind
 * that row. Refreshing the list also posts the enterprise id on RxBus.
 */
package com.hp.task.list

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.event.LongHolder
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TaskBelongBean
import com.hp.common.ui.adapter.CantScrollLinearManager
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.formatFloat
import com.hp.common.util.setMarginDimension
import com.hp.core.util.hide
import com.hp.core.util.loadImage
import com.hp.core.util.show
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.DateTextFormatter
import com.hp.task.model.entity.TaskItemX
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.report.CreateTaskFragment
import com.hp.task.ui.views.TaskStatusView
import com.hp.task.viewmodel.TaskPresenter

abstract class TaskListFragment : ListFragment<TaskPresenter, TaskItemX>() {

    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when the fragment has
     * no arguments.
     */
    private val taskType: Int? by lazy {
        arguments?.getInt("PARAMS_TYPE")
    }

    private val taskBelongBean: TaskBelongBean? by lazy {
        arguments?.getSerializable("PARAMS_BEAN") as TaskBelongBean?
    }

    /**
     * Neither default holds "enterpriseId", so postEnterpriseEvent sends a null id until that key
     * is set.
     */
    protected var params: Map<String, Any?> = mapOf(
        "status" to null,
        "keyword" to null
    )

    private val userInfo: OrganizationMember by lazy { Navigator.getCurrentUser() }

    override fun getListConfig(): LayoutTypeMap {
        return LayoutTypeMap(R.layout.task_item_three_list)
    }

    override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
        builder.setHasDivider(false)
        builder.setEnabled(true)
        builder.setRefreshEnabled(true)
        builder.setLoadMoreEnabled(true)
        builder.setBackgroundColor(R.color.color_f7f8fa)
        builder.setTitleResId(R.drawable.ic_task_empty)
        // The taskType value picks the noun for the empty-list text; any other value leaves the
        // noun blank inside task_no_task.
        val label = when (taskType) {
            1 -> getStringRes(R.string.task_created)
            5 -> getStringRes(R.string.task_followed)
            16 -> getStringRes(R.string.task_archived)
            4 -> getStringRes(R.string.task_executed)
            else -> ""
        }
        val labelFormat = getStringRes(R.string.task_no_task)
        builder.setLabels(String.format(labelFormat, label))
        return builder.build()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val item = adapter.data[position] as? TaskItemX
        // A null item is not in the list, so the check falls through and item?.let then skips it;
        // approval status 6 or 7 shows a fixed message and opens nothing.
        if (item?.approvalStatus in listOf(6, 7)) {
            showMessage("\u5f53\u524d\u4efb\u52a1\u5ba1\u6279\u4e2d\uff0c\u4e0d\u53ef\u67e5\u770b")
            return
        }
        item?.let {
            if (it.isDraft != 1) {
                gotoTaskDetailPage(item.id, taskType)
            } else {
                goToEditTask(item.id)
            }
        }
    }


    override fun onRefresh() {
        super.onRefresh()
        // This runs after super so the list reload starts first and the event follows on each
        // refresh.
        postEnterpriseEvent()
    }

    override fun convert2(holder: BaseViewHolder, itemData: TaskItemX) {
        val view = holder.itemView
        // tag holds the nesting depth of the item, 1 for the top-level list
        view.tag = 1
        bindItemView(listAdapter, holder, itemData)
    }

    /**
     * Row clicks go through ItemClickListener and open the page for a result, so onActivityResult
     * can reload the list when the user returns.
     */
    protected open fun gotoTaskDetailPage(id: Long?, group: Int?, startForResult: Boolean = false) {
        if (startForResult) {
            TaskDetailTabActivity.startForResult(this, id, group, taskBelongBean?.isMineTab)
        } else {
            TaskDetailTabActivity.start(hostActivity, id, group, taskBelongBean?.isMineTab)
        }

    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        super.initViews(view, savedInstanceState)
        playCompleteSound()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload runs only while the fragment is visible, so a result that arrives off-screen
        // does not refresh the list.
        if (isVisible) {
            onRefresh()
        }
    }


    @SuppressLint("SetTextI18n")
    private fun bindProgressText(view: AppCompatTextView, x: TaskItemX) {
        // With no progress percent the view is left as it was.
        val floatValue = x.progress?.percent ?: return
        // The colour follows status: 1 picks color_4285f4, 2 picks color_34a853, 3 picks
        // color_ea4335, and any other value picks grey.
        val colorRes = when (x.status) {
            1 -> R.color.color_4285f4
            2 -> R.color.color_34a853
            3 -> R.color.color_ea4335
            else -> R.color.color_9a9aa2
        }
        view.setTextColor(ContextCompat.getColor(hostActivity, colorRes))
        val progressText = "${floatValue.formatFloat()}%"
        view.text = progressText
    }

    private fun postEnterpriseEvent() {
        // A missing key gives null, which toString turns into the text "null"; toLongOrNull then
        // yields null instead of throwing.
        val enterId = params["enterpriseId"].toString()
        RxBus.getInstance().post(LongHolder(enterId.toLongOrNull()))
    }

    private fun playCompleteSound() {
        MediaPlayer.create(hostActivity, R.raw.raw_complete_task)?.release()
    }

    private fun goToEditTask(id: Long?) {
        // The detail loads asynchronously; the editor opens only when the callback gets it, inside
        // SingleFmActivity, which is named by the fragment's class name.
        id ?: return
        viewModel.loadTaskDetail(id) {
            val nextArgs = CreateTaskFragment.newBundle(2, 2, it)
            val context = hostActivity
            val itt = Intent(context, SingleFmActivity::class.java)
            itt.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
            itt.putExtra("PARAMS_BUNDLE", nextArgs)
            context.startActivity(itt)
        }
    }

    /**
     * This is an empty hook that subclasses may override.
     */
    open fun applyParams(params: Map<String, Any?>) {

    }

    /**
     * Callers must set view.tag to an Int depth before calling, because it is cast to Int further
     * down.
     */
    fun bindItemView(
        adapter: BaseQuickAdapter<*, *>,
        holder: BaseViewHolder,
        itemData: TaskItemX
    ) {
        val view = holder.itemView
        if (view.tag == 1) { //父层setMargin，适当扩大item间隔
            // Only the first row has no top gap, so on a 320dpi screen each later row gets 12dp,
            // or 24px, above it.
            val top = if (holder.adapterPosition == 0) 0 else AppLifecycleHelper.dpToPx(resources, 12)
            view.setMarginDimension(AppLifecycleHelper.dpToPx(resources, 16), top, AppLifecycleHelper.dpToPx(resources, 16), 0)
        }
        view.findViewById<AppCompatTextView>(R.id.tvTitle).let {
            it.text = itemData.name
            if (itemData.status != 2) {
                it.setTextColor(ContextCompat.getColor(view.context, R.color.black))
                // Resetting the flags to anti-alias only removes the strike-through that a
                // recycled row may have kept from a finished task.
                it.paint.flags = Paint.ANTI_ALIAS_FLAG
            } else {
                it.setTextColor(ContextCompat.getColor(view.context, R.color.grey_line))
                it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }
        }
        // A null logo hides the image, an empty one shows the default picture, and any other value
        // is loaded as an image.
        itemData.logo?.let {

            if (it.isEmpty()) {

                show(view.findViewById<AppCompatImageView>(R.id.ivLogo))
                view.findViewById<AppCompatImageView>(R.id.ivLogo).setImageDrawable(
                    ContextCompat.getDrawable(
                        hostActivity,
                        R.drawable.ic_load_pic_defult
                    )
                )
            } else {
                view.findViewById<AppCompatImageView>(R.id.ivLogo).also { iv ->
                    show(iv)
                    iv.loadImage(it)
                }


            }


        } ?: kotlin.run {
            view.findViewById<AppCompatImageView>(R.id.ivLogo).also {
                hide(it)
            }


        }
        view.findViewById<AppCompatTextView>(R.id.tvProgress).apply {
            bindProgressText(this, itemData)
        }

        view.findViewById<AppCompatTextView>(R.id.tvTimeRange).text =
            DateTextFormatter.formatClosedTime(itemData.startTime, itemData.endTime, itemData.remainDay)
        // Setting an empty string clears the executor name that a recycled row may still show.
        val executorUsername = itemData.executorUsername ?: ""
        view.findViewById<AppCompatTextView>(R.id.tvExecutor).text = executorUsername
        view.findViewById<TaskStatusView>(R.id.taskStatusView).bindItem(
            itemData,
            hideIndexes = listOf(0, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14)
        )
        // An open row marks its children to draw connector lines and makes its own long divider
        // transparent; a closed row clears the mark and uses the grey divider.
        if (itemData.taskStateLog.isOpen == 1) {
            (itemData.subList)?.forEach { it.taskStateLog.showLine = true }
            view.findViewById<View>(R.id.dividerLong)
                .setBackgroundColor(Color.parseColor("#00000000"))
        } else {
            (itemData.subList)?.forEach { it.taskStateLog.showLine = false }
            view.findViewById<View>(R.id.dividerLong)
                .setBackgroundColor(Color.parseColor("#ffe5e5e5"))
        }
        view.findViewById<RecyclerView>(R.id.childRecycle).let {
            it.layoutManager = CantScrollLinearManager(view.context)
            // A new adapter is made on each bind with depth one deeper, so outer rows (1) hold
            // children at 2, and those hold grandchildren at 3.
            it.adapter = TaskChildAdapter(itemData.subList, (view.tag as Int) + 1)
        }

        val ivSwitch = view.findViewById<AppCompatImageView>(R.id.ivSwitch)
        // The toggle is hidden at depth 3 and for tasks with no subtasks, which limits expansion
        // to three levels.
        ivSwitch.visibility = if (itemData.subTaskCount != 0 && view.tag != 3) View.VISIBLE else View.GONE
        if (itemData.taskStateLog.isOpen == 1) {
            ivSwitch.setImageResource(R.drawable.task_ic_open_list_vertical)
        } else {
            ivSwitch.setImageResource(R.drawable.task_ic_open_list_horizontal)
        }
        ivSwitch.setOnClickListener(ExpandClickListener(ivSwitch, itemData,this,holder,itemData,adapter))

        if (itemData.taskStateLog.isOpen == 1) {
            show(view.findViewById(R.id.lineParent))
        } else {
            hide(view.findViewById(R.id.lineParent))
        }
        val showLine =
            (itemData.taskStateLog.showLine && view.tag as Int > 1) || view.tag == 3
        if (showLine) {
            show(view.findViewById(R.id.lineVerticalTop))
            show(view.findViewById(R.id.lineHorizontal))
            // The bottom line links to the next sibling, so among three siblings positions 0 and 1
            // show it and position 2 hides it.
            if (adapter.data.size > 1 && holder.adapterPosition != adapter.itemCount - 1) {
                show(view.findViewById(R.id.lineVerticalBottom))
            } else {
                hide(view.findViewById(R.id.lineVerticalBottom))
            }
        } else {
            hide(view.findViewById(R.id.lineVerticalTop))
            hide(view.findViewById(R.id.lineHorizontal))
            hide(view.findViewById(R.id.lineVerticalBottom))

        }

        view.setOnClickListener(ItemClickListener(itemData,this,holder,itemData,adapter))
    }

    /**
     * It is an inner class so it can call the fragment's bindItemView; the tag is set before
     * binding because the binder reads it.
     */
    inner class TaskChildAdapter(
        list: List<TaskItemX>?,
        private val level: Int
    ) :
        BaseQuickAdapter<TaskItemX, BaseViewHolder>(R.layout.task_item_three_list, list) {
        override fun convert(holder: BaseViewHolder, itemData: TaskItemX) {
            val view = holder.itemView
            view.tag = level
            bindItemView(this, holder, itemData)
        }
    }

    /**
     * bindItemView passes the same TaskItemX as both item and taskItem.
     */
    class ExpandClickListener  (
        private val switchView: AppCompatImageView,
        private val item:TaskItemX,
        private val fragment:TaskListFragment,
        private val holder: BaseViewHolder,
        private val taskItem:TaskItemX,
        private val adapter: BaseQuickAdapter<*, *>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Any isOpen value other than 0 takes the collapse branch.
            if (item.taskStateLog.isOpen == 0) {
                // The subtasks load only when the row expands; on success the row is marked open
                // and rebound, so bindItemView builds the child list from subList.
                fragment.viewModel.loadTaskItems(fragment.taskType,taskItem.id, {
                    item.subList = it
                    (item.subList)?.forEach { it.taskStateLog.showLine = true }
                    item.taskStateLog.isOpen = 1
                    adapter.notifyItemChanged(holder.adapterPosition)
                }, { Toast.makeText(switchView.context, it.message, Toast.LENGTH_SHORT).show() })
            } else {
                // Collapsing empties subList, so the next expand fetches the children again.
                item.subList = emptyList()
                item.taskStateLog.isOpen = 0
                adapter.notifyItemChanged(holder.adapterPosition)
            }

        }
    }

    class ItemClickListener  (

        private val item:TaskItemX,
        private val fragment:TaskListFragment,
        holder: BaseViewHolder,
        private val taskItem:TaskItemX,
        adapter: BaseQuickAdapter<*, *>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // This gate repeats the approval check in onItemClick, so a nested row is blocked the
            // same way as an outer one.
            if (item.approvalStatus in listOf(6, 7)) {
                fragment.showMessage("\u5f53\u524d\u4efb\u52a1\u5ba1\u6279\u4e2d\uff0c\u4e0d\u53ef\u67e5\u770b")
                return
            }
            if (item.isDraft != 1) {
                fragment.gotoTaskDetailPage(taskItem.id, fragment.taskType, startForResult = true)
            } else {
                fragment.goToEditTask(taskItem.id)
            }
        }
    }


}
