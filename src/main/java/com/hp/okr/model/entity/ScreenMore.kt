/*
 * Kinds a more row can take: personal, group or none.
 */
package com.hp.okr.model.entity

enum class ScreenMore{
    PERSONAL,GROUP,NULL
}
