/*
 * Tests the drain tab, PaiShuiFragment at tab index 1, with SpeakerShadow passing each AudioTrack
 * write to DeviceAudio so the pitch can be measured. Each test resets the fake device, logs in and
 * opens the tab. They cover start and cancel, the frequency bar and the mode button, the
 * three-minute depth drain, a long run, the tone task ending with the activity, wave animation,
 * bubble drawing and the principle page. Several tests destroy and relaunch MainActivity, which is
 * why views and the fragment are looked up again on every access.
 */
package com.meldavan.jisuqingliguanjia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.view.BolangView
import com.meldavan.jisuqingliguanjia.view.BoliQiuView
import com.meldavan.jisuqingliguanjia.view.PaiShuiButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLegacyPath
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeakerShadow::class])
class DrainTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var drain: View
    private val button get() = drain.findViewById<TextView>(R.id.btn_paishui)
    private val bar get() = drain.findViewById<SeekBar>(R.id.audio_seek)
    private val hertz get() = drain.findViewById<TextView>(R.id.tv_audiotext).text.toString()
    private val fragment get() = controller.get().supportFragmentManager.fragments.filterIsInstance<PaiShuiFragment>().single()

    @Before
    fun openDrain() {
        // Reset before login so players and buffers from an earlier test are gone.
        DeviceAudio.install()
        controller = openMain()
        drain = controller.get().openTab<PaiShuiFragment>(1).requireView()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * One second of device time, then wait on the real clock for the audio thread; tolerance is
     * 1%, e.g. within 4.5 Hz of 450.
     */
    private fun assertTone(hz: Int) {
        pass(1000)
        DeviceAudio.awaitCaughtUp()
        val tone = DeviceAudio.tone()
        assertTrue("tone $tone Hz, expected $hz", abs(tone - hz) < hz / 100.0)
    }

    private fun assertSilent() {
        // At most one further buffer is allowed, e.g. a write already under way when the sound
        // stopped.
        val written = DeviceAudio.buffersWritten
        pass(3000)
        // Real time for the audio thread to write, had it kept running.
        Thread.sleep(500)
        assertTrue(DeviceAudio.buffersWritten <= written + 1)
    }

    @Test
    fun startPlaysTheBarFrequencyAndCancelStopsAndKeepsItForTheNextLaunch() {
        assertEquals("450", hertz)
        button.performClick()
        pass()
        assertEquals("取消排水", button.text.toString())
        assertTone(450)

        // A tap at a quarter of the width; any progress from 100 to 400 is accepted, and the label
        // and tone must follow it.
        bar.tapAt(bar.width * 0.25f)
        val chosen = bar.progress
        assertTrue(chosen in 100..400)
        assertEquals("$chosen", hertz)
        assertTone(chosen)

        button.performClick()
        pass()
        assertEquals("开始排水", button.text.toString())
        assertSilent()

        // Relaunching must restore the chosen frequency to both label and bar.
        controller.pause().stop().destroy()
        controller = launchMain()
        drain = controller.get().openTab<PaiShuiFragment>(1).requireView()
        assertEquals("$chosen", hertz)
        assertEquals(chosen, bar.progress)
    }

    @Test
    fun closingTheAppEndsTheToneTaskAndOpeningItAgainSoundsAgain() {
        // Taken before destroy, since the fragment is gone afterwards.
        val task = fragment.audioSynth
        controller.pause().stop().destroy()
        waitUntil { task.status == AsyncTask.Status.FINISHED }
        controller = launchMain()
        drain = controller.get().openTab<PaiShuiFragment>(1).requireView()
        button.performClick()
        assertTone(450)
    }

    @Test
    fun depthDrainStopsAfterThreeMinutes() {
        fragment.startDepthDrain()
        assertTone(450)
        // Three minutes of device time; the re-enabled bar and silence show the drain ended.
        pass(3 * 60 * 1000)
        assertTrue(bar.isEnabled)
        assertSilent()
    }

    @Test
    fun toneKeepsItsPitchThroughALongDrain() {
        button.performClick()
        assertTone(450)
        // Thirteen minutes of device time, then the pitch must still be 450 Hz.
        pass(13 * 60 * 1000)
        assertTone(450)
    }

    /**
     * The x of the first point of the first path drawn, which shifts as the wave moves.
     */
    private fun waveStart(wave: View): Float {
        val canvas = Canvas(Bitmap.createBitmap(wave.width, wave.height, Bitmap.Config.ARGB_8888))
        wave.draw(canvas)
        val path = (shadowOf(canvas) as ShadowLegacyCanvas).getDrawnPath(0)
        return (shadowOf(path) as ShadowLegacyPath).points[0].x
    }

    @Test
    fun wavesMoveUntilTheScreenCloses() {
        val wave = drain.findViewById<View>(R.id.zuobolang)
        // Checks a wave created in code as well as the one from the layout.
        val madeInCode = BolangView(controller.get()).apply { layout(0, 0, 400, 200); startAnim(1000) }
        val before = listOf(wave, madeInCode).map(::waveStart)
        pass(250)
        listOf(wave, madeInCode).zip(before).forEach { (view, start) -> assertNotEquals(start, waveStart(view)) }

        controller.pause().stop().destroy()
        controller = launchMain()
        // wave belongs to the destroyed activity; its drawing must stop changing.
        val closed = waveStart(wave)
        pass(250)
        assertEquals(closed, waveStart(wave))
    }

    @Test
    fun bubblesDrawInALayoutWithoutBackground() {
        val size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        // Measured and laid out exactly 400x400 so the bubbles have a size to draw in.
        val box = FrameLayout(controller.get()).apply { addView(BoliQiuView(context)); measure(size, size); layout(0, 0, 400, 400) }
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        box.draw(canvas)
        assertEquals(6, (shadowOf(canvas) as ShadowLegacyCanvas).circlePaintHistoryCount)
    }

    @Test
    fun questionIconOpensTheDrainPrinciple() {
        drain.findViewById<View>(R.id.iv_icon_question).performClick()
        val page = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        assertEquals("排水原理", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val fragment = page.supportFragmentManager.fragments.single() as PaiShuiQuestionFragment
        // The page shows the fragment's own text.
        assertEquals(fragment.text, fragment.requireView().findViewById<TextView>(R.id.tv_text).text.toString())
    }

    @Test
    fun modeButtonSetsDepthAndSlightFrequenciesAndLocksTheBarUntilCustom() {
        val modes = drain.findViewById<PaiShuiButton>(R.id.xuanze_button)
        // Middle tap gives 460 Hz, right 220 Hz, both locking the bar; left returns to 450 Hz and
        // unlocks it.
        modes.tapAt(modes.width * 0.5f)
        assertEquals(Triple("460", 460, false), Triple(hertz, bar.progress, bar.isEnabled))
        modes.tapAt(modes.width * 0.9f)
        assertEquals(Triple("220", 220, false), Triple(hertz, bar.progress, bar.isEnabled))
        modes.tapAt(modes.width * 0.1f)
        assertEquals(Triple("450", 450, true), Triple(hertz, bar.progress, bar.isEnabled))
    }
}
