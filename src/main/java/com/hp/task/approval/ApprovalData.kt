/*
 * Serializable wrapper that holds a single approval page under one property.
 */
package com.hp.task.approval

import java.io.Serializable

data class ApprovalData(var approval: ApprovalPage):Serializable
