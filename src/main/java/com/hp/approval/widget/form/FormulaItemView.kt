/*
 * Shows a numeric result computed from other CalculateView children and republishes it to its own
 * listeners. bind reads the design settings (Gson JSON to FormulaSetting) into the child id list,
 * a per-id occurrence count and a parsed Formula template. setCalculateViews and addNumValueView
 * then subscribe to the children. Each child change goes through useValue and putValue into
 * varValues, then recalculate, which picks a computation by formulaMode, formats the text in
 * updateDisplay and notifies callbacks. bind has to run before the children are attached, because
 * the occurrence counts and the formula come from it.
 */
package com.hp.approval.widget.form

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.hp.approval.R
import com.hp.approval.model.entity.FormulaSetting
import com.hp.approval.model.entity.LayoutItem
import com.hp.approval.widget.form.support.DecimalFunctions
import com.hp.core.util.splitInteger
import com.hp.core.util.hide
import com.hp.core.util.inflate
import com.hp.core.util.toRmbUpper
import com.hp.core.util.show
import com.hp.core.util2.ToastUtils
import java.math.BigDecimal

/**
 * This view both listens to child views and is itself a CalculateView that others can listen to
 * through callbacks. varValues is keyed by a child's uuid, or by its copyId for a copy, and extra
 * occurrences add a "###repeat:n" suffix to the key.
 */
class FormulaItemView(context: Context) : CalculateView(context) {

    /**
     * 包含的字控件
     * 记录包含的是字控件的id
     */
    var childItemIds: List<String>? = null
        /**
         * Set only from the id-sorted variables in parseDesignFormulas and reset to null when the
         * data comes from a worksheet, so outside code can only read it.
         */
        private set

    /**
     * 统计后的，每个字控件在公式层面出现的次数
     */
    private var varCounts: MutableMap<String, Int> = mutableMapOf()

    /**
     * 默认小数点位数
     */
    private val defaultDecimals = 1

    /**
     * The layout is inflated here, before setTitle, updateDisplay or bind call findViewById on it.
     */
    init {
        inflate(R.layout.approval_widget_formula, this, true)
    }

    /**
     * 字控件的内部变量
     */
    private val varValues = mutableMapOf<String, BigDecimal?>()

    /**
     * Null when the settings have no formulaHtml or after cancelDependencies; formula mode 6 then
     * produces "".
     */
    private var formula: Formula? = null

    /**
     * 进行过修饰（千分位、人民币大写等）的结果
     */
    private var displayValue = ""

    /**
     * 通过计算得到的原始结果
     */
    private var rawValue = ""

    /**
     * Appended after two spaces to the shown text, and only when displayValue is not blank.
     */
    private var unit: String? = null

    /**
     * 是否计算明细表控件
     */
    private var needCountChild = true

    /**
     * 计算器对象
     */
    private val calculator by lazy { DecimalFunctions(params?.decimals ?: defaultDecimals) }

    /**
     * Holds the exact lambda given to each child, so removeCalculateView and cancelDependencies
     * can unregister that same instance.
     */
    private val listenersByView = mutableMapOf<CalculateView, (String, String) -> Unit>()

    /**
     * Each entry receives resolveKey(this) and the unformatted rawValue after every recalculate;
     * null entries are skipped by ?.invoke.
     */
    private val callbacks by lazy { arrayListOf<((String, String) -> Unit)?>() }

    private fun setTitle(element: LayoutItem) = findViewById<AppCompatTextView>(R.id.tvTitle).run {
        if (element.isShowName) {
            setTextColor(ContextCompat.getColor(context, if (element.isEditable) R.color.color_70707a else R.color.color_9a9aa2))
            text = element.name
            show()
        } else {
            hide()
        }
    }

    /**
     * A blank default leaves rawValue and the display untouched. A non-blank default is shown
     * without notifying callbacks, and it also stops setCalculateViews from running its first
     * recalculate.
     */
    private fun setDefaultValue(params: LayoutItem) = apply {
        val defaultValue = params.value
        if (!defaultValue.isNullOrBlank()) {
            rawValue = defaultValue

            updateDisplay()
        }
    }


    /**
     * For a copied child, the copyId is first registered under its uuId in the formula so
     * substitute adds it in, and the copyId then becomes the key. The ids are kept in a set, so
     * repeated calls add nothing new. Missing params or copyId throws.
     */
    private fun resolveKey(view: CalculateView): String {
        val childParams = view.params ?: throw RuntimeException("Calculate view params missing")
        val key = if (childParams.isCopy) {
            registerCopy(childParams)
            childParams.copyId ?: throw RuntimeException("copy id missing")
        } else {
            view.uuid
        }
        return key
    }

