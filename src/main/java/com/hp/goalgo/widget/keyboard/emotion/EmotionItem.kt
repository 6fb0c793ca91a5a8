/*
 * Holds one emotion's text key, icon resource id and optional description.
 */
package com.hp.goalgo.widget.keyboard.emotion

data class EmotionItem(val key: String, val iconRes: Int, val desc: String = "") {
    override fun toString() = "Emotion(key=$key, value=$iconRes, desc=$desc)"
}
