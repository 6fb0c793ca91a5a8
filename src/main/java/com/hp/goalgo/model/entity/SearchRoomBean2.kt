/*
 * Holds generic person and group result lists, which are nullable and can only be assigned inside
 * the class, plus two private Long fields. The lists and Long fields together define equality,
 * hashing and the text form.
 */
package com.hp.goalgo.model.entity

/**
 * 人员和群组搜索结果的实体类
 */
class SearchRoomBean<T> {
    var persons: MutableList<T>? = null
        private set
    var groups: MutableList<T>? = null
        private set
    private var hasPerson: Long = 0
    private var hasGroup: Long = 0


    /**
     * Treats two results as equal only when both lists match element by element and both Long
     * fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchRoomBean<*>) return false

        if (groups != other.groups) return false
        if (persons != other.persons) return false
        if (hasPerson != other.hasPerson) return false
        return hasGroup == other.hasGroup
    }

    /**
     * A null list adds 0 through Kotlin's nullable hashCode, so empty results still hash without
     * an exception.
     */
    override fun hashCode(): Int {
        var result = persons.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + hasPerson.hashCode()
        result = 31 * result + hasGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "SearchRoomBean(persons=$persons, groups=$groups, hasPerson=$hasPerson, hasGroup=$hasGroup)"
    }

}
