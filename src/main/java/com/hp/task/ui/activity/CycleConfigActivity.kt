/*
 * Lets the user choose how a task repeats (no repeat, daily, weekly, monthly, quarterly,
 * half-yearly or yearly) and which days within that cycle, then returns the choice as a CycleModel
 * in the activity result. Each day list is kept in the tag of the view it belongs to, and one
 * shared grid adapter is pointed at the list for the current choice. Tapping an item flips the
 * flags in that list, and both the preview text and the final result are read from those flags.
 * initData must run initViews first; the highlight menu then builds the result and finishes.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.CycleModel
import com.hp.common.ui.base.GoActivity
import com.hp.core.adapter.MultiDelegateAdapter
import com.hp.core.util.config
import com.hp.core.util2.Logger
import com.hp.task.R
import com.hp.task.model.entity.CycleItemEntity
import com.hp.common.ui.base.EmptyViewModel
import com.hp.core.util.hide
import com.hp.core.util.onClick
import com.hp.core.util.show

/**
 * 任务循环配置功能
 */
class CycleConfigActivity : GoActivity<EmptyViewModel>(0, R.string.task_title_cycle_config) {

    //各周期的选择状态保存在对应控件的tag中

    /**
     * 界面item选中状态，Radio [RadioGroup.getCheckedRadioButtonId]
     */
    private var checkedCycleId = R.id.rbNoCycle

    /**
     * Returns the day list for a view, creating and caching it in the view's tag on first use, so
     * later calls for the same view return the same list with its checked flags intact.
     */
    private fun itemsOf(it: View): List<CycleItemEntity> {
        var list = it.tag as? List<CycleItemEntity>
        if (null == list) {
            Logger.d("CycleItemEntity list is null")
            // findViewById on a view also matches the view itself, so only the week radio button
            // gets weekDays; every other view, including the three quarter month views, gets
            // monthDays.
            list = if (it == it.findViewById<RadioButton>(R.id.rbWeekCycle)) {
                CycleItemEntity.weekDays
            } else {
                CycleItemEntity.monthDays
            }
            it.tag = list
        }
        return list
    }

    /**
     * Wires the radio group and attaches the adapter to the grid; called once from initData.
     */
    private fun initViews() {
        // Both optional areas are hidden first, so each branch shows only what its cycle needs; no
        // repeat and daily show neither.
        findViewById<RadioGroup>(R.id.rgCycle).setOnCheckedChangeListener { _, checkedId ->
            hide(findViewById<LinearLayoutCompat>(R.id.llMonth))
            hide(findViewById<RecyclerView>(R.id.rvRecyclerView))

            when (checkedId) {
                R.id.rbNoCycle,
                R.id.rbDayCycle -> {
                }
                R.id.rbWeekCycle -> {
                    show(findViewById<RecyclerView>(R.id.rvRecyclerView))
                    // Pointing the shared adapter at the week button's own list means taps now
                    // change that list's flags.
                    adapterOf().resetData(itemsOf(findViewById(R.id.rbWeekCycle)))
                }
                R.id.rbMonthCycle -> {
                    show(findViewById<RecyclerView>(R.id.rvRecyclerView))
                    adapterOf().resetData(itemsOf(findViewById(R.id.rbMonthCycle)))
                }
                R.id.rbQuarterCycle -> {
                    // The quarter branch shows the three month toggles, and each one holds its own
                    // day list in its tag.
                    show(findViewById<LinearLayoutCompat>(R.id.llMonth))
                    //三个月的控制同步
                    onClick(
                        findViewById<View>(R.id.tvFirstMonth),
                        findViewById<View>(R.id.tvSecondMonth),
                        findViewById<View>(R.id.tvThirdMonth)
                    ) {
                        //取消所有已选中，选择点击的控件
                        findViewById<CheckedTextView>(R.id.tvFirstMonth).isChecked = false
                        // All three are cleared before the tapped one is toggled, so exactly one
                        // month is checked after a tap.
                        findViewById<CheckedTextView>(R.id.tvSecondMonth).isChecked = false
                        findViewById<CheckedTextView>(R.id.tvThirdMonth).isChecked = false
                        (it as CheckedTextView).toggle()
                        adapterOf().resetData(itemsOf(it))
                        updatePreviewText()
                    }
                    // The click listener is attached again each time quarter is chosen.
                    show(findViewById<RecyclerView>(R.id.rvRecyclerView))
                    // The simulated click selects the first month and loads its days. The preview
                    // it triggers still uses the previous checkedCycleId, which is why the
                    // listener calls updatePreviewText again after setting the id.
                    findViewById<CheckedTextView>(R.id.tvFirstMonth).performClick()
                }
                R.id.rbHalfYearCycle -> {
                    show(findViewById<RecyclerView>(R.id.rvRecyclerView))
                    adapterOf().resetData(itemsOf(findViewById(R.id.rbHalfYearCycle)))
                }
                R.id.rbYearCycle -> {
                    show(findViewById<RecyclerView>(R.id.rvRecyclerView))
                    adapterOf().resetData(itemsOf(findViewById(R.id.rbYearCycle)))
                }
            }

            //更新选中的cycle id
            checkedCycleId = checkedId
            //更新预览文案
            updatePreviewText()
        }

        //配置recycler view
        findViewById<RecyclerView>(R.id.rvRecyclerView).config(adapterOf(), GridLayoutManager(this, 7), null)
    }

