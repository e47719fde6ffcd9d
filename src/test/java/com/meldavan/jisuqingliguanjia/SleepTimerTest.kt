/*
 * Tests the timed stop of sleep music. Before each test, music is playing on tab 2 of
 * MainActivity, and openTimerPage follows the alarm icon into CommonActivity to get the
 * ShutDownSettingsFragment. pass is given spans in milliseconds so the countdown can be followed
 * minute by minute. playing reads DeviceAudio, while rows, tap and marked read the page's list,
 * where a row counts as marked when its tv_arrow is VISIBLE. The custom length comes from two
 * RIQiView pickers in a dialog, moved by drag with synthetic touch events.
 */
package com.meldavan.jisuqingliguanjia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.view.RIQiView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SleepTimerTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * This is a getter, so main follows controller when a relaunch reassigns it.
     */
    private val main get() = controller.get()
    private lateinit var music: ShuiMianFragment

    @Before
    fun playSleepMusic() {
        DeviceAudio.install()
        controller = openMain()
        startMusic()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun startMusic() {
        music = main.openTab(2)
        passUntil { music.iservice != null }
        music.requireView().findViewById<View>(R.id.btn_play).performClick()
        pass()
    }

    /** The alarm icon's page, as CommonActivity shows it. */
    private fun openTimerPage(): ShutDownSettingsFragment {
        music.requireView().findViewById<View>(R.id.iv_icon_alarm).performClick()
        val page = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("定时关闭", page.findViewById<TextView>(R.id.tv_title).text.toString())
        pass()
        return page.supportFragmentManager.fragments.single() as ShutDownSettingsFragment
    }

    private fun ShutDownSettingsFragment.rows(): List<View> {
        val list = requireView().findViewById<RecyclerView>(R.id.rv)
        // Position 0 is skipped, so only the choice rows are returned. The !! fails if any of
        // those rows is not laid out.
        return (1 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun ShutDownSettingsFragment.tap(row: String) {
        // single() requires exactly one row with that text; none or a duplicate fails the test.
        rows().single { it.findViewById<TextView>(R.id.tv_text).text == row }.performClick()
        pass()
    }

    private fun ShutDownSettingsFragment.marked() =
        rows().filter { it.findViewById<View>(R.id.tv_arrow).visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.tv_text).text.toString() }

    private fun playing() = DeviceAudio.playing().isNotEmpty()

    @Test
    fun tenMinutesCountsDownOnThePageAndPausesTheMusicAtZero() {
        val page = openTimerPage()
        assertEquals("定时功能未开启", page.tv_text.text.toString())
        page.tap("10分钟后")
        assertEquals(listOf("10分钟后"), page.marked())
        assertEquals("10分钟后，将停止播放音乐", page.tv_text.text.toString())

        // After 4 of the 10 minutes, the text reads 6 minutes left.
        pass(4 * 60_000)
        assertEquals("6分钟后，将停止播放音乐", page.tv_text.text.toString())
        // A total of 9 minutes 58 seconds keeps the music playing. Two seconds more reach 10
        // minutes and pause it.
        pass(5 * 60_000 + 58_000)
        assertEquals(true, playing())
        pass(2_000)
        assertEquals(false, playing())
        assertEquals(R.drawable.suspend, shadowOf(music.requireView().findViewById<ImageView>(R.id.btn_play).drawable).createdFromResId)
        // At zero the page resets to 不开启. A freshly opened page shows the same, so the reset is
        // stored, not only drawn.
        assertEquals("定时功能未开启" to listOf("不开启"), page.tv_text.text.toString() to page.marked())
        val again = openTimerPage()
        assertEquals("定时功能未开启" to listOf("不开启"), again.tv_text.text.toString() to again.marked())
    }

    @Test
    fun timerWorksAfterTheAppIsOpenedAgain() {
        controller.pause().stop().destroy()
        // close destroys controller, so the relaunched main is assigned to it. The timer is then
        // set up with the relaunched activity.
        controller = launchMain()
        startMusic()
        openTimerPage().tap("10分钟后")
        pass(10 * 60_000)
        assertEquals(false, playing())
    }

    @Test
    fun notEnabledCancelsTheCountdown() {
        val page = openTimerPage()
        page.tap("20分钟后")
        page.tap("不开启")
        assertEquals("定时功能未开启", page.tv_text.text.toString())
        assertEquals(listOf("不开启"), page.marked())
        // 21 minutes pass the 20-minute mark the cancelled choice would have reached, and the
        // music is still playing.
        pass(21 * 60_000)
        assertEquals(true, playing())
    }

    @Test
    fun theChosenRowAndTheTimeLeftShowWhenThePageOpensAgain() {
        openTimerPage().tap("30分钟后")
        pass(60_000)
        val again = openTimerPage()
        assertEquals(listOf("30分钟后"), again.marked())
        // One minute into a 30-minute choice, a reopened page shows 29 minutes and keeps 30分钟后
        // marked.
        assertEquals("29分钟后，将停止播放音乐", again.tv_text.text.toString())
    }

    /** A slow drag of the finger by [items] rows (up is positive), then the frames of the settling list. */
    private fun RIQiView.drag(items: Int) {
        // A fifth of the picker's height counts as one row, so drag(n) moves the finger n times
        // that many pixels.
        val row = height / 5f
        val x = width / 2f
        val y = height / 2f
        val t = SystemClock.uptimeMillis()
        // All events share down time t. Because y - dy is used, a positive dy moves the finger up,
        // matching "up is positive".
        fun send(action: Int, at: Long, dy: Float) = dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y - dy, 0))
        send(MotionEvent.ACTION_DOWN, 0, 0f)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, it * 100L, items * row * it / 10) }
        // The last move repeats the full distance 300 ms after the tenth. The release then carries
        // almost no speed, so the list settles rather than flings.
        send(MotionEvent.ACTION_MOVE, 1300, items * row)
        send(MotionEvent.ACTION_UP, 1400, items * row)
        // the host lays this bottom window out with all its width as inset; the picker only uses its height
        val frame = Canvas(Bitmap.createBitmap(width.coerceAtLeast(1), height, Bitmap.Config.ARGB_8888))
        // 30 steps of 16 ms, about 480 ms, with a draw after each one let the picker's settling
        // run.
        repeat(30) { pass(16); draw(frame) }
    }

    @Test
    fun customLengthComesFromTheHourAndMinutePickers() {
        val page = openTimerPage()
        page.tap("自定义")
        // Opening the custom picker does not move the mark yet; 自定义 is marked only after
        // confirming.
        assertEquals(listOf("不开启"), page.marked())
        val dialog = ShadowDialog.getLatestDialog()
        pass()
        // Together, the two drags come to 1 hour and 5 minutes, as the text checked after
        // confirming shows.
        dialog.findViewById<RIQiView>(R.id.hour_pv).drag(1)
        dialog.findViewById<RIQiView>(R.id.minute_pv).drag(-25)
        dialog.findViewById<View>(R.id.tv_timeselector_confirm).performClick()
        pass()
        // Confirming closes the dialog and starts a 65-minute countdown, which reads 1 hour 4
        // minutes one minute later.
        assertEquals(false, dialog.isShowing)
        assertEquals("1小时5分钟后，将停止播放音乐", page.tv_text.text.toString())
        assertEquals(listOf("自定义"), page.marked())
        pass(60_000)
        assertEquals("1小时4分钟后，将停止播放音乐", page.tv_text.text.toString())
    }

    @Test
    fun cancelledCustomPickerLeavesTheRunningChoiceMarked() {
        val page = openTimerPage()
        page.tap("10分钟后")
        page.tap("自定义")
        // Cancelling the picker leaves the running 10-minute choice marked, both on this page and
        // on a page opened a minute later.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_timeselector_cancel).performClick()
        pass()
        assertEquals(listOf("10分钟后"), page.marked())
        pass(60_000)
        assertEquals(listOf("10分钟后"), openTimerPage().marked())
    }
}
