/*
 * Lets a fragment cancel a notification through its host activity, and does nothing when the
 * fragment has no activity.
 */
package com.hp.goalgo.ext

import androidx.fragment.app.Fragment

fun Fragment.cancelNotification(id: Int) {
    activity?.cancelNotification(id)
}
