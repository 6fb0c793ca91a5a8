// Stand-in for Android-PickerView's builder.OptionsPickerBuilder (com.contrarywind:Android-PickerView, not served here).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var layoutRes = 0
    private var customListener: CustomListener? = null
    private var contentTextSize = 18
    private var textColorCenter: Int? = null
    private var titleText: String? = null
    private var selectOption = 0
    private var label: String? = null

    fun setLayoutRes(res: Int, listener: CustomListener): OptionsPickerBuilder = apply {
        layoutRes = res
        customListener = listener
    }

    fun setContentTextSize(textSizeContent: Int): OptionsPickerBuilder = apply { contentTextSize = textSizeContent }

    fun setTextColorCenter(textColorCenter: Int): OptionsPickerBuilder = apply { this.textColorCenter = textColorCenter }

    fun setTitleText(text: String): OptionsPickerBuilder = apply { titleText = text }

    fun setSelectOptions(option1: Int): OptionsPickerBuilder = apply { selectOption = option1 }

    /** One label a wheel; only the first wheel is shown here. */
    fun setLabels(label1: String?, label2: String?, label3: String?): OptionsPickerBuilder = apply { label = label1 }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView<T>(context, listener).also {
        it.layoutRes = layoutRes
        it.customListener = customListener
        it.contentTextSize = contentTextSize
        it.textColorCenter = textColorCenter
        it.titleText = titleText
        it.selectOption = selectOption
        it.label = label
    }
}
