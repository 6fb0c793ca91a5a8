package com.hp.common.util2

import android.content.Context
import android.view.View
import com.bigkoo.pickerview.f.b_2
import com.hp.common.R
import com.hp.core.util.ViewUtils
import kotlin.jvm.internal.Ref

object OptionPickerHelper {

    class PickerItem(val id: Long?, val name: String?)

    private class StringPickerButtonListener(
        private val pickerRef: Ref.ObjectRef<b_2?>,
        private val onClear: (() -> Unit)?
    ) : com.bigkoo.pickerview.d.a {

        override fun a(v: View) {
            ViewUtils.setOnClick(v.findViewById(R.id.btnSubmit)) {
                pickerRef.element?.y()
                pickerRef.element?.f()
            }
            val clearView = v.findViewById<View>(R.id.btnClear)
            ViewUtils.setOnClick(clearView) {
                onClear?.invoke()
                pickerRef.element?.f()
            }
            // The Clear click handler is still attached, but with no onClear the button is hidden
            // and only calls f() if reached.
            if (onClear == null) {
                ViewUtils.hide(clearView)
            }
        }
    }

    private class GenericPickerButtonListener(
        private val pickerRef: Ref.ObjectRef<b_2?>,
        private val onClear: (() -> Unit)?
    ) : com.bigkoo.pickerview.d.a {

        override fun a(v: View) {
            ViewUtils.setOnClick(v.findViewById(R.id.btnSubmit)) {
                pickerRef.element?.y()
                pickerRef.element?.f()
            }
            val clearView = v.findViewById<View>(R.id.btnClear)
            ViewUtils.setOnClick(clearView) {
                onClear?.invoke()
                pickerRef.element?.f()
            }
            if (onClear == null) {
                ViewUtils.hide(clearView)
            }
        }
    }

    private class ItemSelectListener(
        private val onSelect: (String) -> Unit,
        private val items: List<String>
    ) : com.bigkoo.pickerview.d.e_2 {

        override fun a(options1: Int, options2: Int, options3: Int, v: View?) {
            // options1 indexes items directly, so items must be the same list, in the same order,
            // as the one given to z().
            onSelect(items[options1])
        }
    }

    private class SrcItemSelectListener<T>(
        private val onSelect: (T) -> Unit,
        private val items: List<T>
    ) : com.bigkoo.pickerview.d.e_2 {

        override fun a(options1: Int, options2: Int, options3: Int, v: View?) {
            // options1 comes from the position in itemList's names, so srcList must line up with
            // itemList element for element.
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
        // The reference starts empty because the button listener must be passed in before the
        // picker exists. The click lambdas read element only when tapped, so they see the instance
        // stored below.
        val pickerRef = Ref.ObjectRef<b_2?>()
        val pickerView = com.bigkoo.pickerview.b.a(context, ItemSelectListener(onSelect, items))
        pickerView.d(R.layout.custom_pickview, StringPickerButtonListener(pickerRef, onClear))
        pickerView.e(currentIndex)
        pickerView.f(0xFF000000.toInt())
        pickerView.b(18)
        val pv = pickerView.a()
        // Stored before u() is called, so the button handlers find a non-null element by the time
        // the view is shown.
        pickerRef.element = pv
        pv.z(items)
        pv.u()
    }

    fun <T> showPicker(
        context: Context,
        currentId: Long?,
        itemList: List<PickerItem>,
        srcList: List<T>,
        onSelect: (T) -> Unit,
        onClear: (() -> Unit)? = null
    ) {
        // indexOfFirst gives -1 when no item has currentId. That -1 is passed unchanged to e(). A
        // null currentId starts at index 0.
        val currentIndex = if (currentId != null) {
            itemList.indexOfFirst { it.id == currentId }
        } else {
            0
        }

        val pickerRef = Ref.ObjectRef<b_2?>()
        val pickerView = com.bigkoo.pickerview.b.a(context, SrcItemSelectListener(onSelect, srcList))
        pickerView.d(R.layout.custom_pickview, GenericPickerButtonListener(pickerRef, onClear))
        pickerView.e(currentIndex)      // 设置初始选中项
        pickerView.f(0xFF000000.toInt())
        pickerView.b(18)
        val pv = pickerView.a()
        pickerRef.element = pv
        // Names may be null, since PickerItem.name is nullable.
        val nameList = itemList.map { it.name }
        pv.z(nameList)
        pv.u()
    }
}
