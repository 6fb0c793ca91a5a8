/*
 * Lets a user fill in and submit an approval form built from a layout that the view model
 * supplies. initData reads the approval event from the intent and asks the view model for the
 * form. Each form emission turns its layout items into item views inside llContent, tracked in
 * itemViews, numValueViews and formulaViews. Field taps open pickers or selection screens, and
 * their results are written back into the tapped view's params through selectedItemView or
 * selectedMemberView, which onItemClicked and selectMembers set in turn. Worksheet and write-off
 * picks fill field values and wrap fields in WorksheetItemView. onHighlightMenuClicked validates
 * every view, collects a StartApprovalEntity and hands it to submitEntity.
 */
package com.hp.approval.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.hp.approval.R
import com.hp.approval.picker.buildApprovalTitle
import com.hp.approval.viewmodel.ApprovalViewModel
import com.hp.approval.viewmodel.LayoutItemCallback
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.ApprovalForm
import com.hp.approval.model.entity.DepartmentData
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.model.entity.PeopleData
import com.hp.approval.model.entity.RoleData
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.model.entity.TitleParam
import com.hp.approval.model.entity.WorksheetItem
import com.hp.approval.ui.activity.worksheet.WorksheetListActivity
import com.hp.approval.selector.ApprovalSelector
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
import com.hp.approval.widget.form.WorksheetItemView
import com.hp.approval.widget.form.hideItem
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.approval.widget.form.support.CombineHeader
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.common.util2.JsonUtil
import com.hp.common.model.entity.ApprovalRefreshEvent
import com.hp.common.model.entity.ApprovalSourceModel
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.PostModel
import com.hp.common.ui.MultiSelectedActivity
import com.hp.common.ui.SingleSelectedActivity
import com.hp.common.ui.base.GoActivity
import com.hp.common.widget.SelectMemberView
import com.hp.core.util.hideSoftKeyBoard
import com.hp.common.util.animateAlpha
import com.hp.core.util.onClick
import com.hp.core.util.toast
import com.hp.core.util.show
import com.hp.core.rxbus.RxBus
import kotlinx.android.synthetic.main.approval_activity_start_approval.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import com.hp.core.util.CLICK_INTERVAL

/**
 * Open so that subclasses can change how the form is fetched, how the entity is built and
 * submitted, and what follows success. As the LayoutItemCallback it also receives the insert,
 * remove, numbering and recalculation calls from combine views.
 */
