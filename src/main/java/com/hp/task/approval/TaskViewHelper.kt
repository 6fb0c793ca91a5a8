/*
 * Stateless helpers that style task-check views and submit check results. The icon and color
 * helpers map a status code to a drawable or color and apply it to the given view. submitCheck and
 * submitCheckReview build a TaskCheckData from the input, the shared ascription id and the current
 * user. They then either open the map or send the data through the view model; on success they
 * post a TaskCheckDataRefresh on RxBus and restyle the row through updateCheckStatus.
 */
package com.hp.task.approval

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hp.common.model.entity.TaskCheckData
import com.hp.common.model.entity.TaskCheckDataRefresh
import com.hp.core.rxbus.RxBus
import com.hp.task.R
import com.hp.task.component.Navigator
import com.hp.task.datetime.TaskUiHelper
import com.hp.task.report.TaskCheckFragment
import com.hp.task.viewmodel.TaskCheckViewModel

object TaskViewHelper{
    fun setFreshIcon(context: Context?, view: AppCompatTextView?, status: Int?) {
        // Status 0 picks the map icon; every other value, null included, picks the red one.
        val drawable = if(status == 0){
            context?.resources?.getDrawable(R.drawable.icon_fresh_map)
        }else{
            context?.resources?.getDrawable(R.drawable.icon_red_fresh)
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight )
        view?.setCompoundDrawables(drawable,null,null,null)
    }

    fun setCronarBackground(context: Context?, view: AppCompatTextView?, integer: Int?) {
        // The drawable is the same for every call and goes on the left side of the view.
        val drawable = context?.resources?.getDrawable(R.drawable.drawable_white_cronar_bg)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight )
        view?.setCompoundDrawables(drawable,null,null,null)
    }

    fun setCheckDrawable(context: Context,view: AppCompatTextView?, isChecked: Boolean) {
            // TaskUiHelper chooses the drawable from isChecked; null leaves the view's left
            // drawable cleared.
            val drawable = TaskUiHelper.getWhiteBackground(isChecked, context)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view?.setCompoundDrawables(drawable, null, null, null)

    }

    fun updateCheckStatus(
        context: Context,
        icon: AppCompatImageView?,
        status: Int?,
        statusText: AppCompatTextView?
    ) {
        // Statuses 2 and 3 each get their own icon, while any other value shares the icon used for
        // 3. Reassigning the text as a plain String drops its spans, which clears a strikethrough
        // left by an earlier status 1.
        when(status){
            3 ->{
                icon?.setImageResource(R.drawable.icon_task_no_success)
                statusText?.text = statusText?.text.toString()
            }
            1 ->{
                icon?.setImageResource(R.drawable.icon_check_success)
                strikeThroughText(statusText)
            }
            2 ->{
                icon?.setImageResource(R.drawable.icon_check_shelve)
                statusText?.text = statusText?.text.toString()
            }
            else ->{
                icon?.setImageResource(R.drawable.icon_task_no_success)
                statusText?.text = statusText?.text.toString()
            }
        }
    }

    fun submitCheck(context: Context, viewModel: TaskCheckViewModel?, data: TaskCheckData?, checkType: Int, ivMenu: AppCompatImageView, position: Int, view: AppCompatTextView?) {
        val checkData =TaskCheckData(
            data?.id,
            data?.content,
            data?.userId,
            data?.username,
            data?.account,
            checkType,
            null,
            TaskCheckFragment.sharedAscriptionId,
            data?.isCheck,
            data?.endTime,
            null,
            data?.geographicalLocationModel,
            Navigator.getCurrentUser().userName,
            Navigator.getCurrentUser().id
        )
        // With check type 1 and isCheck equal to "1", the map is opened instead of saving. A null
        // isCheck never equals "1", so it is saved.
        if(checkType ==1 && data?.isCheck.equals("1")){
            Navigator.openMap(context,TaskCheckFragment.sharedAscriptionId,checkData,0,0,0)
        }else {
            // With a null view model nothing is sent, and the view is not restyled.
            viewModel?.updateCheckData(checkData) {
                RxBus.getInstance().post(TaskCheckDataRefresh())
                updateCheckStatus(context, ivMenu, checkType, view)
            }
        }
    }

    fun submitCheckReview(viewModel: TaskCheckViewModel?, data: TaskCheckData?, checkType: Int, newData: TaskCheckData?, context: Context, ivMenu: AppCompatImageView, position: Int, view: AppCompatTextView?, reviewId: Long?) {
        // Id, content, account, isCheck and end time come from newData, but the user id and name
        // come from data. The review id fills the slot that submitCheck leaves null, and location
        // is null here.
        val checkData =TaskCheckData(
            newData?.id,
            newData?.content,
            data?.userId,
            data?.username,
            newData?.account,
            checkType,
            null,
            TaskCheckFragment.sharedAscriptionId,
            newData?.isCheck,
            newData?.endTime,
            reviewId,
            null,
            Navigator.getCurrentUser().userName,
            Navigator.getCurrentUser().id
        )
        if(checkType ==1 && newData?.isCheck.equals("1")){
            // Same map call as submitCheck except the fifth argument, which is 1 here instead of
            // 0.
            Navigator.openMap(context,TaskCheckFragment.sharedAscriptionId,checkData,0,1,0)
        }else {
            viewModel?.updateCheckData(checkData) {
                RxBus.getInstance().post(TaskCheckDataRefresh())
                updateCheckStatus(context,ivMenu, checkType,view)
            }
        }
    }

    fun refreshAfterSubmit(viewModel: TaskCheckViewModel?, data: TaskCheckData?, context: Context) {
        viewModel?.updateCheckData(data) {
            RxBus.getInstance().post(TaskCheckDataRefresh())
        }
    }

    fun strikeThroughText(view: AppCompatTextView?){
        // The span runs over the whole text, so for "Buy milk" it covers 0 to 8.
        val text = SpannableString(view?.text.toString())
        view?.text?.toString()?.length?.let {
            text.setSpan(StrikethroughSpan(), 0, it, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view?.text = text
    }

    fun setStatusTextColor(context: Context?, view: AppCompatTextView?, status: Int?) {
        // Status 0 uses the color_70707a resource; anything else, null included, uses
        // color_ea4335.
        when(status){
            0 ->{
                val greyColor = context?.resources?.getColor(R.color.color_70707a)
                greyColor?.let { view?.setTextColor(it) }
            }else ->{
                val redColor = context?.resources?.getColor(R.color.color_ea4335)
                redColor?.let { view?.setTextColor(it) }
            }
        }
    }

}
