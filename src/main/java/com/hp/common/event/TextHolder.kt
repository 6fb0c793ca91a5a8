/*
 * Wraps one read-only, nullable String exposed as text.
 */
package com.hp.common.event

class TextHolder(val text: String?)
