/*
 * Waiting time split into days, hours, minutes and seconds, each nullable.
 */
package com.hp.okr.model.entity

class WaitingTimeModel(
     val days: Int?,
     val hours: Int?,
     val minutes: Int?,
     val seconds: Int?
)
