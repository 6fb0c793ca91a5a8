/*
 * Builds the classic emotion list once, on first use of the object, and serves it by type; key
 * lookups scan that list.
 */
package com.hp.goalgo.widget.keyboard.emotion

object EmotionRepository {
    private val emotionMap: MutableMap<EmotionType, MutableList<EmotionItem>> = mutableMapOf()

    init {
        val emotieonList: MutableList<EmotionItem> = mutableListOf()
        // 经典表情的图片资源 id 连续，从 2131230880 开始
        for (i in 0..118) {
            val emotieon =
                if (i < 9) {//少于10的处理单数前面补0
                    EmotionItem("[bq_b00${i + 1}]", 2131230880 + i)
                } else if (i < 99) {//少于100的处理两位数前面补0
                    EmotionItem("[bq_b0${i + 1}]", 2131230880 + i)
                } else {
                    EmotionItem("[bq_b${i + 1}]", 2131230880 + i)
                }

            emotieonList.add(emotieon)
        }

        emotionMap[EmotionType.EMOTION_TYPE_CLASSIC] = emotieonList
    }

    fun getEmotions(emotionType: EmotionType): MutableList<EmotionItem> = when (emotionType) {
        // Gives a fresh empty list if the map lacks the type.
        EmotionType.EMOTION_TYPE_CLASSIC -> emotionMap[emotionType] ?: mutableListOf()
    }

    /**
     * Returns the live map, so caller changes affect later lookups.
     */
    fun getEmotionMap(): MutableMap<EmotionType, MutableList<EmotionItem>> {
        return emotionMap
    }

    fun findIconRes(emotionType: EmotionType, key: String): Int? {
        // Returns null when no key matches, or the first match if keys repeat.
        return getEmotions(emotionType).firstOrNull { it.key == key }?.iconRes

    }

}
