/*
 * Gives screens two network lookups and a JPEG recompression helper. Results go back through
 * caller-supplied lambdas rather than observable state, and each request is run through
 * requestByVm bound to this view model. Both repositories are created lazily on first use, and
 * reload does nothing.
 */
package com.hp.okr.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.hp.approval.facade.ApprovalFacade
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestByVm
import com.hp.okr.chat.MessageRepository
import com.hp.okr.model.entity.AccountEffective
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ApprovalViewModel(application: Application) : BaseLoadingViewModel(application) {

    val approvalRepository: ApprovalFacade by lazy { ApprovalFacade() }
    val messageRepository: MessageRepository by lazy { MessageRepository() }

    override fun reload() {
    }


    fun fetchAccountEffective(account: String?, onSuccess: (AccountEffective) -> Unit, fail: () -> Unit) {
        messageRepository.fetchAccountInfo(account).requestByVm(this, {
            // A null result is reported through fail, so the caller always gets a callback.
            if (it != null) {
                onSuccess(it)
            } else {
                fail()
            }
        }, {
            // On error, fail runs before the toast, and a null error message shows as an empty
            // toast.
            fail()
            showToast(it.message.orEmpty())
        })
    }

    fun fetchResourceId(id: Long, onSuccess: (String?) -> Unit) {
        approvalRepository.getApprovalChart(id).requestByVm(this, {
            // Only the first child shape's resourceId is passed on. A null chart, null shapes or
            // an empty list all deliver null, and no error handler is supplied here.
            onSuccess(it?.childShapes?.firstOrNull()?.resourceId)
        })
    }


    // 以JPEG质量50重新压缩
    fun compressBitmap(bitmap: Bitmap): Bitmap? {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val isBm = ByteArrayInputStream(baos.toByteArray())

        // The decoded copy has no alpha channel because it went through JPEG, and decodeStream
        // returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeStream(isBm, null, null)
    }
}
