/*
 * Compound view of an icon, a text, an optional under view and an optional list, inflated from
 * okr_icon_textview straight into this RelativeLayout. XML attributes are read once at
 * construction. After that, the public setters change the same child views directly by looking
 * them up by id.
 */
package com.hp.okr.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.hp.okr.R
import kotlinx.android.synthetic.main.okr_icon_textview.view.*

class IconTextView :RelativeLayout {
    private var listVisible = false

    // Without an AttributeSet, the layout is inflated but no styled attributes are applied, so the
    // children keep the layout's own defaults.
    constructor(context: Context?) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet) {
        initAttributes(context, attributeSet)
    }

    fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.okr_icon_textview, this, true)

        attrs?.let {
            context?.obtainStyledAttributes(it, R.styleable.IconTextView)?.apply {
                val imageResourceId = getResourceId(R.styleable.IconTextView_icon, 0)
                val textContent = getString(R.styleable.IconTextView_text)
                // Text color falls back to #333333; the under view and the list stay hidden unless
                // their boolean attributes are true.
                val textColor = getColor(R.styleable.IconTextView_textColor, Color.parseColor("#333333"))

                val hasUnderView = getBoolean(R.styleable.IconTextView_hasUnderView,false)
                listVisible = getBoolean(R.styleable.IconTextView_listVisible,false)
                // Set whenever attributes are present, regardless of listVisible.
                view.recyList.isNestedScrollingEnabled = false

                view.ivIcon.setImageResource(imageResourceId)
                view.tvText.text = textContent
                view.tvText.setTextColor(textColor)
                if(hasUnderView)view.underView.visibility = View.VISIBLE
                else view.underView.visibility = View.GONE
                if(listVisible){
                    view.recyList.visibility = View.VISIBLE
                }else{
                    view.recyList.visibility = View.GONE
                }
                // Returns the TypedArray once all values have been read.
                recycle()
            }
        }
    }

    lateinit var recyclerView:RecyclerView

    // Stores the flag and shows or hides recyList to match.
    fun setList(visible : Boolean){
        listVisible = visible
        recyList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Takes a View visibility constant such as View.VISIBLE or View.GONE.
    fun setHasUnderView(visibility: Int) {
        findViewById<TextView>(R.id.underView).visibility = visibility
    }

    /**
     * 设置文本
     */
    fun setText(text:String){
        findViewById<TextView>(R.id.tvText).text = text
    }

    /**
     * 设置文本颜色
     */
    fun setTextColor(color:Int){
        findViewById<AppCompatTextView>(R.id.tvText).setTextColor(color)
    }

    // Here underView is treated as a text view, so it can carry its own text, color and click
    // action.
    fun setUnderText(text: String){
        findViewById<TextView>(R.id.underView).text = text
    }

    fun setUnderTextColor(color: Int){
        findViewById<AppCompatTextView>(R.id.underView).setTextColor(color)
    }

    // Replaces any earlier click listener on the under view.
    fun setUnderClick(onclick: () -> Unit) {
        findViewById<AppCompatTextView>(R.id.underView).setOnClickListener {
            onclick.invoke()
        }
    }
}
