package com.hp.common.event

/**
 * Posted when a chat room screen closes; room is the room it showed.
 */
class ChatEventRoomChanged(val room: Any?)
