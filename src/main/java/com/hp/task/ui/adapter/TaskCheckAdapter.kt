/*
 * Binds a list of check items into rows, each showing a parent check and a nested list of
 * sub-check rows with status, end time, location prompt and popup menus. convert fills the parent
 * row on each bind, then calls renderSubItems, which rebuilds the sub-rows inside the row's
 * addRoot container from the item's subCheck list. Taps on the rows open menus or edit popups that
 * send changes through the view model. On success they show a toast and report back through the
 * constructor callbacks, RxBus events, or direct view and list updates. Buttons are enabled on
 * every bind from the task's status and flag and from who the current user is.
 */
package com.hp.task.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TaskCheckDataMapRefresh
import com.hp.common.model.entity.TaskCheckDataParent
import com.hp.common.model.entity.TaskCheckDataRefresh
import com.hp.common.widget.MenuPopupWindow
import com.hp.core.rxbus.RxBus
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.task.R
import com.hp.task.approval.TaskViewHelper
import com.hp.task.component.Navigator
import com.hp.task.model.entity.TaskDetail
import com.hp.task.report.TaskCheckFragment
import com.hp.task.ui.views.CheckEditPopup
import com.hp.task.viewmodel.TaskCheckViewModel
import com.hp.core.util.hide
import com.hp.core.util.invisible
import com.hp.core.util.show

/**
 * Every view-model call uses a null-safe call on presenter, so with a null presenter the menus and
 * popups still open but nothing is submitted. onSuccess runs after a sub-check is added from the
 * add popup. onAddSuccess receives the parent item and the tapped menu row when the first entry of
 * a parent row's menu is picked.
 */
