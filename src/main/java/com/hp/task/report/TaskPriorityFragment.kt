/*
 * Shows a full-screen dialog where the user picks a star priority for a task, sees which task
 * holds each star level, and gets the chosen value back through callbacks. Arguments set in
 * newInstance supply the task model and two permission flags. initView wires the top rating bar,
 * the list and the close and complete buttons, then fires the ready callback. setStarConfig must
 * come after that, because it needs the view. It stores the star list that isStarAvailable checks
 * for the top bar and for every row, and row edits go through a confirm dialog before
 * starChangeListener runs.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.hp.common.ui.NoticeDialog
import com.hp.core.fragment.BaseDialogFragment
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.model.entity.TaskPriorityConfig
import com.hp.task.model.entity.ToSettingStarModel

class TaskPriorityFragment : BaseDialogFragment(R.layout.task_dialog_edit_priority) {

  /**
   * Null when there are no arguments or the stored value is not a ToSettingStarModel.
   */
  private val settingStarModel: ToSettingStarModel? by lazy {
    arguments?.getSerializable("PARAMS_BEAN") as? ToSettingStarModel
  }
  /**
   * Reads the Boolean that newInstance stored with putSerializable, and falls back to false when
   * there are no arguments.
   */
  private val isRole: Boolean by lazy {
    arguments?.getBoolean("PARAMS_TYPE") ?: false
  }
  private val hasEditPower: Boolean by lazy {
    arguments?.getBoolean("PARAMS_TYPE_ADD") ?: false
  }
  /**
   * Starting value of the top bar, and the close result when the config has no entry for this
   * task.
   */
  private val lastSetNum: Int by lazy {
    settingStarModel?.lastSet ?: 0
  }

  /**
   * Null until setStarConfig gets a non-null star list; while it is null, isStarAvailable accepts
   * any star.
   */
  private var stars: List<TaskPriorityConfig.StarDetail>? = null
  /**
   * The star the config assigns to this task, preferred over lastSetNum when closing.
   */
  private var lastStar: Int? = null
  private var adapter: StarAdapter? = null
  private var starChangeListener: ((itemId: Long, star: Int) -> Unit)? = null
  private var readyListener: (() -> Unit)? = null
  private var resultListener: ((star: Int, isComplete: Boolean) -> Unit)? = null

  fun setStarConfig(stars: TaskPriorityConfig?) {
    // Cleared first so that a null config or a null star list leaves no stale data behind.
    this.stars = null
    stars ?: return
    val data = stars.star ?: return
    this.stars = data

    // == 回显我设置的的分数 ==
    var isListContainsMe = false
    // If several entries match this task, the last one decides both the shown rating and lastStar.
    settingStarModel?.taskId?.run {
      data.forEach {
        if (this == it.taskId) {
          isListContainsMe = true
          requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).rating = (it.star ?: 0).toFloat()
          lastStar = it.star
        }
      }
    }
    // Example: top bar at 3, this task 5, entry {star 3, count 1, taskId 9}; isStarAvailable
    // returns false, so the bar drops to 0 and the inline error it just showed is hidden.
    if (!isListContainsMe) {
      val selectedStar = requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).rating.toInt()
      if (!isStarAvailable(selectedStar, settingStarModel?.taskId)) {
        requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).rating = 0F
        requireView().findViewById<AppCompatTextView>(R.id.tvErrorNotify).hide()
      }
    }

    // Rows are listed from the highest star down.
    adapter?.resetData(data.sortedByDescending { it.star })
  }

  fun setOnStarChangedListener(listener: (itemId: Long, star: Int) -> Unit): TaskPriorityFragment {
    this.starChangeListener = listener
    return this
  }

  fun setOnReadyListener(listener: () -> Unit): TaskPriorityFragment {
    this.readyListener = listener
    return this
  }

  fun setOnResultListener(listener: (star: Int, isComplete: Boolean) -> Unit): TaskPriorityFragment {
    this.resultListener = listener
    return this
  }

  override fun initView(rootView: View?) {
    rootView ?: return
    setupViews()
    requireView().findViewById<TextView>(R.id.tvTitle).text = rootView.getStringRes(R.string.task_priority)
    rootView.findViewById<AppCompatTextView>(R.id.tvEmpty)?.onClick {
      // == 取消输入星级 ==
      requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).rating = 0F
      requireView().findViewById<AppCompatTextView>(R.id.tvErrorNotify).hide()
    }
    requireView().findViewById<AppCompatImageView>(R.id.ivClose)?.onClick {
      // Closing reports the earlier star with isComplete false and discards any edit on the top
      // bar.
      resultListener?.invoke(lastStar ?: lastSetNum, false)
      dialog?.dismiss()
    }
    requireView().findViewById<AppCompatTextView>(R.id.ivComplete)?.onClick {
      // A result of -1 means an inline error is showing, so the dialog stays open.
      val star = validateRating(true)
      if (star != -1) {
        resultListener?.invoke(star, true)
        dialog?.dismiss()
      }
    }
  }

  /** 设置状态栏 沉浸式*/
  override fun initImmersionBar() {
    ImmersionBar.with(this)
        .titleBar(view?.findViewById<Toolbar>(R.id.toolBar))
        .statusBarDarkFont(true)
        .statusBarColor(R.color.white, 0.2f)
        .navigationBarColor(R.color.grey)
        .keyboardEnable(true)
        .init()
  }

  @SuppressLint("PrivateResource")
  override fun onStart() {
    super.onStart()
    // Done in onStart, when the dialog window exists, so the layout applies each time the dialog
    // becomes visible.
    windowOrThrow.setWindowAnimations(R.style.Animation_Down_In_Down_Out)
    windowOrThrow.setLayout(screenWidth, screenHeight)
  }

  private fun setupViews() {
    requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).run {
      this.rating = lastSetNum.toFloat()
      setOnRatingBarChangeListener { _, rating, fromUser ->
        if (fromUser) {
          // The result is ignored here; the call only shows or clears the error, and an occupied
          // rating is still caught later by validateRating.
          isStarAvailable(rating.toInt(), settingStarModel?.taskId)
        }
      }
    }

    adapter = StarAdapter()
    requireView().findViewById<RecyclerView>(R.id.recycleStar).run {
      layoutManager = LinearLayoutManager(this@TaskPriorityFragment.context)
      adapter = this@TaskPriorityFragment.adapter
    }
    // Fired after the adapter is attached, so setStarConfig called from this callback can fill the
    // list.
    readyListener?.invoke()
  }


  /**
   * 本任务时显示错误提示，否则 toast 提示星级已被占用
   */
  private fun updateErrorNotify(show: Boolean, isTemp: Boolean) {
    // isTemp true toggles the inline error; otherwise a toast is shown for show true, and show
    // false does nothing.
    if (isTemp) {
      requireView().findViewById<TextView>(R.id.tvErrorNotify).apply {
        visibility = if (show) View.VISIBLE else View.GONE
      }
    } else {
      if (show) {
        getStringRes(R.string.task_priority_is_occupied).let {
          if (!it.isNullOrEmpty() && activity != null) {
            ToastUtils.showToast(activity!!, it)
          }
        }
      }
    }
  }

  private fun notifyStarSelected(star: Int, taskId: Long?) {
    // A change without a task id is dropped.
    if (taskId == null) return
    starChangeListener?.invoke(taskId, star)
  }

  /**
   * Only the first entry with the same star decides: if it is occupied by another task the result
   * is false with an error, otherwise true and the error is cleared. If no entry matches, the
   * result is true and the error is left as it was. Example: star 4, entry {4, count 2, taskId 7},
   * taskId 5 gives false.
   */
  private fun isStarAvailable(star: Int, taskId: Long?): Boolean {
    stars?.forEach {
      if (star == it.star && it.count != 0) {
        if (taskId != it.taskId) {
          updateErrorNotify(true, isOwnTask(taskId))
          return false
        }
      }
      if (star == it.star) {
        updateErrorNotify(false, isOwnTask(taskId))
        return true
      }
    }
    return true
  }

  private fun validateRating(toastError: Boolean): Int {
    val score = requireView().findViewById<AppCompatRatingBar>(R.id.task_ratingbar).rating.toInt()
    requireView().findViewById<AppCompatTextView>(R.id.tvErrorNotify).run {
      // With toastError false the error is not checked, and the score is returned even while an
      // error shows.
      if (visibility == View.VISIBLE && toastError) {
        this.text.toString().apply {
          if (isNotEmpty() && activity != null) {
            ToastUtils.showToast(activity!!, this)
          }
        }
        return -1
      }
    }
    return score
  }

  private fun showConfirmDialog(taskId: Long?, star: Int, oldStar: Int, bar: RatingBar) {
    val title = ""
    val text = getStringRes(R.string.task_confirm_modification)
    val yes = getStringRes(R.string.task_yes)
    val no = getStringRes(R.string.task_no)
    NoticeDialog.create().apply {
      setMessage(text)
      setCenterHorizontal(true)
      // Both buttons restore the row to oldStar; only confirm reports the new star, so the row
      // keeps its old value until the data is reset.
      setCancelText(no, doCancel = { bar.rating = oldStar.toFloat() })
      setConfirmText(yes, confirmCallback = {
        bar.rating = oldStar.toFloat()
        notifyStarSelected(star, taskId)
      })
      setIconRes(R.drawable.task_ic_sure_change)
      setCancelOnTouchOutside(false) // 点击外部不关闭弹框
      setTitleText(title)
      showDialog(requireActivity().supportFragmentManager)
    }
  }

  /**
   * Inner class so each row can reach the permission flags, isStarAvailable and showConfirmDialog.
   */
  inner class StarAdapter : BaseQuickAdapter<TaskPriorityConfig.StarDetail, BaseViewHolder>(R.layout.task_item_star_data) {
    override fun convert(holder: BaseViewHolder?, it: TaskPriorityConfig.StarDetail?) {
      holder?.itemView?.run {
        it ?: return@run
        // A count of zero marks a free star level: the placeholder text is shown and the clear
        // button is hidden.
        if (it.count != 0) {
          this.findViewById<TextView>(R.id.tvTaskName).text = it.taskName
          this.findViewById<AppCompatTextView>(R.id.tvTaskName).setTextColor(ContextCompat.getColor(this@TaskPriorityFragment.activityOrThrow, R.color.color_191f25))
          if (hasEditPower) {
            this.findViewById<AppCompatTextView>(R.id.tvEmpty).show()
          } else {
            this.findViewById<AppCompatTextView>(R.id.tvEmpty).hide()
          }
        } else {
          this.findViewById<AppCompatTextView>(R.id.tvEmpty).hide()
          this.findViewById<TextView>(R.id.tvTaskName).text = getStringRes(R.string.task_priority_is_not_occupied)
          this.findViewById<AppCompatTextView>(R.id.tvTaskName).setTextColor(ContextCompat.getColor(this@TaskPriorityFragment.activityOrThrow, R.color.color_9a9aa2))
        }
        it.star?.let {
          this.findViewById<AppCompatRatingBar>(R.id.starLayout).rating = it.toFloat()
        }
        // Set again on every bind, so recycled views get the current row's item. A user edit is
        // kept only on an occupied row when hasEditPower or isRole is set; in every other case the
        // bar snaps back.
        this.findViewById<AppCompatRatingBar>(R.id.starLayout).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
          if (fromUser) {
            val hasModifyPower = hasEditPower || isRole
            if (it.count != 0 && hasModifyPower) {
              if (!isStarAvailable(rating.toInt(), it.taskId)) {
                ratingBar.rating = (it?.star ?: 0).toFloat()
              } else {
                showConfirmDialog(it.taskId, rating.toInt(), it.star ?: 0, ratingBar)
              }
            } else {
              ratingBar.rating = (it?.star ?: 0).toFloat()
            }
          }
        }
        // Asks to set this row's task to 0 and passes the row's own bar, so it can be restored.
        this.findViewById<AppCompatTextView>(R.id.tvEmpty).setOnClickListener { _ ->
          val oldStar = it.star ?: 0
          val bar = this@run.findViewById<AppCompatRatingBar>(R.id.starLayout)
          showConfirmDialog(it.taskId, 0, oldStar, bar)
        }
      }
    }
  }


  /**
   * A null taskId counts as this task, so the error is shown inline rather than as a toast.
   */
  private fun isOwnTask(taskId: Long?): Boolean {
    val isMyTask = settingStarModel?.taskId == taskId
    return isMyTask || taskId == null
  }

  companion object {
    /**
     * The flags are stored with putSerializable under the keys the lazy fields read.
     */
    fun newInstance(settingStarModel: ToSettingStarModel?, isRole: Boolean, hasEditPower: Boolean) =
        TaskPriorityFragment().apply {
          arguments = Bundle().apply {
            putSerializable("PARAMS_BEAN", settingStarModel)
            putSerializable("PARAMS_TYPE", isRole)
            putSerializable("PARAMS_TYPE_ADD", hasEditPower)
          }
        }
  }

}
