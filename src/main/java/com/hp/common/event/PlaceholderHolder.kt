/*
 * Class with no constructor parameters, state or members of its own.
 */
package com.hp.common.event

class PlaceholderHolder
