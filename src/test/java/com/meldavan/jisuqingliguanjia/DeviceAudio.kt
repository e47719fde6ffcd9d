package com.meldavan.jisuqingliguanjia

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioTrack
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.meldavan.jisuqingliguanjia.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/**
 * The device's part for the sound jobs: media info for the app's asset files (a player's data
 * source is named by its asset), the players the app makes and the speaker behind AudioTrack.
 */
object DeviceAudio {
    const val SONG_MS = 180_000
    private val assets = listOf(
        "laji.mp3", "bloom_of_youth.m4a", "dance_of_gossamer.m4a", "dazing.mp3", "drip_drip_drip.mp3", "floating_in_the_city.mp3"
    )
    val players = mutableListOf<MediaPlayer>()

    fun install() {
        val files = RuntimeEnvironment.getApplication().assets
        // an asset's descriptor is the package file at the asset's offset
        val byOffset = assets.associateBy { files.openFd(it).startOffset }
        DataSource.setFileDescriptorTransform { fd, offset -> byOffset[offset] ?: "$fd@$offset" }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SONG_MS, 0) }
        players.clear()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        synchronized(buffers) { buffers.clear(); buffersWritten = 0; queuedUntil = 0.0; bufferMs = 0.0; session++ }
    }

    /** The last player the app opened on [asset]. */
    fun player(asset: String): MediaPlayer =
        players.last { shadowOf(it).dataSource == DataSource.toDataSource(asset) }

    /** The assets now playing, by name. */
    fun playing(): List<String> = players.filter { it.isPlaying }
        .map { p -> assets.first { DataSource.toDataSource(it) == shadowOf(p).dataSource } }

    /** The last buffers of 16-bit samples the app wrote to an AudioTrack, newest last. */
    private val buffers = ArrayDeque<ShortArray>()
    @Volatile var buffersWritten = 0
        private set
    @Volatile private var queuedUntil = 0.0
    @Volatile private var bufferMs = 0.0
    /** A new device each test: a write still waiting from an earlier test is dropped. */
    @Volatile private var session = 0

    /**
     * What the speaker does with a buffer: it plays at the sample rate on the device's clock, so a
     * write returns once the clock has come within one buffer of the end of what has been written.
     * When the clock jumps ahead (pass), the app's thread writes all the sound of that time.
     */
    fun write(samples: ShortArray, rate: Int) {
        val ms = samples.size * 1000.0 / rate
        val mine = session
        bufferMs = ms
        while (mine == session && queuedUntil - ms > SystemClock.uptimeMillis()) Thread.sleep(1)
        synchronized(buffers) {
            if (mine != session) return
            queuedUntil = (if (buffersWritten == 0) SystemClock.uptimeMillis().toDouble() else queuedUntil) + ms
            buffers.addLast(samples)
            if (buffers.size > 4) buffers.removeFirst()
            buffersWritten++
        }
    }

    /** The pitch of the newest buffer, from its rising zero crossings. */
    fun tone(rate: Int = 44100): Double {
        val s = synchronized(buffers) { buffers.last() }
        val ups = (1 until s.size).filter { s[it - 1] < 0 && s[it] >= 0 }
        if (ups.size < 2) return 0.0
        return (ups.size - 1) * rate.toDouble() / (ups.last() - ups.first())
    }

    /** Waits (on the real clock) until the app has written all the sound the device takes by now. */
    fun awaitCaughtUp() = waitUntil(60_000) { buffersWritten > 0 && queuedUntil - bufferMs > SystemClock.uptimeMillis() }
}

/** The audio device behind AudioTrack: takes the 16-bit samples the app writes (DeviceAudio.write). */
@Implements(AudioTrack::class)
class SpeakerShadow : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    @Implementation
    protected fun native_write_short(data: ShortArray, offset: Int, size: Int, format: Int, blocking: Boolean): Int {
        DeviceAudio.write(data.copyOfRange(offset, offset + size), track.sampleRate)
        return size
    }
}

/** Logs in through the app, then opens MainActivity as the app's own start does. */
fun openMain(): ActivityController<MainActivity> {
    loginThroughApp()
    return launchMain()
}

/** Opens MainActivity as the app's own start does (MainActivity.start), for a logged-in user. */
fun launchMain(): ActivityController<MainActivity> {
    // frames come as the clock moves (pass), so endless animations do not run the clock on
    ShadowChoreographer.setPaused(true)
    val app = RuntimeEnvironment.getApplication()
    val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
    passUntil { controller.get().supportFragmentManager.fragments.filterIsInstance<LajiFragment>().single().iservice != null }
    return controller
}

/**
 * Lets [ms] of the device's time go by on the main thread: events, frames, timers. The clock moves
 * in short steps, since idleFor runs every task due in its span at the span's end time.
 */
fun pass(ms: Long = 100) {
    val end = SystemClock.uptimeMillis() + ms
    while (SystemClock.uptimeMillis() < end) {
        ShadowLooper.idleMainLooper(minOf(50, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS)
    }
    ShadowLooper.idleMainLooper()
}

/** Lets frames go by until [done] holds, as a user waits for the screen. */
fun passUntil(done: () -> Boolean) {
    repeat(100) {
        pass(16)
        if (done()) return
    }
    error("still waiting after 100 frames")
}

/** Taps the tab at [index] of MainActivity's tab bar and returns the fragment it shows. */
inline fun <reified T : Fragment> MainActivity.openTab(index: Int): T {
    findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.view.performClick()
    pass()
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** A finger down and up at x (in the view's own coordinates), then the frame the screen draws. */
fun View.tapAt(x: Float) {
    val now = SystemClock.uptimeMillis()
    val y = height / 2f
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    pass()
    draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
}

/** A finger sliding across the view at middle height from [fromX] to [toX] in 100 ms, then a few frames. */
fun View.swipe(fromX: Float, toX: Float) {
    val now = SystemClock.uptimeMillis()
    val y = height / 2f
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0))
    (1..5).forEach { dispatchTouchEvent(MotionEvent.obtain(now, now + it * 20L, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * it / 5, y, 0)) }
    dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0))
    pass()
}
