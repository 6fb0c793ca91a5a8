/*
 * Backs the approval screens: it sends requests through ApprovalFacade and WorksheetRepository
 * with requestByVm, and either publishes lists, details, forms, flowcharts, button permissions and
 * organizations through lazily created LiveData or hands results straight to caller callbacks. Its
 * second job is calculation in dynamic forms. Numeric inputs and formulas are matched by uuid,
 * belongIds (the formulas that consume an item) and childItemIds (the items a formula consumes),
 * and combineId keeps repeated groups apart. createCombineView builds a repeatable group through a
 * LayoutItemCallback, copyLayoutItem clones its LayoutItem for each added group, and the group's
 * numeric and formula views go back to that callback for recalculation. Counters for group ids and
 * copies live in the instance and grow for its whole life.
 */
package com.hp.approval.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.hp.approval.facade.ApprovalFacade
import com.hp.approval.facade.WorksheetRepository
import com.hp.approval.model.entity.ApprovalDataSuccess
import com.hp.approval.model.entity.ApprovalDetail
import com.hp.approval.model.entity.ApprovalEvent
import com.hp.approval.model.entity.ApprovalForm
import com.hp.approval.model.entity.ApprovalItem
import com.hp.approval.model.entity.ApprovalOperation
import com.hp.approval.model.entity.ApprovalTabBadge
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.model.entity.ChartNode
import com.hp.approval.model.entity.DefineUsers
import com.hp.approval.model.entity.LayoutItem
import com.hp.task.model.entity.MonitorOpinion
import com.hp.approval.model.entity.StartApprovalEntity
import com.hp.approval.model.entity.TaskDetail
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.widget.flowchart.ApNode
import com.hp.approval.widget.flowchart.FlowchartLayout
import com.hp.approval.widget.form.CalculateView
import com.hp.approval.widget.form.CombineItemView
import com.hp.approval.widget.form.DepartmentRoleItemView
import com.hp.approval.widget.form.FormulaItemView
import com.hp.approval.widget.form.NumValueItemView
import com.hp.approval.widget.form.PeopleSelectItemView
import com.hp.approval.widget.form.support.BaseItemView
import com.hp.approval.widget.form.support.CombineHeader
import com.hp.common.model.entity.BusinessSystemParams
import com.hp.common.model.entity.CheckableEntity
import com.hp.common.model.entity.GoFile
import com.hp.common.model.entity.Organization
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.model.entity.PostModel
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm

class ApprovalViewModel(application: Application) : BaseLoadingViewModel(application) {

    /**
     * Visible to the whole module, not only this class; getCurrentAccount reads the account from
     * its user.
     */
    internal val approvalApi = ApprovalFacade()

    /**
     * Created on first use; only fetchOutBackValue and savePostModel use it.
     */
    private val worksheetRepository by lazy { WorksheetRepository() }

    //审批列表
    val approvalItems by lazy { MutableLiveData<List<ApprovalItem>>() }
    //当前审批列表选项卡数量
    val currentListTabNum by lazy { MutableLiveData<Int>() }
    //审批项信息
    val approvalDetail by lazy { MutableLiveData<ApprovalDetail>() }
    //审批表单
    val approvalForm by lazy { MutableLiveData<ApprovalForm>() }
    //流程图节点
    val flowchartLiveData by lazy { MutableLiveData<FlowchartLayout>() }
    //审批操作初始化
    val initButtonLiveData by lazy { MutableLiveData<Pair<Boolean?, String?>>() }
    //监控人意见
    val monitorOpinions by lazy { MutableLiveData<List<MonitorOpinion>>() }
    //机构
    val organizations by lazy { MutableLiveData<List<Organization>>() }

    var openTime = 0L

    /**
     * For each item in oldNumValueItems, finds the first item in numValueItems with the same uuid
     * and takes that item's belongIds. It drops the ids that belong to oldFormulaItems, then
     * registers the old item as an input of every remaining formula with a matching uuid. Example:
     * an input "a" whose match has belongIds ["f1","f2"], with oldFormulaItems holding "f2", is
     * added only to formulas with uuid "f1". refreshCalculations rebuilds the skipped formulas
     * next, through updateNestedFormulas.
     */
    private fun linkNumValueFormulas(
        numValueItems: List<NumValueItemView>,
        formulaItems: List<FormulaItemView>,
        oldNumValueItems: List<NumValueItemView>?,
        oldFormulaItems: List<FormulaItemView>?,
    ) {
        // Null when no old formulas are given, and the filter then keeps every belong id.
        val oldFormulaIds = oldFormulaItems?.map { it.uuid }
        oldNumValueItems?.forEach { oldNumValue ->
            findNumValueByUuid(numValueItems, oldNumValue.uuid)?.belongIds?.let { belongIds ->
                //跳过同样是新增的公式
                val ids = belongIds.filter { oldFormulaIds == null || !oldFormulaIds.contains(it) }
                // The ids are spread into the vararg; an empty list matches no formula.
                val belongs = filterFormulasByIds(formulaItems, *ids.toTypedArray())
                for (b in belongs) {
                    //把输入项加入公式的计算参数
                    b.addNumValueView(oldNumValue)
                }
            }
        }
    }

