/*
 * Plain holder of one mutable mcu string, with no other logic.
 */
package com.hp.common.model.entity

class RelaunchSmackChat(var mcu: String)
