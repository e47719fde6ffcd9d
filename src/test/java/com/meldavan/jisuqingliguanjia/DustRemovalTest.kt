/*
 * Tests of the dust-removal tab on MainActivity: starting it plays laji.mp3 in a loop with changed
 * audio routing and volume, and every way of stopping it restores the idle UI and the saved
 * volume. Each test runs under SpeakerShadow, installs DeviceAudio, sets the music volume to 5,
 * then opens main and keeps the view of its single LajiFragment. The button and switch getters
 * look up that view again on each access. pass() is called after each tap so the assertions see
 * the result, and @After takes the activity through pause, stop and destroy.
 */
package com.meldavan.jisuqingliguanjia

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.view.LajiXuanzeButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeakerShadow::class])
class DustRemovalTest {
    private val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Read fresh on every access, so before/after comparisons see the live stream volume.
     */
    private val volume get() = audio.getStreamVolume(AudioManager.STREAM_MUSIC)

    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()
    private lateinit var laji: View
    private val button get() = laji.findViewById<TextView>(R.id.btn_qingli)
    private val switch get() = laji.findViewById<LajiXuanzeButton>(R.id.qiehuan_btn)

    @Before
    fun openDustRemoval() {
        DeviceAudio.install()
        // Set before the activity opens, so every stop can be checked against a known level of 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        controller = openMain()
        // single() fails unless the fragment manager holds exactly one LajiFragment.
        laji = main.supportFragmentManager.fragments.filterIsInstance<LajiFragment>().single().requireView()
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    /**
     * Checks both sides of a stop: laji.mp3 is no longer playing, the button shows its start
     * label, and the animation view is hidden behind the image again.
     */
    private fun assertStopped() {
        assertEquals(false, "laji.mp3" in DeviceAudio.playing())
        assertEquals("开始除尘", button.text.toString())
        assertEquals(View.INVISIBLE, laji.findViewById<View>(R.id.lajiview).visibility)
        assertEquals(View.VISIBLE, laji.findViewById<View>(R.id.laji_tupian).visibility)
    }

    @Test
    fun startPlaysLajiLoopingAtFullVolumeThroughTheLoudspeakerAndCancelRestores() {
        button.performClick()
        pass()
        assertEquals(listOf("laji.mp3"), DeviceAudio.playing())
        assertEquals(true, DeviceAudio.player("laji.mp3").isLooping)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume)
        assertEquals(AudioManager.MODE_RINGTONE, audio.mode)
        assertEquals(true, audio.isSpeakerphoneOn)
        assertEquals("取消除尘", button.text.toString())
        assertEquals(View.VISIBLE, laji.findViewById<View>(R.id.lajiview).visibility)
        // A tap on the right quarter while playing leaves status at 0, so the route choice is
        // locked during playback. The same tap after stopping sets it to 1.
        switch.tapAt(switch.width * 0.75f)
        assertEquals(0, switch.status)

        button.performClick()
        pass()
        assertStopped()
        assertEquals(5, volume)
        switch.tapAt(switch.width * 0.75f)
        assertEquals(1, switch.status)
    }

    @Test
    fun earpieceChoiceRoutesToTheEarpieceAndPlaybackEndsAfterOneMinute() {
        // Choosing status 1 before starting gives communication mode with the speakerphone off.
        switch.tapAt(switch.width * 0.75f)
        button.performClick()
        pass()
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        assertEquals(false, audio.isSpeakerphoneOn)

        // Still playing at 59 s and stopped after one more second, so playback ends at the 60 s
        // mark.
        pass(59_000)
        assertEquals(listOf("laji.mp3"), DeviceAudio.playing())
        pass(1_000)
        assertStopped()
        assertEquals(5, volume)
        // A tap on the left quarter puts the switch back to 0.
        switch.tapAt(switch.width * 0.25f)
        assertEquals(0, switch.status)
    }

    @Test
    fun startingTheDrainOrTheMusicStopsIt() {
        button.performClick()
        pass()
        // Starting the drain on tab 1 stops the running dust removal without any tap on its
        // button.
        main.openTab<PaiShuiFragment>(1).requireView().findViewById<View>(R.id.btn_paishui).performClick()
        pass()
        assertStopped()
        assertEquals(5, volume)

        main.openTab<LajiFragment>(0)
        button.performClick()
        pass()
        val music = main.openTab<ShuiMianFragment>(2)
        // The play button needs the fragment's bound service, so the test waits until iservice is
        // set.
        passUntil { music.iservice != null }
        music.requireView().findViewById<View>(R.id.btn_play).performClick()
        pass()
        assertStopped()
        // Only the music file is left playing.
        assertEquals(listOf("bloom_of_youth.m4a"), DeviceAudio.playing())
    }

    @Test
    fun questionIconOpensTheCleaningPrinciple() {
        laji.findViewById<View>(R.id.iv_icon_question).performClick()
        val page = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("除尘原理", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val fragment = page.supportFragmentManager.fragments.single() as CleanQuestionFragment
        // The page shows CleanQuestionFragment's text field unchanged in tv_text.
        assertEquals(fragment.text, fragment.requireView().findViewById<TextView>(R.id.tv_text).text.toString())
    }
}
