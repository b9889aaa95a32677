/*
 * Drives PayActivity under Robolectric against a BusServerRule that plays both the card reader and
 * the bus backend. It checks how scanned codes, cards, tickets and stored orders change the pay
 * screen, the spoken text and the database. The tests log a driver in through the reader with
 * loginThroughReader to get the start intent. They then feed reader lines with server.read and use
 * waitUntil to wait for the text the activity posts back. Some tests swap Constants.API.DOMAIN or
 * the session token partway through to force the offline, failed-query and logged-out paths. Timed
 * behaviour is driven by advancing the main looper by hand.
 */
package com.dorraro.andabus.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import com.dorraro.andabus.BusServerRule
import com.dorraro.andabus.R
import com.dorraro.andabus.StandInServer
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.utils.DBUtils
import com.dorraro.andabus.utils.Utils
import com.dorraro.andabus.waitUntil
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {
    /**
     * The annotation goes on the getter so JUnit can see the rule; JUnit makes a new test instance
     * per test method, so each test gets its own rule.
     */
    @get:Rule
    val server = BusServerRule()

    // A well-formed ISO 8583 sign-on message (TPDU, header, MTI 0800, field 11).
    private val record = "6000000000" + "611001000000" + "0800" + "0020000000000000" + "000001"

    /**
     * Logs in with the given reader line, a driver code by default or a work-card line, and runs
     * PayActivity through create, start and resume with the resulting intent. It returns the
     * controller so that tests can pause or destroy the activity later.
     */
    private fun openPay(line: String = "DRV0007") =
        Robolectric.buildActivity(PayActivity::class.java, loginThroughReader(server, line)).setup()

    /**
     * Robolectric's shadow records text given to the most recent TextToSpeech instance instead of
     * speaking it, so this reads what the app last said.
     */
    private fun spoken() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both give false.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Moves the main looper's fake clock forward by ms and runs every task that falls due in that
     * time, which is what fires the screen's delayed hides and timers.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The server ends the driver's shift on this terminal; the app's token stays good elsewhere. */
    private fun shiftMovesToAnotherTerminal(code: String) = runBlocking {
        // Ends the session on this terminal, then logs the same code in as terminal T-OTHER.
        HttpHelper.get("/verifyapi/logout")
        val other = HttpHelper.postJson("/verifyapi/login", mapOf("bar_code" to code, "terminal_number" to "T-OTHER"))
        // The fresh token replaces the app's token, so the app's next request carries a session
        // that belongs to the other terminal; the cast fails the test if that login did not
        // succeed.
        UserModel.instance.token = JSONObject((other as HttpHelper.Response.Success).string).getJSONObject("data").getString("token")
    }

    @Test
    fun busFareIsPaidByScannedCode() {
        val root = openPay().get().window.decorView
        assertTrue(root.shown(R.id.layout_price))
        // The fare is shown before anything is scanned, and the balance below is computed from it:
        // the server's answer for QR0001 leaves 8.00 after the 2.00 fare.
        assertEquals("2.00", root.text(R.id.tv_ticket_price))
        server.read("QR0001")
        waitUntil { root.text(R.id.tv_balance) == "余额：8.00 元" }
        assertEquals("支付成功" to "支付成功", root.text(R.id.tv_pay_done) to spoken())
        // Three seconds later both the balance line and the result line have been hidden again.
        advance(3000)
        assertFalse(root.shown(R.id.tv_balance) || root.shown(R.id.tv_pay_done))
        server.read("QR0003") // pays asynchronously: the order is polled until paid
        waitUntil { root.text(R.id.tv_pay_done) == "支付中···" }
        waitUntil { root.text(R.id.tv_pay_done) == "支付成功" }
    }

    @Test
    fun failedBusOrdersAreShownAndNoDriverAsksToLogOut() {
        val pay = openPay()
        val root = pay.get().window.decorView
        server.read("QR0002")
        waitUntil { root.text(R.id.tv_pay_done) == "余额不足" }
        assertEquals("余额不足", spoken())
        val domain = Constants.API.DOMAIN
        // Points the API at a port nothing answers on, so the order request fails and the screen
        // shows the offline message.
        Constants.API.DOMAIN = "http://127.0.0.1:1"
        server.read("QR0001")
        waitUntil { root.text(R.id.tv_pay_done) == "设备断网" }
        val standIn = StandInServer(mapOf( // the order stays pending, then its status query fails
            "/verifyapi/create_bus_order" to """{"status":200,"msg":"支付中","data":{"status":"PAY_ING","order_id":"B1"}}""",
            "/verifyapi/check_order_status" to """{"status":400,"msg":"订单不存在"}"""))
        Constants.API.DOMAIN = standIn.domain
        server.read("QR0003")
        waitUntil { root.text(R.id.tv_pay_done) == "订单不存在" }
        // The failing status query is asked exactly once, so a query error ends the polling
        // instead of being retried.
        assertEquals(1, standIn.asked["/verifyapi/check_order_status"])
        standIn.stop()
        // Restores the real domain before the remaining steps and later tests run.
        Constants.API.DOMAIN = domain
        shiftMovesToAnotherTerminal("DRV0007")
        server.read("QR0001")
        // On a bus-order scan after the session has moved, the app does not finish at once; it
        // first shows a TipDialog tagged "logout".
        waitUntil { pay.get().supportFragmentManager.findFragmentByTag("logout") != null }
        val ask = (pay.get().supportFragmentManager.findFragmentByTag("logout") as TipDialog).requireView()
        assertEquals("请确认是否退出？", ask.text(R.id.tv_content))
        // Confirming finishes the activity and clears the stored token.
        ask.click(R.id.tv_ok)
        waitUntil { pay.get().isFinishing }
        assertEquals("", UserModel.instance.token)
    }

    @Test
    fun cardsPayByTypeAndTheDriversWorkCardLogsOut() {
        // Here the driver logs in with a work card instead of a driver code, so that same card can
        // end the shift later in the test.
        val pay = openPay("IC ADADAD000007")
        val root = pay.get().window.decorView
        // Each card type is paid in turn, and each gets its own balance from the server: the IC
        // card leaves 1.00, the ID card 6.00 and the CPU card 4.00.
        for ((line, balance) in listOf("IC IC0001" to "1.00", "ID ID0001 张三" to "6.00", "CPU CPU0001" to "4.00")) {
            server.read(line)
            waitUntil { root.text(R.id.tv_balance) == "余额：$balance 元" }
        }
        // Reading the driver's own work card again ends the shift, which finishes the screen and
        // empties driverCode.
        server.read("IC ADADAD000007")
        waitUntil { pay.get().isFinishing }
        assertEquals("", UserModel.instance.driverCode)
    }

    @Test
    fun ticketIsWrittenOffForThePickedClass() {
        val main = Robolectric.buildActivity(MainActivity::class.java, loginThroughReader(server, "DRV0008")).setup()
        val routes = main.get().findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the inner list of the first route has laid out its first class, because the
        // routes load asynchronously.
        waitUntil { routes.getChildAt(0)?.findViewById<RecyclerView>(R.id.recycler_view)?.getChildAt(0) != null }
        routes.getChildAt(0).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        main.get().window.decorView.click(R.id.tv_go)
        // Pausing main lets its started intent be handed to a new PayActivity, which then opens in
        // ticket mode for the picked class.
        main.pause()
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup()
        val root = pay.get().window.decorView
        assertTrue(root.shown(R.id.tv_ticket_tip))
        server.read("TK0001")
        waitUntil { root.text(R.id.tv_pay_done) == "核销成功" }
        assertEquals("核销成功", spoken())
        server.read("TK0002")
        waitUntil { root.text(R.id.tv_pay_done) == "非本班次车票" }
        shiftMovesToAnotherTerminal("DRV0008")
        server.read("TK0001")
        // Unlike the bus-order path, no confirmation is clicked: a ticket scan on a moved session
        // finishes the screen by itself.
        waitUntil { pay.get().isFinishing }
        assertEquals("", UserModel.instance.token)
    }

    @Test
    fun oneCardPassShowsBalanceAndVoiceThenUploads() {
        val root = openPay().get().window.decorView
        val trades = UserModel.instance.transactionNumber
        server.read("OCP 500 2 $record")
        waitUntil { root.text(R.id.tv_balance) == "余额：3.00 元" }
        // The card's label is both shown and spoken, and the upload that follows is confirmed by
        // transactionNumber rising by exactly one.
        assertEquals("学生卡" to "学生卡", root.text(R.id.tv_pay_done) to spoken())
        waitUntil { UserModel.instance.transactionNumber == trades + 1 }
    }

    @Test
    fun storedOrdersAreSentAndWhatFailedIsKept() {
        val intent = loginThroughReader(server, "DRV0007")
        // Two orders are queued before the screen opens; opening it sends them.
        DBUtils.insertData(mapOf("trade_no" to "1"), Utils.hexStringToByteArray(record))
        DBUtils.insertData(mapOf("trade_no" to "2"), byteArrayOf(0)) // the clearing platform refuses it
        Robolectric.buildActivity(PayActivity::class.java, intent).setup()
        // Succeeds once the accepted order's row has gone and only the refused row is left, with a
        // null json.
        waitUntil { DBUtils.getAll().let { it.size == 1 && it[0].json == null } }
        assertArrayEquals(byteArrayOf(0), DBUtils.getAll()[0].data)
    }

    /** The colour in the middle of each banner view: front, behind, bottom. */
    private fun bannerColours(root: View) = listOf(R.id.iv_front, R.id.iv_behind, R.id.iv_bottom).map {
        // Each view must already be laid out, because Bitmap.createBitmap throws on a zero width
        // or height.
        val view = root.findViewById<View>(it)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Reads the centre pixel, so the view's borders or padding do not affect the colour.
        bitmap.getPixel(view.width / 2, view.height / 2)
    }

    @Test
    fun bannersCycleAndTheStatusLineTicksWhileInFront() {
        // Coil may call the listener off the test thread, hence the copy-on-write list; each entry
        // is the view's id name plus the image's file name.
        val loads = CopyOnWriteArrayList<String>()
        Coil.setImageLoader(ImageLoader.Builder(RuntimeEnvironment.getApplication()).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) {
                // Assumes every banner request targets an ImageView.
                val view = (request.target as ImageViewTarget).view
                loads += view.resources.getResourceEntryName(view.id) + " " + request.data.toString().substringAfterLast("/")
            }
        }).build())
        val pay = openPay()
        val root = pay.get().window.decorView
        // The first round loads one image into each of the three banner views.
        waitUntil { loads.size == 3 }
        val (blue, orange) = 0xFF1E88E5.toInt() to 0xFFFB8C00.toInt() // the served 1.png and 2.png
        waitUntil { bannerColours(root) == listOf(blue, orange, blue) }
        // One banner cycle later there are three more loads, and the expected list shows front and
        // behind swapping 1.png and 2.png while bottom takes the image now behind.
        advance(8888)
        waitUntil { loads.size == 6 }
        assertEquals(listOf("iv_behind 2.png", "iv_front 1.png", "iv_bottom 1.png", "iv_behind 1.png", "iv_front 2.png", "iv_bottom 2.png"), loads)
        assertTrue(root.text(R.id.tv_signal_level).contains("  信号："))
        val clock = root.text(R.id.tv_local_time)
        waitUntil(3) { root.text(R.id.tv_local_time) != clock } // the clock is the wall clock
        // After pause, neither real time (the 1.1 s sleep) nor looper time moves the clock text,
        // so the ticker runs only while the activity is in front.
        pay.pause()
        val paused = root.text(R.id.tv_local_time)
        Thread.sleep(1100)
        advance(2000)
        assertEquals(paused, root.text(R.id.tv_local_time))
    }

    /**
     * Collects UploadLog events in place of the reader service; EventBus may deliver on the
     * posting thread, so the list is thread-safe.
     */
    class UploadLogs {
        val posted = CopyOnWriteArrayList<MyEvent.UploadLog>()

        @Subscribe
        fun on(event: MyEvent.UploadLog) {
            posted += event
        }
    }

    /** Five taps on the version line of a newly opened pay screen; returns the log that reached the server. */
    private fun uploadLogByTaps(pay: PayActivity): String {
        val before = server.uploads().size
        repeat(5) { pay.window.decorView.click(R.id.tv_version_name) }
        // Waits both for a new upload and for the "upload_log" dialog to close, then checks that
        // exactly one upload was added.
        waitUntil { server.uploads().size > before && pay.supportFragmentManager.findFragmentByTag("upload_log") == null }
        val uploads = server.uploads()
        assertEquals(before + 1, uploads.size)
        return uploads.last().readText()
    }

    @Test
    fun versionTapsUploadTheLogSinceTheLastLogin() {
        val first = openPay("IC ADADAD000007")
        val pay = first.get()
        server.read("IC IC0001")
        waitUntil { pay.window.decorView.text(R.id.tv_balance) == "余额：1.00 元" }
        assertTrue(uploadLogByTaps(pay).contains("读头：IC IC0001"))
        server.read("IC ADADAD000007") // the work card ends the shift
        waitUntil { pay.isFinishing }
        first.pause().stop().destroy()
        // The second login sees only reader lines from after it, so the IC line read before the
        // shift ended must be absent from the new log.
        val next = Robolectric.buildActivity(PayActivity::class.java, loginThroughReader(server, "IC ADADAD000007", false)).setup().get()
        server.read("CPU CPU0001")
        waitUntil { next.window.decorView.text(R.id.tv_balance) == "余额：4.00 元" }
        val log = uploadLogByTaps(next)
        assertTrue(log.contains("读头：CPU CPU0001"))
        assertFalse(log.contains("读头：IC"))
    }

    @Test
    fun fiveTapsThenTenUploadTheLog() {
        val pay = openPay().get()
        // Without the service, nothing finishes the upload on its own, so the dialog stays open
        // until the test posts UploadLogComplete.
        EventBus.getDefault().unregister(readerService) // the test answers for the service
        val uploads = UploadLogs().also { EventBus.getDefault().register(it) }
        val fm = pay.supportFragmentManager
        // The first round needs 5 taps; after that dialog closes, the second round needs 10 more.
        // Each round checks that one tap short leaves no dialog open.
        for (taps in listOf(5, 10)) {
            repeat(taps - 1) { pay.window.decorView.click(R.id.tv_version_name) }
            assertNull(fm.findFragmentByTag("upload_log"))
            pay.window.decorView.click(R.id.tv_version_name)
            assertEquals("正在上传日志中，请耐心等待", (fm.findFragmentByTag("upload_log") as TipDialog).requireView().text(R.id.tv_content))
            EventBus.getDefault().post(MyEvent.UploadLogComplete())
            idle()
            assertNull(fm.findFragmentByTag("upload_log"))
        }
        // One UploadLog event was posted for each dialog opened.
        assertEquals(2, uploads.posted.size)
    }
}