    /**
     * Keeps each formula whose uuid equals any given id, in formulaItems order; if several
     * formulas share a uuid, all of them are returned.
     */
    private fun filterFormulasByIds(
        formulaItems: List<FormulaItemView>,
        vararg uuids: String,
    ): List<FormulaItemView> {
        return formulaItems.filter { it.uuid in uuids }
    }

    /**
     * 根据输入计算项id获取查找输入项
     *
     * @param uuid 输入项id
     * @return 数字输入项
     */
    private fun findNumValueByUuid(
        numValueItems: List<NumValueItemView>?,
        uuid: String?
    ): NumValueItemView? {
        // Returns null for a null or empty list or a blank uuid; otherwise returns the first item
        // with that uuid, so when several items share it the earliest in the list wins.
        return if (numValueItems.isNullOrEmpty()) {
            null
        } else {
            if (uuid.isNullOrBlank()) {
                null
            } else {
                numValueItems?.filter { it.uuid == uuid }?.getOrNull(0)
            }
        }
    }

    /**
     * Reverses the linking: each old numeric item and each old formula is removed from every
     * formula in allFormulas whose uuid appears in the item's belongIds. Items with null belongIds
     * are skipped. Matching is by uuid only, so a formula with that uuid in any group gets
     * removeCalculateView called with the item.
     */
    fun unlinkFormulaBelongs(
        allFormulas: List<FormulaItemView>,
        oldNumValueItems: List<NumValueItemView>?,
        oldFormulaItems: List<FormulaItemView>?,
    ) {
        //解除输入项与公式的关联
        oldNumValueItems?.forEach { oldNumValue ->
            oldNumValue.belongIds?.let {
                val formulas = filterFormulasByIds(allFormulas, *it.toTypedArray())
                for (f in formulas) {
                    f.removeCalculateView(oldNumValue)
                }
            }
        }
        //解除公式与公式的关联
        oldFormulaItems?.forEach { oldFormula ->
            oldFormula.belongIds?.let {
                val formulas = filterFormulasByIds(allFormulas, *it.toTypedArray())
                for (f in formulas) {
                    f.removeCalculateView(oldFormula)
                }
            }
        }
    }

    /**
     * Replaces the formula's calculation views only when childItemIds is non-empty; with null or
     * empty ids, the views set earlier stay. The new list puts numeric inputs first, then
     * formulas, each in list order. Both filters get the formula's own combineId, so a child uuid
     * that is also among the old items matches only views in the same group.
     */
    fun updateFormulaViews(
        formula: FormulaItemView,
        numValueItems: List<NumValueItemView>,
        formulaItems: List<FormulaItemView>,
        oldNumValueItems: List<NumValueItemView>? = null,
        oldFormulaItems: List<FormulaItemView>? = null,
    ) {
        formula.childItemIds?.let {
            if (!it.isNullOrEmpty()) {
                val numValues = filterCalculateViews(formula.combineId, it, numValueItems, oldNumValueItems)
                val formulas = filterCalculateViews(formula.combineId, it, formulaItems, oldFormulaItems)
                val views = mutableListOf<CalculateView>()
                    .also { list ->
                        list.addAll(numValues)
                        list.addAll(formulas)
                    }
                formula.setCalculateViews(views)
            }
        }
    }

    /**
     * Keeps a view when its uuid is in childItems and one of these holds: no old views were given,
     * its uuid is not among them, or it has the given combineId. Example: childItems ["a"], views
     * "a" in combineNo.1 and combineNo.2, old views containing "a", and combineId combineNo.2 keep
     * only the combineNo.2 view. With oldViews null, both are kept. A null childItems keeps
     * nothing.
     */
    private fun filterCalculateViews(
        combineId: String?,
        childItems: List<String>?,
        views: List<CalculateView>,
        oldViews: List<CalculateView>?
    ): List<CalculateView> {
        val oldViewIds = oldViews?.map { it.uuid }
        return mutableListOf<CalculateView>().apply {
            views.forEach {
                if (childItems?.contains(it.uuid) == true && (oldViewIds == null || !oldViewIds.contains(it.uuid) || combineId == it.combineId)) {
                    add(it)
                }
            }
        }
    }

    /**
     * Linking runs first and adds old numeric items to formulas outside the old set. Then each old
     * formula has its views rebuilt, and the change is passed on to the formulas that consume it.
     */
    fun refreshCalculations(
        allNumValues: List<NumValueItemView>,
        allFormulas: List<FormulaItemView>,
        oldNumValueItems: List<NumValueItemView>?,
        oldFormulaItems: List<FormulaItemView>?,
    ) {
        //关联数字输入项和公式
        linkNumValueFormulas(allNumValues, allFormulas, oldNumValueItems, oldFormulaItems)
        //根据公式的临时id更新公式内的计算项
        oldFormulaItems?.forEach { oldViewFormula ->
            updateNestedFormulas(oldViewFormula, allNumValues, allFormulas, oldNumValueItems, oldFormulaItems)
        }
    }

