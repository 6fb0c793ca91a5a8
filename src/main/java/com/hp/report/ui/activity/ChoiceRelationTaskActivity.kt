/*
 * Lets the user pick related work plans, approvals and meetings and hands the picks back to the
 * screen that opened it. Launcher.start packs the current selection, the unAbleRelationTasks list,
 * an id and a type into intent extras and opens the activity for a result. The activity reads the
 * extras back through readExtra and builds three SelectAttachTasksFragment pages under a tab
 * strip. It keeps one mutable selection list, which toggleRelation edits. Tapping the highlight
 * menu returns that list under the same PARAMS_LIST key it arrived with.
 */
package com.hp.report.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.billy.cc.core.component.CCUtil
import com.hp.common.model.entity.NewRelationReportModel
import com.hp.common.model.entity.RelationInfo
import com.hp.common.ui.adapter.FragmentListStatePagerAdapter
import com.hp.common.ui.base.EmptyViewModel
import com.hp.common.ui.base.GoActivity
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.TimeFormatter2
import com.hp.common.widget.ScaleTransitionPagerTitleView
import com.hp.report.R
import com.hp.report.ui.fragment.SelectAttachTasksFragment
import java.io.Serializable
import kotlinx.android.synthetic.main.report_activity_choice_relation.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ChoiceRelationTaskActivity : GoActivity<EmptyViewModel>() {

    private val id: Long? by lazy { CCUtil.getNavigateParam(this, "PARAMS_ID", 0L) }

    /**
     * Starts from the array the caller passed in. A missing or null extra gives an empty list.
     * Every add, remove and count on this screen works on this one list.
     */
    private val selectRelationTasks: MutableList<RelationInfo> by lazy {
        readExtra<Array<RelationInfo>>("PARAMS_LIST")?.toMutableList() ?: ArrayList()
    }
    /**
     * Read from "key_list" the same way as the selection, and also empty when the extra is missing
     * or null. It is only handed on to the pages; this class never changes it.
     */
    private val unAbleRelationTasks: MutableList<RelationInfo> by lazy {
        readExtra<Array<RelationInfo>>("key_list")?.toMutableList() ?: ArrayList()
    }

    /**
     * Stays null until bindHighlightMenu runs. The label updates use safe calls, so a toggle
     * before then changes only the list.
     */
    private var completeView: AppCompatTextView? = null

    /**
     * Builds the tab strip over viewPager, with one title per page. The three titles follow the
     * page order built in initData, so the lists must stay the same length.
     */
    private fun initIndicator() {
        val titles = listOf(
                getString(R.string.report_work_plan),
                getString(R.string.report_relation_approval),
                getString(R.string.report_relation_meeting)
        )
        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.65f
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        // scrollPivotX only matters when the strip scrolls.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed lineWidth (25dp) under the
                // selected title, not at the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 25.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(ContextCompat.getColor(context, R.color.color_4285f4))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.color_70707a)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_4285f4)
                // Tapping a title moves the pager to the page at the same index.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }
        }
        magicIndicator.navigator = commonNavigator
        // Keeps the strip's highlight and underline in step with swipes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }


    /**
     * Keeps the menu view so toggleRelation can refresh it later. It then shows the complete
     * label, with the count in brackets once anything is picked. For example, two entries give the
     * report_complete text followed by "(2)".
     */
    override fun bindHighlightMenu(highlightMenu: AppCompatTextView?) {
        super.bindHighlightMenu(highlightMenu)
        completeView = highlightMenu
        if (selectRelationTasks.isNotEmpty()) {
            completeView?.text = getString(R.string.report_complete) + "(${selectRelationTasks.size})"
        } else {
            completeView?.text = getString(R.string.report_complete)
        }
    }

    override fun onHighlightMenuClicked(view: AppCompatTextView?) {
        run {

            // Returns the selection as an array under "PARAMS_LIST". A caller can feed that array
            // straight back into Launcher.start as the next starting selection.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("PARAMS_LIST", selectRelationTasks.toTypedArray())
            })
            finish()
        }
    }

    fun toggleRelation(item: NewRelationReportModel) {
        // An entry matches when its id equals the item's id for the entry's relation type
        val selected = selectRelationTasks.any {
            it.relationId == when (it.relationType) {
                1 -> item.taskId
                2 -> item.id
                else -> item.approvalId
            }
        }
        if (selected) {
            // Removes every matching entry, including duplicates. The matches are first gathered
            // into a separate list, so the list is not changed while it is being scanned. For
            // example, an entry with relationType 1 and relationId 42 is removed when item.taskId
            // is 42.
            selectRelationTasks.removeAll(selectRelationTasks.filter {
                it.relationId == when (it.relationType) {
                    1 -> item.taskId
                    2 -> item.id
                    else -> item.approvalId
                }
            })
        } else {
            // Nothing matched, so a new entry is built from item. item.index picks which of item's
            // fields fill it.
            when (item.index) {
                1 -> {
                    // Index 1 uses the task fields: its end time is parsed and then formatted as a
                    // short date-time, and its process is included.
                    selectRelationTasks.add(RelationInfo(
                            null,
                            null,
                            item.index,
                            item.taskId,
                            item.taskName,
                            item.userId,
                            item.userName,
                            null,
                            DateFormatter.formatShortDateTime(TimeFormatter2.parseTime(item.endTime)),
                            item.status,
                            item.content,
                            null,
                            item.process
                    ))
                }

                // Index 4 uses the approval fields, with the time formatted as a short date and
                // state as the status.
                4 -> {
                    selectRelationTasks.add(RelationInfo(
                            null,
                            null,
                            item.index,
                            item.approvalId,
                            item.approvalTitle,
                            item.userId,
                            item.userName,
                            null,
                            DateFormatter.formatShortDate(item.time),
                            item.state,
                            item.content,
                            null,
                            null
                    ))
                }
                else -> {
                    // Any other index uses the meeting fields. It adds the meeting room and joins
                    // the raw start and end times with " - ", without formatting them.
                    selectRelationTasks.add(RelationInfo(
                            null,
                            item.meetingRoom,
                            item.index,
                            item.id,
                            item.name,
                            item.userId,
                            item.userName,
                            null,
                            item.startTime + " - " + item.endTime,
                            item.proceed,
                            item.content,
                            null,
                            null
                    ))
                }
            }
        }
        // Refreshes the menu label the same way bindHighlightMenu does, so the count always
        // matches the list after each toggle.
        if (selectRelationTasks.isNotEmpty()) {
            completeView?.text = getString(R.string.report_complete) + "(${selectRelationTasks.size})"
        } else {
            completeView?.text = getString(R.string.report_complete)
        }
    }

    override fun shouldUseImmersionBar(): Boolean {
        return true
    }

    override fun onToolbarReady(toolbar: Toolbar, view: AppCompatTextView?) {
        super.onToolbarReady(toolbar, view)
        toolbar.title = getString(R.string.report_relation_chose)
    }

    override fun getLayoutContent(): Any {
        return R.layout.report_activity_choice_relation
    }

    /**
     * The id and type extras are always present when the screen is opened through Launcher.start,
     * because null values are sent as -1.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val id = readExtra<Long>("PARAMS_ID")
        val type = readExtra<Int>("PARAMS_TYPE")
        // Each of the three pages gets the same id, type, selection and unAbleRelationTasks. Only
        // the last argument differs, and 1 to 3 follows the title order in initIndicator.
        val fragments = listOf<Fragment>(
                SelectAttachTasksFragment.Factory.newInstance(
                        id, type, selectRelationTasks, unAbleRelationTasks, 1
                ),
                SelectAttachTasksFragment.Factory.newInstance(
                        id, type, selectRelationTasks, unAbleRelationTasks, 2
                ),
                SelectAttachTasksFragment.Factory.newInstance(
                        id, type, selectRelationTasks, unAbleRelationTasks, 3
                )
        )
        // The pager gets its adapter before initIndicator binds the tab strip to it.
        viewPager.adapter = FragmentListStatePagerAdapter(fragments, supportFragmentManager)
        initIndicator()
    }

    companion object Launcher {
        /**
         * Opens the screen for a result with request code 2001. The caller's result handler should
         * check that code and read "PARAMS_LIST" from the returned intent.
         */
        fun start(context: Activity, id: Long?, type: Int?, selectRelationTasks: List<RelationInfo>?, unAbleRelationTasks: List<RelationInfo>?) {
            val intent = Intent(context, ChoiceRelationTaskActivity::class.java)
            // Null lists are stored as null extras. The lazy readers on the other side turn those
            // into empty lists.
            intent.putExtra("key_list", unAbleRelationTasks?.toTypedArray())
            intent.putExtra("PARAMS_LIST", selectRelationTasks?.toTypedArray())
            // Null id and type are sent as -1, so readExtra in initData always finds these keys.
            intent.putExtra("PARAMS_ID", id ?: -1L)
            intent.putExtra("PARAMS_TYPE", type ?: -1)
            context.startActivityForResult(intent, 2001)
        }
    }
}

