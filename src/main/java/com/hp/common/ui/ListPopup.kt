/*
 * Shows a list of strings as a popup menu. Each secondary constructor turns its input into a list
 * of labels and hands it to fillPopup, which inflates the container layout, adds one text row per
 * label with thin dividers between rows, and fixes the popup height to the measured content. A
 * tapped row passes its label to click, which callers must assign before any row is tapped.
 * showUpArrow and showDownArrow switch the visible triangle afterwards, working on the view that
 * fillPopup stored in contentView.
 */
package com.hp.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.hp.common.R
import com.hp.core.util.hide
import com.hp.core.util.show

class ListPopup(context:Context?) : PopupWindow(context){
    /**
     * Shared by every item row; fillPopup sets it before any row is created.
     */
    private var itemLayoutParams:LinearLayout.LayoutParams? = null
    lateinit var click: (String) -> Unit
    /**
     * Lower bound on the number of rows built, so an empty input still produces one row.
     */
    private var minCount = 1
    private var clickable = true

    /**
     * Rows come from a string-array resource, and count sets how many rows are built; a null
     * arrayId yields a single "no data" row.
     */
    constructor(context: Context, arrayId:Int?, count:Int, upArrow:Boolean = true, disableList: List<String>? = emptyList()):this(context) {
        fillPopup(context, loadItems(context, arrayId), count,null, null,upArrow,disableList)
    }

    constructor(context: Context, stringArray: List<String>, upArrow:Boolean = true, disableList: List<String>? = emptyList()):this(context) {
        // An empty list is replaced by one "no data" label while count stays 0; effectiveCount
        // then raises the count to 1, so exactly that row appears.
        fillPopup(context, stringArray.ifEmpty { listOf("no data") }, stringArray.size,null, null,upArrow, disableList)
    }

    private fun loadItems(context: Context, arrayId:Int?): List<String>{
        if(arrayId == null) return listOf("no data")
        return context.resources.getStringArray(arrayId).toList()
    }

    private fun createDivider(context:Context):View{
        val divider = View(context)
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_line))
        return divider
    }

    @SuppressLint("RtlHardcoded")
    private fun createItemView(context: Context): AppCompatTextView = AppCompatTextView(context).apply {
        layoutParams = itemLayoutParams
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.black_grace))
        gravity = Gravity.CENTER_VERTICAL
        // setPadding takes raw pixels, so this is 20 px on each side whatever the screen density.
        val padding = 20
        setPadding(padding,padding,padding,padding)
    }

    @SuppressLint("InflateParams")
    private fun fillPopup(context: Context,
                          items:List<String>,
                          count:Int,
                          customView:View? = null,
                          customRow:Int?=null,
                          upArrow:Boolean,
                          disableList: List<String>?) {
        // The transparent background lets the inflated layout draw its own shape.
        setBackgroundDrawable(ColorDrawable(0))

        setOutsideTouchable(true)
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_freelayout_pop,null)
        val upImg = layout.findViewById<AppCompatImageView>(R.id.triangle_up)
        if(upArrow) show(upImg) else hide(upImg)
        contentView = layout

        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        val verticalLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemLayoutParams = verticalLayout
        // divider
        val dividerLayout = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)

        // A divider follows every row except the last: three labels give three rows and two
        // dividers.
        for( i in 0 until effectiveCount(count)){
            // Row customRow is replaced by the given custom view when both are supplied.
            if(customRow != null && i == customRow && customView != null) {
                if(i==effectiveCount(count)-1){
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(customView,itemLayoutParams)
                }else{
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(customView,itemLayoutParams)
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(createDivider(context),dividerLayout)
                }
                customView.setOnClickListener {
                    if (clickable) click.invoke(items[i])
                }
            }
            else{
                val child = createItemView(context)

                //disable item
                if(disableList?.contains(items[i]) == true) {
                    child.isEnabled = false
                    child.setTextColor(ContextCompat.getColor(context, R.color.color_9a9aa2))
                }

                child.text = items[i]
                if(i==effectiveCount(count)-1){
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(child)
                }else{
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(child)
                    layout.findViewById<LinearLayout>(R.id.popLinear).addView(createDivider(context),dividerLayout)
                }
                child.setOnClickListener {
                    // Each listener captures its own i, so it reports that row's label; click must
                    // be assigned by then, or the lateinit access throws.
                    click.invoke(items[i])
                }
            }

        }

        // The content is measured here to get the height set below, because the popup is not yet
        // shown; width still wraps.
        layout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        height = layout.measuredHeight
        width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun effectiveCount(count:Int) : Int {
        // For example, a count of 0 or -3 returns 1, and a count of 4 returns 4.
        return if(count < minCount) minCount else count
    }

    /**
     * Shows the down triangle and hides the up one; this works only after fillPopup has set
     * contentView.
     */
    fun showDownArrow(){
        contentView.apply {
            findViewById<AppCompatImageView>(R.id.triangle_down).apply {
                show(this)
            }
            findViewById<AppCompatImageView>(R.id.triangle_up).apply {
                hide(this)
            }
        }
    }
    /**
     * Shows the up triangle and hides the down one, undoing showDownArrow.
     */
    fun showUpArrow(){
        contentView.apply {
            findViewById<AppCompatImageView>(R.id.triangle_up).apply {
                show(this)
            }
            findViewById<AppCompatImageView>(R.id.triangle_down).apply {
                hide(this)
            }
        }
    }
}
