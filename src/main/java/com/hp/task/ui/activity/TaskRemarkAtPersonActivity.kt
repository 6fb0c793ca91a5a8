/*
 * Lets the user pick one entry from a list of people and hands it back to the caller as an
 * activity result, then closes. Callers start it with request code 153 and pass an id and an edit
 * flag, which initData copies into the view model before building the list and asking the view
 * model to load persons. The adapter keeps the list object that viewModel.persons returned at
 * setup, so the load must fill that same list for the refresh in its callback to show anything.
 * Row 0 is treated as the "all" entry, the side bar scrolls to the first row of a letter group,
 * and tapping any row sets the result and finishes.
 */
package com.hp.task.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hp.common.model.entity.AtPersonEntity
import com.hp.common.ui.base.GoActivity
import com.hp.common.util.loadUserInfoText
import com.hp.common.widget.SideBar
import com.hp.core.util.getDrawableResource
import com.hp.core.util.hide
import com.hp.core.util.show
import com.hp.okr.extensions.getStringRes
import com.hp.task.R
import com.hp.task.viewmodel.AtPersonViewModel
import kotlinx.android.synthetic.main.task_activity_at_person.*
import kotlinx.android.synthetic.main.task_item_at_person.view.*
import java.util.Locale

class TaskRemarkAtPersonActivity : GoActivity<AtPersonViewModel>() {
    companion object {
        /**
         * The result reaches the fragment's onActivityResult with request code 153; a null id
         * reads back as 0 in initData because getLongExtra falls back to its default.
         */
        fun startForFragment(fragment: Fragment, id: Long?, edit: Boolean) {
            fragment.startActivityForResult(Intent(fragment.requireContext(), TaskRemarkAtPersonActivity::class.java)
                    .putExtra("PARAMS_ID", id).putExtra("PARAMS_EDIT", edit), 153)
        }

        /**
         * Same extras and request code as startForFragment, but the result goes to the given
         * activity.
         */
        fun startForActivity(context: Activity, id: Long?, edit: Boolean) {
            context.startActivityForResult(Intent(context, TaskRemarkAtPersonActivity::class.java)
                    .putExtra("PARAMS_ID", id).putExtra("PARAMS_EDIT", edit), 153)
        }
    }

    override fun onToolbarReady(toolbar: Toolbar, title: AppCompatTextView?) {
        super.onToolbarReady(toolbar, title)
        toolbar.title = toolbar.getStringRes(R.string.task_ait_person)
        toolbar.navigationIcon = getDrawableResource(R.drawable.ic_back_black_new)

    }

    override fun getLayoutContent(): Any {
        return R.layout.task_activity_at_person
    }

    /**
     * Both view model fields must be set before setupRecyclerView, because the adapter reads
     * allPersonsEnabled once at construction and never sees later changes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        viewModel.selectedId = intent.getLongExtra("PARAMS_ID", 0)
        viewModel.allPersonsEnabled = intent.getBooleanExtra("PARAMS_EDIT", false)
        setupRecyclerView()
        observeDataChanges()
    }

    private fun setupRecyclerView() {
        atPersonRecycle.layoutManager = LinearLayoutManager(this)
        atPersonRecycle.adapter = AtPersonAdapter(this, viewModel.persons, viewModel.allPersonsEnabled)
        sideBar.setOnStrSelectCallBack(object : SideBar.OnStrSelectCallBack {
            // Linear scan over the rows; with rows all, A, B, B, a tap on "b" matches index 2 and
            // scrolls it to the top, and a letter with no match leaves the list where it is.
            override fun onSelectStr(index: Int, letter: String) {
                val entities = viewModel.persons
                // position 0 is the "all" entry, so the letter search starts at 1
                for (i in 1 until entities.size) {
                    val entity = entities[i]
                    if (letter.equals(entity.firstLetter, ignoreCase = true)) {
                        (atPersonRecycle.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }
        })
    }

    private fun observeDataChanges() {
        // notifyDataSetChanged rebinds every row, which also recomputes which rows show a letter
        // header.
        viewModel.loadAtPersons {
            atPersonRecycle.adapter?.notifyDataSetChanged()

        }
    }

    /**
     * atMode only travels back to the caller in the result's PARAMS_EDIT extra; it does not change
     * how rows are drawn.
     */
    class AtPersonAdapter(val activity: Activity,
                          private val entities: MutableList<AtPersonEntity>,
                          private val atMode: Boolean) : RecyclerView.Adapter<PersonViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.task_item_at_person, parent, false)
            return PersonViewHolder(itemView)


        }

        override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
            val itemView = holder.itemView
            val entity = entities[position]
            // Captured here so the click listener below reports the type of the row it was bound
            // to.
            val isFirst = position == 0
            // the initial is shown only on the first item of each letter group
            if (position == findPositionByLetter(entity.firstLetter)) {
                // A group's first row hides its header only when userId is exactly 0; a null
                // userId still shows it.
                if (entity.userId == null || entity.userId != 0L) {
                    itemView.tvInitials.show()
                    itemView.tvInitials.text = entity.firstLetter.toUpperCase(Locale.getDefault())
                } else {
                    itemView.tvInitials.hide()
                }
            } else {
                itemView.tvInitials.hide()
            }

            itemView.tvUserName.text = entity.userName
            // Row 0 always gets the fixed default drawable; every other row draws from its profile
            // and name.
            if (position != 0) {
               itemView.ivUserHead.loadUserInfoText(entity.profile, entity.userName)
            }else{
                itemView.ivUserHead.setImageResource(R.drawable.ic_profile_defult)
            }
            // Null types gives null text, which leaves the field empty.
            itemView.tvTypes.text = entity.types?.joinToString(",")

            holder.itemView.setOnClickListener {

                // The caller receives the tapped entity, typeAll for row 0 or typePerson for any
                // other row, and the edit flag it passed in.
                activity.setResult(Activity.RESULT_OK, Intent()
                        .putExtra("PARAMS_BEAN", entity)
                        .putExtra("PARAMS_TYPE", if (isFirst) AtPersonViewModel.typeAll() else AtPersonViewModel.typePerson())
                        .putExtra("PARAMS_EDIT", isAtMode))

                activity.finish()
            }


        }

        override fun getItemCount(): Int {
            return entities.size
        }

        /**
         * Never returns -1 from onBindViewHolder, since a row's own letter matches itself at the
         * latest; each call scans from the start, so binding costs grow with list size.
         */
        private fun findPositionByLetter(letter: String): Int {
            for (i in 0 until itemCount) {
                if (letter.equals(entities[i].firstLetter, ignoreCase = true)) {
                    return i
                }
            }
            return -1
        }

        val isAtMode: Boolean
            get() = atMode

    }


    class PersonViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
