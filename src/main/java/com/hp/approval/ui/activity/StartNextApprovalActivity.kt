/*
 * Shows an existing approval's form contents read-only and collects the people for its next
 * approval step, then submits them. initData reads the approval item and the approval event from
 * the launching Intent and asks the view model to load the details. When the detail LiveData
 * emits, it fills the title field, builds one form view per kept item into llContent, and reveals
 * the approver and notify sections. The approver list, the process-type toggle and the
 * approver-count picker all work through the text of tvSelectUserNumber, which is parsed as an
 * integer wherever it is read. Tapping the highlight menu checks the title and approvers, then
 * sends a StartApprovalEntity through viewModel.updateApprovers.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hp.approval.R
import com.hp.approval.picker.buildApprovalTitle
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.approval.viewmodel.LayoutItemCallback
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.widget.TwoRadioView
import com.hp.approval.widget.form.CombineItemView
import com.hp.approval.widget.form.DateRangeItemView
import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.approval.widget.form.DividerItemView
import com.hp.approval.widget.form.EditItemView
import com.hp.approval.widget.form.FileItemView
import com.hp.approval.widget.form.FormulaItemView
import com.hp.approval.widget.form.NumValueItemView
import com.hp.approval.widget.form.OptionSelectItemView
import com.hp.approval.widget.form.PeopleSelectItemView
import com.hp.approval.widget.form.SelectItemView
import com.hp.approval.widget.form.TextItemView
import com.hp.approval.widget.form.hideItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.isNullOrEmpty
import com.hp.common.widget.SelectMemberView
import com.hp.core.util.hide
import androidx.core.view.isGone
import com.hp.core.util.onClick
import com.hp.core.util.toastFinish
import com.hp.core.util.show
import java.io.Serializable

/**
 * 发起下一步审批
 */