    /**
     * Rebuilds the formula's views, then walks its belongIds. For an id that is not an old
     * formula, every formula with that uuid is rebuilt recursively, with the old lists narrowed to
     * that formula's own children in its own group. The first id that names an old formula returns
     * from the whole call, so any belongIds after it are skipped. The old formulas themselves are
     * each rebuilt by the loop in refreshCalculations.
     */
    private fun updateNestedFormulas(
        oldFormula: FormulaItemView,
        numValueItems: List<NumValueItemView>,
        formulaItems: List<FormulaItemView>,
        oldNumValueItems: List<NumValueItemView>?,
        oldFormulaItems: List<FormulaItemView>?,
    ) {
        //更新公式的计算参数
        updateFormulaViews(
            oldFormula,
            numValueItems,
            formulaItems,
            oldNumValueItems,
            oldFormulaItems
        )
        oldFormula.belongIds?.forEach {
            val belongs = filterFormulasByIds(formulaItems, it)
            // When oldFormulaItems is null or empty, every id goes down the recursive branch.
            if (oldFormulaItems?.map { it.uuid }?.contains(it) != true) {
                //继续更新公式
                for (b in belongs) {
                    val (oldViewNumValues, oldViewFormulas) = splitChildViews(numValueItems, formulaItems, b.childItemIds)
                    updateNestedFormulas(b, numValueItems, formulaItems, oldViewNumValues.filter { it.combineId == b.combineId }, oldViewFormulas.filter { it.combineId == b.combineId })
                }
            } else {
                return
            }
        }
    }

    /**
     * Returns the numeric items and formulas whose uuid is in childIds, keeping list order; null
     * childIds yields two empty lists.
     */
    private fun splitChildViews(numValueItems: List<NumValueItemView>, formulaItems: List<FormulaItemView>, childIds: List<String>?): Pair<List<NumValueItemView>, List<FormulaItemView>> {
        return Pair(
            numValueItems.filter { childIds?.contains(it.uuid) == true },
            formulaItems.filter { childIds?.contains(it.uuid) == true }
        )
    }

    /**
     * Takes the add path of applyCombineChildren for the group's children.
     */
    fun bindCombineCalculations(combineView: CombineItemView, creator: LayoutItemCallback?) {
        applyCombineChildren(true, combineView, creator)
    }

    /**
     * Takes the refresh path of applyCombineChildren; the delete listener in createCombineView
     * calls it after the group's views are removed.
     */
    private fun validateCombineChildren(
        combineView: CombineItemView,
        callback: LayoutItemCallback?,
    ) {
        applyCombineChildren(false, combineView, callback)
    }

    private fun applyCombineChildren(isAdd: Boolean, combineView: CombineItemView, callback: LayoutItemCallback?) {
        // Without a callback nothing is sorted or recalculated.
        callback ?: return
        val childs = combineView.childViews
        //数字输入项
        val numValueItems = arrayListOf<NumValueItemView>()
        //公式项
        val formulaItems = mutableListOf<FormulaItemView>()
        // Children with null params or type are skipped, and types other than numval and formula
        // are ignored. The casts require a numval view to be a NumValueItemView and a formula view
        // a FormulaItemView; any other class throws ClassCastException.
        childs?.forEach {
            when (it.params?.type ?: return@forEach) {

                "numval" -> {
                    numValueItems.add(it as NumValueItemView)
                }
                "formula" -> {
                    formulaItems.add(it as FormulaItemView)
                }
            }
        }
        // Add path: the callback gets both lists first, and only then do numeric views whose
        // params are marked isFirst run countItemCalculate. Otherwise the lists go to
        // callback.refreshCalculations.
        if (isAdd) {
            callback.updateCalculations(numValueItems, formulaItems)
            numValueItems.forEach {
                it.params?.let { params ->
                    if (params.isFirst) {
                        it.countItemCalculate()
                    }
                }
            }
        } else {
            callback.refreshCalculations(numValueItems, formulaItems)
        }
    }

    /**
     * Builds, for example, "f1###copy:3" from uuid "f1" and 3; a null uuid throws
     * RuntimeException, so every copied item and child needs a uuId.
     */
    private fun buildCopyId(uuid: String?, combineNum: Int): String {
        return uuid?.let { "$uuid###copy:$combineNum" } ?: run { throw RuntimeException("Item view id missing") }
    }

    /**
     * Shared by every group built by this instance and not reset anywhere in this class;
     * copySequence numbers copies and first groups.
     */
    private var copySequence = 0
    /**
     * Source of the "combineNo.N" group ids.
     */
    private var combineSequence = 0
    /**
     * Counts groups whose item is not a copy; first groups take it as repetitionNum.
     */
    private var originalItemCount = 0

