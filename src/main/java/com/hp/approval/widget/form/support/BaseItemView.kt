/*
 * Base for form item views. Assigning params stores a LayoutItem and at once calls the subclass's
 * bind, so subclasses render from params. Values go out through a lazily created PublishSubject:
 * subclasses feed it with emitValue, and callers reach it through subscribeValue. Getters turn
 * params flags into hint text, must-mark visibility and title color.
 */
package com.hp.approval.widget.form.support

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.hp.approval.R
import com.hp.approval.model.entity.LayoutItem
import io.reactivex.subjects.PublishSubject

abstract class BaseItemView(context: Context, attr: AttributeSet? = null) : LinearLayoutCompat(context, attr) {
    protected var mListener: ((BaseItemView) -> Unit)? = null

    /** 业务属性 */
    var combineId: String? = null

    private val valueSubject: PublishSubject<String> by lazy {
        PublishSubject.create<String>()
    }

    /**
     * bind runs on every assignment, including null and a repeat of the same item.
     */
    var params: LayoutItem? = null
        set(value) {
            field = value
            bind(value)
        }

    /**
     * 获取提示，不可编辑的返回空
     */
    fun getHintOrDefault(defaultHint: String) = if (params?.isEditable == true) params?.hintText?.takeIf { it.isNotBlank() } ?: defaultHint else ""

    fun isRequired(): Boolean {
        return params?.isMust ?: false
    }

    /**
     * PublishSubject keeps no past values, so a value emitted before anyone subscribes is lost.
     */
    protected fun emitValue(value: String) {
        if (valueSubject.hasObservers()) {
            valueSubject.onNext(value)
        }
    }

    /**
     * This hands over the subject itself, so the caller can push values into it as well as observe
     * them.
     */
    fun subscribeValue(function: (PublishSubject<String>) -> Unit) {
        function(valueSubject)
    }

    abstract fun bind(item: LayoutItem?)

    abstract fun getElementValue(): String?

    /** 输出value */
    abstract fun getValueContent(): String?

    /** 必填标记的可见性 */
    val isMustViewVisibility: Int get() {
        // allNotMust overrides everything else. For example, an editable required item gives
        // VISIBLE, an editable optional item gives INVISIBLE, and a read-only non-formula item
        // gives INVISIBLE even when required.
        val visibility = if (params?.allNotMust == true) View.GONE
        else if (params?.isEditable == true || params?.type == "formula" || params?.ignoreEditableWhenCheckMust == true) {
            if (isRequired()) View.VISIBLE else View.INVISIBLE
        } else View.INVISIBLE
        return visibility
    }

    /** 记住点击事件回调 */
    fun setOnClickCallback(listener: (BaseItemView) -> Unit) {
        this.mListener = listener
    }

    val titleColor: Int get() = ContextCompat.getColor(context, if (params?.isEditable == true) R.color.approval_text_color else R.color.approval_readonly_text_color)
}
