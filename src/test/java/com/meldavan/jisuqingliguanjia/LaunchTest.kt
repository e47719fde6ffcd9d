/*
 * Launch-path tests of SplashActivity. On a fresh install the launcher's activity starts
 * PermissionActivity and finishes. Once the "isAgree" flag is set in the "LoginActivity"
 * preferences, the splash screen opens MainActivity after two seconds with no toast. With no
 * active network it shows a toast asking to check the network.
 */
package com.meldavan.jisuqingliguanjia

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun freshInstallOpensConsentFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        // The launch Intent comes from the manifest's launcher entry; the !! fails if none is
        // declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        assertEquals(PermissionActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(true, splash.isFinishing)
    }

    @Test
    fun agreedLaunchOpensMainAfterTwoSeconds() {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the flag is stored before SplashActivity reads it.
        app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing has started at 1.5 s, and MainActivity starts by 2 s. This puts the delay above
        // 1500 ms and no later than 2000 ms.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingNetworkIsToldOnLaunch() {
        val app = RuntimeEnvironment.getApplication()
        // With a null active network, the connectivity manager reports no connection during
        // setup().
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals("请检查网络是否正常", ShadowToast.getTextOfLatestToast())
    }
}
