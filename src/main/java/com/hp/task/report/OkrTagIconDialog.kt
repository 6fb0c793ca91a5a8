/*
 * Shows a dialog of 36 icon check boxes and hands the chosen icon name, or null for the "none"
 * choice, to a callback. newInstance stores the current icon in the arguments, and initView runs
 * bindIcons, which ticks the matching box and wires every click. Each pick goes through
 * dismissWithIcon, which calls the listener and then closes the dialog. setListener must be called
 * before the user picks, or the choice is dropped.
 */
package com.hp.task.report

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.hp.core.util.onClick
import com.hp.core.fragment.BaseDialogFragment
import com.hp.task.R

class OkrTagIconDialog: BaseDialogFragment(R.layout.task_dialog_set_okr_flag) {

    /**
     * Set only in bindIcons, and only when rootView is non-null; box i pairs with iconNames[i].
     */
    private lateinit var iconIdList: List<AppCompatCheckBox>
    private var listener: ((String?)->Unit)? = null

    /**
     * These are the names passed to the listener, and their order must match the box list built in
     * bindIcons.
     */
    private val iconNames = listOf(
        "flag-1","flag-2","flag-3","flag-4","flag-5","flag-6","flag-7","flag-8",
        "direction-1","direction-2","direction-3","direction-4","direction-5","direction-6","direction-7","direction-8",
        "face-1","face-2","face-3","face-4","face-5","face-6","face-7","face-8","face-9","face-10","face-11","face-12","face-13","face-14","face-15","face-16",
        "label-1","label-2","label-3","label-4"
    )

    companion object Factory{
        // The icon may be null; it is kept under the "icon" key that bindIcons reads back.
        fun newInstance(icon: String?): OkrTagIconDialog {
            val dialog = OkrTagIconDialog()
            dialog.arguments = Bundle().apply {
                putString("icon", icon)
            }
            return dialog
        }
    }

    private fun bindIcons(){
        val icon = arguments?.getString("icon")
        rootView?.also { view->
            // Order matches iconNames, so an index maps a box to its icon name
            iconIdList = listOf<AppCompatCheckBox>(
                view.findViewById(R.id.ckIvFlag1),
                view.findViewById(R.id.ckIvFlag2),
                view.findViewById(R.id.ckIvFlag3),
                view.findViewById(R.id.ckIvFlag4),
                view.findViewById(R.id.ckIvFlag5),
                view.findViewById(R.id.ckIvFlag6),
                view.findViewById(R.id.ckIvFlag7),
                view.findViewById(R.id.ckIvFlag8),

                view.findViewById(R.id.ckIvArrow1),
                view.findViewById(R.id.ckIvArrow2),
                view.findViewById(R.id.ckIvArrow3),
                view.findViewById(R.id.ckIvArrow4),
                view.findViewById(R.id.ckIvArrow5),
                view.findViewById(R.id.ckIvArrow6),
                view.findViewById(R.id.ckIvArrow7),
                view.findViewById(R.id.ckIvArrow8),

                view.findViewById(R.id.ckIvFace1),
                view.findViewById(R.id.ckIvFace2),
                view.findViewById(R.id.ckIvFace3),
                view.findViewById(R.id.ckIvFace4),
                view.findViewById(R.id.ckIvFace5),
                view.findViewById(R.id.ckIvFace6),
                view.findViewById(R.id.ckIvFace7),
                view.findViewById(R.id.ckIvFace8),
                view.findViewById(R.id.ckIvFace9),
                view.findViewById(R.id.ckIvFace10),
                view.findViewById(R.id.ckIvFace11),
                view.findViewById(R.id.ckIvFace12),
                view.findViewById(R.id.ckIvFace13),
                view.findViewById(R.id.ckIvFace14),
                view.findViewById(R.id.ckIvFace15),
                view.findViewById(R.id.ckIvFace16),

                view.findViewById(R.id.ckIvFlagTan),
                view.findViewById(R.id.ckIvFlagWen),
                view.findViewById(R.id.ckIvFlagZan),
                view.findViewById(R.id.ckIvFlagCai)
            )

            // For example, "face-3" is at index 18, so ckIvFace3 is ticked. An unknown name gives
            // index -1, getOrNull returns null, and no box is ticked.
            if (icon != null && icon.isNotEmpty()){
                iconNames.indexOf(icon).also{ index->
                    iconIdList.getOrNull(index)?.isChecked = true
                }
            }

            iconIdList.forEachIndexed { index, checkBox->
               onClick(checkBox){
                   // A result is sent only if the box is checked when the click is handled. A box
                   // found unchecked gives no result and leaves the dialog open.
                   if (it.isChecked){
                       dismissWithIcon(iconNames[index])
                   }
               }
            }

            view.findViewById<AppCompatTextView>(R.id.tvNone).also{
                onClick(it){
                    dismissWithIcon(null)
                }
            }
        }
    }

    /**
     * The listener runs before the dismiss. With no listener set, the dialog just closes.
     */
    private fun dismissWithIcon(icon: String?){
        listener?.invoke(icon)
        dialog?.dismiss()
    }

    override fun initView(view: View?) {
        bindIcons()
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setListener(listener: (String?)->Unit): OkrTagIconDialog{
        this.listener = listener
        return this
    }

    @SuppressLint("PrivateResource")
    override fun onStart() {
        super.onStart()
        windowOrThrow.also {
            it.setGravity(Gravity.CENTER)
            it.setWindowAnimations(R.style.Animation_AppCompat_DropDownUp)
            // Width is three quarters of screenWidth, so 1080 px gives 810 px; the height wraps
            // the content.
            it.setLayout(screenWidth*3/4, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A tap outside does not go through dismissWithIcon, so the listener gets no call.
        setCancelableOnTouchOutside(true)
    }
}
