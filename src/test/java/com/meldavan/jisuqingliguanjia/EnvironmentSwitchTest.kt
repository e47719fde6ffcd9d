/*
 * One test of the environment switcher: a shake on LoginActivity opens CommonActivity, where a
 * spinner fills in a server address for each environment, saving stores typed addresses in
 * AddressConfig, and restore clears them. IPConfig is cleared first so the default environment
 * applies. The accelerometer is added to the shadow SensorManager after create() but before
 * start().resume(), so it exists when the activity runs those steps. One event of 15 on the first
 * axis is enough to start the switcher.
 */
package com.meldavan.jisuqingliguanjia

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatSpinner
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.basic.helper.IPConfig
import com.meldavan.jisuqingliguanjia.basic.network.AddressConfig
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class EnvironmentSwitchTest {
    @Test
    fun aShakeOpensTheSwitcherAndSavingPointsTheAppAtTheEnteredAddresses() {
        IPConfig.clear() // IPConfig outlives a test's application: start as a fresh install
        val screen = Robolectric.buildActivity(LoginActivity::class.java).create()
        val sensors = shadowOf(screen.get().getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        sensors.addSensor(accelerometer)
        screen.start().resume()
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(15f, 2f, 3f)).build())
        val opened = shadowOf(screen.get()).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, opened.component!!.className)

        val switcher = Robolectric.buildActivity(CommonActivity::class.java, opened).setup().get()
        fun field(id: Int) = switcher.findViewById<EditText>(id)
        val spinner = switcher.findViewById<AppCompatSpinner>(R.id.sp1)
        waitUntil { true }
        // On a cleared store the current environment reads back as IPConfig.DEV, and the server
        // field shows its address.
        assertEquals(IPConfig.DEV, IPConfig.getIp(IPConfig.ENVIRONMENT))
        assertEquals("http://test.api.example", field(R.id.et_server).text.toString())
        // Spinner position 2 replaces the server field with the production address.
        spinner.setSelection(2)
        waitUntil { true }
        assertEquals("https://prod.api.example", field(R.id.et_server).text.toString())

        field(R.id.et_server).setText("http://127.0.0.1:8081")
        field(R.id.et_socket).setText("http://127.0.0.1:30336")
        switcher.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("http://127.0.0.1:8081", AddressConfig.getApiServerBaseUrl())
        assertEquals("http://127.0.0.1:30336", AddressConfig.getSocketServerBaseUrl())
        // Saving leaves one main-looper task due 400 ms later, so whatever follows the save is
        // delayed rather than run at once.
        assertEquals(SystemClock.uptimeMillis() + 400, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis())

        // Restore clears the saved environment, and the API address falls back to
        // AddressConfig.apiBaseUrl.
        switcher.findViewById<View>(R.id.btn_restore).performClick()
        assertEquals("", IPConfig.getIp(IPConfig.ENVIRONMENT))
        assertEquals(AddressConfig.apiBaseUrl, AddressConfig.getApiServerBaseUrl())
    }
}
