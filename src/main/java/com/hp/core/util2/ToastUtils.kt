/*
 * Shows toasts through one Toast that is built lazily from the application context and then
 * reused, so each message replaces the previous text and duration rather than queuing a new toast.
 * Resource-id overloads resolve the string and delegate to the CharSequence version.
 */
package com.hp.core.util2

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    private var toast: Toast? = null

    /**
     * 使用 Application context
     */
    fun show(context: Context, @StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        show(context, context.getString(resId), duration)
    }

    /** Same as show; a null text shows nothing. */
    fun showToast(context: Context, text: CharSequence?) {
        if (text != null) show(context, text)
    }

    fun showToast(context: Context, @StringRes resId: Int) = show(context, resId)

    @SuppressLint("ShowToast")
    fun show(context: Context, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        // Built only on the first call; later calls reuse it.
        if (toast == null) {
            toast = Toast.makeText(
                context.applicationContext,
                text,
                duration
            )
        }
        toast!!.apply {
            setText(text)
            setDuration(duration)
            show()
        }
    }
}
