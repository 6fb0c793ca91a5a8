package com.hp.okr

import com.hp.okr.session.UserSession
import org.junit.rules.ExternalResource
import stubserver.StubServer

/**
 * The stand-in server on the app's port for one test, stopped after it; the signed-in session (a static
 * that outlives the test's Application) is dropped with it, so the next test starts the app signed out.
 */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(31547)
    }

    override fun after() {
        server.stop()
        UserSession.getInstance().clearUserData()
    }
}
