/*
 * Screen for adding an approval node: the user picks one member and whether the node goes before
 * or after, and the view model submits it. initViews passes the trail data from the fragment
 * arguments to AddNodeViewModel, wires the two option labels, sets up the member selector and
 * starts observing. The chosen person and the before/after option live in the view model, and the
 * labels are redrawn only from its LiveData. setApprovalSign starts the submission, and the result
 * on successLiveData closes the hosting activity.
 */
package com.hp.approval.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Observer
import com.hp.approval.R
import com.hp.approval.model.entity.ApprovalSign
import com.hp.approval.model.entity.ApprovalTrailCommentData
import com.hp.approval.selector.ApprovalSelector
import com.hp.approval.viewmodel.AddNodeViewModel
import com.hp.common.model.entity.OrganizationMember
import com.hp.common.ui.base.BaseToolbarFragment
import com.hp.common.util.setMarginDimension
import com.hp.common.widget.SelectMemberView
import com.hp.core.util.onClick
import com.hp.core.util.setDrawable
import com.hp.core.util2.AppLifecycleHelper
import com.hp.core.util2.ToastUtils
import kotlinx.android.synthetic.main.approval_fragment_add_node.*
import java.io.Serializable

class ApprovalAddNodeFragment : BaseToolbarFragment<AddNodeViewModel>(titleRes = R.string.approval_add_node) {

    override fun getLayout(): Any = R.layout.approval_fragment_add_node

    override fun loadData() {
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Runs first so the view model holds the trail data before any click or submission can
        // reach it.
        readArguments()
        bindRadioListeners()
        initMemberSelector()
        observeViewModel()
    }

    // Reads the trail data passed under "PARAMS_BEAN"; null is handed on when absent
    private fun readArguments() {
        val arguments = arguments
        var data: ApprovalTrailCommentData? = null
        if (arguments != null && arguments.containsKey("PARAMS_BEAN")) {
            val clazz = ApprovalTrailCommentData::class.java
            // clazz is fixed, so the branch taken is the first type ApprovalTrailCommentData is
            // assignable to, for example getSerializable if it implements Serializable or
            // getParcelable if it is Parcelable; a type matching no branch throws
            // IllegalArgumentException.
            val value: Any? = when {
                Int::class.java.isAssignableFrom(clazz) -> arguments.getInt("PARAMS_BEAN")
                Long::class.java.isAssignableFrom(clazz) -> arguments.getLong("PARAMS_BEAN")
                CharSequence::class.java.isAssignableFrom(clazz) -> arguments.getCharSequence("PARAMS_BEAN")
                String::class.java.isAssignableFrom(clazz) -> arguments.getString("PARAMS_BEAN")
                Float::class.java.isAssignableFrom(clazz) -> arguments.getFloat("PARAMS_BEAN")
                Double::class.java.isAssignableFrom(clazz) -> arguments.getDouble("PARAMS_BEAN")
                Char::class.java.isAssignableFrom(clazz) -> arguments.getChar("PARAMS_BEAN")
                Short::class.java.isAssignableFrom(clazz) -> arguments.getShort("PARAMS_BEAN")
                Boolean::class.java.isAssignableFrom(clazz) -> arguments.getBoolean("PARAMS_BEAN")
                Serializable::class.java.isAssignableFrom(clazz) -> arguments.getSerializable("PARAMS_BEAN")
                Bundle::class.java.isAssignableFrom(clazz) -> arguments.getBundle("PARAMS_BEAN")
                Parcelable::class.java.isAssignableFrom(clazz) -> arguments.getParcelable<Parcelable>("PARAMS_BEAN")
                IntArray::class.java.isAssignableFrom(clazz) -> arguments.getIntArray("PARAMS_BEAN")
                LongArray::class.java.isAssignableFrom(clazz) -> arguments.getLongArray("PARAMS_BEAN")
                FloatArray::class.java.isAssignableFrom(clazz) -> arguments.getFloatArray("PARAMS_BEAN")
                DoubleArray::class.java.isAssignableFrom(clazz) -> arguments.getDoubleArray("PARAMS_BEAN")
                CharArray::class.java.isAssignableFrom(clazz) -> arguments.getCharArray("PARAMS_BEAN")
                ShortArray::class.java.isAssignableFrom(clazz) -> arguments.getShortArray("PARAMS_BEAN")
                BooleanArray::class.java.isAssignableFrom(clazz) -> arguments.getBooleanArray("PARAMS_BEAN")
                else -> throw IllegalArgumentException("PARAMS_BEAN  not support")
            }
            // A value of another type, or a missing one, fails the safe cast and leaves data null.
            val bean = value as? ApprovalTrailCommentData
            if (bean != null) {
                data = bean
            }
        }
        // Called on every path, so the view model receives null when the key is absent or the
        // value is not usable.
        viewModel.setTrailData(data)
    }

