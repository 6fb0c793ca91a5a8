/*
 * A full-screen popup for creating or editing a check: its content, assignee, end time, a location
 * flag and a list of sub-check rows. The constructor stores the owner, task and optional existing
 * check, then initView inflates the layout, pre-fills the fields and wires every click listener.
 * Sub-check rows live in checkList; a RecyclerView adapter edits them in place, and a separate
 * pending row is appended when the add button is pressed or on confirm. On confirm, non-empty rows
 * are rebuilt with the current assignee and passed to the CheckCallback, which must be registered
 * with setCallback beforehand or nothing is delivered.
 */
package com.hp.task.ui.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.hp.common.model.entity.GeographicalLocationModel
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.widget.InputFilters
import com.hp.core.util.config
import com.hp.core.util.hide
import com.hp.core.util2.ToastUtils
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.MemberPickerFactory
import com.hp.task.datetime.TaskUiHelper
import com.hp.task.ui.adapter.AddTaskAdapter
import com.hp.task.widget.FullyLinearLayoutManager
import keyboard.KeyboardHeightProvider
import keyboard.OnSoftKeyBoardChangeListener

/**
 * The PopupWindow content, size, focus and input mode are all set inside initView, so the popup is
 * usable only after the constructor has run.
 */
class CheckAddPopWindow : PopupWindow {
    private var context: Context? = null
    private var rootView: View? = null
    private var inputEditText: TextInputEditText? = null
    private var listEditText: KeyBackEditText? = null
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var selectImage: ImageView? = null
    private var checkNameView: AppCompatTextView? = null
    private var userId: Long? = null
    private var account: String? = null
    private var taskId: Long? = null
    private var helpShowView: AppCompatTextView? = null
    private var backImage: AppCompatImageView? = null
    private var completeView: AppCompatTextView? = null
    private var timeSelectLayout: RelativeLayout? = null
    private var ownerId: Long? = null
    private var showTimeView: AppCompatTextView? = null
    private var showAddressView: AppCompatTextView? = null
    private var addCheckView: AppCompatTextView? = null
    /**
     * Location flag of the check itself; on confirm, true is sent as isCheck "1" and false as "2".
     */
    private var addressChecked = false
    private var addShowEditText: AppCompatEditText? = null
    private var itemTimeView: AppCompatTextView? = null
    private var itemAddressView: AppCompatTextView? = null
    /**
     * Location flag of the pending sub-check row, reset to false each time that row is added to
     * the list.
     */
    private var itemAddressChecked = false
    private var checkItemLayout: LinearLayout? = null
    private var deleteView: AppCompatImageView? = null
    /**
     * Rows shown by the adapter; each row edit replaces the entry at its position, and on confirm
     * this reference is swapped for subCheckList.
     */
    private var checkList = ArrayList<TaskCheckData>()
    /**
     * Collects the non-empty rows built on confirm before they are handed to the callback.
     */
    private var subCheckList = ArrayList<TaskCheckData>()
    private var checkData: TaskCheckData? = null
    /**
     * Becomes 1 once the add button is used and 0 after delete; appendSubCheck only appends the
     * pending row while this is non-zero.
     */
    private var checkCount  = 0
    private var callback: CheckCallback? = null

    /**
     * A null checkDataArg means a new check: every prefilled value is null, so the fields show
     * placeholders or the current user.
     */
    constructor(ctx: Context, ownerIdArg: Long?, taskIdArg: Long?, checkDataArg: TaskCheckData?, text: String?) : super(ctx) {
        context = ctx
        taskId = taskIdArg
        ownerId = ownerIdArg
        checkData = checkDataArg
        initView(ctx, checkDataArg?.content, checkDataArg?.username, checkDataArg?.endTime, checkDataArg?.isCheck)
    }

