/*
 * Shows a full-screen popup listing the users of the first DefineUsers entry so that one of them
 * can be picked as the node approver, then reports the choice through PopCallback. The constructor
 * runs initView, which inflates the layout, sizes the window, dims the host activity and wires up
 * the list and the buttons. Each tap in UserAdapter goes back through its onClick lambda, which
 * leaves only the tapped UserModels checked and records selectedId and selectedName. Confirm and
 * cancel both dismiss the popup, clear the check flags and then call the callback, and the dismiss
 * listener restores the activity's alpha.
 */
package com.hp.approval.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.approval.R
import com.hp.approval.model.entity.DefineUsers
import com.hp.approval.model.entity.UserModels
import com.hp.core.util.config
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder

/**
 * 节点审批人选择器
 */
class DesignatedPopWindow(ctx: Context, id: Long?, list: MutableList<DefineUsers>?, isUpdate: Boolean) :
    PopupWindow(ctx) {
    private lateinit var rootView: View
    private var recyclerView: RecyclerView? = null
    private var userList: MutableList<UserModels>? = mutableListOf()
    private var cancelButton: AppCompatTextView? = null
    private var confirmButton: AppCompatTextView? = null
    private var tipView: AppCompatTextView? = null

    //选中的审批人 id 与名称
    var selectedId: Long? = 0L
    /**
     * If confirm is tapped before any row is picked, these defaults of 0L and "" are what
     * onConfirm receives.
     */
    var selectedName: String? = ""

    /**
     * The popup calls onConfirm with the constructor id, the taskKey of the first DefineUsers
     * entry, and the id and name of the user picked last.
     */
    interface PopCallback {
        fun onConfirm(id: Long?, key: String?, pickedId: Long?, pickedName: String?)

        fun onCancel()
    }

    /**
     * onClick gets the holder position plus the row's id and username, and the popup's lambda
     * keeps the selection state.
     */
    internal class UserAdapter(list: List<UserModels>?, val onClick: (Int, Long?, String?) -> Unit) :
        BaseQuickAdapter<UserModels, BaseViewHolder>(R.layout.approval_designate_item, list) {
        override fun convert(holder: BaseViewHolder?, models: UserModels?) {
            if (holder == null) return
            val itemView = holder.itemView ?: return
            itemView.findViewById<AppCompatTextView>(R.id.tvName).text = models?.username
            val imgClick = itemView.findViewById<AppCompatImageView>(R.id.imgClick)
            // Only an explicit check of false shows the unselected icon, so a null check or a null
            // item shows the selected one.
            if (models?.check == false) {
                imgClick.setBackgroundResource(R.drawable.icon_not_click)
            } else {
                imgClick.setBackgroundResource(R.drawable.icon_select)
            }
            imgClick.setOnClickListener {
                // The icon changes at once, and the lambda's notifyDataSetChanged then redraws
                // every row from the check flags.
                imgClick.setBackgroundResource(R.drawable.icon_select)
                onClick(holder.position, models?.id, models?.username)
            }
        }
    }


    init {
        // The listeners set up here read callback only when clicked, so a callback given to
        // setCallback after construction is still used.
        initView(ctx, id, list, isUpdate)
    }


    @SuppressLint("InflateParams", "UseCompatLoadingForDrawables")
    private fun initView(context: Context, id: Long?, list: MutableList<DefineUsers>?, isUpdate: Boolean) {
        rootView = LayoutInflater.from(context).inflate(R.layout.approval_pop_window, null)
        contentView = rootView
        recyclerView = contentView.findViewById(R.id.li_recyclerView)
        cancelButton = contentView.findViewById(R.id.tvCancel)
        confirmButton = contentView.findViewById(R.id.tvConfirm)
        val compat = contentView.findViewById<LinearLayoutCompat>(R.id.liCompat)
        tipView = contentView.findViewById(R.id.tvWords)
        // Width and height take the display size in pixels, so the popup window covers the whole
        // screen.
        width = context.resources.displayMetrics.widthPixels
        height = context.resources.displayMetrics.heightPixels
        isTouchable = true
        isFocusable = true
        animationStyle = android.R.style.Animation_Dialog
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setBackgroundDrawable(null)
        // The host activity is dimmed as soon as the popup is built, not when show is called, and
        // the dismiss listener sets it back to 1.
        setWindowAlpha(context, 0.2f)

        tipView?.text = if (isUpdate) {
            context.resources.getString(R.string.update_node_owner)
        } else {
            context.resources.getString(R.string.appoint_node_owner)
        }
        // Only the first DefineUsers entry is used, and a null or empty list leaves userList null.
        userList = list?.firstOrNull()?.userModels
        // With more than 8 users the list height is fixed at 600 pixels so it scrolls. For
        // example, 9 users get a 600 px list, while 8 users wrap their content.
        if ((userList?.size ?: 0) > 8) {
            val layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.height = 600
            recyclerView?.layoutParams = layoutParams
        }
        recyclerView?.config(
            UserAdapter(userList) { index, pickedId, pickedName ->
                //选中人员后的点击回调
                val models = userList?.get(index)

                // Clearing every flag before setting the tapped one keeps a single selection:
                // tapping row 2 after row 0 leaves only row 2 checked.
                userList?.forEach { it.check = false }

                models?.let { nonNullModels ->
                    nonNullModels.check = true
                }

                //记录选中的审批人
                selectedId = pickedId
                selectedName = pickedName
                recyclerView?.adapter?.notifyDataSetChanged()

            }, LinearLayoutManager(context, RecyclerView.VERTICAL, false), null
        )

        confirmButton?.setOnClickListener {
            // Calling dismiss first fires the dismiss listener, which restores the window alpha
            // before the callback runs.
            dismiss()
            // The flags are stored on the UserModels objects from the caller's list, so clearing
            // them keeps the pick from showing the next time those models are bound.
            userList?.forEach { it.check = false }

            callback?.let {
                // The key comes from the same first entry whose users were listed.
                val key = list?.get(0)?.taskKey
                it.onConfirm(id, key, selectedId, selectedName)
            }
        }

        cancelButton?.setOnClickListener {
            dismiss()
            userList?.forEach { it.check = false }
            callback?.onCancel()
        }

        setOnDismissListener {
            setWindowAlpha(context, 1f)
        }
    }

    //设置窗口透明度
    private fun setWindowAlpha(context: Context?, alpha: Float) {
        // The context must be an Activity, because any other Context makes this cast throw. The
        // attributes are assigned back so that the window applies the new alpha.
        val lp = (context as Activity).window.attributes
        lp.alpha = alpha
        context.window.attributes = lp
    }

    //回调函数
    private var callback: PopCallback? = null

    fun setCallback(callBack: PopCallback) {
        callback = callBack
    }

    //未显示时居中显示弹窗
    fun show(view: View) = if (!isShowing) {
        // With Gravity.CENTER, a y offset of 300 moves the popup 300 pixels below the center. If
        // the popup is already showing, the call does nothing.
        showAtLocation(
            view, Gravity.CENTER, 0,
            200 + 100
        )
    } else Unit
}
