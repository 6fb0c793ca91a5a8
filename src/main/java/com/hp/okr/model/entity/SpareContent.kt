/*
 * Holds a sender username with integer priority and severity level.
 */
package com.hp.okr.model.entity

data class SpareContent(var sendUsername:String, var priority:Int, var severity_level:Int)