class StartNextApprovalActivity : GoActivity<ApprovalViewModel>(),
    LayoutItemCallback {
    /** 审批事件 */
    private lateinit var approvalEvent: ApprovalEvent

    /** 审批项 */
    private lateinit var approvalItem: ApprovalItem

    /** 当前选择成员视图 */
    private var selectMemberView: SelectMemberView? = null

    /** 当前用户 */
    private val organizationMember by lazy(ApprovalSelector::getCurrentUser)

    override fun getLayoutContent(): Any = R.layout.approval_activity_start_next_approval

    override fun initData(savedInstanceState: Bundle?) {
        // Both the item and the event are required. A missing extra, or one that readExtra turns
        // into null, ends in IllegalArgumentException before anything loads.
        approvalItem = intent.takeIf { it.hasExtra("PARAMS_BEAN") }?.run {
            readExtra<ApprovalItem>("PARAMS_BEAN")
        } ?: throw IllegalArgumentException("ApprovalItem is null")
        approvalEvent = intent.takeIf { it.hasExtra("PARAMS_ANY") }?.run {
            readExtra<ApprovalEvent>("PARAMS_ANY")
        } ?: throw IllegalArgumentException("ApprovalEvent is null")
        // The event type is optional and falls back to 0 when the extra is absent or reads as
        // null.
        val eventType = intent.takeIf { it.hasExtra("PARAMS_TYPE") }?.run {
            readExtra<Int>("PARAMS_TYPE")
        } ?: 0
        // 刷新审批项
        viewModel.loadApprovalDetail(approvalItem, eventType)
        // 填充默认数据
        viewModel.approvalDetail.observe(this, Observer { detail ->
            detail?.let {
                // Null emissions are skipped, so the title and form views are only built from a
                // loaded detail.
                setTitleFromDetail(it)
                loadFormContents(it)
            }
        })
    }

    /**
     * 按目标类型从 Intent 中读取参数，类型不符时返回 null
     */
    private inline fun <reified T> Intent.readExtra(key: String): T? {
        // The getter is chosen from the reified type. The when takes the first branch whose class
        // is assignable from T, so branch order decides which getter handles a type that matches
        // several branches. A type that matches none throws instead of returning null.
        val type = T::class.java
        val value: Any? = when {
            Int::class.java.isAssignableFrom(type) -> getIntExtra(key, 0)
            Long::class.java.isAssignableFrom(type) -> getLongExtra(key, 0L)
            Float::class.java.isAssignableFrom(type) -> getFloatExtra(key, 0f)
            Double::class.java.isAssignableFrom(type) -> getDoubleExtra(key, 0.0)
            Char::class.java.isAssignableFrom(type) -> getCharExtra(key, '\u0000')
            Short::class.java.isAssignableFrom(type) -> getShortExtra(key, 0)
            Boolean::class.java.isAssignableFrom(type) -> getBooleanExtra(key, false)
            CharSequence::class.java.isAssignableFrom(type) -> getCharSequenceExtra(key)
            String::class.java.isAssignableFrom(type) -> getStringExtra(key)
            Serializable::class.java.isAssignableFrom(type) -> getSerializableExtra(key)
            Bundle::class.java.isAssignableFrom(type) -> getBundleExtra(key)
            Parcelable::class.java.isAssignableFrom(type) -> getParcelableExtra<Parcelable>(key)
            IntArray::class.java.isAssignableFrom(type) -> getIntArrayExtra(key)
            LongArray::class.java.isAssignableFrom(type) -> getLongArrayExtra(key)
            FloatArray::class.java.isAssignableFrom(type) -> getFloatArrayExtra(key)
            DoubleArray::class.java.isAssignableFrom(type) -> getDoubleArrayExtra(key)
            CharArray::class.java.isAssignableFrom(type) -> getCharArrayExtra(key)
            ShortArray::class.java.isAssignableFrom(type) -> getShortArrayExtra(key)
            BooleanArray::class.java.isAssignableFrom(type) -> getBooleanArrayExtra(key)
            else -> throw IllegalArgumentException("$key-> type:${type.simpleName} not support")
        }
        // The safe cast turns a value of the wrong runtime type into null rather than a
        // ClassCastException. Callers such as initData then apply their own fallback or throw.
        return value as? T
    }

    /**
     * 将审批详情中的标题设置到界面上
     */
    private fun setTitleFromDetail(detail: ApprovalDetail) {
        // The toolbar title is set only when detail.title is non-null. buildApprovalTitle combines
        // the trimmed title with the current user's name and detail.custom, and a null result
        // becomes an empty string.
        detail.title?.trim()?.trim()?.let {
            val title = it.buildApprovalTitle(
                this@StartNextApprovalActivity,
                ApprovalSelector.getCurrentUser().userName,
                detail.custom
            )
            setCenterTitle(title.orEmpty())
        }

        // The editable title field shows detail.custom for a default approval and the trimmed
        // title otherwise; either can be null.
        val approvalTitle = if (detail.isDefaultApproval) {
            detail.custom
        } else {
            detail.title?.trim()
        }
        // The title item is built with editable = 1, unlike form items, which addItemView forces
        // to 0.
        findViewById<EditItemView>(R.id.apTitleView)
            .params =
                LayoutItem(
                    name = getString(R.string.title),
                    editable = 1,
                    visible = 1,
                    value = approvalTitle,
                    textAlign = 0
                ).apply {
                    allNotMust = true
                }
    }

    private fun loadFormContents(detail: ApprovalDetail) {
        // 填充审批项
        detail.formContents?.run {
            // Items whose conversion returns null are dropped. Of the rest, only visible items and
            // "text" items are kept, so a hidden text item still gets a view, which buildItemView
            // then hides.
            mapNotNullTo(ArrayList()) { model ->
                model.toLayoutItem()
            }.run {
                filter { item -> item.isVisible || item.type == "text" }
            }.run {
                addItemViews(this)
            }
            // The member sections are revealed only when formContents is non-null, even if every
            // item was filtered out.
            showApprovalMemberLayout()
        }
    }

    /**
     * 添加审批条目
     */
    private fun addItemViews(formContents: List<LayoutItem>) {
        // Items are added in list order, so the screen keeps the form's order, and a table inserts
        // its rows at its own position.
        formContents.forEach { item ->
            addItemView(buildItemView(item), item)
        }
    }

    override fun createItemView(item: LayoutItem, isPreview: Boolean): BaseItemView? {
        return buildItemView(item)
    }

    /**
     * 按条目类型创建表单视图，表格会直接展开添加其子条目
     */
    private fun buildItemView(item: LayoutItem): BaseItemView? {
        // Each branch returns a fresh, unbound view, and addItemView sets its params later; a null
        // return means nothing is added for this item. Attachment views take itemId and then
        // increment it, so each attachment gets a distinct id: the first gets the field's start
        // value, the next gets one more.
        return when (item.type) {
            "formNumber" -> TextItemView(this).also { it.hideItem() }
            "text" -> TextItemView(this).also {
                // Hidden text items reach this point because loadFormContents keeps every "text"
                // item; they are created and then hidden.
                if (!item.isVisible) {
                    it.hideItem()
                }
            }
            "table" -> {
                // A table has no view of its own. Its rows are built and added right away,
                // recursively, and the null return makes addItemView skip the table item itself.
                item.rowElements?.forEach { rowItem ->
                    addItemView(buildItemView(rowItem), rowItem)
                }
                null
            }
            "input",
            "textarea" -> EditItemView(this)
            "select", "radio", "checkbox" ->
                OptionSelectItemView(this)
            "deptSel", "roleSel" ->
                DepartmentRoleItemView(this)
            "attachment" ->
                FileItemView(this, itemId++)
            "time" -> SelectItemView(this)
            "dateRange" -> DateRangeItemView(this)
            "CuttingLine" -> DividerItemView(this)
            "peoSel" -> PeopleSelectItemView(this)
            "numval" -> NumValueItemView(this)

            "formula" -> NumValueItemView(this)
            // An item with no type is built by the view model with this activity as creator, and
            // only the first element of the returned pair is used.
            null -> viewModel.createCombineView(this, false, item, creator = this).first
            else -> throw IllegalArgumentException("not support type: ${item.type}")
        }
    }

    private fun addItemView(
        itemView: BaseItemView?,
        item: LayoutItem
    ) {
        // A null itemView skips binding and adding entirely.
        itemView?.apply {
            // Every form item is forced read-only and not required before it is bound. The
            // LayoutItem is changed in place, so the same object keeps these values afterwards.
            item.editable = 0
            item.allNotMust = true
            params = item
            // The activity's llContent (inside apply, a bare findViewById would search the item view).
            val parent = this@StartNextApprovalActivity.findViewById<LinearLayoutCompat>(R.id.llContent)
            parent!!.addView(this)
        }
    }

    /** 附件视图的递增 id */
    private var itemId = 0x1234

    /**
     * 设置选择框的视图
     */
    private fun showApprovalMemberLayout() {
        show(
            findViewById(R.id.llApprovalUser),
            findViewById(R.id.llNotifyUser)
        )
        val approvalUserView = findViewById<SelectMemberView>(R.id.selectApprovalUser)
        approvalUserView.setEditMode(true, false)
        approvalUserView.setOnItemClickListener(object : SelectMemberView.OnItemClickListener {

            override fun onItemClick(isAdd: Boolean, itemView: View, position: Int) {
                // The picker opens only from the add entry; clicks on existing members and long
                // clicks do nothing.
                if (isAdd) {
                    showMemberPicker(findViewById(R.id.selectApprovalUser))
                }
            }

            override fun onItemLongClick(isAdd: Boolean, itemView: View, position: Int) {
                // no op
            }
        })
        // This runs on every change to the approver list. With two or more approvers, the
        // process-type toggle is shown, and its labels and listener are bound only the first time,
        // while it is still gone. The required count is also clamped down: for example, a count of
        // 3 becomes 2 when the list shrinks to 2. With no approvers or one approver, the count
        // resets to 1 and both the toggle and the count row are hidden.
        approvalUserView.setDataSetChangeListener {
            if (it != null && it.size > 1) {
                val trProcessType = findViewById<TwoRadioView>(R.id.trProcessType)
                if (trProcessType.isGone) {
                    trProcessType.show()
                    trProcessType.bindData("审批方式", "依次审批", "同时审批")
                    // The first option hides the count row, and the second shows it so a number of
                    // approvers can be chosen. Each choice also switches the approver view's edit
                    // mode.
                    trProcessType.setOnCheckChangedListener { isCheckFirst ->
                        if (isCheckFirst) {
                            findViewById<View>(R.id.llSelectUserNumber).hide()
                            approvalUserView.setEditMode(true, true)
                        } else {
                            findViewById<View>(R.id.llSelectUserNumber).show()
                            approvalUserView.setEditMode(false, true)
                        }
                    }
                }
                val size = it.size
                // 需要选择人数处理
                val mTvNumber = findViewById<AppCompatTextView>(R.id.tvSelectUserNumber)
                // The count is only ever lowered here. Adding approvers leaves it unchanged until
                // a new value is picked.
                if (size < mTvNumber.text.toString().toInt()) {
                    mTvNumber.text = it.size.toString()
                }
            } else {
                findViewById<TextView>(R.id.tvSelectUserNumber).text = 1.toString()
                findViewById<View>(R.id.trProcessType).hide()
                findViewById<View>(R.id.llSelectUserNumber).hide()
            }
        }
        findViewById<SelectMemberView>(R.id.selectNotifyUser)
            .setOnItemClickListener(object : SelectMemberView.OnItemClickListener {
            override fun onItemClick(isAdd: Boolean, itemView: View, position: Int) {
                // As with approvers, only the add entry opens the picker for notify members.
                if (isAdd) {
                    showMemberPicker(findViewById(R.id.selectNotifyUser))
                }
            }

            override fun onItemLongClick(isAdd: Boolean, itemView: View, position: Int) {
                // no op
            }
        })
        findViewById<LinearLayoutCompat>(R.id.llSelectUserNumber).onClick {
            // The picker uses 0-based indices while the text holds a 1-based count, so the current
            // count minus one preselects the shown value.
            val selectPosition =
                findViewById<AppCompatTextView>(R.id.tvSelectUserNumber).text.toString()
                    .toInt() - 1
            val pickerBuilder = OptionsPickerBuilder(
                this,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        option2: Int,
                        options3: Int,
                        view: View?
                    ) {
                        findViewById<TextView>(R.id.tvSelectUserNumber).text =
                            (options1 + 1).toString()
                    }
                })
            pickerBuilder.setContentTextSize(18)
            pickerBuilder.setSelectOptions(selectPosition)
            pickerBuilder.setLabels("人", "人", "人")
            pickerBuilder.setTitleText("选择人数")
            val optionsView = pickerBuilder.build<Int>()
            // The options run from 1 up to the current approver count and always contain at least
            // one entry. With 4 approvers the list is [1, 2, 3, 4], and choosing index 2 writes
            // "3" back through the listener above.
            optionsView.setPicker(
                (1..(findViewById<SelectMemberView>(R.id.selectApprovalUser)?.getData()?.size
                    ?: 1).coerceAtLeast(1)).toList()
            )
            optionsView.show()
        }
    }

    override fun onHighlightMenuClicked(menuView: AppCompatTextView?) {
        // A new entity is built on each tap from the event and the lazily fetched current user.
        val approvalSubmitContent = StartApprovalEntity(approvalEvent, organizationMember)
        val title = findViewById<EditItemView>(R.id.apTitleView).getValueContent()
        // Checking stops at the first failure: a blank title shows a toast and returns before the
        // approvers are looked at.
        if (title.isNullOrBlank()) {
            Toast.makeText(
                this,
                R.string.approval_toast_title_missing,
                Toast.LENGTH_SHORT
            ).apply {
                show()
            }
            return
        } else {
            approvalSubmitContent.title = title
        }
        // 审批人
        val approvers = findViewById<SelectMemberView>(R.id.selectApprovalUser).getData()
            ?.map { StartApprovalEntity.FormMember(it.id, it.userName) }
        // Missing approvers block submission only while the approver section is visible. That
        // section is shown once form contents load.
        if (approvers.isNullOrEmpty() && findViewById<View>(R.id.llApprovalUser).isVisible) {
            Toast.makeText(
                this,
                "审批人必填哦~",
                Toast.LENGTH_SHORT
            ).apply {
                show()
            }
            return
        }
        // 审批方式
        approvalSubmitContent.customApprovalProcessType =
            if (findViewById<TwoRadioView>(R.id.trProcessType).isFirstChecked()) StartApprovalEntity.PROCESS_TYPE_IN_ORDER else StartApprovalEntity.PROCESS_TYPE_SAME_TIME
        // approvers stays null when the picker has no data. The process type is read from the
        // toggle even while the toggle is hidden.
        approvalSubmitContent.approvers = approvers?.toMutableList()
        // The count comes from the same text that the list listener and the count picker maintain.
        approvalSubmitContent.approvalerNum =
            findViewById<AppCompatTextView>(R.id.tvSelectUserNumber).text.toString()
                .toInt()
        approvalSubmitContent.notices = findViewById<SelectMemberView>(R.id.selectNotifyUser).getData()
            ?.map { StartApprovalEntity.FormMember(it.id, it.userName) }
            ?.toMutableList()
        // 消息通知类型
        val isStartNotify = findViewById<RadioButton>(R.id.rbStartNotify).isChecked
        // A checked start-notify button maps to 0, and anything else maps to 1.
        approvalSubmitContent.noticeType = if (isStartNotify) 0 else 1
        approvalSubmitContent.openTime = viewModel.openTime
        // The ID is sent only when the Intent carries PARAMS_ID. The trailing lambda passed to
        // updateApprovers sets RESULT_OK and closes the screen with a success toast.
        viewModel.updateApprovers(
            id = if (intent.hasExtra("PARAMS_ID"))
                intent.readExtra<Long>("PARAMS_ID")
            else
                null,
            entity = approvalSubmitContent
        ) {
            // 返回
            setResult(Activity.RESULT_OK)
            toastFinish(R.string.approval_start_approval_success)
        }
    }

    fun showMemberPicker(view: SelectMemberView) {
        // The target view is kept in a field because the selection arrives later in a callback and
        // must be written to the view that opened the picker.
        this.selectMemberView = view
        // The check compares by identity: the approver view gets the approver title, and any other
        // view gets the notify title.
        val messageTitle =
            if (findViewById<SelectMemberView>(R.id.selectApprovalUser) == view)
                "选择审批人"
            else "选择知会人"
        // Current members are tagged in place with the event's ascription and itemType 0, and are
        // then passed as excludeList.
        val defaultSelects = selectMemberView?.getData()?.onEach {
            it.ascriptionId = approvalEvent.ascription
            it.itemType = 0
        }
        // The returned list is de-duplicated by id, keeping the first occurrence, and replaces the
        // stored view's data instead of being appended to it.
        ApprovalSelector.selectMembers(
            context = this,
            ascriptionId = approvalEvent.ascription,
            title = messageTitle,
            isSearch = true,
            onlyActiveMembers = true,
            excludeList = defaultSelects,
        ) { list ->
            selectMemberView?.setNewData(list.distinctBy { item -> item.id }.toMutableList())
        }
    }

    override fun addItemViewToContent(
        itemView: BaseItemView?,
        item: LayoutItem,
        isAdd: Boolean,
        tag: Int?,
        needSave: Boolean
    ) {
        // isAdd, tag and needSave are ignored. Every view goes through addItemView, so it is made
        // read-only and appended to llContent.
        addItemView(itemView, item)
    }

    override fun countItems(items: List<LayoutItem>?): Int {
        // This always returns 0, as indexOfView does; nothing here tracks item counts or
        // positions.
        return 0
    }

    override fun indexOfView(view: BaseItemView): Int {
        return 0
    }

    /**
     * The combined-item binding, calculation and view-removal callbacks from here on do nothing on
     * this screen.
     */
    override fun bindCombineItems(view: CombineItemView, itemViews: List<BaseItemView>?) {
        // no op
    }

    override fun updateCalculations(
        numValueViews: List<NumValueItemView>?,
        formulaViews: List<FormulaItemView>?
    ) {
        // no op
    }

    override fun removeViews(views: List<View>?) {
        // no op
    }

    override fun refreshCalculations(
        numValueViews: List<NumValueItemView>?,
        formulaViews: List<FormulaItemView>?
    ) {
        // no op
    }
}