    //加到可变长控件的公式里
    private fun registerCopy(params: LayoutItem) {
        val uuIdKey = params.uuId ?: return
        val newCopyId = params.copyId ?: return

        formula?.addReplaceId(uuIdKey, newCopyId)
    }

    /**
     * 总计+拷贝
     */
    private fun sumWithCopies(): String? {
        //拷贝的值按原控件id累加，其余的值直接放入map
        val copiesValues = mutableMapOf<String, BigDecimal?>()
        val valuesMap = mutableMapOf<String, BigDecimal?>()

        // Copy keys are summed under their original key. For example, "x###copy:1" splits into 2
        // parts and goes to "x", while "x###copy:1###repeat:0" splits into 3 and goes to
        // "x###repeat:0", so repeat suffixes survive.
        varValues.keys.forEach { k ->
            val keyStr = k.split("###")
            if (k.contains("###copy:")) {
                val sumStr = when (keyStr.size) {
                    3 -> keyStr[0] + "###" + keyStr[2]
                    2 -> keyStr[0]
                    else -> null
                }
                sumStr?.also {
                    copiesValues[sumStr] = if (copiesValues[sumStr] == null) {
                        varValues[k]
                    } else {
                        varValues[k]?.add(copiesValues[sumStr])
                    }
                }
            } else {
                valuesMap[k] = varValues[k]
            }
        }
        // Where the original key exists, its copy total is added to it and dropped from
        // copiesValues. Copy totals whose original is absent are then added at 149 as entries of
        // their own.
        valuesMap.keys.forEach { k ->
            if (copiesValues[k] != null) {
                valuesMap[k] = valuesMap[k]?.add(copiesValues[k])
                copiesValues.remove(k)
            }
        }
        valuesMap.putAll(copiesValues)

        val decimals = toDecimalArray(valuesMap.values)

        return calculator.totalValues(*decimals)
    }

    /**
     * 任一变量没有值时返回null
     */
    private fun computeResult(): String? {
        val valuesMap = varValues.values
        // A blank or unparsable input gives null here, and recalculate turns that into an empty
        // result.
        if (valuesMap.any { it == null }) return null

        // Modes: 0 average, 1 product, 2 max, 3 min, 4 sum including copies, 5 count, 6 custom
        // formula. Any other mode, including null, gives "". The calculator is built with
        // params.decimals, or 1 when that is absent.
        val result = when (params?.formulaMode) {
            0 -> calculator.averageValues(*toDecimalArray(valuesMap))
            1 -> calculator.productValues(*toDecimalArray(valuesMap))
            2 -> calculator.maxValue(*toDecimalArray(valuesMap))
            3 -> calculator.minValue(*toDecimalArray(valuesMap))
            //总计+拷贝
            4 -> sumWithCopies()
            //计数
            5 -> calculator.countValues(toDecimalArray(valuesMap), needCountChild)
            // The template ids are replaced by numbers and the text is evaluated; a null from
            // substitute falls through to "".
            6 -> formula?.substitute(varValues)?.let { calculator.evaluate(it) }
            else -> ""
        }

        return result ?: ""
    }

    private fun toDecimalArray(values: Collection<BigDecimal?>): Array<BigDecimal> =
        values.filterNotNull().toTypedArray()

    /**
     * Only subscribes; unlike setCalculateViews, it neither reads the child's current value nor
     * records this view's uuid on the child.
     */
    fun addNumValueView(child: NumValueItemView) {
        addCalculateView(child)
    }

    /**
     * Order: each child first records this view's uuid and has its current value stored. Then one
     * recalculation runs, unless a default value exists. Listeners are attached last. An empty
     * list returns at once, with no recalculation.
     */
    fun setCalculateViews(includeViews: List<CalculateView>) {
        if (includeViews.isEmpty()) return
        includeViews.forEach {
            it.addBelongIds(uuid)
            it.getValueContent()?.let { content ->
                useValue(it, content)
            }
        }
        if (params?.value.isNullOrBlank()) recalculate()
        includeViews.forEach { addCalculateView(it) }
    }

    /**
     * 直接添加明细表item公式控件
     */
    private fun addCalculateView(calculateView: CalculateView) {
        // Events carrying this view's own uuid are ignored, so its own emitted changes are not fed
        // back into it.
        val listener = { uuid: String, value: String ->
            //屏蔽自身修改后的listener
            if (uuid != this.uuid) {
                useValue(calculateView, value)
                recalculate()
            }
        }
        listenersByView[calculateView] = listener
        calculateView.setOnFormulaChangeListener(listener)
    }

