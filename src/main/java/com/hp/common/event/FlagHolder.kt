/*
 * Wraps one Boolean that callers can read and reassign after construction.
 */
package com.hp.common.event

class FlagHolder(var enabled: Boolean)
