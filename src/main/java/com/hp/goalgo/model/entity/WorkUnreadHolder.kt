/*
 * Built from a single WorkUnreadEntity2 passed to its constructor.
 */
package com.hp.goalgo.model.entity

class WorkUnreadHolder(workUnreadEntity: WorkUnreadEntity2)
