/*
 * Nullable account, id and username, made Serializable so the model can be passed in serialized
 * form.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class UserModel(
        var account: String?,
        var id: Long?,
        var username: String?
) :Serializable
