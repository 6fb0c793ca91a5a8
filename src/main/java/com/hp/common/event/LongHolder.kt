/*
 * Wraps one nullable Long that may be reassigned after construction.
 */
package com.hp.common.event

class LongHolder(var value: Long?)
