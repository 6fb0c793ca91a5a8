/*
 * Serializable, mutable pairing of a title with an optional count.
 */
package com.hp.okr.model.entity

import java.io.Serializable

data class CardsTitleBean(var title: String?, var count: Int?) : Serializable {
}
