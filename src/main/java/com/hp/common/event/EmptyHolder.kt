/*
 * Declares a class with no state or members, so only its type carries meaning.
 */
package com.hp.common.event

class EmptyHolder
