/*
 * Robolectric tests that drive the bus service end to end: lines are written into the reader FIFO
 * from BusServerRule, and the tests check which screens start, which EventBus events are posted
 * and what is stored in the database. Each test creates the service first, then sets the shared
 * UserModel and Constants values the service reads, and then feeds reader lines. Results arrive on
 * background threads, so checks go through waitUntil or short sleeps. The rule resets the default
 * EventBus after each test, and tearDown removes the recorder where a test registered it.
 */
package com.dorraro.andabus

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.utils.DBUtils
import com.dorraro.andabus.view.LoginActivity
import com.dorraro.andabus.view.MainActivity
import com.dorraro.andabus.view.PayActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AndaBusServiceTest {
    /**
     * Gives each test its own stub server, reader FIFO and settings, and a fresh default EventBus
     * afterwards.
     */
    @get:Rule
    val server = BusServerRule()

    /** Hears every event, as the screens would. */
    class Recorder {
        // A copy-on-write list lets the test thread scan the events while a posting thread may
        // still be appending to it.
        val events = CopyOnWriteArrayList<Any>()

        @Subscribe
        fun on(event: Any) {
            events += event
        }
    }

    /**
     * Only some tests register this recorder, which is why tearDown checks before unregistering.
     */
    private val recorder = Recorder()

    // A well-formed ISO 8583 sign-on message (TPDU, header, MTI 0800, field 11).
    private val record = "6000000000" + "611001000000" + "0800" + "0020000000000000" + "000001"

    @After
    fun tearDown() {
        if (EventBus.getDefault().isRegistered(recorder)) EventBus.getDefault().unregister(recorder)
    }

    @Test
    fun scanAndIcLinesLogInOnTheStartScreen() {
        Robolectric.buildService(AndaBusService::class.java).create()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the screen tells it is in front
        // A line starting with DRV is expected to move the login screen on to MainActivity.
        server.read("DRV0008")
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // Consumes the MainActivity intent so that the next peek sees the activity started by the
        // IC line.
        shadowOf(login).nextStartedActivity
        server.read("IC ADADAD000007")
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == PayActivity::class.java.name }
        // The driver code is the text after "IC ".
        assertEquals("ADADAD000007", UserModel.instance.driverCode)
    }

    @Test
    fun oneCardPassOnTheBusPayScreenIsShownAndUploaded() {
        Robolectric.buildService(AndaBusService::class.java).create()
        // The expected balance 3.00 below is the card's 500 less this price of 200, shown with two
        // decimals.
        UserModel.instance.ticketPrice = 200
        UserModel.instance.voiceList = arrayListOf("普通卡", "学生卡")
        Constants.API.CLEARING_PORT = 1 // the clearing platform is out of reach: the record is kept
        // Read before the pass, so the counter can be checked to rise by exactly one.
        val trades = UserModel.instance.transactionNumber
        val intent = Intent().putExtra("is_bus", true).putExtra("price", "2.00")
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        server.read("OCP 500 1 $record")
        val balance = pay.findViewById<TextView>(R.id.tv_balance)
        waitUntil { balance.text.toString() == "余额：3.00 元" }
        // The order is written off the main thread, so the test waits for it before reading it.
        waitUntil { DBUtils.getAll().isNotEmpty() }
        val order = DBUtils.getAll().single()
        // The stored bytes, written as uppercase hex, must equal the reader's record text, so the
        // raw message is kept unchanged and without JSON.
        assertEquals(record, order.data!!.joinToString("") { "%02X".format(it) })
        assertNull(order.json)
        assertEquals(trades + 1, UserModel.instance.transactionNumber)
    }

    @Test
    fun linesAreHandedOnOnlyAsTheRulesSay() {
        Robolectric.buildService(AndaBusService::class.java).create()
        EventBus.getDefault().register(recorder)
        UserModel.instance.ticketPrice = 200
        server.read("QR0001") // no screen in front yet
        // A dropped line posts nothing to wait for, so a fixed pause gives the service time to
        // read and discard it.
        Thread.sleep(300)
        // Marks a screen as in front, which the first dropped QR line lacked.
        EventBus.getDefault().post(MyEvent.SetCurrentActivity(3))
        server.read("OCP 500 1 $record") // no bus shift: not handed on
        Thread.sleep(300)
        // Starting the bus shift is what lets the following OCP line through.
        EventBus.getDefault().post(MyEvent.DriverGoWork(true))
        // All four lines go in one write; the events are expected in the same order as the lines.
        server.read("OCP 100 1 $record", "IC 1 2", "ID 110101199001011234 张 三", "CPU C1")
        waitUntil { recorder.events.any { it is MyEvent.FindCPU } }
        // The recorder hears every event, including the two this test posted itself, so those are
        // filtered out first.
        val reads = recorder.events.filter { it !is MyEvent.SetCurrentActivity && it !is MyEvent.DriverGoWork }
        assertEquals(reads.toString(), 4, reads.size)
        // A balance of 100 is below the price of 200, so the pass gives a warning rather than a
        // result.
        assertEquals("余额不足", (reads[0] as MyEvent.WarningVoice).voice)
        assertTrue(reads[1] is MyEvent.ShowResult)
        // The ID line's name keeps the words after the number, joined with their space.
        assertEquals("张 三", (reads[2] as MyEvent.FindID).name)
        assertEquals("C1", (reads[3] as MyEvent.FindCPU).code)
    }

    @Test
    fun aMissingReaderIsToldAndStopServiceStops() {
        // A path beside the FIFO that does not exist, so opening the reader fails.
        val missing = File(server.reader.path + ".missing")
        Constants.SERIAL_PORT = missing.path
        val service = Robolectric.buildService(AndaBusService::class.java).create().get()
        // The failure is posted as a sticky Toast event, so it can be read back even though no
        // screen was listening during create.
        assertTrue(EventBus.getDefault().getStickyEvent(MyEvent.Toast::class.java).msg.startsWith("读头打开失败：${missing.path}"))
        assertFalse(missing.exists()) // a missing device is not created
        EventBus.getDefault().removeAllStickyEvents()
        EventBus.getDefault().register(recorder)
        // Log upload is expected to complete even though the service has no reader.
        EventBus.getDefault().post(MyEvent.UploadLog())
        waitUntil { recorder.events.any { it is MyEvent.UploadLogComplete } }
        EventBus.getDefault().post(MyEvent.StopService())
        // The StopService event makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
