package com.hp.common.util2

/**
 * Pinyin of a possibly missing name; null stays null.
 */
class PinyinHelper private constructor() {

    fun getPinyin(text: String?): String? = text?.let { Cn2Spell.getInstance().getPinyin(it) }

    companion object {
        private val holder by lazy { PinyinHelper() }

        @JvmStatic
        fun getInstance(): PinyinHelper = holder
    }
}