    //复制项目
    private fun copyLayoutItem(item: LayoutItem, retain: Boolean): LayoutItem {
        // Each call takes a new sequence value, so a group and all its children share one suffix.
        // Example: value 5 gives "g###copy:5" for group uuId g and "c1###copy:5" for child c1.
        ++copySequence
        val copy = item.copy().apply {
            isFirst = false
            copyId = buildCopyId(uuId, copySequence)
        }
        // With null rowElements the copy also ends with null rowElements; otherwise it gets a new
        // list of child copies instead of the source's list.
        var copyChilds: ArrayList<LayoutItem>? = null
        if (item.rowElements != null) {
            copyChilds = arrayListOf()
            for (child in item.rowElements!!) {
                copyChilds.add(child.copy().apply {
                    isFirst = false
                    writeOffEntrance = child.writeOffEntrance
                    relationWriteOff = child.relationWriteOff
                    copyId = buildCopyId(uuId, copySequence)
                    // A value is kept only when retain is true and the child takes no part in
                    // write-off; write-off entrance and related children always start empty. The
                    // add-one-more listener passes retain = true.
                    if (!retain || relationWriteOff || writeOffEntrance) {
                        clearItemValue(this)
                    }
                })
            }
        }
        copy.rowElements = copyChilds
        return copy
    }

    /**
     * Empties the value and unchecks every option in place; with null selectItems only the value
     * is cleared.
     */
    private fun clearItemValue(item: LayoutItem) {
        item.apply {
            value = ""
            //多选/单选
            selectItems?.forEach {
                it.isChecked = false
            }
        }
    }

    //创建组合项
    fun createCombineView(
        context: Context,
        allNotMust: Boolean,
        item: LayoutItem,
        childPosition: Int? = null,
        isCopyView: Boolean = true,
        creator: LayoutItemCallback?,
    ): Pair<CombineItemView, Int?> {
        val combineChilds = mutableListOf<BaseItemView>()
        // Post-increment, so the first group of this instance is "combineNo.0", then
        // "combineNo.1"; filterCalculateViews compares these ids to keep calculations inside one
        // group.
        val combineId = "combineNo.${combineSequence++}"
        // Only non-copy items raise originalItemCount. A first item also takes a new copySequence
        // value and gets repetitionNum from that count, so the third original group, if first,
        // gets 3.
        if (!item.isCopy) {
            ++originalItemCount
        }
        if (item.isFirst) {
            ++copySequence
            item.repetitionNum = originalItemCount
        }
        // The header is always the first entry of combineChilds and is placed at childPosition.
        // Its placeholder LayoutItem of type combineHeader carries the item's copyId and
        // repetitionNum.
        val header = CombineHeader(context, combineId, item.isCopy, item.groupIndex)

        combineChilds.add(header)
        creator?.addItemViewToContent(header, LayoutItem(type = "combineHeader", copyId = item.copyId, repetitionNum = item.repetitionNum), allNotMust, childPosition)
        // With childPosition 4 and three row elements, the children go to 5, 6 and 7, and the
        // returned count is 8. With childPosition null, every position passed and the returned
        // count are null.
        var count = if (childPosition == null) childPosition else childPosition + 1
        item.rowElements?.forEachIndexed { index, childItem ->
            val childView = creator?.createItemView(childItem, allNotMust)
            childView?.combineId = combineId
            // Child views are kept in the group's list only for copied items; an original group's
            // list holds the header alone.
            if (item.isCopy) {
                childView?.let {
                    combineChilds.add(it)
                }
            }
            creator?.addItemViewToContent(childView, childItem, allNotMust, count?.plus(index))
        }
        count = count?.plus(item.rowElements?.size ?: 0)
        val combineView = CombineItemView(
            context,
            combineId,
            item.isCopy,
            if (combineChilds.isNullOrEmpty()) null else combineChilds,
            isCopyView
        )
        combineView.bindHeader(header)
        // Copies the source item with values retained and builds it recursively without a
        // position, so the copy gets the same listeners. insertCombineItemView places it relative
        // to this group and its header. A null source item does nothing.
        combineView.setAddOneMoreListener { sourceItem ->
            //复制一组组合项
            val copyView = createCombineView(context, allNotMust, copyLayoutItem(sourceItem ?: return@setAddOneMoreListener, true), creator = creator).first
            creator?.insertCombineItemView(combineView, header, copyView)
        }
        // This combineView is the listener's argument and shadows the outer val. The callback gets
        // the children first, then the views are removed, and only then is the refresh run on the
        // removed group's numeric and formula views.
        combineView.setDeleteListener { combineView, childViews ->
            creator?.bindCombineItems(combineView, childViews)
            creator?.removeViews(childViews)
            validateCombineChildren(combineView, creator)
        }
        return Pair(combineView, count)
    }

