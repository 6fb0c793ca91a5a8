/*
 * Stateless class whose instances differ from other objects only by type.
 */
package com.hp.common.event

class EmptyMarker
