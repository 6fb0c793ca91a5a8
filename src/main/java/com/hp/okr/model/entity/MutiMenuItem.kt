/*
 * Holds one menu entry: a mutable category, an optional title and an optional MenuItem.
 */
package com.hp.okr.model.entity

class MutiMenuItem(
        var category: Int,
        val title: String?,
        val menuItem: MenuItem?
) {
    /**
     * As a plain class it keeps identity equality. Only toString is overridden.
     */
    override fun toString(): String {
        return "MutiMenuItem(category=$category, title=$title, menuItem=$menuItem)"
    }
}
