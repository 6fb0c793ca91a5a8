/*
 * Serializable pairing of a user id with its isNonCheckAble flag.
 */
package com.hp.common.model.entity

import java.io.Serializable

data class OrganBean(var userId: Long, var isNonCheckAble: Boolean) : Serializable
