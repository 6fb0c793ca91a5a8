/*
 * Pairs a bracketed text key with a drawable resource id and an optional description.
 */
package com.hp.okr.widget.keyboard.data

data class Emotion(val key: String, val value: Int, val desc: String = "")
