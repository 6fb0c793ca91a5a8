/*
 * Declares an empty class with no properties or behaviour.
 */
package com.hp.common.model.entity

class NotifyCount
