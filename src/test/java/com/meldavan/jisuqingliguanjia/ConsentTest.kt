/*
 * Tests the consent screen (PermissionActivity) that SplashActivity opens first. Its two links
 * open bundled asset pages in WebviewActivity. Agreeing initialises UMConfigure, saves isAgree in
 * the "LoginActivity" preferences, starts MainActivity and finishes, and a later launch then goes
 * straight to MainActivity. Disagreeing shows ExitDialog: cancel closes only the dialog, exit
 * finishes without saving consent or starting anything. The companion helpers tap a ClickableSpan
 * by its text and read the URL a WebviewActivity loaded.
 */
package com.meldavan.jisuqingliguanjia

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.webview.WebviewActivity
import com.meldavan.jisuqingliguanjia.main.ExitDialog
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.splash.SplashActivity
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    /**
     * The app keeps consent in the preferences file named "LoginActivity".
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE)

    private fun consent(): PermissionActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Built from the intent the splash screen queued, so the consent screen gets the extras
        // the app gives it.
        return Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    private fun exitDialog(consent: PermissionActivity): ExitDialog? {
        // Idles first so a pending dialog transaction is committed; returns null when no dialog is
        // shown.
        shadowOf(Looper.getMainLooper()).idle()
        return consent.supportFragmentManager.findFragmentByTag(ExitDialog.TAG) as ExitDialog?
    }

    @Test
    fun bothLinksOpenTheirAssetPages() {
        val consent = consent()
        val text = consent.findViewById<TextView>(R.id.tv_text)
        tapLink(text, "《用户协议》")
        assertEquals("file:///android_asset/network.html", loadedPage(shadowOf(consent).nextStartedActivity))
        tapLink(text, "《隐私政策》")
        assertEquals("file:///android_asset/privacy.html", loadedPage(shadowOf(consent).nextStartedActivity))
    }

    @Test
    fun agreeStartsTheSdkSavesConsentAndOpensMain() {
        val consent = consent()
        consent.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(UMConfigure.getInitStatus())
        assertTrue(prefs.getBoolean("isAgree", false))
        assertEquals(MainActivity::class.java.name, shadowOf(consent).nextStartedActivity.component!!.className)
        assertTrue(consent.isFinishing)

        // No intent this time; the stored consent alone must send it on to MainActivity.
        val again = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun disagreeAsksFirstCancelStaysExitCloses() {
        val consent = consent()
        consent.findViewById<View>(R.id.tv_disagree).performClick()
        exitDialog(consent)!!.requireDialog().findViewById<View>(R.id.tv_cancel).performClick()
        // Cancel removes the dialog and leaves the consent screen open.
        assertNull(exitDialog(consent))
        assertFalse(consent.isFinishing)

        consent.findViewById<View>(R.id.tv_disagree).performClick()
        exitDialog(consent)!!.requireDialog().findViewById<View>(R.id.tv_exit).performClick()
        assertTrue(consent.isFinishing)
        // The default is true, so this passes only if false was actually written.
        assertFalse(prefs.getBoolean("isAgree", true))
        assertNull(shadowOf(consent).nextStartedActivity)
    }

    companion object {
        /** Taps the link [label] in [text] as LinkMovementMethod does. */
        fun tapLink(text: TextView, label: String) {
            val spanned = text.text as Spanned
            // first throws if no span's text equals label exactly.
            spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
                .first { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() == label }
                .onClick(text)
        }

        /** Opens the WebviewActivity [started] names and answers the URL its WebView loaded. */
        fun loadedPage(started: Intent): String {
            val web = Robolectric.buildActivity(WebviewActivity::class.java, started).setup().get()
            // The WebView is the first child of fl_common.
            val view = web.findViewById<ViewGroup>(R.id.fl_common).getChildAt(0) as WebView
            return shadowOf(view).lastLoadedUrl.also { web.assets.open(it.substringAfter("android_asset/")).close() }
        }
    }
}