    /**
     * 更新当前选中周期的预览文字
     */
    private fun updatePreviewText() {
        // Builds the preview from checked titles joined with the list separator; an id with no
        // branch gives an empty preview.
        findViewById<AppCompatTextView>(R.id.tvPreCycleInfo).text = when (checkedCycleId) {
            R.id.rbNoCycle -> "不循环"
            R.id.rbDayCycle -> "每天循环"
            R.id.rbWeekCycle -> {
                val selectedDays = itemsOf(findViewById(R.id.rbWeekCycle)).filter { it.isChecked }
                "每周${selectedDays.joinToString("、", transform = { it.title })}循环"
            }
            R.id.rbMonthCycle -> {
                val selectedDays = itemsOf(findViewById(R.id.rbMonthCycle)).filter { it.isChecked }
                "每月${selectedDays.joinToString("、", transform = { it.title })}循环"
            }
            // In the quarter preview, a month with no checked days adds no text; the labels of the
            // other months are joined with no separator.
            R.id.rbQuarterCycle -> {
                val firstMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvFirstMonth)).filter { it.isChecked }
                    .joinToString("、", transform = { it.title })
                val secondMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvSecondMonth)).filter { it.isChecked }
                    .joinToString("、", transform = { it.title })
                val thirdMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvThirdMonth)).filter { it.isChecked }
                    .joinToString("、", transform = { it.title })

                val firstMonthText = if (firstMonth == "") "" else "第一个月$firstMonth"
                val secondMonthText = if (secondMonth == "") "" else "第二个月$secondMonth"
                val thirdMonthText = if (thirdMonth == "") "" else "第三个月$thirdMonth"

                "每季度$firstMonthText$secondMonthText${thirdMonthText}循环"
            }
            R.id.rbHalfYearCycle -> {
                val selectedDays = itemsOf(findViewById(R.id.rbHalfYearCycle)).filter { it.isChecked }
                "每半年${selectedDays.joinToString("、", transform = { it.title })}循环"
            }
            R.id.rbYearCycle -> {
                val selectedDays = itemsOf(findViewById(R.id.rbYearCycle)).filter { it.isChecked }
                "每年${selectedDays.joinToString("、", transform = { it.title })}循环"
            }
            else -> ""
        }
    }

    /**
     * The adapter is built on first access and starts empty; the radio branches supply its data
     * through resetData.
     */
    private val adapter by lazy {
        MultiDelegateAdapter(ArrayList<CycleItemEntity>()).also {
            it.registerDefaultLayout(R.layout.task_item_cycle_config)
            // Each bind shows the entity's title and flag. A click toggles both the view and the
            // entity, and the preview and the result read only the entity.
            it.setBinder { helper, item ->
                helper.itemView.apply {
                    findViewById<CheckedTextView>(R.id.ctvItem).text = item.title
                    findViewById<CheckedTextView>(R.id.ctvItem).isChecked = item.isChecked
                    this.onClick {
                        findViewById<CheckedTextView>(R.id.ctvItem).toggle()
                        item.toggle()
                        updatePreviewText()
                    }
                }
            }
        }
    }

    /**
     * Called with the saved bundle, which is ignored; the screen always starts from
     * checkedCycleId's default.
     */
    override fun initData(data: Bundle?) {
        initViews()
    }

    /**
     * Every caller uses this one lazy adapter, so the grid and the radio branches share the same
     * instance.
     */
    private fun adapterOf(): MultiDelegateAdapter<CycleItemEntity> = adapter

    override fun getLayoutContent(): Any = R.layout.task_activity_cycle_config

    /**
     * Encodes the chosen cycle as type 0 to 6 plus a cycleTime string, sends it back under the key
     * PARAMS_BEAN with RESULT_OK, and closes the screen.
     */
    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        val result = CycleModel()
        when (checkedCycleId) {
            R.id.rbNoCycle -> {
                result.cycleType = 0
            }
            R.id.rbDayCycle -> {
                result.cycleType = 1
            }
            R.id.rbWeekCycle -> {
                result.cycleType = 2
                // Week days are sent as 1-based positions, not titles; for example, if the first
                // and third items are checked, the mapped list is 1,-1,3,…, and cycleTime becomes
                // 1,3.
                val selectedDays = itemsOf(findViewById(R.id.rbWeekCycle)).mapIndexed { index, it -> if (it.isChecked) index + 1 else -1 }
                result.cycleTime = selectedDays.filterNot { it == -1 }.joinToString(",")
            }
            R.id.rbMonthCycle -> {
                result.cycleType = 3
                val selectedDays = itemsOf(findViewById(R.id.rbMonthCycle)).filter { it.isChecked }.joinToString(
                    ",",
                    transform = { it.title })
                result.cycleTime = selectedDays
            }
            R.id.rbQuarterCycle -> {
                result.cycleType = 4
                val firstMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvFirstMonth)).filter { it.isChecked }
                    .joinToString(",", transform = { it.title })
                val secondMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvSecondMonth)).filter { it.isChecked }
                    .joinToString(",", transform = { it.title })
                val thirdMonth = itemsOf(findViewById<CheckedTextView>(R.id.tvThirdMonth)).filter { it.isChecked }
                    .joinToString(",", transform = { it.title })

                // A quarter month is sent as its number followed by its checked titles. For
                // example, a,b in the first month and c in the third become 1,a,b and 3,c.
                val firstMonthText = if (firstMonth == "") "" else "1,$firstMonth"
                val secondMonthText = if (secondMonth == "") "" else "2,$secondMonth"
                val thirdMonthText = if (thirdMonth == "") "" else "3,$thirdMonth"

                // Months left empty are dropped before joining with #, so the example gives
                // 1,a,b#3,c, and the later step prefixes another # to give #1,a,b#3,c.
                result.cycleTime =
                    listOf(firstMonthText, secondMonthText, thirdMonthText).filter { it != "" }.joinToString("#")
            }
            R.id.rbHalfYearCycle -> {
                result.cycleType = 5
                val selectedDays = itemsOf(findViewById(R.id.rbHalfYearCycle)).filter { it.isChecked }.joinToString(
                    ",",
                    transform = { it.title })
                result.cycleTime = selectedDays
            }
            R.id.rbYearCycle -> {
                result.cycleType = 6
                val selectedDays = itemsOf(findViewById(R.id.rbYearCycle)).filter { it.isChecked }.joinToString(
                    ",",
                    transform = { it.title })
                result.cycleTime = selectedDays
            }
            else -> {
                result.cycleType = 0
            }
        }

        //如果选择了需要时间，但时间没填，那么该条件不做处理
        if (result.cycleTime.isEmpty() && result.cycleType > 1) {
            // Types 2 to 6 with nothing checked fall back to 0; daily (type 1) keeps its empty
            // time. Because of the else, the quarter # prefix is only added when some day was
            // chosen.
            result.cycleType = 0
        } else if (result.cycleType == 4) {
            //季度处理需要有# 符号
            result.cycleTime = "#" + result.cycleTime
        }

        //返回
        val intent = Intent()
        // The caller reads the CycleModel under this key only when the result is RESULT_OK;
        // backing out without the menu sends no data.
        intent.putExtra("PARAMS_BEAN", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
