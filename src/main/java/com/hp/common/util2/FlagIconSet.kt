/*
 * Maps flag icon names and list positions to drawable resource ids through two parallel lists.
 * iconNames[i] and iconResIds[i] describe the same icon, so both lists must keep the same order
 * and length, which is 44 entries each. resIdAt reads the id list directly by position.
 * resIdByName first finds the name's position in iconNames and then reads the id at that position.
 * One instance is built through the nested holder object and handed out by getInstance.
 */
package com.hp.common.util2

import com.hp.common.R

class FlagIconSet private constructor() {
    /**
     * Position in this list is the lookup key into iconResIds; the trailing comments count from 1,
     * so "number-1" sits at index 0.
     */
    val iconNames = listOf(
        "number-1",         // 1
        "number-2",         // 2
        "number-3",         // 3
        "number-4",         // 4
        "number-5",         // 5
        "number-6",         // 6
        "number-7",         // 7
        "number-8",         // 8
        "number-9",         // 9
        "number-10",        // 10
        "face-1",           // 11
        "face-2",           // 12
        "face-3",           // 13
        "face-4",           // 14
        "face-5",           // 15
        "face-6",           // 16
        "face-7",           // 17
        "face-8",           // 18
        "face-9",           // 19
        "face-10",          // 20
        "face-11",          // 21
        "face-12",          // 22
        "face-13",          // 23
        "face-14",          // 24
        "face-15",          // 25
        "face-16",
        "direction-1",
        "direction-2",
        "direction-3",
        "direction-4",
        "direction-5",
        "direction-6",
        "flag-1",
        "flag-2",
        "flag-3",
        "flag-4",
        "flag-5",
        "flag-6",
        "flag-7",
        "flag-8",
        "label-1",
        "label-2",
        "label-3",
        "label-4"
    )

    /**
     * Resource ids in exactly the iconNames order: number 1-10, face 1-16, six arrows, eight
     * flags, then four labels. Inserting or removing an entry here without doing the same in
     * iconNames shifts every later name onto the wrong drawable.
     */
    private val iconResIds = listOf(
        R.drawable.task_ic_flag_number1,          // //1
        R.drawable.task_ic_flag_number2,          // 2
        R.drawable.task_ic_flag_number3,          // 3
        R.drawable.task_ic_flag_number4,          // 4
        R.drawable.task_ic_flag_number5,          // 5
        R.drawable.task_ic_flag_number6,          // 6
        R.drawable.task_ic_flag_number7,          // 7
        R.drawable.task_ic_flag_number8,          // 8
        R.drawable.task_ic_flag_number9,          // 9
        R.drawable.task_ic_flag_number10,         // 10
        R.drawable.task_ic_flag_face_1,           // 11
        R.drawable.task_ic_flag_face_2,           // 12
        R.drawable.task_ic_flag_face_3,           // 13
        R.drawable.task_ic_flag_face_4,           // 14
        R.drawable.task_ic_flag_face_5,           // 15
        R.drawable.task_ic_flag_face_6,           // 16
        R.drawable.task_ic_flag_face_7,           // 17
        R.drawable.task_ic_flag_face_8,           // 18
        R.drawable.task_ic_flag_face_9,           // 19
        R.drawable.task_ic_flag_face_10,          // 20
        R.drawable.task_ic_flag_face_11,          // 21
        R.drawable.task_ic_flag_face_12,          // 22
        R.drawable.task_ic_flag_face_13,          // 23
        R.drawable.task_ic_flag_face_14,          // 24
        R.drawable.task_ic_flag_face_15,          // 25
        R.drawable.task_ic_flag_face_16,          // 26
        R.drawable.task_ic_flag_arrow_1,         // 27
        R.drawable.task_ic_flag_arrow_2,         // 28
        R.drawable.task_ic_flag_arrow_3,         // 29
        R.drawable.task_ic_flag_arrow_4,         // 30
        R.drawable.task_ic_flag_arrow_5,         // 31
        R.drawable.task_ic_flag_arrow_6,         // 32
        R.drawable.task_ic_flag_1,                // 33
        R.drawable.task_ic_flag_2,                // 34
        R.drawable.task_ic_flag_3,                // 35
        R.drawable.task_ic_flag_4,                // 36
        R.drawable.task_ic_flag_5,                // 37
        R.drawable.task_ic_flag_6,                // 38
        R.drawable.task_ic_flag_7,                // 39
        R.drawable.task_ic_flag_8,                // 40
        R.drawable.task_ic_flag_tan,              // 41
        R.drawable.task_ic_flag_wen,              // 42
        R.drawable.task_ic_flag_zan,              // 43
        R.drawable.task_ic_flag_cai              // 44
    )

    /**
     * Takes a 0-based index; a null index or one outside 0..43 gives null through getOrNull. For
     * example, resIdAt(0) gives the number-1 drawable and resIdAt(44) gives null.
     */
    fun resIdAt(index: Int?): Int? {
        if (index == null) return null
        return iconResIds.getOrNull(index)
    }

    /**
     * Null or blank names return null. An unknown name makes indexOf return -1, which getOrNull
     * also turns into null. Matching is exact and case-sensitive, e.g. "face-3" gives index 12.
     */
    fun resIdByName(name: String?): Int? {
        if (name.isNullOrBlank()) return null
        val index = iconNames.indexOf(name)
        return iconResIds.getOrNull(index)
    }

    /**
     * The JVM initializes this holder the first time instance is read, so the FlagIconSet is built
     * on the first getInstance call and reused afterwards.
     */
    private object SingletonHolder {
        val instance = FlagIconSet()

    }

    /**
     * 单例模式
     */
    companion object {
        fun getInstance(): FlagIconSet {
            return SingletonHolder.instance
        }
    }
}
