/*
 * Pairs the person and group result lists with their two Long counts.
 */
package com.hp.okr.model.entity

data class SearchRoomBean<T>(val persons: List<T>, val groups: List<T>,val hasPerson:Long,val hasGroup:Long)
