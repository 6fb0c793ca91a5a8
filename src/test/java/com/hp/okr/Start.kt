package com.hp.okr

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The app's start on this machine (README): Robolectric hosts the app, the launcher activity of
 * the manifest starts and routes on its own; the activity reached is printed and pictured in
 * target/screens/. Not part of the test suite (run by `mvn -q test-compile exec:exec@start`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the chat's TLS to the XMPP stand-in, as in the chat tests
class Start {
    @Test
    fun run() {
        val reached = AppDriver.follow(AppDriver.launch())
        AppDriver.idle()
        println("Reached: ${reached.javaClass.name}")
        AppDriver.screenshot(reached, File("target/screens/${reached.javaClass.simpleName}.png"))
    }
}

fun main() {
    val server = StubServer.start(31547)
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    server.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
