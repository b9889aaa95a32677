package com.dorraro.andabus

import android.app.Service
import android.widget.TextView
import com.dorraro.andabus.base.Constants
import com.dorraro.andabus.view.LoginActivity
import com.dorraro.andabus.view.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: does the host's part (launches the manifest's launcher activity, then creates and
 * starts the services that the app asked to start) and prints what the screen shows. Settings
 * come from -Dandabus.domain, -Dandabus.clearing (host:port) and -Dandabus.reader (the reader
 * device file).
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        System.getProperty("andabus.domain")?.let { Constants.API.DOMAIN = it }
        System.getProperty("andabus.clearing")?.split(":")?.let {
            Constants.API.CLEARING_IP = it[0]
            Constants.API.CLEARING_PORT = it[1].toInt()
        }
        System.getProperty("andabus.reader")?.let { Constants.SERIAL_PORT = it }
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        generateSequence { shadowOf(context).nextStartedService }.forEach {
            val service = Class.forName(it.component!!.className).asSubclass(Service::class.java)
            Robolectric.buildService(service, it).create().startCommand(0, 1)
            println("SERVICE: " + service.name)
        }
        val carNumber = activity.findViewById<TextView>(R.id.tv_car_number)
        runCatching { waitUntil(5) { carNumber.text.isNotEmpty() } }
        waitUntil(2) { activity.findViewById<TextView>(R.id.tv_signal_level).text.isNotEmpty() }
        for (id in intArrayOf(R.id.tv_version_name, R.id.tv_signal_level, R.id.tv_car_number)) {
            println("SCREEN: " + activity.findViewById<TextView>(id).text)
        }
        Screens.toastText()?.let { println("TOAST: $it") }
    }
}
