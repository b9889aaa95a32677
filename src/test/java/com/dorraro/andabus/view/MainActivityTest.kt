/*
 * Tests MainActivity's route and time lists, the go button, refresh and logout against
 * BusServerRule. Top-level helpers, shared by the view tests of this package, log in through the
 * reader on a fresh LoginActivity and return the intent it starts, drain the main looper, and read
 * or tap views and toasts. openMain logs in as DRV0008, opens the main screen with the returned
 * intent, and waits until the outer route list and the first route's inner time list have
 * children, so every test starts from laid-out rows.
 */
package com.dorraro.andabus.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.dorraro.andabus.AndaBusService
import com.dorraro.andabus.BusServerRule
import com.dorraro.andabus.R
import com.dorraro.andabus.StandInServer
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.base.UserModel
import com.dorraro.andabus.bean.BusRoute
import com.dorraro.andabus.dialog.TipDialog
import com.dorraro.andabus.net.HttpHelper
import com.dorraro.andabus.waitUntil
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The service of the latest loginThroughReader. */
internal var readerService: AndaBusService? = null

/**
 * Logs in on the start screen with a reader line, as the driver does; returns the screen it opens.
 * The reader service is a new one unless the test's service goes on running.
 */
internal fun loginThroughReader(server: BusServerRule, line: String, newService: Boolean = true): Intent {
    // utilcode keeps the first test's application (and its activity list) unless told of this one.
    Utils.init(RuntimeEnvironment.getApplication())
    // Kept in readerService so a later call with newService = false reuses it.
    if (newService) readerService = Robolectric.buildService(AndaBusService::class.java).create().get()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
    // Moves the main looper's clock 600 ms ahead, so startup work posted with a delay runs before
    // the reader line arrives.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    server.read(line)
    var next: Intent? = null
    // Pops started intents until one names a component; implicit intents ahead of it are consumed
    // and dropped.
    waitUntil { next = generateSequence { shadowOf(login.get()).nextStartedActivity }.firstOrNull { it.component != null }; next != null }
    // The login screen leaves the foreground but is not destroyed.
    login.pause().stop()
    return next!!
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Idles after the click, so handlers posted by it run before the test checks anything.
 */
internal fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

/** The text of the latest toast; the app's toasts carry their own view. */
internal fun toastText(): String {
    idle()
    // The toast's view is custom, so the text of every TextView in it is joined depth first.
    fun walk(v: View): String = if (v is TextView) v.text.toString() else if (v is ViewGroup) (0 until v.childCount).joinToString("") { walk(v.getChildAt(it)) } else ""
    // Throws if no toast has been shown.
    return walk(ShadowToast.getLatestToast().view!!)
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val server = BusServerRule()

    private fun openMain(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java, loginThroughReader(server, "DRV0008")).setup().get()
        val routes = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until every route has a row and the first route's inner list shows at least one
        // time.
        waitUntil { routes.childCount == main.routeList.size && (routes.getChildAt(0)?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0) > 0 }
        return main to routes
    }

    /**
     * getChildAt sees only laid-out rows and yields null for a row that isn't laid out.
     */
    private fun RecyclerView.time(route: Int, time: Int) = getChildAt(route).findViewById<RecyclerView>(R.id.recycler_view).getChildAt(time)

    @Test
    fun driverPicksAClassAndGoesToTicketWriteOff() {
        val (main, routes) = openMain()
        val root = main.window.decorView
        assertEquals("李师傅", root.text(R.id.tv_driver_name))
        assertEquals("ID 8", root.text(R.id.tv_driver_id))
        assertEquals("景区专线", routes.getChildAt(0).text(R.id.tv_route_name))
        root.click(R.id.tv_go)
        // Go without a chosen class shows a toast and starts nothing.
        assertEquals("请选择班次", toastText())
        routes.time(0, 0).performClick()
        waitUntil { routes.time(0, 0)?.findViewById<View>(R.id.iv_dot)?.visibility == View.VISIBLE }
        assertEquals("09:00班次", routes.getChildAt(0).text(R.id.tv_route_time))
        root.click(R.id.tv_go)
        val pay = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("15.00", pay.getStringExtra("price"))
        // The ticket route starts the pay screen with is_bus false, price "15.00", and stores its
        // route and class ids.
        assertFalse(pay.getBooleanExtra("is_bus", true))
        assertEquals("A1" to "C1", UserModel.instance.routeId to UserModel.instance.classesId)
    }

    @Test
    fun onlyOneTimeIsPickedAcrossRoutesAndTheArrowClearsIt() {
        val (main, routes) = openMain()
        // A bus route as the server lists it, beside the ticket route.
        val bus = runBlocking { HttpHelper.get("/verifyapi/get_bus_classes") } as HttpHelper.Response.Success
        // The first bus route of the server's list, so two routes are on the screen.
        val busJson = JSONObject(bus.string).getJSONObject("data").getJSONArray("list").get(0).toString()
        main.routeList.add(Gson().fromJson(busJson, BusRoute::class.java))
        routes.adapter!!.notifyDataSetChanged()
        waitUntil { routes.childCount == 2 && routes.getChildAt(1).findViewById<RecyclerView>(R.id.recycler_view).childCount == 2 }
        routes.time(0, 0).performClick()
        waitUntil { routes.getChildAt(0).text(R.id.tv_route_time) == "09:00班次" }
        routes.time(1, 1).performClick()
        waitUntil { routes.getChildAt(1).text(R.id.tv_route_time) == "08:30班次" }
        // Picking a time in route 1 clears route 0's class id and its selected flag, so only one
        // time is picked overall.
        assertEquals(listOf(null, "12"), main.routeList.map { it.classesId })
        assertFalse(main.routeList[0].classesList[0].isSelected)
        assertEquals("火车站", routes.getChildAt(1).text(R.id.tv_start))
        // The arrow swaps the direction: the start station changes, the pick is cleared, and the
        // other time list is shown.
        routes.getChildAt(1).click(R.id.iv_change_route)
        waitUntil { routes.getChildAt(1).text(R.id.tv_start) == "大学城" }
        assertNull(main.routeList[1].classesId)
        assertEquals("07:40", routes.time(1, 0).text(R.id.tv_time))
        assertFalse(main.routeList[1].up.any { it.isSelected })
    }

    @Test
    fun refreshShowsEmptyTextWhenNothingComesAndLogoutAsksFirst() {
        val (main, routes) = openMain()
        val root = main.window.decorView
        val domain = Constants.API.DOMAIN
        // An address the refresh can't reach, so the request fails.
        Constants.API.DOMAIN = "http://127.0.0.1:1"
        root.click(R.id.tv_refresh)
        waitUntil { root.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        // A failed refresh shows the empty text and hides the go button.
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_go).visibility)
        Constants.API.DOMAIN = domain
        root.click(R.id.tv_refresh)
        waitUntil { root.findViewById<View>(R.id.tv_go).visibility == View.VISIBLE && routes.childCount == 1 }
        // A reply without "data" also counts as empty.
        val noData = StandInServer(mapOf("/verifyapi/get_ticket_activity" to """{"status":200,"msg":"success"}"""))
        Constants.API.DOMAIN = noData.domain
        root.click(R.id.tv_refresh)
        waitUntil { root.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        noData.stop()
        Constants.API.DOMAIN = domain
        root.click(R.id.tv_driver_logout)
        // Logout first asks through a dialog tagged "换班".
        val ask = main.supportFragmentManager.findFragmentByTag("换班") as TipDialog
        assertEquals("请确认是否退出此账号？", ask.requireView().text(R.id.tv_content))
        ask.requireView().click(R.id.tv_ok)
        waitUntil { main.isFinishing }
        // Confirming clears the token and finishes the main screen.
        assertEquals("", UserModel.instance.token)
    }
}
