/*
 * Exercises library helpers directly on the Robolectric application. It covers MediaPlayerHelper's
 * handling of audio focus and of the players it replaces, and CheckAppInstalledUtil.openApp
 * starting another package's launcher activity. It also covers DImageLoader putting a Base64 PNG
 * into an ImageView, and CustomViewPager and ReloadView passing taps to their listeners. Each test
 * builds its own objects and activity; only the player test installs DeviceAudio.
 */
package com.meldavan.jisuqingliguanjia

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Looper
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.meldavan.jisuqingliguanjia.basic.utils.CheckAppInstalledUtil
import com.meldavan.jisuqingliguanjia.basic.utils.DImageLoader
import com.meldavan.jisuqingliguanjia.basic.utils.MediaPlayerHelper
import com.meldavan.jisuqingliguanjia.basic.widget.CustomViewPager
import com.meldavan.jisuqingliguanjia.basic.widget.ReloadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.ByteArrayOutputStream

/** The library's own players, loaders and widgets, as a screen of the app would use them. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * A getter, so each use fetches the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun thePlayerPausesForAShortFocusLossAndLetsGoOfWhatItStops() {
        DeviceAudio.install()
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        val helper = MediaPlayerHelper(app)
        helper.play("content://voice/a")
        // The player created by the first play call, kept so its state can be checked after the
        // second play.
        val first = DeviceAudio.players.last()
        // The listener that the helper passed with its most recent focus request.
        val focus = audio.lastAudioFocusRequest.listener
        // A transient loss pauses playback, and a later gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(helper.isPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(helper.isPlaying())

        helper.pause()
        helper.play("content://voice/b")
        // Playing a new URI after a pause takes the first player to END, which means it was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        helper.destroy()
        // destroy abandons focus with the same listener it requested it with.
        assertSame(focus, audio.lastAbandonedAudioFocusListener)
    }

    @Test
    fun openAppStartsTheInstalledAppsLauncher() {
        val reader = ComponentName("com.example.reader", "com.example.reader.ReaderActivity")
        shadowOf(app.packageManager).apply {
            // An activity with a MAIN/LAUNCHER filter gives the fake package a launcher entry for
            // openApp to start.
            addActivityIfNotPresent(reader)
            addIntentFilterForActivity(reader, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CheckAppInstalledUtil.openApp(activity, reader.packageName)
        assertEquals(reader, shadowOf(activity).nextStartedActivity.component)
    }

    @Test
    fun aBase64ImageShowsInAWeightedView() {
        // A 40×20 bitmap compressed as PNG; PNG is lossless, so the quality of 100 does not change
        // the bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Width 0 with weight 1, and the view is never measured. The check only needs a drawable
        // to be set.
        val view = ImageView(app).apply { layoutParams = LinearLayout.LayoutParams(0, 100, 1f) }
        DImageLoader.loadImageFromBase64(view, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), 0)
        assertNotNull(view.drawable)
    }

    @Test
    fun tapsReachTheBannerPageAndTheReloadListener() {
        val pages = List(5) { TextView(app).apply { text = "page $it" } }
        val banner = CustomViewPager(app)
        banner.setAdapter(object : PagerAdapter() {
            override fun getCount() = pages.size
            // Compares by identity because instantiateItem returns the page view itself as the
            // key.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = pages[position].also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        })
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(banner)
        // Jumping without animation and then idling the looper leaves page 3 laid out as the
        // current item.
        banner.setCurrentItem(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        var tapped: View? = null
        banner.setOnItemClickListener { _, view, _ -> tapped = view }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // DOWN and UP at the same point and time, fed straight to onTouch, form a tap with no
            // movement. The item listener therefore gets the current page's view.
            banner.onTouch(banner.getmViewPager(), MotionEvent.obtain(0, 0, action, 150f, 50f, 0))
        }
        assertSame(pages[3], tapped)

        var reloads = 0
        val reload = ReloadView(app).apply { setReloadListener { reloads++ } }
        assertEquals(0, reloads)
        // The reload listener runs once per click and not when it is registered.
        reload.performClick()
        assertEquals(1, reloads)
    }
}
