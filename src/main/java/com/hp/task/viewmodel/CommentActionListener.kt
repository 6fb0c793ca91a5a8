/*
 * Callback contract for comment views to report actions on an item's comments: top-level actions
 * carry an integer type, child-comment actions a string type.
 */
package com.hp.task.viewmodel

import android.view.View
import com.hp.comment.model.entity.Comment
import com.hp.task.model.entity.ChildComment

interface CommentActionListener<T> {

    fun onCommentAction(view: View, item: T, comment: Comment?, actionType: Int)

    /**
     * Position and subPosition locate the child comment, and replyIdAfterAction may be null.
     */
    fun onChildCommentAction(view: View,
                             item: T,
                             comment: ChildComment,
                             actionType: String,
                             position: Int,
                             subPosition: Int,
                             replyIdAfterAction: Long?)
}
