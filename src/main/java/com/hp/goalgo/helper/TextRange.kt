/*
 * Holds a text fragment with start and end offsets; type is accepted but not stored.
 */
package com.hp.goalgo.helper

class TextRange(val text: String, val start: Int, val end: Int, type: Int)
