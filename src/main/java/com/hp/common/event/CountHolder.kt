/*
 * Wraps a single read-only Int value in its own class type.
 */
package com.hp.common.event

class CountHolder(val value: Int)
