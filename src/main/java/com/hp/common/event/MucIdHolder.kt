/*
 * Wraps one non-null, read-only String exposed as mucId.
 */
package com.hp.common.event

class MucIdHolder(val mucId: String)
