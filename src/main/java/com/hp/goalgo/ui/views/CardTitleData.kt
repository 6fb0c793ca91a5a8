/*
 * Carries one card's numeric code and title, defaulting to -1 and "empty".
 */
package com.hp.goalgo.ui.views

data class CardTitleData(
    val cardCode: Int = -1,
    val cardTitle: String = "empty"
)
