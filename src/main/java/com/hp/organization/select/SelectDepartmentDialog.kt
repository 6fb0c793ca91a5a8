/*
 * Shows a full-window dialog, anchored to the bottom, that lists the checked departments or
 * members from a caller's list and returns that list when confirmed. Callers chain build() with
 * setClickListener, setChildren and setMessage before showing it, because the adapter copies its
 * rows from children when the view is created. Unchecking a row changes isChecked on the shared
 * objects, notifies the host activity through OrganizationChildCallback, and rebuilds the rows.
 */
package com.hp.organization.select

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.util.loadUserInfoText
import com.hp.core.widget.adapter.BaseQuickAdapter
import com.hp.core.widget.adapter.BaseViewHolder
import com.hp.organization.R
import com.hp.organization.model.entity.OrganizationChild
import com.hp.organization.ui.activity.OrganizationChildCallback
import com.hp.core.util.hide
import com.hp.core.util.show
import kotlinx.android.synthetic.main.org_item_dialog.view.*

class SelectDepartmentDialog : AppCompatDialogFragment() {

    // Must be set before confirm is tapped, since reading an unset lateinit property throws.
    private lateinit var click: (List<OrganizationChild>) -> Unit

    // The dialog changes isChecked on these objects in place and does not copy them.
    private var children: List<OrganizationChild> = emptyList()

    private var message = ""

    fun setClickListener(click: ((List<OrganizationChild>) -> Unit)): SelectDepartmentDialog {
        this.click = click
        return this
    }

    fun setChildren(list: List<OrganizationChild>): SelectDepartmentDialog {
        this.children = list
        return this
    }

    fun setMessage(message: String): SelectDepartmentDialog {
        this.message = message
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.org_fragment_dialog, container, true)
    }

    // Stretches the window to full size at the bottom and clears its default background, so only
    // the inflated layout is drawn.
    override fun onStart() {
        super.onStart()
        val window = requireDialog().window
        val params: WindowManager.LayoutParams = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT

        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
    }

    private fun initViews(view: View) {
        requireView().findViewById<RecyclerView>(R.id.selectRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.selectRecyclerView).adapter = SelectMemberAdapter()

        // Passes the whole list, unchecked entries included, so the caller reads isChecked to see
        // which entries were removed.
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            click.invoke(children)
            dismiss()
        }

        // Closes without calling click, but isChecked changes already made remain on the objects.
        requireView().findViewById<AppCompatImageView>(R.id.rlBottomLayout).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.title).text = message
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Lists the checked children, one entry per id
    inner class SelectMemberAdapter : BaseQuickAdapter<OrganizationChild, BaseViewHolder>(R.layout.org_item_dialog, children.distinctBy { it.id }.filter { it.isChecked }) {
        override fun convert(helper: BaseViewHolder?, item: OrganizationChild?) {
            helper?.itemView?.run{
                this.selectIvHead.loadUserInfoText(item?.profile, item?.name)
                this.selectTvName.text = item?.name

                // Rows marked unCheckable get no checkbox, so they cannot be removed here.
                if (item?.unCheckable == true){
                    hide(this.selectCheckbox)
                }else{
                    show(this.selectCheckbox)
                    this.selectCheckbox.setOnClickListener {
                        // Every entry with the tapped id is unchecked, not just the one shown.
                        // Example: ids [1, 1, 2], all checked, show rows 1 and 2; tapping row 1
                        // unchecks both id-1 entries and leaves [2].
                        val unSelectChild = children.filter { item!!.id == it.id }
                        unSelectChild.forEach {
                            it.isChecked = false
                            (activity as? OrganizationChildCallback)?.onChildSelected(it)
                        }
                        // distinctBy runs before the filter, so an id is shown only when its first
                        // occurrence is checked.
                        resetData(children.distinctBy { it.id }.filter { it.isChecked })
                    }
                }
            }

        }

    }


    companion object Builder {

        fun build() = SelectDepartmentDialog()
    }

}
