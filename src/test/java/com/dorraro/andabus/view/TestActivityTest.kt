/*
 * Checks that TestActivity is declared in the manifest, so an explicit intent to it resolves. It
 * then opens the activity through Screens and waits for it to finish after its exit view is
 * tapped. Screens closes every screen it opened after each test.
 */
package com.dorraro.andabus.view

import android.content.Intent
import android.view.View
import com.dorraro.andabus.R
import com.dorraro.andabus.waitUntil
import com.dorraro.andabus.view.Screens.open
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    @After
    fun tearDown() = Screens.closeAll()

    @Test
    fun opensFromManifestAndExitCloses() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(context.packageName, TestActivity::class.java.name)
        assertNotNull(context.packageManager.resolveActivity(intent, 0))
        val screen = open(TestActivity::class.java, intent)
        screen.findViewById<View>(R.id.tv_exit).performClick()
        waitUntil { screen.isFinishing }
    }
}
