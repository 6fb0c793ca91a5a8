/*
 * Shares one CalendarData snapshot, which refresh rebuilds from a given calendar or from the
 * current time.
 */
package com.hp.common.widget

import java.util.Calendar

object CalendarDataHolder {
    var data:CalendarData? = null

    fun refresh(calendar: Calendar?){
        (calendar?:Calendar.getInstance()).apply {
            // The month is kept zero-based, as Calendar reports it.
            data = CalendarData(get(Calendar.DAY_OF_MONTH),get(Calendar.MONTH),get(Calendar.YEAR))
        }
    }

}
