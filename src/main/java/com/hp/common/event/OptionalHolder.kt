/*
 * Wraps an optional read-only value of any type, null when omitted.
 */
package com.hp.common.event

class OptionalHolder(val value: Any? = null)
