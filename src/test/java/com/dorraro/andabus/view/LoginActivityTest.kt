/*
 * Drives the start screen, LoginActivity, under Robolectric against the BusServerRule server. One
 * test launches it, sees the version, bound car and signal, the started service and the location
 * request, then takes the update dialog through to the installer; others cover a version reply
 * without data, login by scanned code and by card, and an expired session. The Screens object
 * holds steps shared with MaintenanceActivityTest: opening screens, waiting for started
 * activities, checking the installer intent and reading toasts. Every screen it opens is tracked,
 * so each test's teardown can close them all and leave none registered on the EventBus.
 */
package com.dorraro.andabus.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.dorraro.andabus.AndaBusService
import com.dorraro.andabus.BusServerRule
import com.dorraro.andabus.R
import com.dorraro.andabus.ReadCardManager
import com.dorraro.andabus.StandInServer
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.waitUntil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.dorraro.andabus.view.Screens.open
import com.dorraro.andabus.view.Screens.startApp
import com.dorraro.andabus.view.Screens.started
import com.dorraro.andabus.view.Screens.toastText

/** Steps shared by the tests of the start screen's jobs. */
object Screens {
    /** Screens started in a test; all are closed afterwards so none stays on the EventBus. */
    private val controllers = ArrayList<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        // utilcode keeps the Application it first saw in this JVM; give it this test's one, so
        // ActivityUtils (HttpHelper's jump to login) sees this test's screens.
        Utils.init(RuntimeEnvironment.getApplication())
        // The controller is recorded before setup(), so it is closed even if setup or a later step
        // fails.
        return Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()
    }

    fun closeAll() {
        // Each close runs on its own, so a screen that is already destroyed or fails to stop
        // doesn't keep the rest open.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    /** The start screen, launched as the launcher launches it. */
    fun startApp(): LoginActivity {
        val context = RuntimeEnvironment.getApplication()
        // Fails at once if the manifest names no launcher activity for the package.
        return open(LoginActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    /** Waits for the screen to start an activity of the class and returns its intent. */
    fun started(from: Activity, cls: Class<*>): Intent = started(from) { it.component?.className == cls.name }

    /** Waits for the screen to start an activity whose intent matches and returns that intent. */
    fun started(from: Activity, matches: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        // Each check pops one started intent; one that doesn't match is dropped, not kept for a
        // later call.
        waitUntil { intent = shadowOf(from).nextStartedActivity?.takeIf(matches); intent != null }
        return intent!!
    }

    /** Waits for the package installer's view intent and checks that it gets the APK the server serves. */
    fun installerGetsServedApk(from: Activity) {
        val intent = started(from) { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("anda_1.1.3.apk", intent.data!!.lastPathSegment)
        // The APK saved in the screen's cache must match the served stub file byte for byte.
        assertArrayEquals(File("stubs/server/apk/anda_1.1.3.apk").readBytes(), File(from.cacheDir, "anda_1.1.3.apk").readBytes())
    }

    fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val server = BusServerRule()

    @After
    fun tearDown() = Screens.closeAll()

    /**
     * Counts StopService events while it is registered with the EventBus.
     */
    class Events {
        var stopService = 0
        @Subscribe
        fun on(event: MyEvent.StopService) { stopService++ }
    }

    @Test
    fun launcherShowsVersionAndBoundCar() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val activity = open(LoginActivity::class.java, launch)
        assertEquals("软件版本：1.1.2", activity.findViewById<TextView>(R.id.tv_version_name).text.toString())
        val carNumber = activity.findViewById<TextView>(R.id.tv_car_number)
        waitUntil { carNumber.text.toString() == "绑定的车牌号：A-10001" }

        val signal = activity.findViewById<TextView>(R.id.tv_signal_level)
        // An empty SignalStrength must show the "none" signal text.
        shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSignalStrength(SignalStrength())
        waitUntil { signal.text.endsWith("信号：无") }
        assertEquals(AndaBusService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertNotNull(ReadCardManager.eid)
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains("android.permission.ACCESS_FINE_LOCATION"))

        // the server offers 1.1.3 (one version code above): the update dialog hands it over and stops the service
        val events = Events().also { EventBus.getDefault().register(it) }
        waitUntil { activity.supportFragmentManager.findFragmentByTag("update") != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("update") as TipDialog
        // The subscriber is removed even if a check fails, so later tests don't get it.
        try {
            dialog.requireView().findViewById<TextView>(R.id.tv_ok).performClick()
            assertEquals(1, events.stopService)
            Screens.installerGetsServedApk(activity)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    @Test
    fun versionReplyWithoutDataShowsNoBoundCar() {
        // A version reply without "data" must leave the screen with its no-car text.
        val standIn = StandInServer(mapOf("/verifyapi/apk_version" to """{"status":200,"msg":"success"}"""))
        Constants.API.DOMAIN = standIn.domain
        val carNumber = startApp().findViewById<TextView>(R.id.tv_car_number)
        waitUntil { carNumber.text.toString() == "暂无绑定的车牌号" }
        standIn.stop()
    }

    @Test
    fun driverLogsInByCodeOrCard() {
        val activity = startApp()
        // An unknown code only shows a toast and starts nothing.
        EventBus.getDefault().post(MyEvent.ScanResult("NOPE"))
        waitUntil { toastText() == "无效的登录码" }

        EventBus.getDefault().post(MyEvent.ScanResult("DRV0007"))
        val pay = started(activity, PayActivity::class.java)
        assertTrue(pay.getBooleanExtra("is_bus", false))
        assertEquals("2.00", pay.getStringExtra("price"))
        with(UserModel.instance) {
            assertTrue(token.isNotEmpty())
            assertEquals("7", userId)
            // A ticket price of 200 arrives as the "2.00" price extra.
            assertEquals(200, ticketPrice)
            // The driver number is userId "7" with zeros in front, 19 digits in all.
            assertEquals("0000000000000000007", driverNumber)
            assertEquals(5, voiceList.size)
            // The driver code stays empty after a code login and is filled in only by the card
            // read below.
            assertEquals("", driverCode)
        }

        // A card read after the code login opens MainActivity and sets travel type 1.
        EventBus.getDefault().post(MyEvent.FindIC("ADADAD000008"))
        started(activity, MainActivity::class.java)
        assertEquals("ADADAD000008", UserModel.instance.driverCode)
        assertEquals(1, UserModel.instance.travelType)
    }

    @Test
    fun expiredSessionClosesAllButLoginAndNextLoginWorks() {
        val login = startApp()
        // Runs twice to show that the login still works after the expiry handling has closed the
        // main screen.
        repeat(2) {
            EventBus.getDefault().post(MyEvent.ScanResult("DRV0008"))
            val main = open(MainActivity::class.java, started(login, MainActivity::class.java))
            // The refresh request carries this token, and its reply must finish the main screen
            // but not the login screen.
            UserModel.instance.token = "expired"
            main.findViewById<TextView>(R.id.tv_refresh).performClick()
            waitUntil { main.isFinishing }
            assertFalse(login.isFinishing)
        }
    }
}
