/*
 * Pairs a nullable task id with the nullable id of its reporting user.
 */
package com.hp.task.model.entity

data class TaskIdAndUser(val taskId:Long?,val reportUserId:Long?)
