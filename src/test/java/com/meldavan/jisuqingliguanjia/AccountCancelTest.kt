/*
 * Robolectric tests of account cancellation. The first test drives the "账号注销" row: back and
 * tv_right both close the LogoffDialog without starting anything, while tv_left stores the request
 * time in the "user<mobile>" preferences, has the backend add the mobile to cancel.jsonl, and
 * opens a CommonActivity status page. Once cancelled, the row opens the status page directly with
 * no dialog. The second test shows the 15-day boundary: a touch one minute short of it changes
 * nothing, and a touch at 15 days shows a toast, clears the account id and sends the user to
 * LoginActivity.
 */
package com.meldavan.jisuqingliguanjia

import android.app.Activity
import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.basic.utils.DateUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.logoff.LogoffDialog
import com.meldavan.jisuqingliguanjia.main.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountCancelTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Test
    fun cancellingTheAccountRecordsItAndLaterTapsShowItsStatus() {
        val mobile = "13900000062"
        val support = SupportScreens.open(mobile)
        val rows = support.findViewById<RecyclerView>(R.id.rv)
        SupportScreens.row(rows, "账号注销").performClick()
        // Runs the main looper once so the dialog fragment's transaction is committed before it is
        // looked up.
        waitUntil { true }
        logoffDialog(support).onBackPressed()
        waitUntil { true }
        assertTrue(support.supportFragmentManager.fragments.none { it is LogoffDialog })
        SupportScreens.row(rows, "账号注销").performClick()
        waitUntil { true }
        // tv_right dismisses the dialog; the null check below shows no screen was started.
        logoffDialog(support).findViewById<View>(R.id.tv_right).performClick()
        waitUntil { true }
        assertNull(shadowOf(support).nextStartedActivity)

        // Lower bound for the stored request time.
        val before = System.currentTimeMillis()
        SupportScreens.row(rows, "账号注销").performClick()
        waitUntil { true }
        logoffDialog(support).findViewById<View>(R.id.tv_left).performClick()
        // Waits with peek so the queued start is still there for nextStartedActivity below.
        waitUntil { shadowOf(support).peekNextStartedActivity() != null }
        // Defaults to -1, so a missing entry falls outside the range and fails.
        val time = SharedPreferencesHelper(support, "user$mobile").get("time", -1L)
        assertTrue(time in before..System.currentTimeMillis())
        // The backend writes one JSON object per line.
        assertTrue(File(Backend.dataDir, "cancel.jsonl").readLines().map(::JSONObject).any { it.getString("mobile") == mobile })
        val status = "注销账号：$mobile\n注销申请时间：${DateUtils.timeStamp2Date(time)}"
        assertEquals(status, statusText(shadowOf(support).nextStartedActivity))

        // After cancelling, the row skips the dialog and reopens the same status page.
        SupportScreens.row(rows, "账号注销").performClick()
        waitUntil { true }
        assertTrue(support.supportFragmentManager.fragments.none { it is LogoffDialog })
        assertEquals(status, statusText(shadowOf(support).nextStartedActivity))
    }

    @Test
    fun fifteenDaysAfterTheCancelTheNextTouchEndsTheAccount() {
        val mobile = "13900000065"
        loginThroughApp(mobile)
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        // Drops starts queued by login and the launch, so the assertions below only see what a
        // touch starts.
        shadowOf(app).clearNextStartedActivities()
        val cancel = SharedPreferencesHelper(app, "user$mobile")

        // 15 days minus 60,000 ms, one minute short of the cutoff.
        cancel.put("time", System.currentTimeMillis() - 15 * day + 60_000)
        touch(main)
        assertNotEquals("您的账号已经注销", ShadowToast.getTextOfLatestToast())
        assertEquals(mobile, UserInfoUtils.getInstance().name)
        assertNull(shadowOf(app).nextStartedActivity)

        // Exactly 15 days at the time of the put, which is at or past the cutoff by the time of
        // the touch.
        cancel.put("time", System.currentTimeMillis() - 15 * day)
        touch(main)
        assertEquals("您的账号已经注销", ShadowToast.getTextOfLatestToast())
        assertEquals("", UserInfoUtils.getInstance().getACCOUNTID())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * single() fails unless exactly one LogoffDialog is attached.
     */
    private fun logoffDialog(activity: FragmentActivity): Dialog =
        activity.supportFragmentManager.fragments.filterIsInstance<LogoffDialog>().single().requireDialog()

    private fun statusText(intent: android.content.Intent): String {
        val page = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
        return page.findViewById<TextView>(R.id.tv3).text.toString()
    }

    /**
     * Sends only ACTION_DOWN at (10, 10), then idles the looper so any toast or start shows up.
     */
    private fun touch(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        waitUntil { true }
    }
}
