/*
 * Lists the tasks of one plan type page by page, using a type id and a request code from the
 * arguments that newInstance sets. loadData asks the TaskPresenter for a page. The goalTaskList
 * observer then hands the content to the list and reports the code and total to an optional
 * DataRefreshListener. convert2 binds each row's logo, title, progress, time and owner. A click
 * opens the draft editor or the task detail, except for tasks whose approvalStatus is 6 or 7.
 */
package com.hp.task.goaltree

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.hp.common.model.entity.ToTypeOfTaskPageInfo
import com.hp.common.util2.DateFormatter
import com.hp.common.ui.base.list.LayoutTypeMap
import com.hp.common.ui.base.list.ListConfig
import com.hp.common.ui.base.list.ListFragment
import com.hp.common.util.formatFloat
import com.hp.core.ui.activity.SingleFmActivity
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes
import com.hp.core.util.hide
import com.hp.core.util.loadImage
import com.hp.core.util.show
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.core.widget.adapter.decoration.DividerDecoration
import com.hp.task.R
import com.hp.task.model.entity.GoalTreeData
import com.hp.task.model.entity.TaskItemX
import com.hp.task.ui.activity.TaskDetailTabActivity
import com.hp.task.report.CreateTaskFragment
import com.hp.task.viewmodel.TaskPresenter
import kotlinx.android.synthetic.main.task_item_not_expand_list.view.*

class TypesOfTaskListFragment : ListFragment<TaskPresenter, TaskItemX>() {
  // Defaults to 2 when the fragment has no arguments.
  private val requestType by lazy { arguments?.getInt("PARAMS_TYPE") ?: 2 }

  // Needs the PARAMS_BEAN argument, because the non-null cast fails on first access without it, so
  // create the fragment through newInstance.
  private val requestParam by lazy {
    arguments?.getSerializable("PARAMS_BEAN") as ToTypeOfTaskPageInfo
  }

  private var refreshListener : DataRefreshListener? = null
  interface DataRefreshListener {
    fun onDataRefreshed(type : Int , total : Int?)
  }
  fun setOnDataRefreshListener(listener : DataRefreshListener?){
    refreshListener = listener
  }

  override fun getListConfig() = LayoutTypeMap(R.layout.task_item_not_expand_list)

  // Turns off the header and the built-in divider, adds a DividerDecoration instead, and enables
  // pull refresh and paging.
  override fun createListOptions(builder: ListConfig.ListConfigBuilder): ListConfig {
    builder.setShowHeader(false)
    builder.setHasDivider(false)
    builder.setEnabled(true)
    builder.setRefreshEnabled(true)
    builder.setItemDecoration(
        DividerDecoration(
            hostActivity.getDrawableRes(R.drawable.drawable_divider_e7e7e9)
        )
    )
    builder.setLoadMoreEnabled(true)
    return builder.build()
  }

  override fun loadData(page: Int) {
    val typeId = requestParam.copy().typeId
    viewModel.loadPlanTasks(typeId, requestType, page)
  }

