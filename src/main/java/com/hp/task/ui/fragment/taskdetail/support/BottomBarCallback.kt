/*
 * Marker interface with no members; bottom-bar helpers accept it and downcast it to the listener
 * they need.
 */
package com.hp.task.ui.fragment.taskdetail.support

interface BottomBarCallback