class TaskCheckAdapter(
    data: MutableList<TaskCheckData>,
    private var presenter: TaskCheckViewModel?,
    private val ownerUserId: Long?,
    private val taskDetail: TaskDetail?,
    val onSuccess: () -> Unit,
    private val onAddSuccess: (TaskCheckData?, View) -> Unit
) : BaseQuickAdapter<TaskCheckData, BaseViewHolder>(
    R.layout.task_item_check,
    data
) {
    /**
     * Holds the most recently created edit popup; showAddDialog and showEditDialog each replace it
     * with a new one.
     */
    private var popupMenu: CheckEditPopup? = null

    /**
     * Opens an empty popup for a new sub-check of data, anchored at view. On confirm it sends a
     * TaskCheckDataParent built from the parent's id, user and account plus the entered text, end
     * time and status, with the current user as operator.
     */
    private fun showAddDialog(context: Context, view: AppCompatImageView, data: TaskCheckData?) {
        popupMenu = CheckEditPopup(context, "", "", "0")
        popupMenu?.setCallBack(object : CheckEditPopup.EditCallback {
            override fun onConfirm(displayText: String, endTime: String, status: String) {
                presenter?.updateParentCheck(
                    TaskCheckDataParent(
                        data?.id, displayText,
                        data?.userId, data?.username, data?.account, 0, endTime = endTime,
                        isCheck = status, ownerUserId = ownerUserId,
                        operateUserName = Navigator.getCurrentUser().userName
                        , operateUserId = Navigator.getCurrentUser().id
                    ),
                    {
                        // Runs only in the view model's success callback, so a failed add shows no
                        // toast and does not call onSuccess.
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.check_add_successful),
                            Toast.LENGTH_SHORT
                        ).show()
                        onSuccess.invoke()
                    }
                )

            }

            // Cancel leaves both the server state and the list untouched.
            override fun onCancel() {
            }
        })
        popupMenu?.show(view)
    }


    /**
     * Rebuilds all sub-check rows of data inside addRoot. data and its subCheck list must be
     * non-null, because the size is read with !! and throws otherwise; an empty list leaves
     * addRoot empty.
     */
    @SuppressLint("ResourceAsColor")
    private fun renderSubItems(
        context: Context,
        addRoot: LinearLayout?,
        data: TaskCheckData?,
        v: View
    ) {
        // Clearing first stops each bind from stacking rows onto the ones a recycled view already
        // holds, and makes the positional addView at the end match index.
        addRoot?.removeAllViews()
        for (index in 0 until data?.subCheck?.size!!) {
            val item = data?.subCheck?.get(index)

            val view: View = View.inflate(context, R.layout.task_item_include, null)
            val itemTaskContent = view.findViewById<AppCompatTextView>(R.id.itemTaskContent)
            val ivSubHead = view.findViewById<AppCompatImageView>(R.id.ivTaskSub)
            val ivSubMenu: AppCompatImageView = view.findViewById(R.id.ivTaskSubMenu)
            val tvSubNum = view.findViewById<AppCompatTextView>(R.id.tvAddress)
            val subAddress = view.findViewById<LinearLayoutCompat>(R.id.subTvAddress)
            val lastView = view.findViewById<AppCompatTextView>(R.id.last_view)
            val itemTvTime = view.findViewById<AppCompatTextView>(R.id.tvShowTime)
            // Only the last sub-row hides its last_view, so a list of three shows it on rows 0 and
            // 1 only.
            if (index == data?.subCheck?.size!! - 1) {
                lastView?.let {
                    hide(it)
                }
            } else {
                lastView?.let {
                    show(it)
                }
            }
            itemTaskContent?.text = item?.content
            val endTime = if (item?.endTime != null) {
                data?.subCheck?.get(index)?.endTime
            } else {
                ""
            }
            // The need-location prompt applies when the sub-check has isCheck "1" but choose is
            // null or anything other than 1; otherwise lastText stays empty.
            var lastText = if (item?.isCheck.equals("1")) {
                if (item?.choose == null || item?.choose != 1) {
                    context.resources.getString(R.string.task_end_need_location)
                } else {
                    ""
                }
            } else {
                ""
            }
            if (item?.isCheck.equals("1")) {
                if (item?.endTime != null && item.choose != null && item.choose!!.toInt() == 1) {

                }
            }

            // Address text and its container start visible only for a sub-check with isCheck "1"
            // and choose 1; the branches below may show them again.
            if (item?.isCheck.equals("1") && item?.choose == 1) {
                tvSubNum?.let {
                    show(it)
                }
            } else {
                tvSubNum?.let {
                    hide(it)
                }
            }
            if (item?.isCheck.equals("1") && item?.choose == 1) {
                subAddress?.let {
                    show(it)
                }
            } else {
                subAddress?.let {
                    hide(it)
                }
            }

            // A null location leaves the TextView empty, which is what the empty-text test further
            // down relies on.
            tvSubNum?.text = item?.geographicalLocationModel?.location
            itemTvTime?.text = endTime
            // With an end time present, the time view is shown and carries that time.
            if (item?.endTime != null) {
                itemTvTime?.let {
                    show(it)
                }
                itemTvTime?.text = if (item.endTime != null) {
                    item.endTime
                } else {
                    ""
                }
            }
            // A sub-check with choose 1, isCheck "1" and no location gets the not-located prompt.
            // Only the user who owns the parent item can tap it, since enabling compares against
            // data.userId, not the sub-check's own user.
            if ((item?.choose != null && item.choose == 1) && item.geographicalLocationModel == null && (item.isCheck.equals(
                    "1"
                ))
            ) {
                subAddress?.let { show(it) }
                tvSubNum?.let { show(it) }
                tvSubNum?.text = context.getString(R.string.task_end_not_location)
                tvSubNum?.isEnabled =
                    Navigator.getCurrentUser().id == data?.userId
                if (item.endTime == null) {
                    // sample date, the time view stays hidden but keeps its space
                    itemTvTime?.text = "2020/03/21"
                    itemTvTime?.let { invisible(it) }
                }
                // Status value 1 is passed to both helpers here, the same value used below when
                // the location is null.
                TaskViewHelper.setStatusTextColor(context, tvSubNum, 1)
                TaskViewHelper.setFreshIcon(context, tvSubNum, 1)

            } else {
                // The text is still empty when the sub-check has no location, so lastText (the
                // need-location prompt or an empty string) takes its place with the corner
                // background.
                if (tvSubNum?.text.toString() == "") {
                    tvSubNum?.text = lastText
                    TaskViewHelper.setCronarBackground(context, tvSubNum, 1)
                    subAddress?.let { show(it) }
                    tvSubNum?.let { show(it) }
                } else {
                    tvSubNum?.let { show(it) }
                    subAddress?.let { show(it) }
                    // Status is 0 when a location is present and 1 otherwise; a sub-check with a
                    // recorded location, for example, is drawn by both helpers with 0.
                    val status = if (item?.geographicalLocationModel?.location != null) {
                        0
                    } else {
                        1
                    }
                    if (lastText == "") {
                        if (item?.endTime == null) {
                            itemTvTime?.text = "2020/03/21"
                        }
                    }
                    TaskViewHelper.setStatusTextColor(context, tvSubNum, status)
                    TaskViewHelper.setFreshIcon(context, tvSubNum, status)
                }

            }

            // Runs after the branches above so it can override them: a sub-check with no end time,
            // an isCheck other than "1" and no location hides its address text, container and time
            // view.
            if (item?.endTime == null) {
                if (item?.isCheck == "1") {

                } else {
                    if (item?.geographicalLocationModel == null) {
                        tvSubNum?.let { hide(it) }
                        itemTvTime?.let { hide(it) }
                        subAddress?.let { hide(it) }

                    }
                }

            }

            // The time view's drawable depends only on whether an end time exists.
            TaskViewHelper.setCheckDrawable(context, itemTvTime, item?.endTime != null)
            // choose drives the sub-row's head icon and content styling through the helper.
            TaskViewHelper.updateCheckStatus(
                context, ivSubHead, item?.choose, itemTaskContent
            )
            // Task status 21 or 2, or flag 1 or 3, locks both the sub-row's menu and its status
            // icon whoever the user is.
            if (taskDetail?.status == 21 || taskDetail?.status == 2 || taskDetail?.flag == 1 || taskDetail?.flag == 3) {
                ivSubMenu.isEnabled = false
                ivSubHead?.isEnabled = false
            } else {
                // The status icon is enabled for the user of the parent item, while the menu is
                // enabled for the task's liable, executing or distributing user, so the two can
                // differ for the same person.
                val isOperator = Navigator.getCurrentUser().id == data?.userId
                val isLiable = run {
                    val currentUserId = Navigator.getCurrentUser().id
                    taskDetail?.liableUser?.id == currentUserId
                            || taskDetail?.executeUser?.id == currentUserId
                            || taskDetail?.distribute?.id == currentUserId
                }
                ivSubMenu.isEnabled = isLiable
                ivSubHead?.isEnabled = isOperator
            }

            // The label is read at tap time. If it still shows the not-located prompt, openMap
            // gets 0 as its last argument, and any other text gives 1; both calls pass this row's
            // index and 1 as the fourth argument.
            tvSubNum?.setOnClickListener {
                if (tvSubNum.text.toString() == context.getString(R.string.task_end_not_location)) {
                    Navigator.openMap(context, ownerUserId, data, index, 1, 0)
                } else {
                    Navigator.openMap(context, ownerUserId, data, index, 1, 1)
                }
            }
            // Passing choose 1 makes showStatusMenu take the review path, while the parent row
            // passes 0.
            ivSubHead?.setOnClickListener {
                showStatusMenu(
                    context,
                    ivSubHead,
                    data,
                    data?.subCheck?.get(index),
                    1,
                    itemTaskContent,
                    data?.id
                )
            }
            // The menu receives this row's inflated view so a delete can remove just that row from
            // addRoot.
            ivSubMenu.setOnClickListener {
                showSubItemMenu(
                    context,
                    ivSubMenu,
                    data,
                    data?.subCheck?.get(index),
                    data?.subCheck?.get(index)?.id,
                    addRoot,
                    itemTaskContent,
                    view
                )
            }
            // Because addRoot was cleared before the loop, childCount here equals index; the third
            // sub-row, for example, gets tag 2.
            ivSubMenu.tag = addRoot?.childCount
            addRoot?.addView(view, index)
        }
    }

    /**
     * taskCheckData is the parent item and data is the sub-check being edited; the popup is
     * prefilled with the sub-check's content, end time and isCheck.
     */
    private fun showEditDialog(
        context: Context,
        v: View,
        taskCheckData: TaskCheckData?,
        data: TaskCheckData?,
        tvTaskName: AppCompatTextView?
    ) {
        popupMenu = CheckEditPopup(
            context, data?.content,
            data?.endTime,
            data?.isCheck
        )
        HashMap<String, Any>()
        popupMenu?.setCallBack(object : CheckEditPopup.EditCallback {
            override fun onConfirm(name: String, endTime: String, status: String) {
                // The update keeps the sub-check's id, account and choose, takes the user id and
                // username from the parent, and links back to the parent through checkItem. It
                // then adds the entered name, end time and status.
                presenter?.updateCheckData(
                    TaskCheckData(
                        data?.id, name, taskCheckData?.userId, taskCheckData?.username, data?.account,
                        choose = data?.choose, isCheck = status, ownerUserId = ownerUserId
                        , endTime = endTime,
                        checkItem = taskCheckData?.id, operateUserName = Navigator.getCurrentUser().userName
                        , operateUserId = Navigator.getCurrentUser().id
                    ),
                    {
                        // The title is changed in place before the refresh event is posted, so the
                        // row shows the new name without a rebind.
                        tvTaskName?.text = name
                        tvTaskName?.tag
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.check_edit_successful),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Other subscribers can reload on TaskCheckDataRefresh; this adapter does
                        // not change its own list here.
                        RxBus.getInstance().post(TaskCheckDataRefresh())
                    }
                )
            }

            override fun onCancel() {

            }
        })
        popupMenu?.show(v)
    }

    /**
     * Forwards the parent item and the tapped view to the onAddSuccess constructor callback.
     */
    private fun dispatchAddSuccess(view: View, data: TaskCheckData?) {
        onAddSuccess.invoke(data, view)
    }

    /**
     * Builds the menu for one sub-row from the task_task_item array. Position 0 edits the
     * sub-check, and any other position deletes it by checkId.
     */
    private fun showSubItemMenu(
        context: Context, v: AppCompatImageView, taskCheckData: TaskCheckData?,
        data: TaskCheckData?, checkId: Long?, addRoot: LinearLayout?,
        title: AppCompatTextView?, view: View
    ) {
        // lazy creates the popup on first access at showNearView, so each call of this method
        // builds a new menu.
        val menu by lazy {
            MenuPopupWindow(
                context,
                context.resources.getStringArray(R.array.task_task_item).toList()
            )
        }

        menu.showNearView(v)
        menu.adapter.setOnItemClickListener { _, itemView, position ->
            if (position == 0) {
                // The menu is dismissed before the edit popup opens, and the tapped menu row view
                // becomes the popup's anchor.
                menu.dismiss()
                showEditDialog(context, itemView, taskCheckData, data, title)
            } else {
                // The delete is sent with the current user as operator, and the block that follows
                // runs only on success.
                presenter?.deleteCheckItem(
                    checkId,
                    Navigator.getCurrentUser().userName,
                    Navigator.getCurrentUser().id
                ) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.check_delete_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    menu.dismiss()
                    // Only this sub-row's view is removed; the parent's subCheck list is left as
                    // it was, and TaskCheckDataMapRefresh is posted for others to react.
                    addRoot?.removeView(view)
                    RxBus.getInstance().post(TaskCheckDataMapRefresh())
                }
            }
        }
    }

    /**
     * Builds the menu for a parent row from the same item array. Position 0 hands off to
     * onAddSuccess, and any other position deletes the parent check.
     */
    private fun showItemMenu(
        context: Context,
        v: AppCompatImageView,
        taskCheckData: TaskCheckData?,
        data: TaskCheckData?,
        checkId: Long?,
        addRoot: LinearLayout?
    ) {
        val menu by lazy {
            MenuPopupWindow(
                context,
                context.resources.getStringArray(R.array.task_task_item).toList()
            )
        }

        menu.showNearView(v)
        menu.adapter.setOnItemClickListener { _, view, position ->
            if (position == 0) {
                menu.dismiss()
                // The menu row view, not the anchor icon, is what onAddSuccess receives.
                dispatchAddSuccess(view, taskCheckData)

            } else {
                presenter?.deleteCheckItem(
                    checkId,
                    Navigator.getCurrentUser().userName,
                    Navigator.getCurrentUser().id
                ) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.check_delete_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    menu.dismiss()
                    // After a successful delete, the item leaves the adapter's list, its sub-rows
                    // are cleared and the whole list is rebound.
                    getData().remove(data)
                    addRoot?.removeAllViews()
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Lets the user pick a new status for a parent or sub check. choose selects the submit path:
     * null or non-zero goes to submitCheckReview with the row's id, and 0 goes to submitCheck.
     */
    private fun showStatusMenu(
        context: Context,
        v: AppCompatImageView,
        taskCheckData: TaskCheckData?,
        data: TaskCheckData?,
        choose: Int?,
        itemTvName: AppCompatTextView?,
        id: Long?
    ) {
        val menu by lazy {
            MenuPopupWindow(
                context,
                context.resources.getStringArray(R.array.task_task_status).toList()
            )
        }

        menu.showNearView(v)
        menu.adapter.setOnItemClickListener { _, _, position ->
            // menu position to check status
            val status = when (position) {
                0 -> 3
                1 -> 1
                2 -> 2
                else -> -1

            }
            // Positions beyond 2 yield -1, which skips submission. Tapping the first entry, for
            // example, submits status 3.
            if (status != -1) {


                if (choose == null || choose != 0) {
                    TaskViewHelper.submitCheckReview(
                        presenter,
                        taskCheckData, status, data, context, v, position, itemTvName, id
                    )


                } else {


                    TaskViewHelper.submitCheck(
                        context,
                        presenter,
                        taskCheckData,
                        status,
                        v,
                        position,
                        itemTvName
                    )
                }

            }
            // The menu is dismissed on every tap, whether or not a status was sent.
            menu.dismiss()
        }
    }

    /**
     * Binds one parent row. The holder is nullable, and a null one returns before any view is
     * touched.
     */
    override fun convert(helper: BaseViewHolder?, item: TaskCheckData?) {
        val itemView = helper?.itemView ?: return
        // Uses the same lock rule as the sub-rows, here applied to the add button, the row menu
        // and the head icon.
        if (taskDetail?.status == 21 || taskDetail?.status == 2 || taskDetail?.flag == 1 || taskDetail?.flag == 3) {
            itemView.findViewById<AppCompatImageView>(R.id.addTotal).isEnabled = false
            itemView.findViewById<AppCompatImageView>(R.id.ivTaskMenu).isEnabled = false
            itemView.findViewById<AppCompatImageView>(R.id.ivHead).isEnabled = false
        } else {
            // The add button and the menu are enabled for the task's liable, executing or
            // distributing user; the head icon only for the item's own user.
            val isLiable = run {
                val currentUserId = Navigator.getCurrentUser().id
                taskDetail?.liableUser?.id == currentUserId
                        || taskDetail?.executeUser?.id == currentUserId
                        || taskDetail?.distribute?.id == currentUserId
            }
            itemView.findViewById<AppCompatImageView>(R.id.addTotal).isEnabled =
                isLiable
            itemView.findViewById<AppCompatImageView>(R.id.ivTaskMenu).isEnabled =
                isLiable
            itemView.findViewById<AppCompatImageView>(R.id.ivHead)?.isEnabled =
                Navigator.getCurrentUser().id == item?.userId
        }

        // The !! requires every row layout to contain tvTaskName.
        val itemTvName = itemView.findViewById<TextView>(R.id.tvTaskName)!!
        itemTvName.text = item?.content
        TaskViewHelper.updateCheckStatus(
            itemView.context,
            itemView.findViewById<AppCompatImageView>(R.id.ivHead),
            item?.choose,
            itemView.findViewById<AppCompatTextView>(R.id.tvTaskName)
        )
        // As with the sub-rows, a null location leaves the text empty for the test further down.
        itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress).text =
            item?.geographicalLocationModel?.location
        var isContact = ""
        // isContact becomes the need-location prompt for isCheck "1" with choose other than 1, and
        // stays empty otherwise.
        if (item?.isCheck.equals("1")) {
            if (item?.choose == null || item?.choose != 1) {
                isContact = itemView.context.resources.getString(R.string.task_end_need_location)
            } else {

            }
        } else {

        }

        // itemTvTime is the end time or an empty string. num is the sub-check count, and a null
        // subCheck makes the summary print it as "null".
        val itemTvTime = item?.endTime ?: ""
        val choose = item?.choose
        val num = item?.subCheck?.size
        // This is the same not-located case as in the sub-rows (choose 1, isCheck "1", no
        // location). Here the prompt is tappable only by the item's own user.
        if ((choose != null && choose == 1) && item?.geographicalLocationModel == null && item?.isCheck.equals(
                "1"
            )
        ) {
            show(itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress))
            show(itemView.findViewById<LinearLayoutCompat>(R.id.tvMainLi))
            itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress).text =
                itemView.context.getString(R.string.task_end_not_location)
            itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress).isEnabled =
                Navigator.getCurrentUser().id == item?.userId

            TaskViewHelper.setStatusTextColor(
                itemView.context,
                itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress),
                1
            )
            TaskViewHelper.setFreshIcon(
                itemView.context,
                itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress),
                1
            )
            // The summary joins the sub-check count, username and end time, in the same format in
            // all three branches. With no end time it ends in the username followed by two spaces.
            itemView.findViewById<TextView>(R.id.tvTaskNum)?.text =
                "共$num" + "条" + "  ${item?.username}" + "  $itemTvTime"
        } else {

            // With empty address text, isContact is shown with the corner background using status
            // 0, where sub-rows pass 1.
            if (itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress).text.toString() == "") {
                itemView.findViewById<TextView>(R.id.tvTaskNum)?.text =
                    "共$num" + "条" + "  ${item?.username}" + "  $itemTvTime"
                itemView.findViewById<TextView>(R.id.tvMainAddress)?.text = isContact
                TaskViewHelper.setCronarBackground(
                    itemView.context,
                    itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress),
                    0
                )
                show(itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress))
                show(itemView.findViewById<LinearLayoutCompat>(R.id.tvMainLi))
            } else {
                // A present location is shown with the status-0 colour; unlike the sub-rows, no
                // fresh icon is set on this path.
                itemView.findViewById<TextView>(R.id.tvTaskNum)?.text =
                    "共$num" + "条" + "  ${item?.username}" + "  $itemTvTime"
                show(itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress))
                show(itemView.findViewById<LinearLayoutCompat>(R.id.tvMainLi))
                TaskViewHelper.setStatusTextColor(
                    itemView.context,
                    itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress),
                    0
                )

            }
        }
        // The head icon passes choose 0, so a parent status change goes through submitCheck, with
        // item serving as both taskCheckData and data.
        itemView.findViewById<AppCompatImageView>(R.id.ivHead)
            ?.setOnClickListener {
                val view =
                    itemView.findViewById<AppCompatImageView>(R.id.ivHead)
                val tvName =
                    itemView.findViewById<AppCompatTextView>(R.id.tvTaskName)
                showStatusMenu(itemView.context, view, item, item, 0, tvName, item?.id)
            }

        // Uses the same label test as the sub-rows: the not-located prompt gives 0 as the last
        // argument and any other text gives 1. The parent passes index 0 and 0 as the fourth
        // argument.
        itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress)
            ?.setOnClickListener {
                val tvAddress =
                    itemView.findViewById<AppCompatTextView>(R.id.tvMainAddress)
                if (tvAddress?.text.toString() == itemView.context.getString(R.string.task_end_not_location)
                ) {
                    Navigator.openMap(itemView.context, ownerUserId, item, 0, 0, 0)
                } else {
                    Navigator.openMap(
                        itemView.context, ownerUserId,
                        item, 0, 0, 1
                    )

                }
            }
        // Sub-rows are rebuilt on every bind, and renderSubItems needs a non-null item with a
        // non-null subCheck.
        renderSubItems(
            itemView.context, itemView.findViewById<LinearLayout>
                (R.id.addRoot), item, itemView
        )
        val linearLayout =
            itemView.findViewById<LinearLayout>(R.id.addRoot)
        // The separator view is shown only when at least one sub-row was added.
        if (linearLayout.childCount > 0) show(itemView.findViewById<View>(R.id.view)) else hide(itemView.findViewById<View>(R.id.view))

        // The row menu acts on the item's id and gets the addRoot container so a delete can clear
        // it.
        itemView.findViewById<AppCompatImageView>(R.id.ivTaskMenu).setOnClickListener {
            val ivTaskMenu = itemView.findViewById<AppCompatImageView>(R.id.ivTaskMenu)
            showItemMenu(
                itemView.context,
                ivTaskMenu, item, item, item?.id,
                itemView.findViewById<LinearLayout>(
                    R.id.addRoot
                )
            )
        }

        // The add button opens the empty popup for a new sub-check under this item.
        itemView.findViewById<AppCompatImageView>(R.id.addTotal)
            .setOnClickListener {
                val addTotal =
                    itemView.findViewById<AppCompatImageView>(R.id.addTotal)
                showAddDialog(itemView.context, addTotal, item)
            }


    }


}
