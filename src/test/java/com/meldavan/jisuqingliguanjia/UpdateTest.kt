package com.meldavan.jisuqingliguanjia

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.update.UpdateDialog
import com.meldavan.jisuqingliguanjia.utils.ClickUtils
import com.meldavan.jisuqingliguanjia.view.NumberProgressBar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val apkFolder get() = Backend.updateSettings.parentFile!!

    @Before
    fun logIn() {
        loginThroughApp("13900000063")
    }

    @After
    fun restoreServerSettings() = UpdateServer.restore()

    @Test
    fun newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
        val apk = ByteArray(300_000) { it.toByte() }
        File(apkFolder, "cleaner-1.0.2.apk").writeBytes(apk)
        UpdateServer.offer("1.0.2", file = "cleaner-1.0.2.apk")
        val main = UpdateServer.startMain()
        val fragment = UpdateServer.dialog(main)!!
        val dialog = fragment.requireDialog()
        assertEquals("版本号：1.0.2", dialog.text(R.id.tv_version))
        assertEquals("1. 新增助眠歌曲\n2. 修复已知问题", dialog.text(R.id.tv_content))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), buttons(dialog))

        dialog.findViewById<View>(R.id.tv_update).performClick()
        val bar = dialog.findViewById<NumberProgressBar>(R.id.seekbar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), buttons(dialog))
        val seen = sortedSetOf<Int>()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(main).peekNextStartedActivity()?.action != Intent.ACTION_VIEW) {
            check(System.currentTimeMillis() < end) { "no installer" }
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            seen += bar.progress
        }
        assertTrue("progress $seen", seen.size > 3 && seen.first() == 0 && seen.last() == 100)
        val install = shadowOf(main).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(apk, File(install.data!!.path!!).readBytes())
        waitUntil { true }
        assertFalse(fragment.isAdded)
    }

    @Test
    fun forcedUpdateOffersOnlyItsButtonAndBackCannotCloseIt() {
        UpdateServer.offer("2.0.0", force = true)
        val main = UpdateServer.startMain()
        val dialog = UpdateServer.dialog(main)!!.requireDialog()
        assertEquals("版本号：2.0.0", dialog.text(R.id.tv_version))
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), buttons(dialog))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitUntil { true }
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.tv_forceupdate).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals(100, dialog.findViewById<NumberProgressBar>(R.id.seekbar).progress)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun backClosesTheUpdatePrompt() {
        UpdateServer.offer("1.0.2")
        val main = UpdateServer.startMain()
        UpdateServer.dialog(main)!!.requireDialog().onBackPressed()
        waitUntil { true }
        assertNull(UpdateServer.dialog(main))
    }

    @Test
    fun equalOrOlderVersionShowsNothing() {
        for (version in listOf("1.0.1", "1.0.0", "0.9.9")) {
            UpdateServer.offer(version)
            assertNull(version, UpdateServer.dialog(UpdateServer.startMain()))
        }
    }

    @Test
    fun cancelKeepsThePromptAwayForSevenDaysUnlessForced() {
        UpdateServer.offer("1.1.0")
        val first = UpdateServer.startMain()
        UpdateServer.dialog(first)!!.requireDialog().findViewById<View>(R.id.tv_cancel).performClick()
        waitUntil { true }
        assertNull(UpdateServer.dialog(first))
        assertNull(UpdateServer.dialog(UpdateServer.startMain()))

        UpdateServer.offer("1.1.0", force = true)
        assertNotNull(UpdateServer.dialog(UpdateServer.startMain()))

        UpdateServer.offer("1.1.0")
        ClickUtils.putIsNeedUpdate(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L)
        assertNotNull(UpdateServer.dialog(UpdateServer.startMain()))
    }

    @Test
    fun failedDownloadBringsTheButtonsBack() {
        UpdateServer.offer("1.0.2", file = "gone.apk")
        val main = UpdateServer.startMain()
        val dialog = UpdateServer.dialog(main)!!.requireDialog()
        dialog.findViewById<View>(R.id.tv_update).performClick()
        waitUntil { dialog.findViewById<View>(R.id.tv_update).visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), buttons(dialog))
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.seekbar).visibility)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Visibility of 立即更新, 以后再说 and the forced 立即更新. */
    private fun buttons(dialog: Dialog) =
        listOf(R.id.tv_update, R.id.tv_cancel, R.id.tv_forceupdate).map { dialog.findViewById<View>(it).visibility }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
}

/** The stand-in server's update settings, and the main screen's check against them. */
internal object UpdateServer {
    fun offer(version: String, force: Boolean = false, file: String = "update.apk") =
        Backend.updateSettings.writeText("version=$version\ncontent=1. 新增助眠歌曲\\n2. 修复已知问题\nforceUp=$force\nfile=$file\n")

    fun restore() {
        File("stubs/backend/update.properties").copyTo(Backend.updateSettings, true)
    }

    /** Opens MainActivity and waits until its update check has been answered. */
    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        check(progress.isNotEmpty())
        waitUntil { progress.none { it.isShowing } }
        return main
    }

    fun dialog(main: MainActivity): UpdateDialog? =
        main.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().singleOrNull()
}