    /**
     * 控件在公式中出现多次时，以多出的次数回调
     */
    private fun forEachRepeat(key: String, action: (Int) -> Unit) {
        // varCounts is filled only for modes 0, 1 and 4. Example: childItemIds ["a","a"] gives a
        // count of 2, so one extra entry "a###repeat:0" holds the same value and is counted twice
        // in the average, product or sum.
        if (varCounts.isEmpty()) return
        //如果是copy，要找得到对应的控件id
        val count = if (key.contains("###copy")) {
            // For a copy, the count is looked up by the part before the first "###".
            varCounts[key.split("###")[0]]
        } else {
            varCounts[key]
        }
        if (count != null && count > 1) action(count - 1)
    }

    private fun useValue(calculateView: CalculateView, value: String) {
        val key = resolveKey(calculateView)

        // Commas used as thousands separators are removed before parsing.
        val content = value.replace(",", "")

        forEachRepeat(key) { repeatTimes ->
            for (index in 0 until repeatTimes) {
                putValue(key + "###repeat:" + index, content)
            }
        }
        putValue(key, content)
    }

    private fun putValue(key: String, content: String) {
        // A blank value is stored as null. A value BigDecimal cannot parse falls back to
        // toBigDecimalOrNull, so non-numeric text is also stored as null.
        varValues[key] = if (content.isBlank()) null else {
            try {
                BigDecimal(content)
            } catch (e: Exception) {
                content.replace(",", "").toBigDecimalOrNull()
            }
        }
    }

    /**
     * Unsubscribes, then removes the value and its repeat entries before recalculating. A copy's
     * id stays in the formula's replace set, where substitute now counts it as zero.
     */
    fun removeCalculateView(calculateView: CalculateView) {
        listenersByView.remove(calculateView)?.let { calculateView.removeOnFormulaChangeListener(it) }
        val key = resolveKey(calculateView)

        forEachRepeat(key) { repeatTimes ->
            for (index in 0 until repeatTimes) {
                varValues.remove(key + "###repeat:" + index)
            }
        }
        varValues.remove(key)

        recalculate()
    }

    /**
     * Both getters return the shown text without commas. With RMB uppercase enabled, that is the
     * uppercase text rather than the number.
     */
    override fun getElementValue(): String = displayValue.replace(",", "")

    override fun getValueContent(): String = displayValue.replace(",", "")

    /**
     * Compute, then display, then notify; callbacks receive rawValue, not the formatted text.
     */
    private fun recalculate() {
        val raw = computeResult()
        rawValue = raw ?: ""
        updateDisplay()
        notifyCallbacks()
    }

    /**
     * Only a rawValue that parses as a number gets splitInteger and the optional toRmbUpper. If
     * toRmbUpper throws, a toast is shown and the result is blanked. Non-numeric text such as ""
     * is shown as it is.
     */
    private fun updateDisplay() {
        var content = rawValue
        if (rawValue.toBigDecimalOrNull() != null) {
            content = rawValue.splitInteger()
            if (params?.isShowRmbUpper == true) {
                try {
                    content = content.toRmbUpper()
                } catch (e: Exception) {
                    ToastUtils.show(context, R.string.approval_toast_too_much_money)
                    content = ""
                }
            }
        }
        displayValue = content
        val text = if (displayValue.isNotBlank() && unit != null) "$displayValue  $unit"
        else displayValue
        findViewById<AppCompatTextView>(R.id.tvResult).text = text

        // emitValue gets the shown text with the unit included and commas removed.
        emitValue(text.replace(",", ""))
    }

    private fun notifyCallbacks() {
        callbacks.forEach {
            it?.invoke(resolveKey(this), rawValue)
        }
    }

