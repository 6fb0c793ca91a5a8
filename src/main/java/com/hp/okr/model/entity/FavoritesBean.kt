/*
 * Holds the fields of one saved chat message: room, sender, reply target, spare item, attached
 * file and location. It is a data class, so equals, hashCode, copy and the componentN functions
 * cover all 24 constructor properties. It is Serializable, so whole instances can go through Java
 * serialization. Each property has a simple default, and a second constructor builds an instance
 * straight from a JSONObject. toString is written out by hand.
 */
package com.hp.okr.model.entity

import org.json.JSONObject
import java.io.Serializable

/**
 * Every property is nullable because the JSON constructor passes null for each field when given a
 * null object.
 */
data class FavoritesBean(
    var to: String? = "",
    var type: Int? = 0,
    var subType: Int? = 0,

    var from: String? = "",
    var roomType: Int? = 0,
    var roomName: String? = "",

    var roomId: Long? = 0L,
    var roomJid: String? = "",

    var ascriptionId: Long? = 0L,
    var ascriptionName: String? = "",
    var ascriptionType: String? = "",

    var message: String? = "",

    var time: Long? = 0L,

    var spareType: String? = "",
    var spareId: Long? = 0L,
    var spareContent: String? = "",

    var fromId: Long? = 0,
    var fromAccount: String? = "",

    var fileUrl: String? = "",
    var fileName: String? = "",
    var fileSize: Long? = 0,
    var fileKey: String? = "",

    var address: String? = "",
    var profile: String? = ""
) :
    Serializable {
    /**
     * A null json makes every property null, not the declared defaults. Missing keys become "" for
     * strings and 0 for numbers, through the opt* getters.
     */
    constructor(json: JSONObject?) : this(
        to = json?.optString("to"),
        type = json?.optInt("type"),
        subType = json?.optInt("subType"),
        from = json?.optString("from"),
        roomType = json?.optInt("roomType"),
        roomName = json?.optString("roomName"),
        roomId = json?.optLong("roomId"),
        roomJid = json?.optString("roomJid"),
        ascriptionId = json?.optLong("ascriptionId"),
        ascriptionName = json?.optString("ascriptionName"),
        ascriptionType = json?.optString("ascriptionType"),
        message = json?.optString("message"),
        time = json?.optLong("time"),
        spareType = json?.optString("spareType"),
        spareId = json?.optLong("spareId"),
        spareContent = json?.optString("spareContent"),
        fromId = json?.optLong("fromId"),
        fromAccount = json?.optString("fromAccount"),
        fileUrl = json?.optString("fileUrl"),
        fileName = json?.optString("fileName"),
        fileSize = json?.optLong("fileSize"),
        fileKey = json?.optString("fileKey"),
        address = json?.optString("address"),
        profile = json?.optString("profile")
    )

    /**
     * Lists every constructor property in declaration order; keep it in step when fields are
     * added.
     */
    override fun toString(): String {
        // Each quoted piece ends in ", " so the fields stay apart when the lines are joined with
        // +. A null value prints as null and an empty string prints as nothing, so to = "" shows
        // as "to=, type=0" with the defaults.
        return "FavoritesBean(to=$to, type=$type, subType=$subType, from=$from, roomType=$roomType, " +
                "roomName=$roomName, roomId=$roomId, roomJid=$roomJid, ascriptionId=$ascriptionId, " +
                "ascriptionName=$ascriptionName, ascriptionType=$ascriptionType, message=$message, time=$time, " +
                "spareType=$spareType, spareId=$spareId, spareContent=$spareContent, fromId=$fromId, " +
                "fromAccount=$fromAccount, fileUrl=$fileUrl, fileName=$fileName, fileSize=$fileSize, " +
                "fileKey=$fileKey, address=$address, profile=$profile)"
    }
}