open class StartApprovalActivity :
    GoActivity<ApprovalViewModel>(),
    LayoutItemCallback {
    /**
     * Public alias of viewModel for code that holds this activity.
     */
    val presenter: ApprovalViewModel get() = viewModel

    /**
     * Department and post used to build the default values of auto-filled deptSel and roleSel
     * fields in createItemView.
     */
    private var postModel: PostModel? = null
    /**
     * Fallback for entity.baseFormDataId, used only when no worksheet row has been picked.
     */
    private var baseFormDataId: Long? = null
    /**
     * Becomes true in onStartSuccess once the server accepted the approval.
     */
    protected var started: Boolean = false
    /**
     * The form field whose picker or selection screen is open; single, multi and date results are
     * applied to its params. selectMembers clears it, so a member result can never land on a
     * field.
     */
    private var selectedItemView: BaseItemView? = null
    /**
     * The member list that the callback in selectMembers fills; onItemClicked clears it.
     */
    private var selectedMemberView: SelectMemberView? = null
    /**
     * UUID of the one field that opens the worksheet list, taken from form.onlyElementUuid on each
     * form emission.
     */
    private var worksheetUuId: String? = null
    /**
     * UUIDs of fields that checkIsWorksheet makes read-only while still checking them for required
     * values.
     */
    private var lockedUuIds: List<String>? = null
    private var hiddenUuIds: List<String>? = null
    /**
     * Assigned in initData before any view is built; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var approvalEvent: ApprovalEvent
    private var worksheetItem: WorksheetItem? = null
    /**
     * Key returned by fetchOutBackValue after a worksheet row is picked. It indexes
     * worksheetDataMaps, goes to the write-off list, and getCopySuffix parses it.
     */
    private var worksheetKey: String? = null
    /**
     * Views in the order they appear in llContent; submission, numbering and worksheet filling all
     * walk this list.
     */
    private val itemViews: MutableList<BaseItemView> = mutableListOf()
    private val numValueViews = mutableListOf<NumValueItemView>()
    private val formulaViews = mutableListOf<FormulaItemView>()
    /**
     * Write-off form id per field uniqueId. Entries go away when their field's combine child is
     * detached, and all are cleared when a new worksheet row is picked.
     */
    private var writeOffFormIds: MutableMap<String, Long?> = mutableMapOf()
    /**
     * Copy of the last write-off data per worksheetKey, kept so that clearWorksheetValues can
     * blank exactly the fields it filled.
     */
    private var worksheetDataMaps = mutableMapOf<String, HashMap<String, String>>()

    /**
     * Field types that may become the worksheet entry field; isWorksheetType checks against this
     * array.
     */
    private val controlTypes: Array<String> = arrayOf(
        "peoSel",
        "deptSel",
        "roleSel",
        "textarea",
        "input",
        "numval"
    )

    /**
     * Read lazily, on first use, from ApprovalSelector.
     */
    protected val organizationMember: OrganizationMember by lazy { ApprovalSelector.getCurrentUser() }
    private val workScheduleKey: String? by lazy {
        intent.getStringExtra("PARAMS_APPROVAL_WORK_SCHEDULE")
    }
    /**
     * A present PARAMS_ID means an earlier approval is being started again (see
     * isRestartApproval).
     */
    private val approvalId: Long? by lazy { getIntentExtra<Long>("PARAMS_ID") }
    /**
     * Id given to each FileItemView. It rises by one per attachment view, so every attachment in
     * this activity gets a distinct id, starting at 0x1234.
     */
    private var nextFileId = 0x1234
    /**
     * Passed to every time field's SelectItemView; empty when the intent has no PARAMS_TIME.
     */
    private val workScheduleTime: String by lazy {
        intent.getStringExtra("PARAMS_TIME") ?: ""
    }
    /**
     * Selects the toLayoutItemRestart path in getLayoutItems.
     */
    private val isRestartApproval: Boolean by lazy { approvalId != null }

    /**
     * Opens the worksheet list for this event, passing the row already picked and the entry
     * field's UUID.
     */
    private fun openWorksheetList() {
        WorksheetListActivity.launchWithItem(
            this,
            approvalEvent.id,
            worksheetItem,
            worksheetUuId
        )
    }

    private fun openWorksheetListWithData(
        workSheetId: Long?,
        formUUID: String?
    ) {
        // Only non-null write-off ids are sent. For example {a→5, b→null} gives [5].
        val ids = writeOffFormIds.values.filterNotNull().toLongArray()
        WorksheetListActivity.launchWithHideData(
            this,
            approvalEvent.id,
            workSheetId,
            formUUID,
            ids
        )
    }

    /** 初始化审批人 */
    private fun initApprovalMembers() {
        // 审批人、知会人布局
        show(llApprovalUser, llNotifyUser)
        // 成员选择
        selectApprovalUser.run {
            setEditMode(true, false)
            // Only the add slot opens the member picker; taps and long taps on members already
            // listed do nothing here.
            setOnItemClickListener(object : SelectMemberView.OnItemClickListener {
                override fun onItemClick(isAddItem: Boolean, view: View, position: Int) {
                    if (isAddItem) {
                        selectMembers(selectApprovalUser)
                    }
                }

                override fun onItemLongClick(isAddItem: Boolean, view: View, position: Int) = Unit
            })
            setDataSetChangeListener {
                // Keeps the approver count no larger than the number of approvers and at least 1.
                // With 3 chosen and a count of 3, removing one sets it to 2; removing all of them
                // sets it to 1.
                val count = getData()?.size ?: 0
                if (tvSelectUserNumber.text.toString().toInt() > count) {
                    tvSelectUserNumber.text = count.coerceAtLeast(1).toString()
                }
            }
        }

        selectNotifyUser.setOnItemClickListener(object : SelectMemberView.OnItemClickListener {
            override fun onItemClick(isAddItem: Boolean, view: View, position: Int) {
                if (isAddItem) {
                    selectMembers(selectNotifyUser)
                }
            }

            override fun onItemLongClick(isAddItem: Boolean, view: View, position: Int) = Unit
        })
        // Opens a picker for how many approvers must act; the picked index plus one becomes the
        // shown count.
        llSelectUserNumber.onClick(CLICK_INTERVAL) {
            // 选择审批人数
            val defIndex = tvSelectUserNumber.text.toString().toInt() - 1
            val pickerView = OptionsPickerBuilder(
                this@StartApprovalActivity,
                OnOptionsSelectListener { indexSelect, _, _, _ ->
                    tvSelectUserNumber.text = (indexSelect + 1).toString()
                }
            ).run {
                setContentTextSize(18)
                setSelectOptions(defIndex)
                setLabels("人", "人", "人")
                setTitleText("选择人数")
                build<Int>()
            }
            // Options run from 1 to the number of approvers, with at least one option when none
            // are chosen: 4 approvers give 1, 2, 3, 4.
            pickerView.setPicker((1..(selectApprovalUser?.getData()?.size ?: 1).coerceAtLeast(1)).toList())
            pickerView.show()
        }
    }

    /**
     * Shows the process flowchart when a layout arrives. A null layout means the event has no
     * process and only shows a toast.
     */
    private fun observeFlowchart() {
        viewModel.flowchartLiveData.observe(this, Observer { layout ->
            if (layout != null) {
                apFlowchart.setNodesRelayout(layout.layers)
                apFlowchartLayout.show()
                // Fades the flowchart in over 300 ms after it is made visible.
                apFlowchartLayout.animateAlpha(300L, 0f, 1f)
            } else {
                Toast
                    .makeText(this, R.string.approval_have_not_process, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Handles taps on select, radio, checkbox and time fields. It records the field as the target
     * for the result and clears any member target.
     */
    private fun onItemClicked(
        itemView: BaseItemView
    ) {
        itemView.params?.let { item ->
            val selectedItems = getCheckedOptionList(itemView)
            selectedItemView = itemView
            selectedMemberView = null

            when (item.type) {
                "select", "radio" -> {
                    // Options are fetched through the view model; the single-choice screen then
                    // opens with the currently checked element ids preselected.
                    viewModel.fetchSelectOptions(item, approvalEvent) { sources ->
                        SingleSelectedActivity.startWithTitleText(
                            this,
                            sources,
                            item.name,
                            selectedItems?.mapNotNull { selectItem -> selectItem.elementId }
                                ?.let(::ArrayList)
                        )
                    }
                }

                "time" -> {
                    // Hides the keyboard so it does not stay over the date picker.
                    hideSoftKeyBoard()
                    showDatePicker(item)
                }

                "checkbox" -> {
                    viewModel.fetchSelectOptions(item, approvalEvent) { sources ->
                        MultiSelectedActivity.startWithTitleText(
                            this,
                            sources,
                            item.name,
                            selectedItems?.mapNotNull { selectItem -> selectItem.elementId }
                                ?.let(::ArrayList)
                        )
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Opens the picker for one end of a date range; id tells the view which end the result belongs
     * to.
     */
    private fun onDateRangeItemClicked(
        id: Int,
        item: LayoutItem,
        itemView: DateRangeItemView
    ) {
        hideSoftKeyBoard()
        showDateRangePicker(id, item, itemView)
    }

    /**
     * Creates and adds a view for each layout item, then wires the calculations. Formulas outside
     * repeated blocks are linked to numeric and formula views outside those blocks. Each repeated
     * block gets its own bindings through bindCombineCalculations.
     */
    protected open fun buildItemViews(items: List<LayoutItem>?) {
        items ?: return
        // The result becomes each item's allNotMust flag through addItemViewToContent.
        val allMustFilled = checkAllMustFilled(items)
        val copyItems = mutableListOf<BaseItemView>()

        items.forEach { item ->
            val view = createItemView(item, allMustFilled)
            addItemViewToContent(view, item, allMustFilled)

            // Repeated items are combine views; their children are sorted by type below.
            if (item.isCopy && view != null) {
                copyItems.add(view)
            }
        }

        val numRows = mutableListOf<NumValueItemView>()
        val formulaRows = mutableListOf<FormulaItemView>()

        // Children of repeated blocks are set apart so that the top-level formulas do not read
        // their values.
        copyItems.forEach { view ->
            (view as CombineItemView).childViews?.forEach { child ->
                when (child.params?.type ?: return@forEach) {
                    "numval" -> numRows += child as NumValueItemView
                    "formula" -> formulaRows += child as FormulaItemView
                    else -> Unit
                }
            }
        }

        val independentFormulaItems = formulaViews.filter {
            it !in formulaRows
        }
        independentFormulaItems.forEach { view ->
            viewModel.updateFormulaViews(
                view,
                numValueViews.filter {
                    it !in numRows
                },
                formulaViews.filter {
                    it !in formulaRows
                }
            )
        }
        copyItems.forEach {
            viewModel.bindCombineCalculations(
                it as CombineItemView,
                this@StartApprovalActivity
            )
        }
    }

    private fun pickDepartment(
        itemView: DepartmentRoleItemView,
        item: LayoutItem
    ) {
        viewModel.selectDepartments(
            this@StartApprovalActivity,
            itemView,
            item,
            approvalEvent
        )
    }

    private fun pickPeople(itemView: PeopleSelectItemView, item: LayoutItem) {
        viewModel.selectPeople(
            this@StartApprovalActivity,
            itemView,
            item,
            approvalEvent
        )
    }

    private fun pickRole(itemView: DepartmentRoleItemView, item: LayoutItem) {
        viewModel.selectDepartmentRoles(
            this@StartApprovalActivity,
            itemView,
            item,
            approvalEvent
        )
    }

    private fun applyCheckedOptions(entities: ArrayList<CheckableEntity>?) {
        val selectedItem = selectedItemView ?: return
        // Results arriving while no field, or a field without params, is the target are dropped.
        val itemParams = selectedItem.params ?: return
        // Business-system options are stored by the view itself. Local options are marked checked
        // by element id.
        if (itemParams.dataFromBusinessSystem == true) {
            (selectedItemView as? OptionSelectItemView)
                ?.setBusinessSystemSelectedItems(
                    *(entities?.toTypedArray() ?: arrayOf())
                )
        } else {
            val checkedIds = entities
                ?.map { item ->
                    val selectItem = item.data as LayoutItem.SelectItem
                    selectItem.elementId
                }?.let(::ArrayList)
            itemParams.selectItems?.forEach { selectItem ->
                selectItem.isChecked = checkedIds?.contains(selectItem.elementId) ?: false
            }
            // The shown value joins the chosen titles, for example A and B give "A,B". A null
            // result unchecks every option and clears the value.
            itemParams.value = entities?.map { it.title }?.joinToString(",")
            // Assigns the edited params back to the view.
            selectedItemView?.params = itemParams
        }
    }

    private fun applySingleSelection(checkedEntity: CheckableEntity?) {
        val selectedItem = selectedItemView ?: return
        val itemParams = selectedItem.params ?: return
        // In the business-system branch a null result returns without changing the view.
        if (itemParams.dataFromBusinessSystem == true) {
            (selectedItemView as? OptionSelectItemView)
                ?.setBusinessSystemSelectedItems(checkedEntity ?: return)
        } else {
            // Exactly the option whose elementId matches the result stays checked. A null result
            // unchecks all of them and sets the value to null.
            itemParams.selectItems?.forEach { item ->
                item.isChecked =
                    item.elementId == ((checkedEntity?.data) as? LayoutItem.SelectItem)?.elementId
            }
            itemParams.value = checkedEntity?.title
            selectedItemView?.params = itemParams
        }
    }

    /**
     * Adds one field's values to the entity. It returns true when a required value is missing,
     * after validateRequiredItem has shown its toast, so that the caller stops submitting.
     */
    private fun addFormItem(
        itemView: BaseItemView,
        item: LayoutItem?,
        approvalEntity: StartApprovalEntity
    ): Boolean {
        // Time fields with dateType 1 or 2 send their selectTimeStamp in the fixed yyyy/MM/dd
        // HH:mm form as both value and display text, instead of the view's formatted text.
        val displayValue = if (item?.selectTimeStamp != null && item.dateType in listOf(1, 2)) {
            item.selectTimeStamp
        } else {
            itemView.getValueContent()
        }
        val value = if (item?.selectTimeStamp != null && item.dateType in listOf(1, 2)) {
            item.selectTimeStamp
        } else {
            itemView.getElementValue()
        }

        if (validateRequiredItem(item, displayValue, value)) return true

        val formItem = StartApprovalEntity.FormItem(item).apply {
            elementValue = value
            valueContent = displayValue
        }

        approvalEntity.formContentModels?.add(formItem)
        return false
    }

    /**
     * Builds the submission model of one repeated block. It returns true for typed items, whose
     * values travel inside their block's model, and also after a block has been added. It returns
     * false for a block with no row elements.
     */
    private fun addRepetitionItems(
        item: LayoutItem,
        approvalEntity: StartApprovalEntity
    ): Boolean {
        if (item.type != null) return true
        val rowElements = item.rowElements
        if (rowElements.isNullOrEmpty()) return false
        rowElements ?: return false

        // Row elements are matched to views by copyId, so each block collects only its own copies.
        val rowElementCopyIds = rowElements.mapNotNull { it.copyId }

        val repetitionLumpListModel = StartApprovalEntity.RepetitionLumpListModel(
            item.id,
            item.copyId,
            item.tablePosition
        )

        val copyItemViews = itemViews.filter { it.params?.copyId in rowElementCopyIds }

        copyItemViews.forEach { view ->
            val params = view.params
            // Time fields follow the same rule as in addFormItem.
            val isTimeField = params?.selectTimeStamp != null && params.dateType in listOf(1, 2)
            repetitionLumpListModel.tableElementAttachModels?.add(
                StartApprovalEntity.FormItem(params).apply {
                    valueContent = if (isTimeField) params?.selectTimeStamp else view.getValueContent()
                    elementValue = if (isTimeField) params?.selectTimeStamp else view.getElementValue()
                }
            )
        }

        approvalEntity.repetitionLumpListModels?.add(repetitionLumpListModel)

        return true
    }

    /** 已隐藏字段的填写状态：0 无，1 已填写，2 存在未填写 */
    override fun countItems(items: List<LayoutItem>?): Int {
        // The first item whose uuId is hidden decides the result: 2 when its value is blank, 1
        // otherwise. The result is 0 when there are no items, no hidden UUIDs or no match.
        if (items.isNullOrEmpty()) return 0
        val hiddenIds = hiddenUuIds?.takeIf { it.isNotEmpty() }?.toList() ?: return 0
        items?.forEach { item ->
            if (item.uuId in hiddenIds && item.value.isNullOrBlank()) {
                return 2
            }
            if (item.uuId in hiddenIds) {
                return 1
            }
        }
        return 0
    }

    /**
     * Passes the full tracked numeric and formula lists, together with the given source and target
     * views, to the view model for recalculation.
     */
    override fun updateCalculations(
        sourceViews: List<NumValueItemView>?,
        targetViews: List<FormulaItemView>?
    ) {
        viewModel.refreshCalculations(
            numValueViews,
            formulaViews,
            sourceViews,
            targetViews
        )
    }

    /**
     * Removes a run of children starting at the first given view's index, covering the list's size
     * plus one. Three views at index 5 remove children 5 to 8.
     */
    override fun removeViews(views: List<View>?) {
        // A null or empty list starts at index 0.
        val viewIndex = views?.firstOrNull()?.let(llContent::indexOfChild) ?: 0
        llContent.removeViews(
            viewIndex,
            views?.let { it.size + 1 } ?: 0
        )
    }

    /**
     * Asks the view model to detach the given source and target views from the tracked formulas.
     */
    override fun refreshCalculations(
        sourceViews: List<NumValueItemView>?,
        targetViews: List<FormulaItemView>?
    ) {
        viewModel.unlinkFormulaBelongs(
            formulaViews,
            sourceViews,
            targetViews
        )
    }

    /**
     * Without an approval event in the intent there is nothing to build, so the activity finishes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (loadApprovalEvent() != null) {
            // Time the form was opened; it is sent with the entity as openTime.
            viewModel.openTime = System.currentTimeMillis()
            approvalEvent = loadApprovalEvent()!!
            fetchFormData()
            // Each form emission builds the item views and the title, then sets up the approver
            // sections or the flowchart observer.
            viewModel.approvalForm.observe(this, Observer { form ->
                // The field that opens the worksheet, and the fields its rows fill.
                worksheetUuId = form?.onlyElementUuid
                // Set before buildItemViews, because checkIsWorksheet reads it while each view is
                // created.
                lockedUuIds = form?.outBackAllUuid
                buildItemViews(getLayoutItems(form))
                bindTitle(form?.titleDisposes)
                // Only a custom approval (type 0) has its approvers picked here; a process shows its flow.
                if (form?.type == 0) initApprovalMembers() else observeFlowchart()
            })
        } else {
            finish()
        }
    }

    /**
     * Only RESULT_OK results are applied. Each request code maps to one kind of picked value.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Single option chosen for selectedItemView.
            1003 -> {
                val checkedEntity = data?.getSerializableExtra("PARAMS_ANY")
                    as? CheckableEntity
                applySingleSelection(checkedEntity)
            }

            // Several options chosen for selectedItemView.
            1005 -> {
                @Suppress("UNCHECKED_CAST")
                val sources = data?.getSerializableExtra("PARAMS_ANY")
                    as? ArrayList<CheckableEntity>
                applyCheckedOptions(sources)
            }

            // A worksheet row picked for the entry field. Fields filled by the previous row are
            // blanked first, then the new row's values are filled by UUID.
            1006 -> {
                val item = data?.getSerializableExtra("PARAMS_BEAN")
                    as? WorksheetItem ?: return
                val dataMap = item.dataMap ?: return
                onWorksheetItemSelected(item)
                worksheetItem = item
                fillWorksheetValues(dataMap)
            }

            // A write-off row picked for the fields under worksheetKey. It is ignored when no
            // worksheet row has produced a key yet.
            1007 -> {
                val item = data?.getSerializableExtra("PARAMS_BEAN")
                    as? WorksheetItem ?: return
                val dataMap = item.dataMap ?: return
                val key = worksheetKey ?: return
                // Stored as a separate map so that clearWorksheetValues can blank it in place
                // later.
                worksheetDataMaps[key] = HashMap<String, String>().apply {
                    putAll(dataMap)
                }
                applyWriteOffValues(
                    dataMap,
                    key,
                    item.id
                )
            }
        }
    }

    /**
     * Starts the entity from the event and the current user. Subclasses may add more.
     */
    protected open fun createEntity(): StartApprovalEntity {
        return StartApprovalEntity(
            approvalEvent,
            organizationMember
        )
    }

    /**
     * Submits through the view model and calls onStartSuccess when it succeeds. The view and user
     * arguments are for overriding subclasses.
     */
    protected open fun submitEntity(
        approvalEntity: StartApprovalEntity,
        view: AppCompatTextView?,
        userId: Long?,
        userName: String?
    ) {
        viewModel.startApproval(approvalEntity) {
            onStartSuccess()
        }
    }

    /**
     * Validates the form and builds the entity for submission. Any missing required value shows a
     * toast and stops before submitEntity.
     */
    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        val entity = createEntity()
        val valueContent = apTitleView.getValueContent()
        // The title is required before any field is checked.
        if (valueContent.isNullOrBlank()) {
            Toast.makeText(this, R.string.approval_toast_title_missing, Toast.LENGTH_SHORT).show()
            return
        }
        entity.title = valueContent
        for (itemView in itemViews) {
            val params = itemView.params
            // Repeated items are validated here but sent only inside their block's repetition
            // model, never as flat form items.
            if (params != null && params.isCopy && addRepetitionItems(params, entity)) {
                if (validateRequiredItem(params, itemView.getValueContent(), itemView.getElementValue())) return
                continue
            }
            when (itemView) {
                is TextItemView, is EditItemView, is SelectItemView, is DateRangeItemView,
                is OptionSelectItemView, is PeopleSelectItemView, is NumValueItemView,
                is FormulaItemView, is WorksheetItemView, is DepartmentRoleItemView -> {
                    if (addFormItem(itemView, params, entity)) return
                }

                is FileItemView -> {
                    if (addFormItem(itemView, params, entity)) return
                    // Attachments are checked like other fields, and their file list is then set
                    // on the entity.
                    entity.files = itemView.files.toMutableList()
                }

                is DividerItemView -> {
                    // Dividers are sent with layout data only and no value.
                    entity.formContentModels?.add(StartApprovalEntity.FormItem(params))
                }
            }
        }

        val approvers = selectApprovalUser.getData()?.map { member ->
            StartApprovalEntity.FormMember(member.id, member.userName)
        }
        // Approvers are required only when the approver section is shown, which
        // initApprovalMembers does for type-0 forms.
        if (approvers.isNullOrEmpty() && llApprovalUser.visibility == View.VISIBLE) {
            Toast.makeText(this, "审批人必填哦~", Toast.LENGTH_SHORT).show()
            return
        }
        // The first choice of trProcessType means in-order approval; the other means approval at
        // the same time.
        entity.customApprovalProcessType = if (trProcessType.isFirstChecked()) StartApprovalEntity.PROCESS_TYPE_IN_ORDER else StartApprovalEntity.PROCESS_TYPE_SAME_TIME
        entity.approvers = approvers?.toMutableList()
        // Number of approvers needed, as picked in the count picker.
        entity.approvalerNum = tvSelectUserNumber.text.toString().toInt()
        val notices = selectNotifyUser.getData()?.map { member ->
            StartApprovalEntity.FormMember(member.id, member.userName)
        }
        entity.notices = notices?.toMutableList()
        // rbStartNotify checked gives noticeType 0; anything else gives 1.
        entity.noticeType = if (rbStartNotify.isChecked) 0 else 1
        // The source name and id come from the intent and are copied only when a source model was
        // passed.
        if (loadApprovalSourceModel() != null) {
            entity.approvalSourceModel?.sourceName = loadApprovalSourceModel()?.sourceName
            entity.approvalSourceModel?.sourceId = loadApprovalSourceModel()?.sourceId
        }
        entity.openTime = viewModel.openTime
        // A picked worksheet row takes priority over baseFormDataId.
        entity.baseFormDataId = worksheetItem?.id ?: baseFormDataId
        // The work schedule key is sent only when the intent carried a non-empty one.
        if (!workScheduleKey.isNullOrEmpty()) {
            entity.custom = workScheduleKey
        }
        submitEntity(entity, view, organizationMember.id, organizationMember.userName)
    }

    /**
     * Gives the llContent position just after the given view, where new views such as added block
     * copies are inserted.
     */
    override fun indexOfView(view: BaseItemView): Int {
        return llContent.indexOfChild(view) + 1
    }

    /**
     * Adds a view to llContent and, when addToList is set, to itemViews, both at the same index
     * when one is given. It then stores item, with its allNotMust flag, as the view's params.
     */
    override fun addItemViewToContent(
        view: BaseItemView?,
        item: LayoutItem,
        allNotMust: Boolean,
        index: Int?,
        addToList: Boolean
    ) {
        view?.let {
            if (addToList) {
                // A null index appends at the end of the list.
                index?.let { i -> itemViews.add(i, view) } ?: itemViews.add(view)
            }

            item.allNotMust = allNotMust
            view.params = item

            index?.let { i ->
                llContent.addView(view, i)
            } ?: llContent.addView(view)

            // Called after the view is in itemViews, so a new header is counted in its group's
            // numbering.
            refreshCopyNumbers(item)
        }
    }

    /**
     * Forgets the detached child views in every tracking list, together with their write-off ids,
     * so that submission and calculations skip them. It then drops the combine view and renumbers
     * the remaining headers of its group.
     */
    override fun bindCombineItems(item: CombineItemView, detached: List<BaseItemView>?) {
        detached?.let { list ->
            itemViews.removeAll(list)
            numValueViews.removeAll(list)
            formulaViews.removeAll(list)
            list.forEach { child ->
                writeOffFormIds.remove(child.params?.uniqueId)
            }
        }

        itemViews.remove(item)
        renumberHeaders(item.header)
    }

    /**
     * Renumbers all headers of the same repetition group from 1 in itemViews order whenever a
     * repeated header is added. Headers at positions 0, 4 and 9 become 1, 2 and 3.
     */
    private fun refreshCopyNumbers(item: LayoutItem) {
        if (!item.isCopy || item.type != "combineHeader") return

        val repeatitionNum = item.repetitionNum

        var number = 0
        itemViews.filter {
            it.params?.type == "combineHeader" &&
                it.params?.repetitionNum == repeatitionNum
        }.forEach { view ->
            (view as? CombineHeader)?.let { header ->
                number++
                header.updateTitle(number)
            }
        }
    }

    /**
     * After a header is removed, each header of the same group numbered above it moves down by
     * one: removing 2 from 1, 2, 3 leaves 1, 2.
     */
    private fun renumberHeaders(header: CombineHeader?) {
        if (header == null) return

        val current = header.number
        val groupId = header.params?.repetitionNum ?: 0

        val headers = itemViews.filter {
            it.params?.type == "combineHeader" &&
                it.params?.repetitionNum == groupId
        }

        headers.forEach { view ->
            (view as? CombineHeader)?.apply {
                if (number > current) {
                    number -= 1
                    updateTitle()
                }
            }
        }
    }

    /**
     * Finds the last combine view that shares the view's combineId, takes the view out of it and
     * returns the position it had there; null when no combine holds it.
     */
    private fun getCombineInsertIndex(view: BaseItemView): Int? {
        for (index in itemViews.indices.reversed()) {
            val item = itemViews[index]
            if (item is CombineItemView && item.combineId == view.combineId) {
                return item.removeChildView(view)
            }
        }
        return null
    }

    /**
     * Blanks the fields filled from the previous row, then asks for the row's key. The callback
     * stores the key and wraps the fields with that UUID as write-off entries.
     */
    private fun onWorksheetItemSelected(item: WorksheetItem) {
        clearWorksheetValues()
        viewModel.fetchOutBackValue(
            item.id,
            this.approvalEvent.id
        ) {
            worksheetKey = it
            replaceWorksheetItemViews(it, item.id)
        }
    }

    /**
     * Drops every write-off id, sets each stored value under the current key to an empty string
     * and fills those empties into the fields.
     */
    private fun clearWorksheetValues() {
        writeOffFormIds.clear()
        worksheetDataMaps[worksheetKey]?.let { map ->
            map.keys.forEach { key ->
                map[key] = ""
            }
            fillWorksheetValues(map)
        }
    }

    /**
     * Returns false as soon as a required row element of a combine is found, or a required
     * non-text item that is editable or is a formula. It returns true only when no such field
     * exists.
     */
    private fun checkAllMustFilled(items: List<LayoutItem>): Boolean {
        for (item in items) {
            if (item.type == null) {
                item.rowElements?.forEach { ele ->
                    if (ele.isMust) return false
                }
            }

            if (item.type != "text" &&
                (item.isEditable || item.type == "formula") &&
                item.isMust
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the default title item at the given position, with the event name as its value.
     */
    protected open fun createDefaultLayoutItem(index: Int): LayoutItem {
        approvalEvent.run {
            return LayoutItem(
                attribute = 1,
                tablePosition = index,
                name = null,
                value = eventName,
                repetitionNum = 0
            )
        }
    }

    override fun getLayoutContent(): Any = R.layout.approval_activity_start_approval

    /**
     * Picks the view class from item.type and then passes it through checkIsWorksheet. Any type
     * not listed throws IllegalArgumentException.
     */
    override fun createItemView(
        item: LayoutItem,
        allMustFilled: Boolean
    ): BaseItemView? {
        val view: BaseItemView? = when (item.type) {
            // Only the view from the pair returned by createCombineView is used.
            null -> viewModel.createCombineView(
                this,
                allMustFilled,
                item,
                creator = this
            ).first

            "attachment" -> FileItemView(this, nextFileId++)

            "numval" -> {
                // Numeric and formula views are tracked as they are built, so that buildItemViews
                // and the recalculation callbacks can link them.
                NumValueItemView(this).also { view -> numValueViews += view }
            }

            "textarea", "input" -> EditItemView(this)

            "peoSel" -> {
                PeopleSelectItemView(this).apply {
                    setOnClickCallback { pickPeople(this, item) }
                    // Editable people fields that ask for default info are pre-filled with the
                    // current user, serialized as a one-element JSON list.
                    if (isAutoFillable(item)) {
                        val people = PeopleData(
                            organizationMember.id,
                            organizationMember.userName,
                            organizationMember.account
                        )
                        val json = JsonUtil.toJson(listOf(people))
                        // When the serialized list is exactly [{}] the value is left null instead.
                        item.value = json.takeUnless { text -> text == "[{}]" }
                    }
                }
            }

            "select", "radio", "checkbox" -> {
                OptionSelectItemView(this).apply {
                    setOnClickCallback { onItemClicked(it) }
                }
            }

            "formula" -> {
                FormulaItemView(this).also { view -> formulaViews += view }
            }

            "dateRange" -> {
                DateRangeItemView(this).apply {
                    setOnTimeSelectedCallback { index ->
                        onDateRangeItemClicked(index, item, this)
                    }
                }
            }

            "formNumber" -> TextItemView(this).also { it.hideItem() }

            "text" -> TextItemView(this).also {
                // Text items that are not visible are still built but hidden; getLayoutItems keeps
                // them for this reason.
                if (!item.isVisible) {
                    it.hideItem()
                }
            }

            "time" -> {
                SelectItemView(this, workScheduleTime).apply {
                    setOnClickCallback { onItemClicked(it) }
                }
            }

            "roleSel" -> {
                DepartmentRoleItemView(this).apply {
                    setOnClickCallback { pickRole(this, item) }
                    // The role default combines the department and post of postModel, with their
                    // ids parsed to Long; ids that do not parse become null.
                    if (isAutoFillable(item)) {
                        RoleData(
                            postModel?.departmentId?.toLongOrNull(),
                            postModel?.departName,
                            postModel?.postId?.toLongOrNull(),
                            postModel?.postName
                        ).let {
                            val json = JsonUtil.toJson(listOf(it))
                            item.value = json.takeUnless { text -> text == "[{}]" }
                        }
                    }
                }
            }

            "CuttingLine" -> DividerItemView(this)

            "deptSel" -> {
                DepartmentRoleItemView(this).apply {
                    setOnClickCallback { pickDepartment(this, item) }
                    // The department default uses only the department part of postModel.
                    if (isAutoFillable(item)) {
                        DepartmentData(
                            postModel?.departmentId?.toLongOrNull(),
                            postModel?.departName
                        ).let {
                            val json = JsonUtil.toJson(listOf(it))
                            item.value = json.takeUnless { text -> text == "[{}]" }
                        }
                    }
                }
            }

            else -> throw IllegalArgumentException("not support type: " + item.type)
        }
        return checkIsWorksheet(view, item)
    }

    /**
     * Locked or hidden fields become read-only but keep their required check. The view is then
     * wrapped as the worksheet entry field or as a write-off entry field, or returned unchanged.
     */
    private fun checkIsWorksheet(
        view: BaseItemView?,
        item: LayoutItem
    ): BaseItemView? {
        if (lockedUuIds?.contains(item.uuId) == true) {
            item.editable = 0
            item.ignoreEditableWhenCheckMust = true
        }

        if (hiddenUuIds?.contains(item.uuId) == true) {
            item.editable = 0
            item.ignoreEditableWhenCheckMust = true
        }

        return when {
            // When a worksheet entry field exists, only a non-repeated field with that UUID and a
            // type in controlTypes is wrapped; other non-repeated fields stay as they are.
            worksheetUuId != null && !item.isCopy -> {
                if (item.uuId == worksheetUuId && isWorksheetType(item.type)) {
                    WorksheetItemView(this, view).apply {
                        setOnWorksheetClickListener {
                            openWorksheetList()
                        }
                    }
                } else {
                    view
                }
            }

            // Fields already marked as write-off entries are wrapped with the currently picked
            // row's id.
            item.writeOffEntrance -> {
                view?.let {
                    wrapWorksheetItemView(
                        it,
                        worksheetItem?.id
                    )
                }
            }

            else -> view
        }
    }

    /**
     * Only editable fields that ask for default info, and whose options do not come from a
     * business system, get the auto-filled values.
     */
    private fun isAutoFillable(item: LayoutItem) =
        item.useDefaultInfo == true && item.isEditable && item.dataFromBusinessSystem != true

    private fun getCheckedOptionList(
        itemView: BaseItemView?
    ): ArrayList<LayoutItem.SelectItem>? {
        return (itemView as? OptionSelectItemView)?.getCheckedList()
    }

    /**
     * Returns true and shows a toast naming the field when a required value is missing. It checks
     * fields that are editable, forced by ignoreEditableWhenCheckMust, or formulas, skips fields
     * that show a file template, and treats a people field holding "[]" as empty.
     */
    private fun validateRequiredItem(
        item: LayoutItem?,
        displayValue: String?,
        value: String?
    ): Boolean {
        if (item?.isMust == true &&
            (
                item.isEditable ||
                    item.ignoreEditableWhenCheckMust == true ||
                    item.type == "formula"
                ) &&
            item.isShowFileTemplate != true &&
            (
                displayValue.isNullOrEmpty() ||
                    value.isNullOrEmpty() ||
                    (item.type == "peoSel" && displayValue == "[]")
                )
        ) {
            Toast.makeText(
                this@StartApprovalActivity,
                item.name + "必填哦",
                Toast.LENGTH_SHORT
            ).show()
            return true
        }
        return false
    }

    /**
     * Asks the view model to load the form for this event; the result arrives through
     * approvalForm, which initData observes.
     */
    protected open fun fetchFormData() {
        viewModel.fetchFormAndBind(
            approvalEvent.id,
            approvalEvent.ascription,
            approvalEvent.resourceId,
            approvalId
        )
    }

    /**
     * Posts ApprovalRefreshEvent on RxBus so that other listeners can reload, then shows the
     * success toast.
     */
    protected open fun onStartSuccess() {
        started = true
        RxBus.getInstance().post(ApprovalRefreshEvent())
        toast(getString(R.string.approval_start_approval_success))
    }

    /**
     * Opens the member picker for the approver or notify list. It makes that list the target and
     * clears any field target.
     */
    fun selectMembers(view: SelectMemberView) {
        selectedMemberView = view
        selectedItemView = null
        // The title depends on which of the two lists was tapped.
        val title = if (selectApprovalUser == view) "选择审批人" else "选择知会人"
        val selected = selectedMemberView?.getData()
        // The picked members replace the list's data, with duplicate ids dropped and the first of
        // each kept.
        viewModel.selectMembers(
            this,
            title,
            true,
            singleDialog = false,
            isMustSelect = false,
            approvalEvent = approvalEvent,
            selected = selected
        ) { list ->
            selectedMemberView?.setNewData(list.distinctBy { it.id }.toMutableList())
        }
    }

    /**
     * True only for a non-null type found in controlTypes.
     */
    private fun isWorksheetType(type: String?): Boolean {
        return type?.takeIf(controlTypes::contains) != null
    }

    /**
     * Sets up the title view with the default item, the title parameters and the UUIDs of all
     * current fields. Each title change rebuilds the toolbar title with the current user's name.
     */
    private fun bindTitle(params: List<TitleParam>?) {
        val defItem = createDefaultLayoutItem(getDefaultIndex())
        val uuids = itemViews.mapNotNull { it.params?.uuId }

        apTitleView.initialize(
            defItem,
            params,
            uuids
        ) { title ->
            setCenterTitle(title.buildApprovalTitle(this, organizationMember.userName))
        }
        // Runs after buildItemViews, so the fields named by the title parameters already exist.
        updateTitleItems(params)
        // The one-shot layout listener below removes itself after the first layout.
        observeToolbarTitle()
    }

    private fun observeToolbarTitle() {
        findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)
            .viewTreeObserver
            .addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // The ellipsis count is only known after layout, so the check runs here and
                    // the listener then removes itself.
                    override fun onGlobalLayout() {
                        updateTitleEllipsis()
                        findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)
                            .viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            )
    }

    protected open fun getDefaultIndex(): Int = 1

    private fun updateTitleItems(params: List<TitleParam>?) {
        if (params.isNullOrEmpty()) return
        // Each TitleParam content holds a field UUID; matching views become the title's default
        // values.
        val contents = params?.map { it.content }
        itemViews.filter {
            contents?.contains(it.params?.uuId) ?: false
        }.takeIf {
            it.isNotEmpty()
        }?.run {
            apTitleView.setDefaultValues(this)
        }
    }

    protected open fun loadApprovalSourceModel(): ApprovalSourceModel? {
        return getIntentExtra<ApprovalSourceModel>("PARAMS_JSON")
    }

    protected open fun loadApprovalEvent(): ApprovalEvent? {
        return getIntentExtra<ApprovalEvent>("PARAMS_BEAN")
    }

    /** 按目标类型从 intent 中读取参数 */
    private inline fun <reified T : Any> getIntentExtra(key: String): T? {
        // A missing key returns null, so callers can tell it apart from a primitive default such
        // as 0.
        if (!intent.hasExtra(key)) return null
        val clazz = T::class.java
        // The first branch whose type matches the requested class wins. An unlisted type throws
        // IllegalArgumentException.
        val value: Any? = when {
            Int::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getIntExtra(key, 0)
            Long::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getLongExtra(key, 0L)
            Float::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getFloatExtra(key, 0f)
            Double::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getDoubleExtra(key, 0.0)
            Char::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getCharExtra(key, '\u0000')
            Short::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getShortExtra(key, 0.toShort())
            Boolean::class.javaPrimitiveType!!.isAssignableFrom(clazz) -> intent.getBooleanExtra(key, false)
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
        // A stored value of another type comes back as null instead of throwing.
        return value as? T
    }

    /**
     * When restarting, every form's restart items are kept in order. Otherwise forms without a
     * layout item are dropped, along with invisible items other than text.
     */
    private fun getLayoutItems(
        currentFormEntity: ApprovalForm?
    ): List<LayoutItem>? {
        // 重新发起
        if (isRestartApproval) {
            val list = mutableListOf<LayoutItem>()
            currentFormEntity?.forms?.forEach {
                it.toLayoutItemRestart()?.let { items ->
                    list.addAll(items)
                }
            }
            return list
        }

        return currentFormEntity?.forms?.mapNotNull {
            it.toLayoutItem()?.takeIf { item -> item.isVisible || item.type == "text" }
        }
    }

    /**
     * Starts from the current time, replaces it with the parsed value when parsing succeeds, and
     * zeroes the seconds, so an empty or unparseable value opens the picker at now.
     */
    private fun parseCalendar(
        value: String?,
        dateFormatString: String
    ): Calendar {
        val calendar = Calendar.getInstance()

        if (!value.isNullOrEmpty()) {
            val format = SimpleDateFormat(dateFormatString, Locale.getDefault())
            DateFormatter.parse(value, format)?.let {
                calendar.time = it
            }
        }
        calendar.set(Calendar.SECOND, 0)
        return calendar
    }

    private fun updateTitleEllipsis() {
        val title = findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle)
        title.layout?.also {
            if (it.lineCount > 0) {
                // A TextView scrolls as a marquee only while selected, so the title is selected
                // only when its last line is cut off.
                if (it.getEllipsisCount(it.lineCount - 1) > 0) {
                    findViewById<AppCompatTextView>(R.id.commonToolbarCenterTitle).isSelected = true
                }
            }
        }
    }

    /**
     * Sets the value of each field whose UUID is a key of the map and marks it as filled from a
     * worksheet, then reassigns params to the view.
     */
    private fun fillWorksheetValues(map: Map<String, String>) {
        for (view in itemViews) {
            val params = view.params ?: break
            if (params.uuId in map.keys) {
                params.value = map[params.uuId]
                params.dataFromWorksheet = true
                view.params = params
            }
        }
    }

    /**
     * Applies write-off data to one block. A key with a copy suffix matches fields whose copyId is
     * uuId###suffix; otherwise only non-repeated fields match. Every matched field gets the
     * write-off id, and matched fields named in the map also get the value.
     */
    private fun applyWriteOffValues(
        map: Map<String, String>,
        key: String,
        writeOffFormId: Long?
    ) {
        val copySuffix = getCopySuffix(key)
        for (view in itemViews) {
            val params = view.params ?: break
            // With suffix copy2 a field with uuId f1 matches only when its copyId is f1###copy2.
            val matched = if (copySuffix == null) {
                !params.isCopy
            } else {
                params.copyId == params.uuId?.let { it + "###" + copySuffix }
            }
            if (matched) {
                params.writeOffFormId = writeOffFormId
            }
            if (params.uuId in map.keys && matched) {
                params.relationWriteOff = true
                params.value = map[params.uuId]
                params.dataFromWorksheet = true
                params.writeOffFormId = writeOffFormId
                // The id is also stored under the field's uniqueId, so the write-off list can be
                // given the ids already in use.
                params.uniqueId?.let { writeOffFormIds[it] = writeOffFormId }
                view.params = params
            }
        }
    }

    /**
     * Each field with the UUID is swapped for a write-off wrapper at the same position in both
     * llContent and itemViews.
     */
    private fun replaceWorksheetItemViews(uuId: String?, worksheetItemId: Long?) {
        itemViews.filter { it.params?.uuId == uuId }.forEach { view ->
            val indexOfChild = llContent.indexOfChild(view)
            // Both positions are read before removal, so the wrapper goes back to where the field
            // was.
            val indexOf = itemViews.indexOf(view)
            llContent.removeView(view)
            itemViews.remove(view)
            // A field inside a combine is taken out of it first and the wrapper is put back at the
            // same child position.
            val combineIndex = getCombineInsertIndex(view)
            val worksheetView = wrapWorksheetItemView(view, worksheetItemId)
            updateCombineItems(worksheetView, combineIndex)
            itemViews.add(indexOf, worksheetView)
            llContent.addView(worksheetView, indexOfChild)
        }
    }

    /**
     * Opens the picker at the end's current time, or at now when it has none; a pick stores the
     * date in the item's format, and the clear action empties that end.
     */
    private fun showDateRangePicker(
        id: Int,
        item: LayoutItem,
        itemView: DateRangeItemView
    ) {
        val (showTime, format) = item.typePattern
        // typePattern supplies whether time is shown and the display format.
        val calendar = itemView.getTimeCalendar(id) ?: Calendar.getInstance()
        DateTimePicker.setDate(calendar)
        DateTimePicker.setType(showTime)
        DateTimePicker.show(
            this,
            { date ->
                val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                itemView.selectTime(id, date, format)
            },
            {
                itemView.clearTime(id)
            }
        )
    }

    /**
     * Opens the date picker for selectedItemView's time field, starting from its current value.
     */
    private fun showDatePicker(item: LayoutItem) {
        val (showTime, format) = item.typePattern
        val calendar = parseCalendar(
            selectedItemView?.params?.value,
            format
        )
        DateTimePicker.setDate(calendar)
        DateTimePicker.setType(showTime)
        DateTimePicker.show(
            this,
            { date ->
                selectedItemView?.params?.let { params ->
                    params.selectTimeStamp =
                        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date)
                    // The shown value uses the item's own pattern, while selectTimeStamp keeps the
                    // fixed yyyy/MM/dd HH:mm form used at submission.
                    params.value = DateFormatter.formatDate(
                        date,
                        SimpleDateFormat(format, Locale.getDefault())
                    )
                    selectedItemView?.params = params
                    // The target is cleared after a pick, so later results cannot reach this
                    // field.
                    selectedItemView = null
                }
            },
            {
                // The clear action empties both the timestamp and the shown value.
                selectedItemView?.params?.let { params ->
                    params.selectTimeStamp = null
                    params.value = ""
                    selectedItemView?.params = params
                }
            }
        )
    }

    /**
     * Adds the wrapper to every combine view with the same combineId, at the position
     * getCombineInsertIndex returned.
     */
    private fun updateCombineItems(masterView: WorksheetItemView, newIndex: Int?) {
        for (index in itemViews.indices.reversed()) {
            val item = itemViews[index]
            if (item is CombineItemView && item.combineId == masterView.combineId) {
                item.addChildView(masterView, newIndex)
            }
        }
    }

    /** 副本 id 中 ### 之后的后缀，非副本返回 null */
    private fun getCopySuffix(key: String): String? {
        // Keys without "copy" give null, meaning the non-repeated fields.
        var suffix: String? = null
        if (key.contains("copy")) {
            val parts = key.split("###")
            // Joins every part after the first ### with no separator: a###copy2 gives copy2.
            suffix = parts.subList(1, parts.size).joinToString("")
        }
        return suffix
    }

    /**
     * Marks the field as a write-off entry and returns a new wrapper around it. Tapping the
     * wrapper opens the write-off list for worksheetItemId and whatever worksheetKey holds at tap
     * time.
     */
    private fun wrapWorksheetItemView(
        itemView: BaseItemView,
        worksheetItemId: Long?
    ): WorksheetItemView {
        itemView.params?.writeOffEntrance = true

        // An existing wrapper is unwrapped first; its inner view is detached from its parent,
        // because an Android view can have only one parent.
        val child = if (itemView is WorksheetItemView) {
            itemView.includeItem?.also {
                (it.parent as? ViewGroup)?.removeAllViews()
            }
        } else {
            itemView
        }

        // The wrapper takes over the field's params, so submission and matching by UUID keep
        // working.
        return WorksheetItemView(this, child).apply {
            params = itemView.params
            setOnWorksheetClickListener {
                openWorksheetListWithData(
                    worksheetItemId,
                    worksheetKey
                )
            }
        }
    }
}