  override fun convert2(holder: BaseViewHolder, itemData: TaskItemX) {
    with(holder.itemView) {

      //logo
      val logoUrl = itemData.logo
      // A null logo hides the image, an empty one shows the default picture, and any other value
      // is loaded as an image URL.
      if(logoUrl == null){
        ivLogo.hide()
      }else if(logoUrl.isEmpty()){
        ivLogo.show()
        ivLogo.setImageDrawable(ContextCompat.getDrawable(hostActivity,R.drawable.ic_load_pic_defult))
      }else{
        ivLogo.show()
        ivLogo.loadImage(logoUrl)
      }

      // 标题和是否完成
      tvTitle.text = itemData.name
      if (itemData.status == 2) {
        tvTitle.setTextColor(ContextCompat.getColor(this.context, R.color.color_70707a))
        // The flags are replaced, not combined, so the else branch also clears a strike-through
        // left on a recycled row.
        tvTitle.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
      } else {
        tvTitle.setTextColor(ContextCompat.getColor(this.context, R.color.black))
        tvTitle.paint.flags = Paint.ANTI_ALIAS_FLAG
      }
      tvTitle.paint.isFakeBoldText = true

      // 进度
      val (progressText, progressColor) = when {
        // Order matters: a task with no execute time shows 未开启 even when its status is 2, and the
        // percent is shown only when it is present.
        itemData.executeTime.isNullOrEmpty() -> "未开启" to R.color.color_70707a
        itemData.status == 2 -> "已完成" to R.color.color_34a853
        itemData.progress?.percent == null -> "进行中" to R.color.color_4285f4
        else -> {
          "${itemData.progress?.percent?.formatFloat()}%" to R.color.color_4285f4
        }
      }
      tvProgress.text = progressText
      tvProgress.setTextColor(context.getColorRes(progressColor))

      // 时间和状态
      val timeRange = DateFormatter.formatRange(itemData.executeTime, itemData.endTime)
      // With no formatted range the time stays blank. Otherwise a null remainDay appends 已截止, and
      // remainDay 3, for example, appends 3天后截止.
      if (timeRange != null) {
        val endText: String = if (itemData.remainDay == null) {
          "已截止"
        } else {
          val remainDuration = itemData.remainDay
          "${remainDuration}天后截止"
        }
        val durationText = itemData.remainDay ?: ""
        tvTime.text = "$timeRange $endText"
      } else {
        tvTime.text = ""
      }

      // 负责人
      tvLeaderName.text = itemData.executorUsername

      taskStatusView.setData(GoalTreeData(itemData))
    }
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
    val task = adapter.data[position] as? TaskItemX
    // Approval statuses 6 and 7 block opening. A null task passes this check and is then ignored.
    if (listOf(6, 7).contains(task?.approvalStatus)) {
      showMessage("当前任务审批中，不可查看")
    } else if (task != null) {
      if (task.isDraft == 1) {
        goToEditTask(task.id)
      } else {
        openTaskDetail(task.id, null)
      }
    }
  }

  // A null id does nothing. Otherwise the detail is fetched first, and only when the callback runs
  // does SingleFmActivity open, hosting CreateTaskFragment by class name.
  private fun goToEditTask(id: Long?) {
    if (id != null) {
      viewModel.loadTaskDetail(id) {
        val bundle = CreateTaskFragment.newBundle(2, 2, it)
        val context: Context = hostActivity
        val intent = Intent(context, SingleFmActivity::class.java)
        intent.putExtra("PARAMS_NAME", CreateTaskFragment::class.java.name)
        intent.putExtra("PARAMS_BUNDLE", bundle)
        context.startActivity(intent)
      }
    }
  }

  // When isAdmin is true the screen is started from the fragment for a result; otherwise it is
  // started from the host activity.
  private fun openTaskDetail(id: Long?, approvalStatus: Int?, isAdmin: Boolean = false) {
    if (isAdmin) {
        // With the default isAdmin false, calls from this class always take the start path.
        TaskDetailTabActivity.startForResult(this , id , approvalStatus , true)
    } else {
      TaskDetailTabActivity.start(
          hostActivity,
          id,
          approvalStatus,
          true)
    }
  }

  override fun initData() {
    viewModel.goalTaskList.observe(this, Observer {
      // Null content clears the list. The listener gets this fragment's request code and the
      // total, which may be null.
      it?.let { data ->
        this.setListData(data.content ?: listOf())
        refreshListener?.onDataRefreshed(requestType , data.totalElements)
      }
    })
  }

  override fun initViews(view: View, savedInstanceState: Bundle?) {
    super.initViews(view, savedInstanceState)
  }

  companion object {
    fun newInstance(type: Int, typeId: Long?): TypesOfTaskListFragment {
      // The type goes both into PARAMS_TYPE and into isDraft of the page info, and loadData reads
      // that page info's typeId.
      val params = ToTypeOfTaskPageInfo(typeId = typeId, isDraft = type)
      return TypesOfTaskListFragment().apply {
        arguments = Bundle().apply {
          putInt("PARAMS_TYPE", type)
          putSerializable("PARAMS_BEAN", params)
        }
      }
    }
  }
}
