/*
 * Shows a string in a TextView with classic emotion content converted; null becomes empty.
 */
package com.hp.okr.extensions

import android.widget.TextView
import com.hp.okr.widget.keyboard.data.EmotionGroupType
import com.hp.okr.widget.keyboard.util.EmotionUtil

fun TextView.setEmotionText(text: String?) {
    setText(EmotionUtil.getEmotionContent(context, EmotionGroupType.EMOTION_TYPE_CLASSIC, text ?: ""))
}
