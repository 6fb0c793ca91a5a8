package com.hp.bulletin.params

/**
 * Holds a single bulletin id as an immutable Long.
 */
class BulletinKey(val id: Long)