    private fun initMemberSelector() {
        selectAddNodeUser.getRecyclerView().apply {
            setPadding(0, 0, 0, 0)
            // Adds a 16 dp bottom margin, converted to pixels for the current screen density.
            setMarginDimension(0, 0, 0, AppLifecycleHelper.dpToPx(context.resources, 16))
        }
        selectAddNodeUser.setOnItemClickListener(object : SelectMemberView.OnItemClickListener {
            override fun onItemClick(isAdd: Boolean, v: View, position: Int) {
                if (isAdd) {
                    // An add click at position 0 opens the picker; an add click at any other
                    // position only shows the one-person toast.
                    if (position == 0) {
                        pickMembers(selectAddNodeUser)
                    } else {
                        if (activity != null) {
                            ToastUtils.showToast(activity!!, R.string.approval_just_one_person)
                        }
                    }
                }
            }

            override fun onItemLongClick(isAdd: Boolean, v: View, position: Int) {

            }
        })
    }

    /**
     * Opens the picker with the view's current members as the exclude list, then stores and merges
     * the result.
     */
    fun pickMembers(selectMemberView: SelectMemberView) {
        showMemberPicker(getString(R.string.approval_add_node), selectMemberView.getData()) { selectedMembers ->
            viewModel.setSelectedPerson(selectedMembers[0])
            mergeSelectedMembers(selectMemberView, selectedMembers.toMutableList())
        }
    }

    private fun mergeSelectedMembers(view: SelectMemberView, data: MutableList<OrganizationMember>) {
        view.getData()?.let {
            // Existing members are put before the new picks, so existing [A] plus picked [B] gives
            // [A, B].
            data.addAll(0, it)
        }
        val map = HashSet<Any?>()
        val newData = ArrayList<OrganizationMember>()
        for (member in data) {
            if (map.add(member.id)) {
                newData.add(member)
            }
        }
        // distinct() keeps the first occurrence by equality, so [A, B, A] becomes [A, B] and
        // existing members keep their place.
        view.setNewData(data.toList().distinct())
    }


    private fun showMemberPicker(title: String,
                                 members: List<OrganizationMember>?,
                                 onSelected: (List<OrganizationMember>) -> Unit) {
        // Members already in the view are passed as excludeList; the context is cast to Activity,
        // so this fragment must be hosted in one.
        ApprovalSelector.selectMembers(
                context as Activity,
                viewModel.teamId,
                title,
                true,
                true,
                false,
                excludeList = members,
                onSuccess = onSelected)
    }


    private fun bindRadioListeners() {
        // The clicks only update the view model; the radio drawables change through the observer
        // in observeViewModel.
        tvAddNodeBefore.onClick { viewModel.setOptionAddBefore() }
        tvAddNodeAfter.onClick { viewModel.setOptionAddAfter() }
    }

    private fun observeViewModel() {
        viewModel.optionChangedLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(option: Int?) {
                // A null option or any value other than the two known constants leaves both
                // drawables as they are.
                if (option != null && option == AddNodeViewModel.OPTION_BEFORE) {
                    tvAddNodeBefore.setDrawable(left = R.drawable.ic_radio_checked)
                    tvAddNodeAfter.setDrawable(left = R.drawable.ic_radio_uncheck)
                } else if (option != null && option == AddNodeViewModel.OPTION_AFTER) {
                    tvAddNodeBefore.setDrawable(left = R.drawable.ic_radio_uncheck)
                    tvAddNodeAfter.setDrawable(left = R.drawable.ic_radio_checked)
                }
            }
        })
        viewModel.successLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(success: Boolean?) {
                // Null is ignored; true sets RESULT_OK before finishing, while false finishes
                // without setting a result.
                if (success != null) {
                    if (success) {
                        (context as Activity).setResult(Activity.RESULT_OK)
                    }
                    (context as Activity).finish()
                }
            }
        })

    }


    /**
     * The sign may be null and goes to submitNode unchanged; the outcome comes back through
     * successLiveData.
     */
    fun setApprovalSign(sign: ApprovalSign?) {
        viewModel.submitNode(sign)
    }
}
