/*
 * Each emotion group ties an icon drawable to the fragment class that displays its emotions; only
 * the classic group exists.
 */
package com.hp.okr.widget.keyboard.data

import com.hp.okr.R
import com.hp.okr.widget.keyboard.emotion.ClassicEmotionFragment

enum class EmotionGroupType(val emotionTypeIcon: Int, val FragmentClass: Class<*>) {
    EMOTION_TYPE_CLASSIC(R.drawable.btn_smiley_selector, ClassicEmotionFragment::class.java),
}
