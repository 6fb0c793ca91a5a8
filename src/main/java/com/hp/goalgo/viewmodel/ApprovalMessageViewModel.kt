/*
 * Wraps two lazily created repositories for approval message screens and passes each request's
 * result through requestWithObserver to callbacks that the caller supplies. It also has a helper
 * that recompresses a bitmap as JPEG.
 */
package com.hp.goalgo.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.hp.approval.facade.ApprovalFacade
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestWithObserver
import com.hp.goalgo.model.entity.AccountEffective2
import com.hp.goalgo.repository.MessageRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ApprovalMessageViewModel(application: Application) : BaseLoadingViewModel(application) {
    override fun reload() {
    }

    val approvalRepository by lazy {
        ApprovalFacade()
    }

    val messageRepository by lazy {
        MessageRepository()
    }

    fun fetchMessage(account: String?, onSuccess: (AccountEffective2) -> Unit, fail: () -> Unit) {
        // A null result calls neither callback. A failure calls fail first and then shows the
        // error message, or an empty toast when the error has no message.
        messageRepository.getUserByAccount(account).requestWithObserver(viewModel = this, onSuccess = {
            it?.let { onSuccess.invoke(it) }
        }, onFail = { fail.invoke();showToast(it.message ?: "") })
    }

    fun fetchResourceId(id: Long, onSuccess: (approvalResourceId: String?) -> Unit) {
        approvalRepository.getApprovalChart(id).requestWithObserver(viewModel = this, onSuccess = {
            onSuccess.invoke(it?.childShapes?.firstOrNull()?.resourceId)
        })
    }


    fun compressBitmap(bitmap: Bitmap): Bitmap? {
        val out = ByteArrayOutputStream()
        // Encodes at JPEG quality 50 and decodes the bytes back into a new lossy bitmap. The
        // result is null if decodeStream can't decode the data.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
        val isBm = ByteArrayInputStream(out.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }


}
