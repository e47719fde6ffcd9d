/*
 * Tests the sleep-music tab, index 2 of MainActivity, and reads from DeviceAudio which files are
 * playing. Before each test, DeviceAudio.install runs and the main screen opens. The tab is then
 * passed until its fragment's iservice is non-null, and music holds that fragment's view. close
 * destroys whatever controller is current, so any test that relaunches assigns the new controller
 * to keep that true. click performs the click and then pass(), so state changed by a tap is in
 * place before assertions read it.
 */
package com.meldavan.jisuqingliguanjia

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.view.MusicInfoDialog
import com.meldavan.jisuqingliguanjia.view.MyVerticalSeekBarWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SleepMusicTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var music: View
    /**
     * This is a getter, so each read reflects the current music view, including after music is
     * reassigned to a relaunched tab.
     */
    private val name get() = music.findViewById<TextView>(R.id.tv_music_name).text.toString()

    @Before
    fun openSleepMusic() {
        DeviceAudio.install()
        controller = openMain()
        music = openMusicTab(controller.get())
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    private fun openMusicTab(main: MainActivity): View {
        val fragment = main.openTab<ShuiMianFragment>(2)
        // The tab's controls are only read after iservice is non-null.
        passUntil { fragment.iservice != null }
        return fragment.requireView()
    }

    private fun click(id: Int) {
        music.findViewById<View>(id).performClick()
        pass()
    }

    private fun icon(id: Int) = shadowOf(music.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun playPauseNextAndPreviousGoThroughTheFiveSongs() {
        assertEquals("Bloom of Youth", name)
        click(R.id.btn_play)
        assertEquals(listOf("bloom_of_youth.m4a"), DeviceAudio.playing())
        // The play button shows R.drawable.play while music plays and R.drawable.suspend while it
        // is paused.
        assertEquals(R.drawable.play, icon(R.id.btn_play))
        click(R.id.btn_play)
        assertEquals(emptyList<String>(), DeviceAudio.playing())
        assertEquals(R.drawable.suspend, icon(R.id.btn_play))

        // From the first song, five next clicks go through the other four songs and wrap back to
        // the first. Each step lists one playing file, so next also starts a player that was
        // paused.
        val names = (1..5).map { click(R.id.cl_next); name to DeviceAudio.playing() }
        assertEquals(
            listOf(
                "Dance of Gossamer" to listOf("dance_of_gossamer.m4a"),
                "Dazing" to listOf("dazing.mp3"),
                "Drip Drip Drip" to listOf("drip_drip_drip.mp3"),
                "Floating in the City" to listOf("floating_in_the_city.mp3"),
                "Bloom of Youth" to listOf("bloom_of_youth.m4a"),
            ), names
        )
        assertEquals(R.drawable.play, icon(R.id.btn_play))
        // Previous from the first song wraps to the last, Floating in the City.
        click(R.id.cl_pre)
        assertEquals("Floating in the City" to listOf("floating_in_the_city.mp3"), name to DeviceAudio.playing())
    }

    @Test
    fun closingTheAppStopsTheMusic() {
        click(R.id.btn_play)
        controller.pause().stop().destroy()
        pass()
        assertEquals(emptyList<String>(), DeviceAudio.playing())
        // The test destroyed the controller itself, so a new main is launched and assigned for
        // close to destroy.
        controller = launchMain()
    }

    @Test
    fun modeCyclesListLoopSingleLoopRandomAndIsRemembered() {
        assertEquals(R.drawable.l_cycle, icon(R.id.btn_mode))
        click(R.id.cl_mode)
        // The mode cycles l_cycle, then single_tune_circulation, then random_play, then back to
        // l_cycle. In single-loop mode, next stays on Bloom of Youth.
        assertEquals(R.drawable.single_tune_circulation, icon(R.id.btn_mode))
        click(R.id.cl_next)
        assertEquals("Bloom of Youth", name)
        click(R.id.cl_mode)
        assertEquals(R.drawable.random_play, icon(R.id.btn_mode))
        click(R.id.cl_next)
        // In random mode, next is asserted to leave the current song.
        assertNotEquals("Bloom of Youth", name)
        click(R.id.cl_mode)
        assertEquals(R.drawable.l_cycle, icon(R.id.btn_mode))
        click(R.id.cl_mode)
        assertEquals(R.drawable.single_tune_circulation, icon(R.id.btn_mode))

        // After a full close and relaunch, the single-loop mode chosen last is both shown and
        // applied: next keeps the same song.
        controller.pause().stop().destroy()
        controller = launchMain()
        music = openMusicTab(controller.get())
        assertEquals(R.drawable.single_tune_circulation, icon(R.id.btn_mode))
        val song = name
        click(R.id.cl_next)
        assertEquals(song, name)
    }

    @Test
    fun listShowsTheSongsWithTheCurrentOneMarkedAndPlaysTheChosenOne() {
        // openList clicks cl_list and finds MusicInfoDialog by tag. The pass() lets the
        // RecyclerView lay out its rows before they are read.
        fun openList(): RecyclerView {
            click(R.id.cl_list)
            val dialog = controller.get().supportFragmentManager.findFragmentByTag(MusicInfoDialog.TAG) as MusicInfoDialog
            return dialog.requireDialog().findViewById<RecyclerView>(R.id.recycler_view).also { pass() }
        }
        // Each row becomes its title paired with whether its R.id.iv view is VISIBLE. Only
        // attached children are read; here that means all five.
        fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.tv).text.toString() to (it.findViewById<View>(R.id.iv).visibility == View.VISIBLE) }

        var list = openList()
        assertEquals(
            listOf("Bloom of Youth" to true, "Dance of Gossamer" to false, "Dazing" to false, "Drip Drip Drip" to false, "Floating in the City" to false),
            rows(list)
        )
        // Child 3 is the fourth row, Drip Drip Drip. Choosing it plays that file and dismisses the
        // dialog.
        list.getChildAt(3).performClick()
        pass()
        assertEquals("Drip Drip Drip" to listOf("drip_drip_drip.mp3"), name to DeviceAudio.playing())
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag(MusicInfoDialog.TAG))

        list = openList()
        assertEquals(listOf(false, false, false, true, false), rows(list).map { it.second })

        // the system closes the screen and brings it back from its saved state
        val state = Bundle()
        // The new controller gets the old intent and the saved bundle and is assigned to
        // controller, so close destroys the live one. The dialog found afterwards is the instance
        // the fragment manager recreated from the bundle.
        controller.pause().stop().saveInstanceState(state).destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java, controller.intent).setup(state)
        pass()
        val restored = controller.get().supportFragmentManager.findFragmentByTag(MusicInfoDialog.TAG) as MusicInfoDialog
        assertEquals(5, restored.requireDialog().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun verticalBarWrapperReportsTheTouchedHeight() {
        // layout(0, 0, 60, 300) gives the wrapper a 60 by 300 size without a parent measure pass.
        val wrapper = MyVerticalSeekBarWrapper(controller.get()).apply { layout(0, 0, 60, 300) }
        var touched: Pair<Float, Float>? = null
        wrapper.setTouchCallback { touched = it.x to it.y }
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20f, 200f, 0))
        // A touch at x 20, y 200 is reported as x 30, half of the 60-pixel width, with y
        // unchanged.
        assertEquals(30f to 200f, touched)
    }

    @Test
    fun progressBarSeeksInTheSong() {
        click(R.id.btn_play)
        val bar = music.findViewById<SeekBar>(R.id.audio_progress)
        // The bar's max equals DeviceAudio.SONG_MS, so progress is counted in milliseconds of the
        // song.
        assertEquals(DeviceAudio.SONG_MS, bar.max)
        bar.tapAt(bar.width / 2f)
        // The player's position is read right after the tap. Playback goes on, so it may be ahead
        // of the bar by up to 1000 ms, but never behind.
        val position = DeviceAudio.player("bloom_of_youth.m4a").currentPosition
        // A tap at half the width must land within a twentieth of the song of its middle. For a
        // 180000 ms song, progress must be within 9000 of 90000.
        assertTrue("bar at ${bar.progress}", abs(bar.progress - DeviceAudio.SONG_MS / 2) < DeviceAudio.SONG_MS / 20)
        // the song plays on while the finger lifts
        assertTrue("bar at ${bar.progress}, song at $position", position - bar.progress in 0..1000)
    }

    @Test
    fun volumeBarSetsTheMusicVolumeAndShowsItsShare() {
        val audio = RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        click(R.id.iv_icon_voice)
        assertEquals(View.VISIBLE, music.findViewById<View>(R.id.audio_seek_parent_layout).visibility)
        // The panel was just made visible. pass() lets the seek bar get a laid-out width before
        // tapAt uses bar.width.
        pass()
        val bar = music.findViewById<SeekBar>(R.id.audio_seek)
        // A tap at 60% of the width sets a volume strictly between 0 and max. The bar's progress
        // equals the stream volume, so the bar works in volume steps.
        bar.tapAt(bar.width * 0.6f)
        val volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        assertEquals(bar.progress, volume)
        assertTrue(volume in 1 until max)
        // The label shows the integer share. With a max of 15, volume 9 gives 900 / 15 = 60, shown
        // as "60%".
        assertEquals("${volume * 100 / max}%", music.findViewById<TextView>(R.id.tv_voice_value).text.toString())
    }

    @Test
    fun firstPageShowsTheRoundPictureAndTheSecondNoDescriptionWithTheDotsFollowing() {
        val pager = music.findViewById<ViewPager>(R.id.vp_music_pager)
        val picture = pager.getChildAt(0).findViewById<ImageView>(R.id.iv)
        // The dot and swipe checks start only once the first page's picture has a drawable.
        waitUntil { picture.drawable != null }
        fun dots() = listOf(R.id.iv_point1, R.id.iv_point2).map { shadowOf(music.findViewById<View>(it).background).createdFromResId }
        assertEquals(listOf(R.drawable.point_cat_green, R.drawable.point_cat_gray), dots())

        // A swipe from 80% to 20% of the width moves to page 1, and the dot backgrounds swap green
        // and gray to follow it.
        pager.swipe(pager.width * 0.8f, pager.width * 0.2f)
        assertEquals(1, pager.currentItem)
        assertEquals("暂无描述", pager.getChildAt(1).findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals(listOf(R.drawable.point_cat_gray, R.drawable.point_cat_green), dots())
    }

    @Test
    fun questionIconOpensTheSleepPrinciple() {
        click(R.id.iv_question)
        // The question icon starts CommonActivity; building it from the recorded intent shows the
        // page as the app would open it.
        val page = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        assertEquals("助眠原理", page.findViewById<TextView>(R.id.tv_title).text.toString())
        val fragment = page.supportFragmentManager.fragments.single() as ShuiMianQuestionFragment
        // The fragment's text field must be what tv_text displays, so the page is checked against
        // its own content.
        assertEquals(fragment.text, fragment.requireView().findViewById<TextView>(R.id.tv_text).text.toString())
    }
}
