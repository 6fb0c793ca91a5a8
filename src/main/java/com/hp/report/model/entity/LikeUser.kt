/*
 * Serializable record of a user ID with an optional name and profile text.
 */
package com.hp.report.model.entity

import java.io.Serializable

data class LikeUser(
    var userId: Long,
    var userName: String?,
    var userProfile: String?
):Serializable