    /**
     * With refresh false the detail goes only to callback and approvalDetail is left unchanged; on
     * success the callback runs in either case.
     */
    fun loadApprovalDetail(item: ApprovalItem, flag: Int, refresh: Boolean = true, showLoading: Boolean = true, callback: ((ApprovalDetail?) -> Unit)? = null) {
        approvalApi.getApprovalDetail(item.id, item.noticeId, flag, item.taskKey).requestByVm(
            this,
            { detail ->
                if (refresh) {
                    approvalDetail.value = detail
                }
                callback?.invoke(detail)
            },
            showLoading = showLoading
        )
    }

    /**
     * Nothing is requested unless both arguments are non-null. The reload shows no loading state,
     * leaves approvalDetail unchanged and passes the result to ApprovalDetailHandler.
     */
    fun refreshApprovalDetail(item: ApprovalItem?, flag: Int?) {
        if (item != null && flag != null) {
            loadApprovalDetail(item, flag, false, false, ApprovalDetailHandler(this, null, true, item))
        }
    }

    /**
     * 获取审批流程图
     */
    fun getFlowchart(id: Long?, processKey: String?, taskKey: String?, justRefreshFlowchart: Boolean = false) {
        // A null node list publishes nothing. Unless justRefreshFlowchart is set,
        // initButtonLiveData is set from the node matching taskKey. layout() runs before the chart
        // is posted.
        approvalApi.getNodeList(id, processKey).requestByVm(
            this,
            { list ->
                if (list != null) {
                    if (!justRefreshFlowchart) {
                        initButtonLiveData.value = findNodePower(list, taskKey)
                    }
                    val flowchart = FlowchartLayout(list)
                    flowchart.layout()
                    flowchartLiveData.value = flowchart
                }
            }, showLoading = false
        )
    }

    /**
     * Type 0 skips the request and calls callback with null at once; a null or any other type
     * requests the chart. On success, callback gets the first start node, or null when none exists
     * or childShapes is null, and a laid-out chart is posted only when there are shapes. The
     * return keeps the final null callback for type 0 alone.
     */
    private fun fetchFlowchartByType(id: Long?, type: Int?, showLoading: Boolean = true, callback: ((ChartNode?) -> Unit)? = null) {
        //类型为0时没有流程图
        if (type == null || type != 0) {
            approvalApi.getApprovalChart(id).requestByVm(
                this,
                { chart ->
                    val childShapes = chart?.childShapes
                    if (childShapes != null) {
                        callback?.invoke(childShapes.firstOrNull { it.isStartNode })
                        val flowchart = FlowchartLayout(childShapes)
                        flowchart.layout()
                        flowchartLiveData.value = flowchart
                    } else {
                        callback?.invoke(null)
                    }
                },
                showLoading = showLoading
            )
            return
        }
        callback?.invoke(null)
    }

    /**
     * Returns the isCoordination and operationPower of the first node whose resourceId equals key.
     * A null or blank key, or no match, gives (null, null). Example: key "t2" with nodes t1 and t2
     * returns t2's values.
     */
    private fun findNodePower(nodes: List<ChartNode>, key: String?): Pair<Boolean?, String?> {
        if (key.isNullOrBlank()) {
            return Pair(null, null)
        }
        nodes.forEach {
            if (it.resourceId == key && !key.isBlank()) {
                return Pair(it.isCoordination, it.operationPower)
            }
        }
        return Pair(null, null)
    }

