/*
 * Shows a one-column option picker built on the bigkoo pickerview library, using a custom layout
 * whose Submit and Clear buttons are wired by the listener classes below. Each show function first
 * makes an empty Ref holder and hands it to the button listener. It then builds the picker view,
 * stores the view in the holder, sets the display list and shows the picker. A pick is turned back
 * into a caller value by looking up the picked wheel index in a list kept by the select listener.
 */
package com.hp.common.util2

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hp.common.R
import kotlin.jvm.internal.Ref
import com.hp.core.util.hide
import com.hp.core.util.onClick

object OptionPickerHelper {

    /**
     * id is matched against currentId to find the starting row, and name is the text shown in the
     * wheel; null names go into the display list unchanged.
     */
    class PickerItem(val id: Long?, val name: String?)

    private class StringPickerButtonListener(
        private val pickerRef: Ref.ObjectRef<OptionsPickerView<*>?>,
        private val onClear: (() -> Unit)?
    ) : com.bigkoo.pickerview.listener.CustomListener {

        /**
         * Submit calls returnData() and then dismiss() on the picker in pickerRef. While the
         * holder is still empty, both calls are skipped.
         */
        override fun customLayout(v: View) {
            v.findViewById<View>(R.id.btnSubmit).onClick {
                pickerRef.element?.returnData()
                pickerRef.element?.dismiss()
            }
            val clearView = v.findViewById<View>(R.id.btnClear)
            clearView.onClick {
                onClear?.invoke()
                pickerRef.element?.dismiss()
            }
            // The Clear click handler is still attached, but with no onClear the button is hidden
            // and only calls dismiss() if reached.
            if (onClear == null) {
                hide(clearView)
            }
        }
    }

    /**
     * Wired the same way as StringPickerButtonListener; this one is used by showPicker.
     */
    private class GenericPickerButtonListener(
        private val pickerRef: Ref.ObjectRef<OptionsPickerView<*>?>,
        private val onClear: (() -> Unit)?
    ) : com.bigkoo.pickerview.listener.CustomListener {

        override fun customLayout(v: View) {
            v.findViewById<View>(R.id.btnSubmit).onClick {
                pickerRef.element?.returnData()
                pickerRef.element?.dismiss()
            }
            val clearView = v.findViewById<View>(R.id.btnClear)
            clearView.onClick {
                onClear?.invoke()
                pickerRef.element?.dismiss()
            }
            if (onClear == null) {
                hide(clearView)
            }
        }
    }

    private class ItemSelectListener(
        private val onSelect: (String) -> Unit,
        private val items: List<String>
    ) : com.bigkoo.pickerview.listener.OnOptionsSelectListener {

        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
            // options1 indexes items directly, so items must be the same list, in the same order,
            // as the one given to setPicker().
            onSelect(items[options1])
        }
    }

    /**
     * options1 indexes srcList, not the displayed names, so srcList must line up index by index
     * with itemList. For example, choosing the third shown name yields srcList[2].
     */
    private class SrcItemSelectListener<T>(
        private val onSelect: (T) -> Unit,
        private val items: List<T>
    ) : com.bigkoo.pickerview.listener.OnOptionsSelectListener {

        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
            onSelect(items[options1])
        }
    }

    fun showStringPicker(
        context: Context,
        currentIndex: Int,
        items: List<String>,
        onSelect: (String) -> Unit,
        onClear: (() -> Unit)?
    ) {
        // The holder starts empty because the button listener is created before the picker view
        // exists.
        val pickerRef = Ref.ObjectRef<OptionsPickerView<*>?>()
        val pickerBuilder = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, ItemSelectListener(onSelect, items))
        pickerBuilder.setLayoutRes(R.layout.custom_pickview, StringPickerButtonListener(pickerRef, onClear))
        // currentIndex is passed on unchanged; this function does not check that it is within
        // items.
        pickerBuilder.setSelectOptions(currentIndex)
        pickerBuilder.setTextColorCenter(0xFF000000.toInt())
        pickerBuilder.setContentTextSize(18)
        val pickerView = pickerBuilder.build<String>()
        // Stored before show() is called, so the button handlers find a non-null element by the time
        // the view is shown.
        pickerRef.element = pickerView
        pickerView.setPicker(items)
        pickerView.show()
    }

    fun <T> showPicker(
        context: Context,
        currentId: Long?,
        itemList: List<PickerItem>,
        srcList: List<T>,
        onSelect: (T) -> Unit,
        onClear: (() -> Unit)? = null
    ) {
        // indexOfFirst gives -1 when no item has currentId. That -1 is passed unchanged to
        // setSelectOptions(). A null currentId starts at index 0.
        val currentIndex = if (currentId != null) {
            itemList.indexOfFirst { it.id == currentId }
        } else {
            0
        }

        val pickerRef = Ref.ObjectRef<OptionsPickerView<*>?>()
        val pickerBuilder = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, SrcItemSelectListener(onSelect, srcList))
        pickerBuilder.setLayoutRes(R.layout.custom_pickview, GenericPickerButtonListener(pickerRef, onClear))
        pickerBuilder.setSelectOptions(currentIndex)      // 设置初始选中项
        pickerBuilder.setTextColorCenter(0xFF000000.toInt())
        pickerBuilder.setContentTextSize(18)
        // The element type is String? because PickerItem names may be null.
        val pickerView = pickerBuilder.build<String?>()
        pickerRef.element = pickerView
        // Only the names are shown; the ids serve only to compute currentIndex above.
        val nameList = itemList.map { it.name }
        pickerView.setPicker(nameList)
        pickerView.show()
    }
}
