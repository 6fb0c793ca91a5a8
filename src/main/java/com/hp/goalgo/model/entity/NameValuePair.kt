/*
 * Holds read-only nullable name and value strings, both initialised to null.
 */
package com.hp.goalgo.model.entity

class NameValuePair {

    val name: String? = null
    val value: String? = null
}
