/*
 * Composite label that shows a check image beside a text view, both inflated from one layout.
 * Defaults are set in the field initializers, and then the init block overwrites them from XML
 * attributes and pushes the result into the views. Afterwards setChecked re-applies only the parts
 * that depend on the checked state: image visibility, text color and typeface. The field
 * declarations must stay above init because Kotlin runs initializers in textual order.
 */
package com.hp.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatImageView

import com.hp.common.R
import com.hp.common.util.setMargin
import com.hp.core.util.getColorRes
import com.hp.core.util.getDrawableRes

class CheckView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this layout, and
     * the returned rootView is this layout itself.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.common_check_view, this, true)
    var contentText: AppCompatCheckedTextView = rootView.findViewById(R.id.contentText)

    @SuppressLint("Recycle")
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Every value read here replaces a field default. An attribute missing from XML falls back
        // to the second argument given here, not to the field initializer.
        context.obtainStyledAttributes(attrs, R.styleable.CheckView).apply {
            title = getString(R.styleable.CheckView_checkTitle)
            titleColor = getColor(R.styleable.CheckView_checkTitleColor, context.getColorRes(R.color.black))
            // Returns null when the attribute is unset, so the selector default is kept.
            checkDrawable = getDrawable(R.styleable.CheckView_backgroundDrawable) ?: checkDrawable
            marginLeft = getDimensionPixelOffset(R.styleable.CheckView_checkMarginLeft, 0)
            marginRight = getDimensionPixelOffset(R.styleable.CheckView_checkMarginRight, 0)
            marginTop = getDimensionPixelOffset(R.styleable.CheckView_checkMarginTop, 0)
            marginBottom = getDimensionPixelOffset(R.styleable.CheckView_checkMarginBottom, 0)
            // The default 12 is already in pixels, and bindViews applies the result as a pixel
            // size, so an unset size gives 12 px text.
            titleSize = getDimensionPixelOffset(R.styleable.CheckView_checkTitleSize, 12)
            checkedColor = getColor(R.styleable.CheckView_titleCheckColor, context.getColorRes(R.color.black))
            uncheckedColor = getColor(R.styleable.CheckView_titleUnCheckColor, context.getColorRes(R.color.grey))
            // When unset, this attribute yields true, so a view declared in XML without it starts
            // checked even though the field default is false.
            checked = getBoolean(R.styleable.CheckView_isChecked, true)
            checkStyle = getInt(R.styleable.CheckView_checkStyleFace, Typeface.NORMAL)
            recycle()
        }
    }

    private var marginLeft = 0
    private var marginRight = 0
    private var marginTop = 0
    private var marginBottom = 0
    private var title: String? = ""
    private var titleColor = context.getColorRes(R.color.black)
    private var titleSize = 0
    private var checked = false
    private var checkStyle = Typeface.NORMAL
    private var checkDrawable: Drawable? = context.getDrawableRes(R.drawable.checkbox_selector)
    private var checkedColor = context.getColorRes(R.color.black)
    private var uncheckedColor = context.getColorRes(R.color.grey)

    /**
     * Runs once from init, after the attributes are read. It is the only place where title, size
     * and margins reach the views.
     */
    private fun bindViews() {
        rootView.findViewById<AppCompatImageView>(R.id.imageView).apply {
            setImageDrawable(checkDrawable)
            // INVISIBLE rather than GONE keeps the image's space, so the text does not shift when
            // the check toggles.
            visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }
        rootView.findViewById<AppCompatCheckedTextView>(R.id.contentText).apply {
            setTextColor(if (checked) checkedColor else uncheckedColor)
            // The custom typeface style applies only while checked; unchecked text is always drawn
            // NORMAL.
            setTypeface(null, if (checked) checkStyle else Typeface.NORMAL)
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            setMargin(marginLeft, marginTop, marginRight, marginBottom)
        }
    }

    var textStr: String? = title
        set(value) {
            field = value
            contentText.text = value
            invalidate()
        }

    /**
     * Setting this looks up a string resource, so an id of 0 or any id that does not exist throws
     * Resources.NotFoundException.
     */
    var textResId: Int = 0
        set(value) {
            field = value
            contentText.text = resources.getString(value)
            invalidate()
        }

    var bgDrawable: Drawable? = checkDrawable
        set(value) {
            field = value
            rootView.findViewById<AppCompatImageView>(R.id.imageView).setImageDrawable(value)
            invalidate()
        }

    /**
     * Placed after all property declarations so the defaults exist before applyAttributes
     * overwrites them.
     */
    init {
        applyAttributes(context, attrs)
        bindViews()
    }

    /**
     * Unlike bindViews, this leaves text, size and margins untouched. It resets the image to
     * checkDrawable on every call.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        rootView.findViewById<AppCompatImageView>(R.id.imageView).apply {
            setImageDrawable(checkDrawable)
            visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }
        val color = if (checked) checkedColor else uncheckedColor
        rootView.findViewById<AppCompatCheckedTextView>(R.id.contentText).apply {
            setTextColor(color)
            setTypeface(null, if (checked) checkStyle else Typeface.NORMAL)
        }
    }
}
