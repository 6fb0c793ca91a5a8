/*
 * Holds a nullable day, month and year, and compares all three fields against either plain
 * integers or another instance.
 */
package com.hp.common.widget

data class CalendarData(var day: Int? = 0,var month: Int? = 0,var year: Int? = 0) {
    fun matches(day1: Int,month1:Int, year1: Int):Boolean{
        return day == day1 && month == month1 && year == year1
    }

    fun isSameDate(data: CalendarData?): Boolean {
        // A null argument gives false.
        return data?.let {
            day == it.day &&
                    month == it.month &&
                    year == it.year
        } ?: false
    }

}
