/*
 * Declares an empty class with no fields, state or behaviour.
 */
package com.hp.goalgo.model.entity

class Placeholder
