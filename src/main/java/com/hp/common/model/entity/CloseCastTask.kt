/*
 * Declares a class with no fields, constructor parameters or methods.
 */
package com.hp.common.model.entity

class CloseCastTask
