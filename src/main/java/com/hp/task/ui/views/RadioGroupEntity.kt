/*
 * Pairs a type id with its label for one TaskTypeRadioGroup option.
 */
package com.hp.task.ui.views

data class RadioGroupEntity(val type: Int, val text: String?)