    @SuppressLint("InflateParams", "WrongConstant", "ClickableViewAccessibility")
    private fun initView(ctx: Context, content: String?, username: String?, endTime: String?, isCheck: String?) {
        val inflater = LayoutInflater.from(ctx)
        // No parent is given, so the layout's root layout params are not applied; the popup size
        // comes from width and height below.
        rootView = inflater.inflate(R.layout.task_add_check_top, null)
        contentView = rootView
        recyclerView = contentView.findViewById(R.id.li_root)
        selectImage = contentView.findViewById(R.id.addSelect)
        val confirmView = contentView.findViewById<TextView>(R.id.tvConfirm)
        cancelView = contentView.findViewById(R.id.tvCancel)
        selectImage = contentView.findViewById(R.id.checkSelect)
        checkNameView = contentView.findViewById(R.id.checkName)
        val showView = contentView.findViewById<AppCompatTextView>(R.id.tvShow)
        helpShowView = contentView.findViewById(R.id.tvHelpShow)
        backImage = contentView.findViewById(R.id.imgBack)
        completeView = contentView.findViewById(R.id.tvTaskComplete)
        timeSelectLayout = contentView.findViewById(R.id.checkTimeSelect)
        showTimeView = contentView.findViewById(R.id.tvShowTime)
        showAddressView = contentView.findViewById(R.id.tvShowAddress)
        addCheckView = contentView.findViewById(R.id.addCheck)
        addShowEditText = contentView.findViewById(R.id.addShow)
        itemTimeView = contentView.findViewById(R.id.tvShowItemTime)
        itemAddressView = contentView.findViewById(R.id.tvShowItemAddress)
        checkItemLayout = contentView.findViewById(R.id.check_item_add)
        deleteView = contentView.findViewById<AppCompatImageView>(R.id.delete)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isTouchable = true
        // Focusable plus INPUT_METHOD_NEEDED lets the edit texts open the keyboard, and
        // ADJUST_RESIZE shrinks the content when it appears.
        isFocusable = true
        animationStyle = android.R.style.Animation_Dialog
        inputMethodMode = INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputEditText = rootView?.findViewById(R.id.etInputCont)
        listEditText = rootView?.findViewById(R.id.edInputList)
        recyclerView = rootView?.findViewById(R.id.li_root)
        listEditText?.setShowHelpView(helpShowView)
        inputEditText?.text = Editable.Factory.getInstance().newEditable(content ?: "")
        inputEditText?.requestFocus()
        // Places the cursor after the prefilled content; for empty content the selection is 0.
        inputEditText?.text?.toString()?.let { inputEditText?.setSelection(it.length)}
        setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.color.white))
        // Shows the existing assignee's name, or the current user's name when the check has none.
        checkNameView?.text = if (username.isNullOrEmpty()) Navigator.getCurrentUser().userName else username
        // With no end time a literal placeholder is shown; on confirm, the time counts as unset
        // only when the text equals the task_end_time string resource.
        showTimeView?.text = if (endTime.isNullOrEmpty()) "截止时间" else endTime
        // isCheck "1" means the location is set; any other non-empty value shows the unset style;
        // null or empty leaves the default view and addressChecked false.
        if (!isCheck.isNullOrEmpty()) {
            TaskUiHelper.getCheckColor(isCheck == "1", ctx)?.let { showAddressView?.setTextColor(it) }
            val drawable = TaskUiHelper.getCheckIcon(isCheck == "1", ctx)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            showAddressView?.setCompoundDrawables(drawable, null, null, null)
            showAddressView?.text = context?.resources?.getString(R.string.task_end_location)
            addressChecked = isCheck == "1"
        }
        if (checkData != null && checkData?.subCheck != null) {
            // len is the last index, so an empty subCheck list gives -1 and the range 0..-1 below
            // runs no iterations.
            val len = checkData?.subCheck?.let { it.size - 1 }
            userId = checkData?.userId
            // Copies every existing sub-check into checkList; account is taken from the first
            // sub-check on each pass.
            for (i in 0..len!!) {
                checkData?.subCheck?.get(i)?.let { checkList.add(it) }
                account = checkData?.subCheck?.get(0)?.account
            }
            // The row callback rebuilds the entry at the given position; a null position changes
            // nothing.
            recyclerView?.config(AddTaskAdapter(checkList, rootView, 1){ timeText: String?, itemText: String?, isChecked: Boolean, position: Int? ->
                if (position != null) {
                    // The item at index position is rebuilt with the current assignee. Its location is
                    // carried over from the old entry. The end-time placeholder is stored as "".
                    checkList[position] = TaskCheckData(content = itemText, userId = userId, username = checkNameView?.text.toString(), account = account, choose = 0, taskId = taskId, isCheck = if (isChecked) "1" else "2", endTime = if (timeText == context?.getString(R.string.task_end_time)) "" else timeText, geographicalLocationModel = checkList[position]?.geographicalLocationModel)
                }
            }, FullyLinearLayoutManager(ctx), null)
        }
        // Fallback chain for the assignee: the sub-check owner, then the check's own userId, then
        // the current user.
        userId = userId ?: checkData?.userId ?: Navigator.getCurrentUser().id
        account = account ?: checkData?.account ?: Navigator.getCurrentUser().account
        // Adds the pending row to checkList, rebuilds the adapter on the new list, then clears the
        // pending inputs back to their placeholders.
        addCheckView?.setOnClickListener {
            TaskUiHelper.hideKeyboardFromLayout(ctx, timeSelectLayout)
            // A time still equal to the task_end_time placeholder is stored as an empty end time.
            checkList.add(TaskCheckData(content = addShowEditText?.text.toString(), userId = userId, username = checkNameView?.text.toString(), account = account, choose = 0, taskId = taskId, isCheck = if (itemAddressChecked) "1" else "2", endTime = if (itemTimeView?.text.toString() == context?.getString(R.string.task_end_time)) "" else itemTimeView?.text.toString(), geographicalLocationModel = null))
            recyclerView?.config(AddTaskAdapter(checkList, rootView, 0){ timeText: String?, itemText: String?, isChecked: Boolean, position: Int? ->
                if (position != null) {
                    checkList[position] = TaskCheckData(content = itemText, userId = userId, username = checkNameView?.text.toString(), account = account, choose = 0, taskId = taskId, isCheck = if (isChecked) "1" else "2", endTime = if (timeText == context?.getString(R.string.task_end_time)) "" else timeText, geographicalLocationModel = checkList[position]?.geographicalLocationModel)
                }
            }, LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false), null)
            checkCount = 1
            addShowEditText?.text = Editable.Factory.getInstance().newEditable("")
            itemTimeView?.text = context?.getString(R.string.task_end_time)
            itemAddressView?.text = context?.getString(R.string.task_end_location)
            itemAddressChecked = false
            TaskUiHelper.getCheckColor(itemAddressChecked, ctx)?.let { itemAddressView?.setTextColor(it) }
            val drawable = TaskUiHelper.getCheckIcon(itemAddressChecked, ctx)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            itemAddressView?.setCompoundDrawables(drawable, null, null, null)
        }
        selectImage?.setOnClickListener {
            showPersonPicker(ctx)
        }
        // The context is cast to Activity, so building this popup from a non-Activity context
        // throws ClassCastException here.
        KeyboardHeightProvider.register(context as Activity, object: OnSoftKeyBoardChangeListener {
            override fun onKeyboardShown(keyBoardHeight: Int) {
                // Hides the help text as soon as the keyboard opens; nothing happens when it
                // closes.
                helpShowView?.hide()
            }

            override fun onKeyboardHidden(keyBoardHeight: Int) {

            }
        })
        backImage?.setOnClickListener {
            dismiss()
        }

        timeSelectLayout?.setOnClickListener {
            TaskUiHelper.hideKeyboardFromLayout(ctx, timeSelectLayout)
            // After a time is picked, the top time text switches to the checked color.
            TaskUiHelper.showTimePicker(ctx, showTimeView, rootView) {
                TaskUiHelper.getCheckColor(true, ctx)?.let { color -> showTimeView?.setTextColor(color) }
            }
        }

        showAddressView?.setOnClickListener {
            // Each tap flips the flag and redraws the color and icon; the icon needs explicit
            // bounds because setCompoundDrawables draws nothing without them.
            addressChecked = !addressChecked
            TaskUiHelper.getCheckColor(addressChecked, ctx)?.let { showAddressView?.setTextColor(it) }
            val drawable: Drawable? = TaskUiHelper.getCheckIcon(addressChecked, ctx)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            showAddressView?.setCompoundDrawables(drawable, null, null, null)
        }

        completeView?.setOnClickListener {
            // Only the main content must be non-empty; sub-check rows may be empty and are
            // filtered out below.
            if (checkInputNotEmpty()) {
                // The pending row is appended first so that it goes through the same filter and
                // rebuild as the other rows.
                appendSubCheck()
                val len = checkList.size
                // Only items whose content is not empty are submitted
                for (i in 0 until len) {
                    // The check is against "" only, so a row whose content is null passes and is
                    // submitted.
                    if (!checkList[i]?.content.equals("")) {
                        subCheckList.add(TaskCheckData(content = checkList[i]?.content, userId = userId,
                                username = checkNameView?.text.toString(), account = account, choose = checkList[i]?.choose, taskId = taskId,
                                isCheck = checkList[i]?.isCheck, endTime = checkList[i]?.endTime, geographicalLocationModel = checkList[i]?.geographicalLocationModel,
                                createUserId = Navigator.getCurrentUser().id, createUserName = Navigator.getCurrentUser().userName))
                    }
                }
                // The shown list now points to the rebuilt rows; this handler does not dismiss the
                // popup.
                checkList = subCheckList
                // The end time becomes null when still the placeholder, isCheck becomes "1" or
                // "2", and choose and location come from the existing check, or 0 and null for a
                // new one.
                callback?.onConfirm(checkList, inputEditText?.text.toString(),
                                    checkNameView?.text.toString(), userId, account, if (showTimeView?.text.toString() == context?.resources?.getString(R.string.task_end_time)) null else showTimeView?.text.toString(),
                                    if (addressChecked) "1" else "2", if (checkData != null) checkData?.choose else 0, if (checkData != null) checkData?.geographicalLocationModel else null)
            } else {
                ToastUtils.show(ctx, ctx.resources.getString(R.string.check_list_empty))
            }

        }
        // Cancel dismisses first and then notifies the callback, if one is set.
        cancelView?.setOnClickListener {
            dismiss()
            callback?.onCancel()
        }

        itemTimeView?.setOnClickListener {
            TaskUiHelper.hideKeyboardFromTextView(ctx, itemTimeView)
            // The empty callback leaves the row time's color unchanged after picking.
            TaskUiHelper.showTimePicker(ctx, itemTimeView, rootView,{})
        }

        itemAddressView?.setOnClickListener {
            // Toggles only the pending row's flag, which is read when that row is added or
            // appended on confirm.
            itemAddressChecked = !itemAddressChecked
            TaskUiHelper.getCheckColor(itemAddressChecked, ctx)?.let { itemAddressView?.setTextColor(it) }
            val drawable: Drawable? = TaskUiHelper.getCheckIcon(itemAddressChecked, ctx)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            itemAddressView?.setCompoundDrawables(drawable, null, null, null)
        }
        deleteView?.setOnClickListener {
            // Hides the pending-row layout without clearing its fields; they are reset again when
            // add is used.
            checkItemLayout?.hide()
            // With this at zero, the hidden pending row's text is no longer appended when the
            // check is confirmed.
            checkCount = 0
        }
        // Both the check content and the pending row text are limited to 15 characters, on top of
        // the shared input filter.
        inputEditText?.filters = arrayOf(InputFilters.create(), InputFilter.LengthFilter(15))
        addShowEditText?.filters = arrayOf(InputFilters.create(), InputFilter.LengthFilter(15))
        }

    /**
     * Opens the team member picker, preselecting the current assignee when both ownerId and userId
     * are known.
     */
    private fun showPersonPicker(ctx: Context) {
        var member: OrganizationMember? = null
        if (ownerId != null && userId != null) {
            member = OrganizationMember(id = userId ?: 0L, ownerId = ownerId, type = 0)
        }
        val selectConfig = MemberPickerFactory.buildMemberPicker(ctx.resources.getString(R.string.check_choice_person), ownerId , true, false,
                if (member != null) listOf(member) else null)
        Navigator.selectTeamMembers(ctx as Activity, selectConfig){ picked ->
            val members = picked ?: return@selectTeamMembers
            checkNameView?.text = members[0].userName
            userId = members[0].id
            account = members[0].account
        }
    }

    /**
     * Appends the pending row only when add was used and delete was not pressed afterwards, and
     * only if its text is non-empty.
     */
    private fun appendSubCheck() {
        if (checkCount != 0) {
            // 将内容添加到list中
            if (addShowEditText?.text.toString() != "") {
                checkList.add(TaskCheckData(content = addShowEditText?.text.toString(), userId = userId, username = checkNameView?.text.toString(), account = account, choose = 0, taskId = taskId, isCheck = if (itemAddressChecked) "1" else "2", endTime = if (itemTimeView?.text.toString() == context?.getString(R.string.task_end_time)) "" else itemTimeView?.text.toString(), geographicalLocationModel = null))
            }
        }
    }

    /**
     * Only the length is tested, so content made only of spaces counts as filled.
     */
    private fun checkInputNotEmpty(): Boolean {
        val plainText = inputEditText?.text.toString()
        return plainText.length > 0
    }

    /**
     * Exposes the help text view that the list edit text and the keyboard listener also control.
     */
    fun getHelpShowView(): AppCompatTextView? {
        return helpShowView
    }

    /**
     * Receives the confirmed check, with endTime null when unset and isCheck as "1" or "2", or a
     * cancel notice.
     */
    interface CheckCallback{
        fun onConfirm(
            checkList: ArrayList<TaskCheckData>?, content: String, username: String,
            userId: Long?, account: String?, endTime: String?, isCheck: String?, choose: Int?, location: GeographicalLocationModel?
        )
        fun onCancel()
    }

    fun setCallback(callBack: CheckCallback) {
        this.callback = callBack
    }

    /**
     * The isShowing guard keeps a second call from showing the popup twice; it is placed at the
     * top-left corner of the parent's window.
     */
    fun showAtParent(parent: View) {
        if (!isShowing) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }
}