    /**
     * A null element is ignored. Worksheet-sourced data keeps its default value, notifies
     * callbacks once and drops all formula state. Otherwise the design formula is parsed.
     */
    override fun bind(element: LayoutItem?) {
        element?.let {
            setTitle(it)
            findViewById<AppCompatImageView>(R.id.ivMust).visibility = isMustViewVisibility
            unit = it.unit
            setDefaultValue(it)
            if (it.dataFromWorksheet) {
                notifyCallbacks()

                cancelDependencies(it)
            } else {
                parseDesignFormulas(it)
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is invoked twice; removal takes out the
     * first match.
     */
    override fun setOnFormulaChangeListener(listener: (String, String) -> Unit) {
        callbacks.add(listener)
    }

    override fun removeOnFormulaChangeListener(listener: (String, String) -> Unit) {
        callbacks.remove(listener)
    }

    /**
     * Unsubscribes from every child in listenersByView, but leaves the map entries in place.
     */
    private fun cancelDependencies(item: LayoutItem) {
        varCounts.clear()
        childItemIds = null
        varValues.clear()
        formula = null
        needCountChild = true
        item.belongFormulaIds?.clear()
        listenersByView.forEach { (view, listener) ->
            view.removeOnFormulaChangeListener(listener)
        }
    }

    /**
     * 解析公式设置：子控件id、计数方式和公式模板
     */
    private fun parseDesignFormulas(element: LayoutItem) {
        // Variables are sorted by id and null ids are dropped. needCountChild defaults to true
        // when the settings omit it.
        element.designFormulas?.let { formulas ->
            val setting = Gson().fromJson(formulas, FormulaSetting::class.java)

            val value = setting?.variable?.sortedBy { it.id }
            childItemIds = value?.mapNotNull { it.id }

            countFormulaIds(element.formulaMode, childItemIds)
            needCountChild = setting?.needCountChild ?: true
            formula = parseFormulaHtml(setting?.formulaHtml ?: "")
        }
    }

    /**
     * Only modes 0, 1 and 4 count occurrences. Example: ids ["a","a","b"] gives a=2 and b=1.
     * Counts build on whatever is already in varCounts.
     */
    private fun countFormulaIds(mode: Int, childItemIds: List<String>?) {
        if (childItemIds.isNullOrEmpty()) return
        if (mode != 1 && mode != 0 && mode != 4) return

        childItemIds.forEach {
            val oldCount = varCounts[it] ?: 0
            varCounts[it] = oldCount + 1
        }
    }

    /**
     * Operator spans add just the first character after the class marker to the template. Variable
     * spans add their data-id to both the template and idsList. Example: spans "(", a, "*", "2",
     * ")" give the template "(a*2)" and ids [a].
     */
    private fun parseFormulaHtml(formulaHtml: String): Formula? {
        if (formulaHtml.isBlank()) return null
//        <span id="add" class="operChar">+</span>
//        <span id="bigDot" class="operChar">(</span>
//        <span data-id="f_1556699467667" class="countValItem countValItemNew">自标题文本</span>

//        <span class="operChar">2</span>
//        <span id="sub" class="operChar">-</span>
//        <span id="bigDot2" class="operChar">(</span>
//        <span data-id="w_1556699304199" class="countValItem countValItemNew">w_默认统计</span>

        val split = formulaHtml.split("</span>").filter { it != "" }
        val template = StringBuilder()
        val idsList = mutableListOf<String>()
        for (txt in split) {
            when {
                txt.contains("class=\"operChar\">") -> {
                    val idStart = txt.indexOf("class=\"operChar\">") + "class=\"operChar\">".length
                    // This guard skips an operator span that has nothing after its marker.
                    if (idStart + 1 <= txt.length) {
                        val operChar = txt.substring(idStart, idStart + 1)
                        template.append(operChar)
                    }
                }

                txt.contains("class=\"countValItem") -> {
                    val idStart = txt.indexOf("data-id=\"") + "data-id=\"".length
                    val txSub = txt.substring(idStart).substringBefore("\"")
                    idsList.add(txSub)
                    template.append(txSub)
                }
                else -> {
                }
            }
        }

        return Formula(ids = idsList, template = template.toString())
    }

    /**
     * The template holds raw ids where variables go. substitute replaces every occurrence of each
     * id with the sum of the values of all ids registered for it.
     */
    data class Formula(private val ids: List<String>, private val template: String) {

        /**
         * 一个字控件在公式里可能出现1次（默认）或者多次（拷贝或可变长控件）
         * 计算时，应用的是所有出现过的所有数值
         */
        private val replaceIds by lazy {
            val map = mutableMapOf<String, MutableSet<String>>()
            // Each id starts out mapped to itself.
            ids.forEach { k -> map[k] = mutableSetOf(k) }
            map
        }

        /**
         * 用变量的值替换模板中的id，某个id没有对应的变量时返回null
         */
        fun substitute(varMap: Map<String, BigDecimal?>): String? {
            // Example: a maps to {a, c1}, with a=2, c1=3 and b=4; the template "a+b" becomes
            // "5+4". A registered id with no value counts as zero.
            var replaced = template
            ids.forEach { id ->
                val idSet = replaceIds[id]
                // If any id has no registered set, the whole substitution returns null.
                if (idSet.isNullOrEmpty()) return null
                var sum = BigDecimal.ZERO
                idSet.forEach { replaceId ->
                    sum = varMap[replaceId]?.add(sum) ?: BigDecimal(0).add(sum)
                }
                replaced = replaced.replace(id, sum.toString())
            }
            return replaced
        }

        /**
         * When oldId is not among ids, a new set is created for it, but substitute never reads it
         * because it only walks ids.
         */
        fun addReplaceId(oldId: String, newId: String) {
            if (replaceIds[oldId] != null) replaceIds[oldId]?.add(newId)
            else replaceIds[oldId] = mutableSetOf(newId)
        }

    }
}
