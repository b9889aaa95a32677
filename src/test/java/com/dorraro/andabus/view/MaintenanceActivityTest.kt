/*
 * Tests MaintenanceActivity. In the first test a CPU card read on the start screen opens it; it
 * shows the UUID, the bound car, the update button and the car grid, installs the served APK and
 * binds a newly chosen car, and the start screen then shows that car. The second test opens the
 * screen straight from an intent with a key and JSON. It checks that update hides and bind asks
 * for a car, and then holds a StandInServer's bind reply on a latch to show the request doesn't
 * block the main thread.
 */
package com.dorraro.andabus.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorraro.andabus.BusServerRule
import com.dorraro.andabus.R
import com.dorraro.andabus.StandInServer
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.adapter.VehicleAdapter
import com.dorraro.andabus.base.MyEvent
import com.dorraro.andabus.waitUntil
import org.greenrobot.eventbus.EventBus
import com.dorraro.andabus.view.Screens.open
import com.dorraro.andabus.view.Screens.startApp
import com.dorraro.andabus.view.Screens.started
import com.dorraro.andabus.view.Screens.toastText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class MaintenanceActivityTest {
    @get:Rule
    val server = BusServerRule()

    @After
    fun tearDown() = Screens.closeAll()

    private fun cars(screen: MaintenanceActivity) =
        (screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as VehicleAdapter).mDataList

    @Test
    fun cpuCardVerifiesDeviceAndBindsCar() {
        val login = startApp()
        EventBus.getDefault().post(MyEvent.FindCPU("0000000000000000"))
        // A key the server rejects shows an error toast and opens nothing.
        waitUntil { toastText() == "密钥错误" }

        EventBus.getDefault().post(MyEvent.FindCPU("5A5A0000C0DE0001"))
        val screen = open(MaintenanceActivity::class.java, started(login, MaintenanceActivity::class.java))
        assertTrue(screen.findViewById<TextView>(R.id.tv_uuid).text.startsWith("UUID："))
        assertEquals("当前已绑定的车牌号：A-10001", screen.findViewById<TextView>(R.id.tv_tip).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_update).visibility)
        screen.findViewById<View>(R.id.tv_update).performClick()
        Screens.installerGetsServedApk(screen)
        // The car bound now is selected when the screen opens.
        assertEquals(listOf("A-10001" to true, "A-10002" to false, "A-10003" to false), cars(screen).map { it.name to it.isSelected })

        val grid = screen.findViewById<RecyclerView>(R.id.recycler_view)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Tapping another car moves the one selection to it.
        assertEquals(listOf(false, true, false), cars(screen).map { it.isSelected })
        screen.findViewById<View>(R.id.tv_bind).performClick()
        waitUntil { toastText() == "绑定成功" }
        screen.findViewById<View>(R.id.tv_exit).performClick()
        waitUntil { screen.isFinishing }

        // back on the start screen, tapping the version asks the server again
        login.findViewById<View>(R.id.tv_version_name).performClick()
        waitUntil { login.findViewById<TextView>(R.id.tv_car_number).text.toString() == "绑定的车牌号：A-10002" }
    }

    @Test
    fun noNewerApkHidesUpdateAndBindNeedsASelectedCar() {
        // A version code the test expects not to count as newer, and an empty bound car, so
        // nothing is selected.
        val json = """{"apkVersionCode": 112, "car_number": "", "carNumberList": [{"name": "A-10002"}]}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), MaintenanceActivity::class.java)
            .putExtra("secret_key", "5A5A0000C0DE0001").putExtra("json", json)
        val screen = open(MaintenanceActivity::class.java, intent)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_update).visibility)
        assertEquals(listOf(false), cars(screen).map { it.isSelected })
        screen.findViewById<View>(R.id.tv_bind).performClick()
        waitUntil { toastText() == "请选择车牌" }

        // the screen is not held up while the server answers the bind
        val answer = CountDownLatch(1)
        val slow = StandInServer(mapOf("/verifyapi/bind_device" to """{"status":200,"msg":"绑定成功","data":{}}"""), answer)
        Constants.API.DOMAIN = slow.domain
        screen.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.tv_bind).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With the main looper drained and no answer sent, the click has already returned instead
        // of waiting for the reply.
        assertEquals(0, slow.answered.get())
        answer.countDown()
        waitUntil { toastText() == "绑定成功" }
        slow.stop()
    }
}
