/*
 * Enumerates chat kinds PERSONAL and GROUP, plus a separate NULL constant.
 */
package com.hp.goalgo.model.entity

 enum class ChatType {
    PERSONAL,
    GROUP,
    NULL;
}
