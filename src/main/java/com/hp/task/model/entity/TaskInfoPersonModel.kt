/*
 * Serializable pairing of a nullable ascriptionId with a non-null userId, both defaulting to 0.
 */
package com.hp.task.model.entity

import java.io.Serializable

data class TaskInfoPersonModel(
    var ascriptionId: Long? = 0,
    var userId: Long = 0
) : Serializable
