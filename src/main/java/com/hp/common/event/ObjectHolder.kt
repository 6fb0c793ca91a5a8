/*
 * Wraps one read-only value of any type, which may be null.
 */
package com.hp.common.event

class ObjectHolder(val value: Any?)
