package com.dorraro.andabus

import android.os.Looper
import com.dorraro.andabus.base.Constants
import com.blankj.utilcode.util.Utils
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts stubs/server/bus_server.py on free loopback ports for one test, points the app's
 * settings at it, and points the reader setting at a fresh FIFO that the test writes.
 */
class BusServerRule : ExternalResource() {
    private lateinit var process: Process
    private val serverLog = File.createTempFile("bus_server", ".log")
    lateinit var reader: File

    override fun before() {
        // utilcode keeps the first test's application otherwise.
        Utils.init(RuntimeEnvironment.getApplication())
        process = ProcessBuilder("python3", "stubs/server/bus_server.py", "--port", "0", "--clearing-port", "0")
            .redirectError(serverLog).start()
        val ready = process.inputStream.bufferedReader().readLine()
        val ports = Regex("http=(\\d+) clearing=(\\d+)").find(ready)!!.groupValues
        Constants.API.DOMAIN = "http://127.0.0.1:${ports[1]}"
        Constants.API.CLEARING_IP = "127.0.0.1"
        Constants.API.CLEARING_PORT = ports[2].toInt()
        reader = File.createTempFile("reader", ".fifo").apply { delete() }
        ProcessBuilder("mkfifo", reader.path).start().waitFor(5, TimeUnit.SECONDS)
        Constants.SERIAL_PORT = reader.path
    }

    override fun after() {
        process.destroy()
        reader.delete()
        serverLog.delete()
        // Screens and services of this test stay registered on the default bus; the next test
        // gets a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The files uploaded to the server so far, as it stored them. */
    fun uploads() = Regex("stored (\\S+) \\(").findAll(serverLog.readText()).map { File(it.groupValues[1]) }.toList()

    /** Sends lines as the reader module does. */
    fun read(vararg lines: String) {
        java.io.RandomAccessFile(reader, "rw").use { it.write(lines.joinToString("") { "$it\n" }.toByteArray()) }
    }
}

/**
 * Runs the main looper, its clock moving with real time, until the condition holds while
 * background threads do their work.
 */
fun waitUntil(seconds: Long = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * A bare loopback HTTP server for answers the server replacement never gives: each path gets its
 * JSON text, once [hold] (if any) opens or after 5 s; [asked] counts requests per path.
 */
class StandInServer(answers: Map<String, String>, hold: CountDownLatch? = null) {
    val asked = ConcurrentHashMap<String, Int>()
    val answered = AtomicInteger()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            asked.merge(ex.requestURI.path, 1, Int::plus)
            hold?.await(5, TimeUnit.SECONDS)
            val body = answers.getValue(ex.requestURI.path).toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
            answered.incrementAndGet()
        }
        start()
    }
    val domain = "http://${http.address.address.hostAddress}:${http.address.port}"

    fun stop() = http.stop(0)
}
