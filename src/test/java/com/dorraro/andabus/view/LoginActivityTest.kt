package com.dorraro.andabus.view

import android.widget.TextView
import com.dorraro.andabus.BusServerRule
import com.dorraro.andabus.R
import com.dorraro.andabus.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val server = BusServerRule()

    @Test
    fun launcherShowsVersionAndBoundCar() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertEquals("软件版本：1.1.2", activity.findViewById<TextView>(R.id.tv_version_name).text.toString())
        val carNumber = activity.findViewById<TextView>(R.id.tv_car_number)
        waitUntil { carNumber.text.toString() == "绑定的车牌号：A-10001" }
    }
}
