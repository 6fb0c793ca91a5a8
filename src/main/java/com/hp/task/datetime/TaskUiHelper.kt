/*
 * Android helpers for task screens. They hide the soft keyboard through a view's window token,
 * pick check icons and colors by an enabled flag, and show a DateTimePicker. The picker writes the
 * chosen deadline into a text view and then hands that text to a callback. No state is kept
 * between calls.
 */
package com.hp.task.datetime

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.util2.DateFormatter
import com.hp.common.util2.DateTimePicker
import com.hp.task.R
import java.text.SimpleDateFormat
import java.util.Calendar

object TaskUiHelper {

    /**
     * 去掉键盘
     */
    fun hideKeyboardFromLayout(mContext: Context, layout: RelativeLayout?) {
        val mInputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null layout passes a null window token; flag 0 requests no special hide behavior.
        mInputMethodManager.hideSoftInputFromWindow(layout?.windowToken, 0)
    }
    /**
     * 去掉键盘
     */
    fun hideKeyboardFromTextView(mContext: Context, layout: AppCompatTextView?) {
        val mInputMethodManager =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mInputMethodManager.hideSoftInputFromWindow(layout?.windowToken, 0)
    }

    fun getCheckIcon(isEnable: Boolean, mContext: Context): Drawable? {
        // Returns null when the context has no resources. Otherwise it picks the selected or
        // unchecked icon.
        val resource = mContext.resources ?: return null
        return if (isEnable) {
            resource.getDrawable(R.drawable.icon_check_select)
        } else {
            resource.getDrawable(R.drawable.icon_check_unchecked)
        }
    }

    fun getCheckColor(isEnable: Boolean, mContext: Context): Int? {
        val resource = mContext.resources ?: return null
        return if (isEnable) {
            // getColor returns the resolved color int, not the resource ID.
            resource.getColor(R.color.color_191f25)
        } else {
            resource.getColor(R.color.color_70707a)
        }
    }


    fun getWhiteBackground(isEnable: Boolean, mContext: Context): Drawable? {
        val resource = mContext.resources ?: return null
        return resource.getDrawable(R.drawable.drawable_white_cronar_bg)
    }

    /**
     * 日期选择
     */
    fun showTimePicker(
        mContext: Context,
        textView: AppCompatTextView?,
        view: View?,
        onSuccessTime: (str: String) -> Unit
    ) {
        //设置默认的选中属性
        val type = booleanArrayOf(true, true, true, true, true, false)
        // A null view, or one that is not a ViewGroup, makes this cast throw. After the cast, view
        // is treated as a ViewGroup.
        view as ViewGroup

        // The date and type are set on DateTimePicker before showWithClear, so each call resets
        // them to the current time and this type array.
        DateTimePicker.apply {
            //设置默认的时间
            setDate(
                Calendar.getInstance()
            )
            //设置默认选中属性
            setType(type)
            // The first lambda runs on confirm and formats the date as "yyyy/MM/dd HH:mm". The
            // second runs on clear and puts back the placeholder text.
            showWithClear(mContext, view, {
                textView?.setText(
                    DateFormatter.formatDate(
                        it,
                        SimpleDateFormat("yyyy/MM/dd HH:mm")
                    )
                )
                // The callback reads the text back from the view. If textView is null,
                // null.toString() yields the string "null".
                onSuccessTime(textView?.text.toString())
            }, {
                textView?.setText("截止时间")
                // After a clear, callers get the placeholder string rather than an empty string.
                onSuccessTime(textView?.text.toString())
            })
        }

    }

}
