package com.hp.common.model.entity

/**
 * Posted on RxBus after the signed-in user's name or avatar changed, so screens showing them reload.
 */
class UpdateUserNameEvent
