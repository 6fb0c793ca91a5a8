/*
 * General helpers: a null check that throws with a message, finishing the host activity from a
 * fragment, ContextCompat colour and drawable lookups, showing a toast and then finishing, and
 * LayoutInflater shortcuts for activities, view groups and fragments.
 */
package com.hp.core.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.hp.core.util2.ToastUtils

fun <T: Any> T?.requireNotNull(lazyMessage: Any?): T {
    if (this == null) {
        // The message argument is computed by the caller before this runs, and a null message
        // gives an exception with no text.
        throw NullPointerException(lazyMessage?.toString())
    }
    return this
}


fun Fragment.finish(resultCode: Int = Activity.RESULT_CANCELED) {
    // When the fragment is not attached, activity is null and nothing happens.
    activity?.let {
        it.setResult(resultCode)
        it.finish()
    }
}

fun Context.getColorRes(colorRes: Int) = ContextCompat.getColor(this, colorRes)

/**
 * The !! throws a NullPointerException when ContextCompat returns no drawable.
 */
fun Context.getDrawableRes(drawableRes: Int): Drawable = ContextCompat.getDrawable(this, drawableRes)!!


/**
 * 销毁 activity 并 toast 消息
 *  @param strRes 字符串资源 ID
 */
fun Activity.toastFinish(@StringRes strRes: Int) {
    ToastUtils.show(this, strRes)
    finish()
}

/**
 * 销毁 activity 并 toast 消息
 *  @param msg 文本
 */
fun Activity.toastFinish(msg: CharSequence?) {
    // A null or empty message skips the toast, but the activity is still finished.
    if (!msg.isNullOrEmpty()) {
        ToastUtils.show(this, msg)
    }
    finish()
}


/**
 * With a non-null root, this two-argument inflate attaches the view to root and returns root.
 */
fun Activity.inflate(resource: Int, root: ViewGroup? = null): View = LayoutInflater.from(this).inflate(resource, root)

fun ViewGroup.inflate(resource: Int, root: ViewGroup? = null, attachToRoot: Boolean = false): View = LayoutInflater.from(context).inflate(resource, root, attachToRoot)

fun Fragment.inflate(resource: Int, root: ViewGroup? = null, attachToRoot: Boolean = false): View = LayoutInflater.from(activity).inflate(resource, root, attachToRoot)