    /**
     * The chart request starts before the form is published and uses the form's type. A null form
     * still requests a chart, because its type is then null. No callback is passed, so the start
     * node is not used here.
     */
    fun fetchFormAndBind(id: Long?, meetingId: Long?, taskKey: String?, processDefKey: Long?) {
        approvalApi.getApprovalForm(id, meetingId, taskKey, processDefKey).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(id, form?.type)
                approvalForm.value = form
            }
        )
    }

    /**
     * Unlike the other form loaders, it requests no flowchart; a null response publishes null.
     */
    fun fetchSpecialForm(id: Long?) {
        approvalApi.getOnFileForm(id).requestByVm(
            this,
            { form ->
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    /**
     * Same pattern as the meeting, monitor, task and report loaders below: the response is
     * converted to ApprovalForm and the chart is keyed by eventId.
     */
    fun fetchProjectApprovalForm(eventId: Long?) {
        approvalApi.getProjectForm(eventId).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(eventId, form?.type)
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    fun fetchMeetingApprovalForm(eventId: Long?) {
        approvalApi.getMeetingForm(eventId).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(eventId, form?.type)
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    fun fetchMonitorApprovalForm(eventId: Long?) {
        approvalApi.getAssignForm(eventId).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(eventId, form?.type)
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    /**
     * isTemplate is passed to getTaskForm unchanged.
     */
    fun fetchTaskApprovalForm(isTemplate: Boolean, eventId: Long?) {
        approvalApi.getTaskForm(isTemplate, eventId).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(eventId, form?.type)
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    fun fetchReportApprovalForm(eventId: Long?) {
        approvalApi.getTaskCirculationForm(eventId).requestByVm(
            this,
            { form ->
                fetchFlowchartByType(eventId, form?.type)
                approvalForm.value = form?.convertToApprovalForm()
            }
        )
    }

    fun fetchApprovalList(type: Int?, keyword: String?, pageIndex: Int, isHandled: Boolean?) {
        // state is 1 unless isHandled is exactly true, so null counts as not handled: null gives
        // 1, true gives 0.
        val state = if (isHandled != true) 1 else 0
        approvalApi.getApprovalItems(type, keyword, pageIndex, state).requestByVm(
            this,
            { list ->
                approvalItems.value = list
                // Only page 0 sets the tab count, to that page's size (0 for a null list); later
                // pages leave it unchanged.
                if (pageIndex == 0) {
                    currentListTabNum.value = list?.size ?: 0
                }
            }, showLoading = false
        )
    }

    /**
     * Drops entries with a null id or a null or empty name; a null response publishes null.
     */
    fun fetchOrganizations() {
        approvalApi.getOrganizations().requestByVm(
            this,
            { list ->
                organizations.value = list?.filter { it.id != null && !it.name.isNullOrEmpty() }
            }, showLoading = false
        )
    }

    fun fetchApprovalItem(id: Long?, onSuccess: (ApprovalItem?) -> Unit) {
        approvalApi.getApprovalItem(id).requestByVm(this, { onSuccess.invoke(it) })
    }

    /**
     * Reads the id of the detail held in approvalDetail, so it is null until a detail has been
     * published.
     */
    private fun buildBusinessParams(item: LayoutItem, approvalEvent: ApprovalEvent): BusinessSystemParams {
        return BusinessSystemParams(
            approvalDetail.value?.id,
            approvalEvent.id,
            approvalEvent.ascription,
            item.uuId,
            item.type
        )
    }

    /**
     * Items flagged dataFromBusinessSystem use the business-system selector with the current
     * detail id; all others use the regular selector with the event's ascription. In both cases,
     * already selected members go in as excludeList.
     */
    fun selectMembers(context: Activity, title: String, isMoreSelect: Boolean, singleDialog: Boolean = false, isMustSelect: Boolean, approvalEvent: ApprovalEvent, item: LayoutItem? = null, selected: List<OrganizationMember>? = null, onSuccess: (List<OrganizationMember>) -> Unit) {
        if (item != null && item.dataFromBusinessSystem) {
            //业务系统接口
            ApprovalSelector.selectAscriptionMembers(
                context,
                title,
                isMustSelect, true, isMoreSelect, singleDialog,
                item = item,
                approvalEvent = approvalEvent,
                ascriptionId = approvalDetail.value?.id,
                excludeList = selected,
                onSuccess = onSuccess
            )
        } else {
            //正常接口
            ApprovalSelector.selectMembers(
                context,
                approvalEvent.ascription,
                title,
                isMustSelect,
                true,
                isMoreSelect,
                singleDialog,
                excludeList = selected,
                onSuccess = onSuccess
            )
        }
    }

    //选择一级部门或一级角色
    fun selectDepartments(context: Activity, selectView: DepartmentRoleItemView, item: LayoutItem, approvalEvent: ApprovalEvent) {
        // Level 0 path: current choices become type 3 members with the id in projectId. Search is
        // offered only for multi-select items, isCheck follows dataFromBusinessSystem, and results
        // are written back with level 0.
        val isMustSelect = selectView.isRequired()
        val selected = selectView.checkedDepartmentRole?.map {
            OrganizationMember(
                projectId = it.id?.toString(),
                name = it.name,
                ascription = approvalEvent.ascription,
                type = 3,
                fullId = it.parentId,
                fullName = it.parentName
            )
        }
        ApprovalSelector.selectDepartmentOrRole(
            context,
            item,
            approvalEvent,
            approvalDetail.value?.id,
            0,
            isMustSelect,
            isSearch = !item.isSingleSelect,
            isCheck = item.dataFromBusinessSystem,
            excludeList = selected,
            onSuccess = {
                selectView.setMembers(it, 0)
            }
        )
    }

    //选择二级部门或二级角色
    fun selectDepartmentRoles(context: Activity, selectView: DepartmentRoleItemView, item: LayoutItem, approvalEvent: ApprovalEvent) {
        // Level 1 counterpart: ids go into role and roleName with type 31, and results are written
        // back with level 1.
        val isMustSelect = selectView.isRequired()
        val selected = selectView.checkedDepartmentRole?.map {
            OrganizationMember(
                role = it.id?.toString(),
                roleName = it.name,
                ascription = approvalEvent.ascription,
                type = 31,
                fullId = it.parentId,
                fullName = it.parentName
            )
        }
        ApprovalSelector.selectDepartmentOrRole(
            context,
            item,
            approvalEvent,
            approvalDetail.value?.id,
            1,
            isMustSelect,
            isSearch = !item.isSingleSelect,
            isCheck = item.dataFromBusinessSystem,
            excludeList = selected,
            onSuccess = {
                selectView.setMembers(it, 1)
            }
        )
    }

    fun selectPeople(context: Activity, selectView: PeopleSelectItemView, item: LayoutItem, approvalEvent: ApprovalEvent) {
        // Nothing opens unless the view has params with a name, which becomes the title.
        // Multi-select is the inverse of isSingleSelect, and singleDialog is forced to true.
        val params = selectView.params
        params?.let {
            val selectedMembers = selectView.getCheckedPeople()
            val isMustSelect = selectView.isRequired()
            it.name?.let { name ->
                selectMembers(context, name, !it.isSingleSelect, true, isMustSelect, approvalEvent, item, selectedMembers) { list ->
                    selectView.setSelectItems(list)
                }
            }
        }
    }

    fun fetchSelectOptions(layoutItem: LayoutItem, approvalEvent: ApprovalEvent, callback: (ArrayList<CheckableEntity>) -> Unit) {
        // Business-system items are fetched remotely. Otherwise the local options are sorted by
        // elementOrder and wrapped with their checked state kept; a null selectItems never invokes
        // callback.
        if (layoutItem.dataFromBusinessSystem) {
            fetchSelectItems(buildBusinessParams(layoutItem, approvalEvent)) {
                callback.invoke(ArrayList(it))
            }
        } else {
            layoutItem.selectItems?.sortedBy { it.elementOrder }?.map { selectItem ->
                CheckableEntity(selectItem.content, selectItem).apply {
                    isChecked = selectItem.isChecked
                }
            }?.let {
                callback.invoke(ArrayList(it))
            }
        }
    }

    private fun fetchSelectItems(params: BusinessSystemParams, onNext: (List<CheckableEntity>) -> Unit) {
        // listOfNotNull wraps the single enterpriseTreeModel, so onNext gets one option named
        // after it, or an empty list when the model or the tree is null.
        approvalApi.getBusinessSystemModel(params).requestByVm(this, { model ->
            // The business system answers with its organization tree; its nodes are the options.
            onNext.invoke(listOfNotNull(model?.enterpriseTreeModel).map { CheckableEntity(it.name, it) })
        })
    }

    //获取审批数量
    internal fun fetchApprovalCount(onNext: (Int) -> Unit) {
        // Requests type 7 from page 0 with no keyword and no loading state, and reports only that
        // page's size, 0 for a null list.
        approvalApi.getApprovalItems(7, null, 0).requestByVm(this, {
            onNext.invoke(it?.size ?: 0)
        }, showLoading = false)
    }

    fun fetchTabBadge(onNext: (ApprovalTabBadge?) -> Unit) {
        // On success, the count is fetched next with a WaitStartUpdater built from onNext and the
        // badge, so onNext is not called directly here; on failure, onNext gets null.
        approvalApi.getMainTabBadge().requestByVm(
            this,
            { badge ->
                fetchApprovalCount(WaitStartUpdater(onNext, badge))
            },
            {
                onNext.invoke(null)
            }
        )
    }

    fun fetchOutBackValue(id: Long?, backId: Long?, onNext: (String?) -> Unit) {
        // Both worksheet calls go through the lazily created repository and pass the result to
        // onNext unchanged.
        worksheetRepository.findOutBackElementValue(
            id,
            backId
        ).requestByVm(this, {
            onNext.invoke(it)
        })
    }

    fun savePostModel(id: Long?, key: String?, model: PostModel?, onNext: (Pair<List<String>?, Long?>?) -> Unit) {
        worksheetRepository.getRelatedFormUuids(id, key, model).requestByVm(this, {
            onNext.invoke(it)
        })
    }

    fun submitTrailComment(commentData: ApprovalTrailCommentData?, ids: List<Long>?, success: (() -> Unit)) {
        // The response body is ignored; success runs only when the request succeeds.
        approvalApi.addComment(commentData, ids).requestByVm(this, {
            success.invoke()
        })
    }

    fun updateTrailComment(commentData: ApprovalTrailCommentData?, onNext: (Any?) -> Unit) {
        approvalApi.addTrailComment(commentData).requestByVm(this, onNext)
    }

    fun operateApproval(
        type: Int,
        content: String?,
        approvalItem: ApprovalItem,
        operation: ApprovalOperation?,
        formItems: List<StartApprovalEntity.FormItem>?,
        ids: List<Long>?,
        files: List<GoFile>?,
        onNext: (Long?) -> Unit
    ) {
        // Submits against approvalItem.currentProcess rather than its id; fetchDefineUsers below
        // sends both.
        approvalApi.submitApproval(type, content, approvalItem.currentProcess, operation, formItems, ids, files)
            .requestByVm(this, onNext)
    }

    fun fetchDefineUsers(
        type: Int,
        content: String?,
        approvalItem: ApprovalItem,
        formItems: List<StartApprovalEntity.FormItem>?,
        ids: List<Long>?,
        files: List<GoFile>?,
        onNext: (List<DefineUsers>?) -> Unit
    ) {
        approvalApi.saveApprovers(type, content, approvalItem.id, approvalItem.currentProcess, formItems, ids, files)
            .requestByVm(this, onNext)
    }

    fun recallApproval(id: Long?, onNext: (Any?) -> Unit) {
        approvalApi.revokeOpinion(id).requestByVm(this, onNext)
    }

    fun deleteApproval(id: Long?, onNext: (Any?) -> Unit) {
        approvalApi.deleteApproval(id).requestByVm(this, onNext)
    }

    fun saveFormItems(id: Long?, taskId: Long?, formItems: List<StartApprovalEntity.FormItem>?, onNext: (Any?) -> Unit) {
        approvalApi.replaceApproval(id, taskId, formItems).requestByVm(this, onNext)
    }

    fun receiveApprovalTask(detail: ApprovalDetail?, onNext: (Any?) -> Unit) {
        // A null detail sends id, eventType and taskId all as null.
        approvalApi.handoverApproval(detail?.id, detail?.eventType, detail?.taskId).requestByVm(this, onNext)
    }

    fun submitRemark(id: Long?, remark: String, ids: List<Long>?, files: List<GoFile>?, success: () -> Unit) {
        approvalApi.addRemark(id, remark, ids, files).requestByVm(this, {
            success.invoke()
        })
    }

    fun submitComment(remark: String, id: Long?, content: String?, ids: List<Long>?, files: List<GoFile>?, callback: () -> Unit) {
        approvalApi.commentApproval(remark, id, content, ids, files).requestByVm(this, {
            callback.invoke()
        })
    }

    fun fetchPostModel(id: Long?, callback: (PostModel?) -> Unit) {
        approvalApi.getApprovalPost(id).requestByVm(this, {
            callback.invoke(it)
        })
    }

    fun transferApproval(id: Long?, content: String?, userId: Long?, remark: String?, onNext: (Any?) -> Unit) {
        approvalApi.delegateTask(id, content, userId, remark).requestByVm(this, onNext)
    }

    fun handleApprovalTask(id: Long?, content: String?, state: Int, remark: String?, ids: List<Long>?, files: List<GoFile>?, onNext: (Any?) -> Unit) {
        approvalApi.submitOpinion(id, content, state, remark, ids, files).requestByVm(this, onNext)
    }

    fun withdrawApproval(id: Long?, callback: () -> Unit) {
        approvalApi.withdrawApproval(id).requestByVm(this, {
            callback.invoke()
        })
    }

    /**
     * Lint annotation that suppresses the InflateParams warning for this method.
     */
    @SuppressLint("InflateParams")
    fun showNodeDetail(context: Context, apNode: ApNode, id: Long?) {
        // Loads the node's users by its resId without a loading state and shows them in a
        // FlowchartNodeDetailDialog for the given context.
        approvalApi.getApproveNodeUsers(id, apNode.resId).requestByVm(this, {
            FlowchartNodeDetailDialog(context, apNode).invoke(it)
        }, showLoading = false)
    }

    fun startApproval(entity: StartApprovalEntity, onNext: (ApprovalDataSuccess?) -> Unit) {
        approvalApi.startApproval(entity).requestByVm(this, onNext)
    }

    fun updateApprovers(id: Long?, entity: StartApprovalEntity, onNext: (Any?) -> Unit) {
        // Only approvalerNum, approvers, noticeType and notices are taken from entity.
        approvalApi.updateApprovers(id, entity.approvalerNum, entity.approvers, entity.noticeType, entity.notices)
            .requestByVm(this, onNext)
    }

    fun confirmApproval(id: Long?, content: String?, callback: () -> Unit) {
        // callback runs on success and on failure alike, with no loading state.
        approvalApi.updateApproval(id, content).requestByVm(
            this,
            {
                callback.invoke()
            },
            {
                callback.invoke()
            },
            showLoading = false
        )
    }

    fun remindApproval(id: Long?, callback: (Any?) -> Unit) {
        // Forwards the getApprovalStatus response to callback.
        approvalApi.getApprovalStatus(id).requestByVm(this, callback)
    }

    fun updateApprovalProcess(id: Long?, type: Int?, processId: Long?, userId: Long?, state: Int, onNext: () -> Unit) {
        approvalApi.updateApprovalStatus(id, type, processId, userId, state).requestByVm(this, {
            onNext.invoke()
        })
    }

    fun updateTaskDetail(detail: TaskDetail?, type: Int?, onNext: (Any?) -> Unit) {
        approvalApi.updateTaskStatus(detail, type).requestByVm(this, onNext)
    }

    fun updateApprovalState(id: Long?, taskId: Long?, state: Int, onNext: (Any?) -> Unit) {
        // Calls revokeTask with the given state.
        approvalApi.revokeTask(id, taskId, state).requestByVm(this, onNext)
    }

    fun getCurrentAccount(): String? {
        return approvalApi.user.account
    }

    /**
     * Empty: this ViewModel does nothing on reload.
     */
    override fun reload() {}
}