/** Reads the intent extra [key], picking the getter by the requested type; null when absent or of another type. */
private inline fun <reified T : Any> Activity.readExtra(key: String): T? {
    // A key that was never put returns null before any getter runs. A key put with a null value
    // passes this check, and its getter then returns null.
    if (!intent.hasExtra(key)) {
        return null
    }
    // The first branch whose class accepts T wins, so the order of the checks matters. An object
    // array such as Array<RelationInfo> reaches the Serializable branch, because every Java array
    // implements Serializable. The primitive getters return the default given here when the key
    // holds a value of another type.
    val value: Any? = when {
        Int::class.java.isAssignableFrom(T::class.java) -> intent.getIntExtra(key, 0)
        Long::class.java.isAssignableFrom(T::class.java) -> intent.getLongExtra(key, 0L)
        Float::class.java.isAssignableFrom(T::class.java) -> intent.getFloatExtra(key, 0.0f)
        Double::class.java.isAssignableFrom(T::class.java) -> intent.getDoubleExtra(key, 0.0)
        Char::class.java.isAssignableFrom(T::class.java) -> intent.getCharExtra(key, '\u0000')
        Short::class.java.isAssignableFrom(T::class.java) -> intent.getShortExtra(key, 0.toShort())
        Boolean::class.java.isAssignableFrom(T::class.java) -> intent.getBooleanExtra(key, false)
        CharSequence::class.java.isAssignableFrom(T::class.java) -> intent.getCharSequenceExtra(key)
        String::class.java.isAssignableFrom(T::class.java) -> intent.getStringExtra(key)
        Serializable::class.java.isAssignableFrom(T::class.java) -> intent.getSerializableExtra(key)
        Bundle::class.java.isAssignableFrom(T::class.java) -> intent.getBundleExtra(key)
        Parcelable::class.java.isAssignableFrom(T::class.java) -> intent.getParcelableExtra<Parcelable>(key)
        IntArray::class.java.isAssignableFrom(T::class.java) -> intent.getIntArrayExtra(key)
        LongArray::class.java.isAssignableFrom(T::class.java) -> intent.getLongArrayExtra(key)
        FloatArray::class.java.isAssignableFrom(T::class.java) -> intent.getFloatArrayExtra(key)
        DoubleArray::class.java.isAssignableFrom(T::class.java) -> intent.getDoubleArrayExtra(key)
        CharArray::class.java.isAssignableFrom(T::class.java) -> intent.getCharArrayExtra(key)
        ShortArray::class.java.isAssignableFrom(T::class.java) -> intent.getShortArrayExtra(key)
        BooleanArray::class.java.isAssignableFrom(T::class.java) -> intent.getBooleanArrayExtra(key)
        else -> throw IllegalArgumentException("$key-> type:" + T::class.java.simpleName + " not support")
    }
    // A safe cast, so a value whose type does not match T comes back as null instead of throwing.
    // Types that no branch accepts are the only case that throws.
    return value as? T
}
