/*
 * Sets a TextView's text to the classic emotion sequence built by EmotionSpanner, treating null
 * text as empty.
 */
package com.hp.goalgo.ext

import android.widget.TextView
import com.hp.goalgo.widget.keyboard.dimen.EmotionSpanner
import com.hp.goalgo.widget.keyboard.emotion.EmotionType

fun TextView.setEmotionText(text: String?) {
    val charSequence =
        EmotionSpanner.createText(context, EmotionType.EMOTION_TYPE_CLASSIC, text ?: "")
    this.text = charSequence
}
