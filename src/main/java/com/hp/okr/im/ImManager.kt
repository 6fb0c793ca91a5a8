/*
 * Wraps XmppManager in a single shared ImManager and exposes connecting, login, rooms and
 * messaging. Login runs the connect and authenticate steps on io threads and reports the result on
 * the main thread through the success and fail callbacks. Outgoing messages are turned into JSON
 * with Gson before the client sends them. roomJid is state that only setRoomJid writes here.
 */
package com.hp.okr.im

import com.google.gson.Gson
import com.hp.core.util2.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChat

/**
 * 封装im sdk，并提供自定义im扩展的api
 */
class ImManager private constructor() {
    private val client = XmppManager()
    private var roomJid: String = ""
    companion object {
        private var instance: ImManager? = null

        /**
         * The first call creates and caches the instance, and every later call returns the cached
         * one.
         */
        fun getOrCreate() = instance ?: ImManager().also { instance = it }
    }

    /**
     * The room the chat screen has open; "" when none.
     */
    fun setRoomJid(jid: String) {
        roomJid = jid
    }

    fun disconnect() {
        client.disconnect()
    }

    fun isOnline(): Boolean {
        return client.connect()
    }

    fun getChat(account: String): Chat? {
        return client.getChat(account)
    }

    /**
     * 获取xmpp连接
     */
    fun getConnection(): XMPPTCPConnection? {
        return client.getConnection()
    }
    fun isLoggedIn() = client.isAuthenticated()
    fun isConnecting() = client.isConnected()
    fun getMultiUserChat(account: String, jidStr: String): MultiUserChat? {
        return client.joinRoom(account, jidStr)
    }

    fun login(
        account: String,
        password: String = "PASSWORD_PLACEHOLDER",
        success: () -> Unit = {},
        fail: () -> Unit = {}
    ): Disposable? {
        // An empty account returns null without calling success or fail.
        if (account.isEmpty()) return null

        // If the client is already authenticated, this returns null and neither callback runs.
        return if (!isLoggedIn()) {
            (if (isConnecting()) {
                // If the client is already connected, it skips connecting and goes straight to
                // authentication.
                createLoginObservable(account, password)
            } else {
                // If not, connect runs on an io thread. A false result becomes
                // Observable.just(false), so login is skipped and fail runs.
                Observable.create<Boolean> { emitter ->
                    emitter.onNext(isOnline())
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap { if (it) createLoginObservable(account, password) else Observable.just(false) }
            }).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This runs on the main thread. An error anywhere in the chain goes to the
                    // second lambda, which also calls fail.
                    if (it) success() else fail()
                    Logger.e("im login $it")
                }, {
                    fail()
                    Logger.e("im login fail")
                })
        } else {
            null
        }
    }


    fun close() {
        client.logout()
    }

    fun joinRoom(jidStr: String) {
        client.leaveRoom(jidStr)
    }

    fun sendGroupMessage(multiUserChat: MultiUserChat, message: Any) {
        // The message is sent as Gson's JSON form of the object, so its fields decide what the
        // other side receives.
        val json = Gson().toJson(message)
        Logger.d("群聊------------" + json)
        Logger.d("群聊------------" + multiUserChat.toString())

        client.sendGroupMessage(multiUserChat, json)
        dispatchOnIoThread(Unit) { }
    }

    fun sendPrivateMessage(chat: Chat, message: Any) {
        val json = Gson().toJson(message)
        Logger.d("私聊------------" + json)
        Logger.d("私聊------------" + chat.toString())
        client.sendChatMessage(chat, json)
        dispatchOnIoThread(Unit) { }

    }

    /**
     * This emits exactly one Boolean, taken from the isSuccess of client.login, and then
     * completes, so the subscriber gets a single result.
     */
    private fun createLoginObservable(account: String, password: String): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            if (client.login(account, password).isSuccess) {
                emitter.onNext(true)
            } else {
                emitter.onNext(false)
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 切换线程进行消息发送的调度
     */
    private fun <T> dispatchOnIoThread(value: T, callback: (value: T) -> Unit) =
        Flowable
            .create<T>(
                { emitter ->
                    emitter.onNext(value)
                    emitter.onComplete()
                }, BackpressureStrategy.BUFFER
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.newThread())
            .doOnSubscribe {
                // This asks for one item, which is all the emitter produces before onComplete.
                it.request(1)
            }
            .subscribe(
                {
                    callback.invoke(it)
                }, {
                    Logger.d(it.toString())
                }
            )

}
