/*
 * Each emotion category pairs an icon resource id with the fragment class that displays it.
 */
package com.hp.goalgo.widget.keyboard.emotion

import com.hp.goalgo.widget.keyboard.ui.EmotionFragment

enum class EmotionType(val emotionTypeIcon: Int, val fragmentClass: Class<*>) {
    EMOTION_TYPE_CLASSIC(2131232134, EmotionFragment::class.java),
}
