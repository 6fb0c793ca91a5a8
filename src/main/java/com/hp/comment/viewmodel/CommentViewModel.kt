/*
 * Comment requests go through one repository, and list results are published to two lazily created
 * LiveData holders, keeping top-level and child comments separate.
 */
package com.hp.comment.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hp.comment.model.entity.AddComment
import com.hp.comment.model.entity.Comment
import com.hp.comment.remote.CommentRepository
import com.hp.core.loading.BaseLoadingViewModel
import com.hp.core.util.requestListByVm
import com.hp.core.util.requestByVm

class CommentViewModel(application: Application) : BaseLoadingViewModel(application) {
    private val repository = CommentRepository()
    fun addComment(body: AddComment, onSuccess: (Long?) -> Unit) {
        // Passes the Long? value that requestByVm hands to its callback straight to the caller's
        // onSuccess.
        repository.addComment(body).requestByVm(this, {
            onSuccess(it)
        })
    }

    fun loadChildComments(parentId: Long?) {
        repository.findCommentsByParentId(parentId)
            .requestListByVm(
                this, { childComments.value = it }
            )
    }

    /**
     * isPhone defaults to 0 and reaches the repository unchanged; each result replaces the whole
     * comments list.
     */
    fun loadComments(typeId: Long?, type: Int, isPhone: Int = 0) {
        repository.findCommentsByType(typeId, type, isPhone)
            .requestListByVm(
                this, { comments.value = it }
            )
    }

    override fun reload() {

    }

    val comments by lazy { MutableLiveData<List<Comment>>() }
    val childComments by lazy { MutableLiveData<List<Comment>>() }
}
