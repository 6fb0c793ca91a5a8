/*
 * A compound view holding an icon, a label, a clickable "under" text and a RecyclerView list,
 * inflated from view_icon_text. When it is built from XML, init reads the IconTextView styleable
 * attributes by position to set the icon, the label, the label colour and whether the under text
 * and the list are shown. The one-argument constructor passes no attributes, so all of that is
 * skipped and the layout defaults remain. The public setters change the same child views later by
 * looking them up with findViewById.
 */
package com.hp.goalgo.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.goalgo.R

class IconTextView : RelativeLayout {

    /**
     * Read in init and set by setList, which also shows or hides the list to match.
     */
    private var listVisible: Boolean = false
    lateinit var recyclerView: RecyclerView
    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    fun init(context: Context?, set: AttributeSet?) {
        // Attaching to this view makes the layout's children reachable through findViewById on
        // this view.
        LayoutInflater.from(context).inflate(R.layout.view_icon_text, this, true)

        if (null != set) {

            val array = context?.obtainStyledAttributes(set, R.styleable.IconTextView)
            // Positions in the styleable array: 0 controls the under text, 1 is the icon, 2
            // controls the list, 3 is the label and 4 is the colour, which defaults to #333333.
            val resIcon = array?.getResourceId(1, 0)
            val text = array?.getString(3)
            val textColor = array?.getColor(4, Color.parseColor("#333333"))!!
            val hasMoreData = array!!.getBoolean(0, false)
            listVisible = array.getBoolean(2, false)
            // Recycled only after every read; the TypedArray must not be touched after this.
            array.recycle()
            // Keeps the list out of nested scrolling with a scrolling parent.
            findViewById<RecyclerView>(R.id.recyList).isNestedScrollingEnabled = false

            // With no icon attribute resIcon is 0, which leaves the image view without a drawable.
            findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(resIcon!!)
            findViewById<AppCompatTextView>(R.id.tvText).text= text
            findViewById<AppCompatTextView>(R.id.tvText).setTextColor(textColor)

            if(hasMoreData){
                findViewById<AppCompatTextView>(R.id.underView).visibility = View.VISIBLE
            }   else {
                findViewById<AppCompatTextView>(R.id.underView).visibility = View.GONE
            }

            if(listVisible){
                findViewById<View>(R.id.recyList).visibility = View.VISIBLE
            }   else {
                findViewById<View>(R.id.recyList).visibility = View.GONE
            }
        }
    }

    fun setUnderClick(onclick: () -> Unit){
        findViewById<AppCompatTextView>(R.id.underView).setOnClickListener{
            onclick.invoke()
        }
    }

    fun setUnderText(text:String){
        findViewById<AppCompatTextView>(R.id.underView).text = text
    }

    fun setText(text:String){
        findViewById<AppCompatTextView>(R.id.tvText).text = text
    }

    /**
     * Keeps listVisible in step with what is on screen.
     */
    fun setList(show:Boolean){
        listVisible = show
        findViewById<View>(R.id.recyList).visibility = if (show) View.VISIBLE else View.GONE
    }
    fun setTextColor(color:Int){
        findViewById<AppCompatTextView>(R.id.tvText).setTextColor(color)
    }
    fun setUnderTextColor(color:Int){
        findViewById<AppCompatTextView>(R.id.underView).setTextColor(color)
    }
    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    fun setHasUnderView(visible:Int){
        findViewById<AppCompatTextView>(R.id.underView).visibility = visible
    }
}
