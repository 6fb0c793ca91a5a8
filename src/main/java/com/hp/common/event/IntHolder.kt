/*
 * Wraps one read-only Int value in a class type of its own.
 */
package com.hp.common.event

class IntHolder(val value: Int)
