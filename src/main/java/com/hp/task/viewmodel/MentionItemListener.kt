/*
 * Adds a mention-click callback, carrying the clicked user's id, to CommentActionListener.
 */
package com.hp.task.viewmodel

import android.view.View
import com.hp.comment.model.entity.Comment

interface MentionItemListener<T> : CommentActionListener<T> {

    fun onMentionClick(view: View, dataItem: T, comment: Comment?, itemPosition: Int, userId:Long?)

}
