/*
 * Shows the add menu as a bottom sheet dialog and reports which entry the user picked. onStart
 * stretches the sheet container to full height and turns off the dim. It then posts SheetSetup so
 * that, after layout, the peek height matches the measured content and the background turns
 * translucent. onViewCreated binds every entry to dismiss the sheet and forward the choice to the
 * listener, which stays null until setOnItemClickListener is called.
 */
package com.hp.goalgo.ui.main.addmenu

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hp.goalgo.R

class AddMenuSheet : BottomSheetDialogFragment() {

    /**
     * While null, each menu entry still closes the sheet but nothing is notified, because every
     * call uses a safe call.
     */
    private var listener: OnItemClickListener? = null

    /**
     * 创建弹窗的布局文件
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without the container, so the root's layout params from the XML
        // are not applied.
        val inflaterView = LayoutInflater.from(context).inflate(R.layout.add_document_menu, null)
        return inflaterView
    }

    override fun onStart() {
        super.onStart()
        //主动设置布局高度为 match_parent
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val params: ViewGroup.LayoutParams = bottomSheet.getLayoutParams()
            // The params object is changed in place and not reassigned, so the new height takes
            // effect on the next layout pass.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // A dim of zero leaves the screen behind the sheet undarkened.
        dialog?.window?.setDimAmount(0.0f)
        //布局完成后将 peekHeight 设为视图的测量高度
        val view: View = view!!
        // onStart runs before measuring, so the setup is posted to run after layout, when
        // measuredHeight holds the real value.
        view.post( SheetSetup(view))
    }

    private class SheetSetup(private val sheetView: View) : Runnable {
        override fun run() {
            // The parent is the sheet container, whose CoordinatorLayout params carry the
            // BottomSheetBehavior.
            val parent: View = sheetView.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as BottomSheetBehavior<*>?
            behavior!!.peekHeight = sheetView.measuredHeight
            // parseColor reads the eight-digit string as alpha then RGB, giving a partly
            // transparent white.
            parent.setBackgroundColor(Color.parseColor("#eeffffff"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 绑定事件监听器
        requireView().findViewById<TextView>(R.id.scanQrCode).setOnClickListener {
            // Only this entry notifies the listener before dismissing; the others dismiss first.
            listener?.onScanQrCode()
            dismiss()
        }

        // The arrow and closeAdd only close the sheet and notify nothing.
        this.requireView().findViewById<AppCompatImageView>(R.id.iv_arrow).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.create_task).setOnClickListener{
            dismiss()
            listener?.onCreateTask()
        }

        requireView().findViewById<AppCompatTextView>(R.id.createWorkGroup).setOnClickListener{
            dismiss()
            listener?.onCreateWorkGroup()
        }

        requireView().findViewById<TextView>(R.id.launchMeeting).setOnClickListener{
            dismiss()
            listener?.onLaunchMeeting()
        }

        requireView().findViewById<TextView>(R.id.launch_approval).setOnClickListener{
            dismiss()
            listener?.onLaunchApproval()
        }
        requireView().findViewById<TextView>(R.id.launchPlan).setOnClickListener{
            dismiss()
            listener?.onLaunchPlan()
        }
        requireView().findViewById<TextView>(R.id.writeReport).setOnClickListener{

            dismiss()
            listener?.onWriteReport()
        }
        requireView().findViewById<AppCompatImageView>(R.id.closeAdd).setOnClickListener{
            dismiss()
        }
    }

    // 设置监听器的方法
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        // Handlers read the field at click time, so a listener set after the sheet is shown is
        // still used.
        listener = onItemClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Each method matches one menu entry and is called with no arguments.
     */
    interface OnItemClickListener {
        fun onScanQrCode()
        fun onCreateTask()
        fun onCreateWorkGroup()
        fun onLaunchMeeting()
        fun onLaunchApproval()
        fun onLaunchPlan()
        fun onWriteReport()
    }
}
