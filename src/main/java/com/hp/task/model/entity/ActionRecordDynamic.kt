/*
 * Holds one serializable action record: optional comments, files and text, plus four nullable
 * fields that every caller must pass.
 */
package com.hp.task.model.entity

import com.hp.comment.model.entity.Comment
import com.hp.common.model.entity.GoFile
import java.io.Serializable

data class ActionRecordDynamic(
 val commentMessages:List<Comment>? = null,
 val cycleNum:Int? =  -1,
 val files:List<GoFile>? = null,
 val description:List<String>? = null,
 val title:String? = null,
 val taskName:String?  = null,
 val id:Long? = null,
 val content:String?,
 val contentTitle:String?,
 val time:String?,
 val typeName:String?
): Serializable
