/*
 * Builds the classic emotion list once, when the object is first used, and serves it by group.
 * Icons come from an offset added to the first drawable id, so the drawables must have consecutive
 * ids in key order.
 */
package com.hp.okr.widget.keyboard.data

import com.hp.okr.R

object EmotionRepository {

    private val emotionsByGroup = mutableMapOf<EmotionGroupType, List<Emotion>>()

    init {
        // Keys are numbered from 1 and zero-padded to three digits
        val classicEmotions = ArrayList<Emotion>().apply {
            // Yields 119 emotions with keys numbered 001 to 119.
            for (i in 0..118) {
                when {
                    i < 9 -> add(Emotion("[bq_b00${i + 1}]", R.drawable.bq_lxh_001 + i))
                    // Example: i = 9 gives key "[bq_b010]" with drawable id bq_lxh_001 + 9.
                    i in 9..98 -> add(Emotion("[bq_b0${i + 1}]", R.drawable.bq_lxh_001 + i))
                    else -> add(Emotion("[bq_b${i + 1}]", R.drawable.bq_lxh_001 + i))
                }
            }
        }
        emotionsByGroup[EmotionGroupType.EMOTION_TYPE_CLASSIC] = classicEmotions
    }

    fun getEmotionsByGroup(type: EmotionGroupType): List<Emotion> {
        return when (type) {
            EmotionGroupType.EMOTION_TYPE_CLASSIC -> emotionsByGroup[type] ?: arrayListOf()
        }
    }

    @JvmStatic
    fun findIconByKey(type: EmotionGroupType, key: String): Int? {
        // Scans the list in order and returns null when no key matches.
        return getEmotionsByGroup(type).find { it.key == key }?.value
    }

    /**
     * Hands out the internal mutable map itself, so callers can change the stored groups.
     */
    fun getEmotionMap() = emotionsByGroup

}
