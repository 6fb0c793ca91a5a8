/*
 * Compound search bar inflated from a layout that holds an edit field, a clear icon and two text
 * buttons, cancel and sure. Every child lookup goes through findCachedView, which memoises
 * findViewById results by id. setupListeners runs once from init, after inflation, and wires
 * touches, typing and clicks to the optional callbacks kept in the three listener fields. Two
 * integer states decide when the cancel and sure buttons appear. setCancelBtnState and
 * setSureBtnState set them and apply them at once, and the touch and click handlers read them
 * later.
 */
package com.hp.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.hp.common.R
import com.hp.core.util.hide
import com.hp.core.util.onClick
import androidx.core.widget.addTextChangedListener
import com.hp.core.util.show
import com.hp.core.util.showSoftKeyBoard

class SearchTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    private var textChangedListener: ((String) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var sureListener: ((String?) -> Unit)? = null
    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Button mode read by the touch and click handlers: 0 keeps the button showing after its
     * click, 1 stops a touch from showing it, and any other value shows it on touch and hides it
     * after its click.
     */
    private var cancelBtnState = 2
    /**
     * The defaults differ: cancel (2) appears on the first touch of the field, sure (1) does not.
     */
    private var sureBtnState = 1

    init {
        // Inflation must come first, because setupListeners looks up the inflated children by id.
        inflate(context, R.layout.common_search_layout, this)
        setupListeners()
    }

    private fun setupListeners() {
        findCachedView<AppCompatEditText>(R.id.edtSearch)?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (cancelBtnState != 1) {
                    findCachedView<AppCompatTextView>(R.id.tvCancel)?.show()
                }
                if (sureBtnState != 1) {
                    findCachedView<AppCompatTextView>(R.id.tvSure)?.show()
                }
            }
            // Returning false leaves the touch unconsumed, so the edit field still gets it for
            // focus and cursor handling.
            return@setOnTouchListener false
        }

        // The clear icon follows the text: blank text calls hide, anything else calls show. The
        // text is then forwarded to textChangedListener.
        findCachedView<AppCompatEditText>(R.id.edtSearch)!!.addTextChangedListener(onTextChanged = { s, _, _, _ ->
            if (s.isNullOrBlank()) {
                findCachedView<AppCompatImageView>(R.id.ivEmpty).hide()
            } else {
                findCachedView<AppCompatImageView>(R.id.ivEmpty).show()
            }
            textChangedListener?.invoke(s.toString())
        })
        // Clearing the text also reaches the text watcher above, which reports an empty string to
        // textChangedListener.
        findCachedView<AppCompatImageView>(R.id.ivEmpty).onClick {
            findCachedView<AppCompatEditText>(R.id.edtSearch)?.text?.clear()
            it.hide()
        }
        // Cancel clears the field, which again sends an empty string through the text watcher. It
        // hides itself unless its state is 0, then calls cancelListener.
        findCachedView<AppCompatTextView>(R.id.tvCancel).onClick {
            findCachedView<AppCompatEditText>(R.id.edtSearch)?.text?.clear()
            if (cancelBtnState != 0) {
                findCachedView<AppCompatTextView>(R.id.tvCancel)?.hide()
            }
            cancelListener?.invoke()
        }
        findCachedView<AppCompatTextView>(R.id.tvSure).onClick {
            if (sureBtnState != 0) {
                findCachedView<AppCompatTextView>(R.id.tvSure)?.hide()
            }
            // The sure callback gets the field's current text, or null when the edit field is not
            // found.
            sureListener?.invoke(findCachedView<AppCompatEditText>(R.id.edtSearch)?.text?.toString())
        }
    }

    /**
     * Unlike the cancel click, this hides tvCancel whatever cancelBtnState is and calls no cancel
     * callback. The emptied text still reaches the text watcher.
     */
    fun resetSearch() {
        findCachedView<AppCompatEditText>(R.id.edtSearch).setText("")
        findCachedView<AppCompatTextView>(R.id.tvCancel).hide()
    }

    fun setSearchHint(hint: String) {
        findCachedView<AppCompatEditText>(R.id.edtSearch).hint = hint
    }

    /**
     * Setters return this so calls can be chained, e.g. setOnCancelListener { }.setOnSureListener
     * { }.
     */
    fun setOnCancelListener(listener: () -> Unit): SearchTextView {
        this.cancelListener = listener
        return this
    }

    fun setOnSureListener(listener: (String?) -> Unit): SearchTextView {
        this.sureListener = listener
        return this
    }

    /** Same as setOnSureListener: the search text when the user confirms the search. */
    fun setOnSearchListener(listener: (String?) -> Unit): SearchTextView = setOnSureListener(listener)

    fun setOnTextChangedListener(listener: (String) -> Unit): SearchTextView {
        this.textChangedListener = listener
        return this
    }

    /**
     * The request runs 200 ms later through the edit field's message queue. ShowKeyboardTask then
     * hands it to the activity's UI thread.
     */
    fun showKeyboardDelayed(activity: Activity) {
        findCachedView<AppCompatEditText>(R.id.edtSearch).postDelayed(
            ShowKeyboardTask(this, activity), 200
        )
    }

    /**
     * Shows the soft keyboard for the search field on the activity's UI thread.
     */
    private class ShowKeyboardTask(val searchView: SearchTextView, val activity: Activity) :
        Runnable {
        override fun run() {
            activity.runOnUiThread(ShowKeyboardOnUiTask(this))
        }

        class ShowKeyboardOnUiTask(private val task: ShowKeyboardTask) : Runnable {
            override fun run() {
                task.activity.showSoftKeyBoard(
                    task.searchView.findCachedView<AppCompatEditText>(R.id.edtSearch)
                )
            }
        }
    }

    /**
     * 0 shows the button now and any other value hides it now. The stored value then governs later
     * touches and clicks.
     */
    fun setCancelBtnState(cancelBtnState: Int) {
        val tvCancel = findCachedView<AppCompatTextView>(R.id.tvCancel)
        when (cancelBtnState) {
            0 -> {//显示
                tvCancel?.show()
            }
            else -> {//隐藏
                tvCancel?.hide()
            }
        }
        this.cancelBtnState = cancelBtnState
    }

    fun setCancelBtnText(text: String) {
        (findCachedView<TextView>(R.id.tvCancel)).text = text
    }

    fun setSureBtnState(sureBtnState: Int) {
        val tvSure = findCachedView<AppCompatTextView>(R.id.tvSure)
        when (sureBtnState) {
            0 -> {//显示
                tvSure?.show()
            }
            else -> {//隐藏
                tvSure?.hide()
            }
        }
        this.sureBtnState = sureBtnState
    }

    fun setSureBtnText(text: String) {
        (findCachedView<TextView>(R.id.tvSure)).text = text
    }

    /**
     * Checks the cache first and calls findViewById only on a miss. A null result is stored, but
     * because it is null it is looked up again next time. The cast is unchecked, so asking for the
     * wrong type fails where the caller uses the result.
     */
    fun <T : View?> findCachedView(viewId: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

}
