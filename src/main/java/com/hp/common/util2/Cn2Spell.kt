package com.hp.common.util2

import android.icu.text.Transliterator

/**
 * Spells Chinese text in pinyin (lower case, no tones, no spaces) so names can be sorted and
 * grouped by their first letter. Text that is not Chinese is returned in lower case.
 */
class Cn2Spell private constructor() {

    private val transliterator: Transliterator by lazy {
        Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower")
    }

    fun getPinyin(text: String): String =
        transliterator.transliterate(text).replace(" ", "")

    companion object {
        private val holder by lazy { Cn2Spell() }

        @JvmStatic
        fun getInstance(): Cn2Spell = holder
    }
}
