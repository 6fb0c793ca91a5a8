/*
 * Extension helpers for dialogs, strings, lists and image compression. Dialog helpers build a
 * bottom list dialog, a platform AlertDialog or a CommonDialog, and the Fragment variants forward
 * to their Activity only when one is attached. compressImages runs selected images through Luban
 * with GifFilter and rewrites their size and path in place.
 */
package com.hp.common.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.hp.common.R
import com.hp.common.model.entity.GoFile
import com.hp.common.selector.getLubanImagePath
import com.hp.common.ui.BottomDialog
import com.hp.common.ui.CommonDialog
import com.hp.common.ui.DialogItem
import com.hp.core.util.ioMain
import io.reactivex.Observable
import java.io.File

fun AppCompatActivity.showBottomDialog(
        items: Array<out DialogItem>,
        action: (position: Int) -> Unit
) {
    BottomDialog.create(this).apply {
        setItems(items.toList())
        // Only the clicked position reaches the caller; the listener's second argument is dropped.
        setOnItemClick { position, _ -> action(position) }
        show()
    }
}
fun Fragment.showBottomDialogFragment(
        items: Array<out DialogItem>,
        action: (position: Int) -> Unit
) {
    // Nothing is shown when the fragment has no activity.
    activity?.let {
        BottomDialog.create(it).apply {
            setItems(items.toList())
            setOnItemClick { position, _ -> action(position) }
            show()
        }
    }
}

/**
 * Each button dismisses the dialog before running its callback, and doNo defaults to a no-op.
 */
fun Activity.showCommonDialog(
        message: CharSequence,
        title: CharSequence = this.getString(R.string.label_notify),
        doNo: () -> Unit = {},
        doYes: () -> Unit
) {

    val alertDialog: AlertDialog = android.app.AlertDialog
            .Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(this.getString(R.string.action_cancel)) { dialog, _ ->
                dialog.dismiss()
                doNo()
            }.setPositiveButton(this.getString(R.string.action_confirm)) { dialog, _ ->
                dialog.dismiss()
                doYes()
            }.create()
    // This must run before the reflection below, because AlertDialog creates its buttons only
    // while it is being shown.
    alertDialog.show()
    //AlertDialog
    val mAlert = AlertDialog::class.java.getDeclaredField("mAlert");
    // Fields are looked up by name, and getDeclaredField throws NoSuchFieldException if a field is
    // absent.
    mAlert.isAccessible = true
    val mAlertController = mAlert.get(alertDialog);
    //mAlertController
    val negativeButtonField = mAlertController.javaClass.getDeclaredField("mButtonNegative");
    negativeButtonField.isAccessible = true
    val btnNegative: Button = negativeButtonField.get(mAlertController) as Button

    // Both buttons get the same color, and their text keeps its own casing.
    btnNegative?.setTextColor(ContextCompat.getColor(this, R.color.color_4285f4))
    btnNegative?.setAllCaps(false)
    val positiveButtonField = mAlertController.javaClass.getDeclaredField("mButtonPositive");
    positiveButtonField.isAccessible = true
    val btnPositive: Button = positiveButtonField.get(mAlertController) as Button

    btnPositive?.setTextColor(ContextCompat.getColor(this, R.color.color_4285f4))
    btnPositive?.setAllCaps(false)
    val dialogWindow = alertDialog.window
    if (dialogWindow != null) {
        val lp = dialogWindow.attributes
        if (lp != null) {
            val metrics: DisplayMetrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(metrics)
            // Width is 88% of the screen: a 1080-pixel display gives (1080 * 0.88).toInt() = 950.
            lp.width = (metrics.widthPixels * 0.88).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            alertDialog.window?.attributes = lp
        }
    }
}

/**
 * The default title calls Fragment.getString before the activity check, so omitting the title
 * needs an attached fragment.
 */
fun Fragment.showCommonDialogFragment(
        message: CharSequence,
        title: CharSequence = this.getString(R.string.label_notify),
        doNo: () -> Unit = {},
        doYes: () -> Unit
) {
    this.activity?.showCommonDialog(
            message = message,
            title = title,
            doNo = doNo,
            doYes = doYes
    )
}

fun AppCompatActivity.showCustomCommonDialog(
        title: CharSequence? = "",
        message: CharSequence,
        cancelButtonText: String? = this.getString(R.string.action_cancel),
        sureButtonText: String? = this.getString(R.string.action_confirm),
        doYes: () -> Unit
) {
    // Title defaults to an empty string and button labels to the cancel and confirm resources, and
    // only the sure button gets a callback.
    CommonDialog.Factory.create().apply {
        setTitle(title)
        setMessage(message)
        this.setCancelButton(cancelButtonText as CharSequence)
        this.setSureButton(sureButtonText as CharSequence){
            doYes()
        }
    }.also { dialog ->
        supportFragmentManager?.let { dialog.showDialog(it) }
    }
}

/**
 * True for a null receiver or a list with zero elements.
 */
fun <E> List<E>?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

/**
 * Returns the text after the last dot: "a.tar.gz" gives "gz", while null, "", "readme" and "file."
 * give an empty string.
 */
fun String?.extractAfterLastDot(): String {
    if (TextUtils.isEmpty(this)) return ""
    val lastIndex = this!!.lastIndexOf('.')
    if (lastIndex > -1) {
        return this.substring(lastIndex + 1)
    }
    return ""
}

fun Context.compressImages(images: List<GoFile>?): Observable<List<GoFile>> {
    // The target directory is created first so Luban can write the compressed files into it.
    val compressPath = getLubanImagePath()

    val file = File(compressPath)
    if (!file.exists()) {
        file.mkdirs()
    }

    // Only items with id -1 are compressed and returned, and all others are left out. A null or
    // empty input emits an empty list, and toList gathers every result into one emission.
    return Observable.fromIterable(images.orEmpty().filter { it?.id == -1 })
            .map { item ->
                val compressedFile = top.zibin.luban.Luban.with(this)
                        .ignoreBy(100)
                        .setTargetDir(compressPath)
                        .load(File(item.filePath))
                        .filter(GifFilter)
                        .get()[0]

                // The same GoFile is mutated, so objects in the caller's list also see the new
                // size and path.
                item.fileSize = compressedFile.length()
                item.filePath = compressedFile.absolutePath
                item
            }.ioMain()
            .toList()
            .toObservable()
}

fun AppCompatActivity.startDeveloping() {
    // Intentionally does nothing.
}
