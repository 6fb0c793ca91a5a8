/*
 * Describes one approval-form control. Gson fills the primary constructor from JSON, with
 * @SerializedName mapping server keys onto local names. The secondary constructor builds the same
 * object from an ApprovalDetail.FormContent. Integer flags stored on the item are read back
 * through computed Boolean properties, and the three private flags can only be read that way. A
 * sub-table control nests its child controls in rowElements, and choice controls carry their
 * options as SelectItem values. Both classes are Serializable.
 */
package com.hp.approval.model.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a control can be created from any subset of its fields.
 * Nullable Int flags are matched against exact values in the getters below, so null never counts
 * as on.
 */
data class LayoutItem(
    val id: Long? = 0L,
    var uuId: String? = "",
    var formId: Long? = 0L,
    val type: String? = "",//字段类型
    var name: String? = "",//字段名称
    val position: Int? = 0,//字段位置
    var attribute: Int? = 0,//必填选项 1表示必填  0 表示选填
    @SerializedName("placeholder")
    var hintText: String? = "",//输入框的hint提示文字  为空时表示暂无提示
    @SerializedName("length")
    val viewLength: Long? = 0L,//表示控件距离左右两边的距离和
    @SerializedName("edit")
    var editable: Int? = 0,//是否允许编辑该控件
    @SerializedName("align")
    var textAlign: Int? = 0,//定义输入框的文字位置   0:左对齐 1:居中  2 右对齐
    @SerializedName("textNumber")
    var contentLength: Int? = null,//限制文本输入框的输入字数
    @SerializedName("approvalFormElementContentModels")
    var selectItems: List<SelectItem>? = emptyList(),//选择控件时使用，文本字段只用于在新建界面 子表展示使用
    var dateType: Int? = DATE_YY_MM_DD,     //时间字段表示的类型  0表示选择 年月日  1表示选择年月日 时分 2 表示选择时分
    var condition: String? = "",//注册表单时会用到条件，标识当前所属的节点名称
    var value: String? = "", //保存时由于部分控件需要保存选择后的内容
    //“0”不使用默认信息 “1”使用默认信息 “2”使用自定义默认信息（自定义后需加字段保存自定义信息）
    var isDefault: Int? = null,//标识当前默认信息状态
    var textProperty: String? = null,//申请人信息字段特有
    var visible: Int = 1, //表示当前字段是否可见可见：1，不可见：0
    var isRadio: Int? = null,  //用于选择子表的时候，为空表示单选
    //总时长是否显示  1表示显示 0表示不显示
    @SerializedName("totalTime")
    var showTotalTime: Int? = 0,

    //数字输入框单位
    var unit: String? = "",
    var decimals: Int = 0,//从后台获取,默认为0
    var formulaMode: Int = 0,// 数值字段显示模式：0：显示固定值（输入框可编辑）；1：显示计算值（输入框不可编辑）
    var designFormulas: String? = "",//设计时的公式（使用时传计算出来的公式）

    var numberTransform: Int? = 0,//人民币大写，1显示，0不显示

    var selfMade: Int? = 0, //是否自制，自制文件展示自制选项
    var fileTemplate: Int? = 0,//是否是模版文件，模版文件中展示模版文件选项
    // 如果此控件类型是子表，则包含以下数据的集合
    var rowElements: List<LayoutItem>? = null,//用于标识这一条如果是子表时 对应的子表模型
    var copyId: String? = null, //1.粘贴复制的控件时使用(用于当前页面控件的关系维护) 2.多组模式下，通过其uuId区分是应该在第一组数据添加关联关系还是后续的数据添加关联关系
    var canRepeatable: Boolean = false,// 是否能够重复填写（可以，子表中数据可直接追加，如果不能需要先删除原来添加的数据）
    var belongFormulaIds: MutableSet<String>? = LinkedHashSet(),//所属的公式的id集合，跟关联反显清除有关系
    var tablePosition: Int? = null, //在组模式下生成一组表时使用
    var elementPosition: Int? = null, //当前单元table中的哪个有效数值

    private var phoneTextShow: Int = 0,//正文控件和viewText自定义控件是否展示，0:不展示和编辑，1展示，默认不展示
    private var phoneNameHidden: Int = 0,//是否隐藏控件，0：不隐藏，1:隐藏, 默认0,
    //0非业务系统获取数据，1：业务系统获取数据控件
    private var businessSystemRelation: Int = 0,

    // 改字段用于子表，表示当前有可操作的子表的行数，来区分操作子表时数据操作的索引值
    var repetitionNum: Int = 0,
    // 子表分组模式下，表示每组数据的第一个索引的位置
    var groupIndex: Int? = null,
    // 该字段用于在表单同步和表单联动操作时，用于标识字段是不是表单的第一个控件，对应的rowIndex值是不是0
    var isFirst: Boolean = true
) : Serializable {
    // 该字段用于在表单联动保存是判断是否必填时或者保存时忽略判断编辑状态
    var ignoreEditableWhenCheckMust : Boolean = false

    var lumpPosition: Int? = null

    // 当前控件是否用填充业务系统数据来源于旧的工作表，用此字段来区别
    var dataFromWorksheet: Boolean = false

    var allNotMust: Boolean? = null

    //数值对应的写法
    var shownText: String? = null

    var relationWriteOff: Boolean = false

    var writeOffEntrance: Boolean = false

    var writeOffFormId: Long? = null

    // Only the id, type, name and position come from the FormContent itself. elementPosition is
    // narrowed with toInt, and a null elementPosition leaves position null. Every other field
    // starts at its default until the steps below run.
    constructor(
        form: ApprovalDetail.FormContent
    ) : this(
            id = form.elementId,
            type = form.type,
            name = form.elementName,
            position = form.elementPosition?.toInt()
    ) {
        value = form.elementValue
        // This branch runs only when both models are missing. In that case the control keeps its
        // name visible and is read-only. If only elementModels is present, neither branch runs and
        // all defaults stay.
        if (form.formElementModel == null && form.elementModels == null) {
            // 没有表单模型时：显示名称且不可编辑
            showName(true)
            editable = 0
        }
        // These assignments run after the value and default steps, so the model's settings win.
        // Fields not copied here keep their constructor defaults: rowElements, copyId,
        // canRepeatable, groupIndex and the other table fields.
        form.formElementModel?.let { model ->
            uuId = model.uuId
            dateType = model.dateType
            hintText = model.hintText
            formId = model.formId
            attribute = model.attribute
            condition = model.condition
            textAlign = model.textAlign
            isDefault = model.isDefault
            contentLength = model.contentLength
            isRadio = model.isRadio
            textProperty = model.textProperty
            editable = model.editable
            selectItems = model.selectItems
            showTotalTime = model.showTotalTime
            visible = model.visible
            unit = model.unit
            decimals = model.decimals
            formulaMode = model.formulaMode
            designFormulas = model.designFormulas
            numberTransform = model.numberTransform
            selfMade = model.selfMade
            fileTemplate = model.fileTemplate
            phoneTextShow = model.phoneTextShow
            phoneNameHidden = model.phoneNameHidden
            businessSystemRelation = model.businessSystemRelation
        }
    }

    // 是否需要展示子文本显示
    val showTextItem: Boolean get() {
        // Only exactly 1 shows the item. The default of 0 and any other number hide it.
        return phoneTextShow == 1
    }

    fun showName(show: Boolean) {
        // The stored flag is inverted: show = true stores 0 (PHONE_NAME_SHOW), and false stores 1.
        // isShowName reads the flag back the same way.
        phoneNameHidden = if (show) PHONE_NAME_SHOW else PHONE_NAME_HIDDEN
    }

    val isShowName: Boolean
        get() = phoneNameHidden == PHONE_NAME_SHOW

    // 获取当前是否是从业务数据系统获取数据
    val dataFromBusinessSystem: Boolean get() {
        return businessSystemRelation == 1
    }

    /**
     * 获取当前控件是否使用的是默认信息的初始值
     */
    val hasDefaultModel: Boolean get() {
        // This is true only when isDefault is 1. The values null, 0 and 2 (custom default) all
        // give false.
        return isDefault != null && isDefault == USE_DEFAULT_INFO
    }

    /**
     * 根据时间类型返回选择器各列是否显示及对应的格式
     * @return [Pair]
     */
    val typePattern: Pair<BooleanArray, String> get() {
        // The six flags line up with the pattern's pieces: the first three match the date part,
        // the fourth and fifth match hour and minute, and the sixth is always false. For example,
        // dateType 1 enables five columns and formats as "yyyy/MM/dd HH:mm".
        return when {
            dateType == DATE_YY_MM_DD_HH -> Pair(booleanArrayOf(true, true, true, true, true, false), "yyyy/MM/dd HH:mm")
            // Any dateType other than 0 or 1 lands here, including 2 (DATE_HH_MM), null and
            // unknown numbers. They all give time-only columns and the "HH:mm" format.
            dateType != DATE_YY_MM_DD -> Pair(booleanArrayOf(false, false, false, true, true, false), "HH:mm")
            else -> Pair(booleanArrayOf(true, true, true, false, false, false), "yyyy/MM/dd")
        }
    }

    var formIdForPhone: Long? = null//保存当前审批单id，用于根据业务数据系统功能

    var idForPhone: Long? = null//保存当前控件id 用于根据业务数据系统功能

    // 流程编辑时获取到后台数据时设置，用户作违反默认信息的编辑检查
    var selectTimeStamp: String? = null
    // A copied control is identified by its copyId, and any other control by its uuId. This lets a
    // pasted copy keep relations separate from its source.
    val uniqueId: String?
        get() = if (!isCopy) uuId else copyId

    // One option of a choice control. isChecked starts false and is the only field without a
    // nullable type.
    data class SelectItem(
        var elementId: Long? = 0L,
        var content: String? = "",
        var contentValue: String? = "",
        var elementOrder: Int? = 0,
        var special: String? = "",
        var isChecked: Boolean = false
    ) : Serializable


    // Unlike most flags, any non-zero visible value counts as visible, and only 0 hides the
    // control.
    val isVisible: Boolean
        get() = visible != 0

    // Only null means single choice. Any non-null isRadio, even 0, makes the control multi-select.
    val isSingleSelect: Boolean
        get() = isRadio == null

    val isMust: Boolean
        get() = attribute == 1

    // This is true only for exactly 1. The value 0 (the default) and null both mean read-only.
    val isEditable: Boolean
        get() = editable == EDITABLE

    val isShowTotalTime: Boolean
        get() = showTotalTime == 1

    //是否使用默认信息
    val useDefaultInfo: Boolean
        get() = isDefault == USE_DEFAULT_INFO

    //是否有来源
    val isCopy: Boolean
        get() = copyId != null

    val isAutoTime: Boolean
        get() = selfMade == 1

    val isShowFileTemplate: Boolean
        get() = fileTemplate == 1
    val isShowRmbUpper: Boolean
        get() = numberTransform == 1

    // The TYPE_ values are compared against the type string, and the other constants against the
    // Int flags. Code that picks a control by type must use these exact, case-sensitive strings,
    // such as "CuttingLine".
    companion object {
        //================控件展示的类型===================
        const val TYPE_SINGLE_SELECT = "radio"          //单项选择题
        const val TYPE_MULTI_SELECT = "checkbox"        //多项选择题
        const val TYPE_DOWN_SELECT = "select"           //下拉框选择
        const val TYPE_SINGLE_LINE_INPUT = "input"      //文本输入框
        const val TYPE_MULTI_LINE_INPUT = "textarea"    //多行文本输入框
        const val TYPE_NUM_VALUE = "numval"             //数值字段展示
        const val TYPE_FILE = "attachment"              //附件上传控件（可拍照和上传附件）
        const val TYPE_SELECT_TIME = "time"             //时间选择器
        const val TYPE_TABLE = "table"                  //子表展示（可新增和查看）
        const val TYPE_TEXT = "text"                    //正文文本
        const val TYPE_FORM_NUMBER = "formNumber"       //表单号
        const val TYPE_FORMULA = "formula"              //公式计算
        const val TYPE_ROLE_SEL = "roleSel"             //角色选人
        const val TYPE_DEPT_SEL = "deptSel"             //部门选人
        const val TYPE_PEO_SEL = "peoSel"               //人员选择（含标签）
        const val TYPE_DATA_RANGE = "dateRange"         //时间区间选择
        const val TYPE_DIVIDER_LINE = "CuttingLine"     //表单分割线
        const val TYPE_COMBINE_HEADER = "combineHeader" //表单合并字段

        //时间字段的类型   0表示选择 年月日  1表示选择年月日 时分 2 表示选择时分
        const val DATE_YY_MM_DD = 0

        const val DATE_YY_MM_DD_HH = 1

        /**
         * typePattern never compares against this value. Time-only selection is reached through
         * its fallback branch instead.
         */
        const val DATE_HH_MM = 2

        //可编辑
        const val EDITABLE = 1

        //不可编辑
        const val NON_EDITABLE = 0

        //使用默认信息
        const val USE_DEFAULT_INFO = 1

        //是否隐藏控件，0：不隐藏
        const val PHONE_NAME_SHOW = 0

        //是否隐藏控件，1:隐藏, 默认0
        const val PHONE_NAME_HIDDEN = 1

    }

}
