/*
 * Holds a nullable title and count, both mutable, in a Java-serializable data class.
 */
package com.hp.goalgo.model.entity

import java.io.Serializable

data class CardsTitleBean2(
  var title: String?,
  var count: Int?) : Serializable {

  override fun toString(): String = "CardsTitleBean(title=$title, count=$count)"
}
