package com.hp.common.model.entity

/**
 * Body of the socket "kickOutSession" message: the login token whose session is ended.
 */
class SocketKickOut(val kickOutToken: String? = null)
