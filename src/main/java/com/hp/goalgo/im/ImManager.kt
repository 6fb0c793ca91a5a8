/*
 * Holds one XmppManager session behind a single shared instance and gives the rest of the app
 * access to its connection, one-to-one chats and rooms. Login is built from RxJava pipelines. What
 * `login` runs depends on the session's current state: it may do nothing, only check credentials,
 * or connect first and then check them. Its results are delivered to callbacks on the Android main
 * thread. The send methods pass the message through `f_2().t` and hand the resulting string to the
 * session.
 */
package com.hp.goalgo.im

import com.hp.core.util2.Logger
import d.b.a.f_2
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChat

class ImManager private constructor(){
    private var unusedCache: Pair<Long, String>? = null

    private val session: XmppManager = XmppManager()


    var cache: Pair<Long, String>? = unusedCache

    /**
     * Emits exactly one Boolean and then completes; the value is true only when `session.login`
     * reports success. `subscribeOn(io)` keeps the login call off the subscribing thread.
     */
    private fun checkLogin(account: String, password: String): Observable<Boolean> = Observable.create(object :
        ObservableOnSubscribe<Boolean> {
        override fun subscribe(it: ObservableEmitter<Boolean>) {
                if (session.login(account, password).isSuccess()) {
                    it.onNext(true)
                } else {
                    it.onNext(false)
                }
                it.onComplete()

        }
    })
        .subscribeOn(Schedulers.io())

    /**
     * Pushes the single value through a buffered Flowable and runs `action` on it. Errors are only
     * logged at debug level, and the returned Disposable is that subscription.
     */
    private fun emitAndSubscribe(value: Any, action: (Any) -> Unit) = Flowable.create(object :
        FlowableOnSubscribe<Any> {
        override fun subscribe(emitter: FlowableEmitter<Any>) {
            emitter.onNext(value)
            emitter.onComplete()
        }
    }, BackpressureStrategy.BUFFER)
        .p(Schedulers.c())
        .f(Schedulers.c())
        .doOnSubscribe { it.request(1) }
        .subscribe(
            { action.invoke(it) },
            { Logger.debug(it.toString()) }
        )

    fun disconnect() {
        session.disconnect()
    }

    /**
     * Despite its name, this calls `session.connect`, so it does connection work rather than just
     * reading state; `login` calls it on the io scheduler.
     */
    fun isReady(): Boolean {
        return session.connect()
    }

    /**
     * `!!` throws a NullPointerException when the session returns no chat for this account.
     */
    fun getChat(account: String): Chat {
        return session.getChat(account = account)!!
    }

    fun getConnection(): XMPPTCPConnection? {
        return session.getConnection()
    }

    fun isLoggedIn(): Boolean {
        return session.isAuthenticated()
    }

    fun isConnected(): Boolean {
        return session.isConnected()
    }

    
    fun getMultiUserChat(account: String, jidStr: String): MultiUserChat {
        // `!!` throws a NullPointerException when `joinRoom` returns null, for example when
        // joining fails.
        return session.joinRoom(account, jidStr)!!
    }

    /**
     * Returns null and starts nothing when `account` is empty or the session is already
     * authenticated. Otherwise it returns the pipeline's Disposable, which lets the caller cancel
     * before a callback runs.
     */
    fun login(
        account: String,
        password: String,
        success: () -> Unit,
        fail: () -> Unit
    ): Disposable? {
        if (account.isEmpty()) {
            return null
        }
        return if (isLoggedIn()) {
            null
        } else if(isConnected()) {
            // Connected but not authenticated, so only the credential check runs.
            checkLogin(account,password)
                .observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(
                    {
                        if (it){
                            success()
                        }else{
                            fail()
                        }
                        Logger.info("im login "+it)
                    },
                    {
                        // An error in the pipeline, such as an exception from `session.login`, is
                        // reported as `fail` and is not rethrown.
                        fail()
                        Logger.info("im login fail")
                    }
                )
        }else {
            // Not connected, so the connection is made first on io. When `isReady` yields false,
            // `Observable.just(false)` stands in for the login and the result goes to `fail`. For
            // example, connect returns false, then false is emitted, then `fail()` runs.
            Observable.create(object : ObservableOnSubscribe<Boolean> {
                override fun subscribe(it: ObservableEmitter<Boolean>) {
                    it.onNext(isReady())
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .z { if (it) checkLogin(account, password) else Observable.just(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it) success() else fail()
                        Logger.info("im login "+it)
                    },
                    {
                        fail()
                        Logger.info("im login fail")
                    }
                )
        }
    }

    fun release() {
        session.logout()
    }

    fun leaveRoom(jidStr: String) {
        session.leaveRoom(jidStr)
    }

    /**
     * The room and the outgoing string are logged at debug level before the session sends it.
     */
    fun sendGroupMessage(multiUserChat: MultiUserChat, message: Any) {
        var json: String = f_2()
            .t(message)
        Logger.debug("群聊------------${json}")
        Logger.debug("群聊------------${multiUserChat.toString()}")
        session.sendRoomMessage(multiUserChat, json)
        emitAndSubscribe(Unit) { }
    }

    fun sendChatMessage(chat: Chat, message: Any) {
        var json: String = f_2()
            .t(message)
        Logger.debug("私聊------------${json}")
        Logger.debug("私聊------------${chat.toString()}")
        session.sendChatMessage(chat, json)
        emitAndSubscribe(Unit) { }
    }

    /**
     * Kotlin creates `instance` the first time `InstanceHolder` is accessed, which is the first
     * `getInstance` call. JVM class initialisation makes that creation happen once.
     */
    object InstanceHolder {
        val instance = ImManager()
    }

    companion object {
        fun getInstance(): ImManager {
            return InstanceHolder.instance
        }
    }
}
