/*
 * UI tests of LoginActivity against the Backend. Each test first prepares device services, points
 * the app at the Backend and clears saved user info, so every test starts logged out. Touches go
 * through real dispatch, typing appends one character at a time, and codeSent checks the Backend's
 * outbox file for a line sent to a number. The tests cover reaching login from MainActivity and
 * finishing it with the right code, number grouping and the resend countdown, dragging over a
 * policy link, the checks made before login, and the clear and close icons.
 */
package com.meldavan.jisuqingliguanjia

import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.main.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        MainScreenTest.deviceServices()
        Backend.pointApp()
        UserInfoUtils.getInstance().clearData()
    }

    /** A finger's tap: down and up on the view, so a view that is not clickable ignores it. */
    private fun tap(view: View) {
        // Both events use the current uptime, and UP comes 50 ms after DOWN at the view's centre.
        val time = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // On ACTION_UP a View posts its click to the looper, so idling runs the click handler
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** 获取验证码 drops a tap within 400 ms of the last one (FastClickUtils); no test taps that fast. */
    private fun tapGetCode(login: LoginActivity) {
        Thread.sleep(400)
        tap(login.findViewById(R.id.tv_getcode))
    }

    /**
     * Appending one character at a time sends each keystroke to the field's text watchers, as
     * typing would. A single setText would be one change.
     */
    private fun type(field: EditText, text: String) = text.forEach { field.append(it.toString()) }

    private fun codeSent(mobile: String) =
        File(Backend.dataDir, "outbox.txt").let { it.exists() && it.readLines().any { l -> l.startsWith("$mobile ") } }

    @Test
    fun touchWithoutAccountOpensLoginWhereTheRightCodeLogsIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no account, one ACTION_DOWN on main is enough to start LoginActivity, read from the
        // application's shadow.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val mobile = "13700001111"
        type(login.findViewById(R.id.et1), mobile)
        tapGetCode(login)
        waitUntil { codeSent(mobile) }
        val code = Backend.lastCode(mobile)
        login.findViewById<EditText>(R.id.et2).setText(if (code == "000000") "111111" else "000000")
        // The agreement box is ticked first because login refuses to proceed without it.
        tap(login.findViewById(R.id.iv_login_check))
        tap(login.findViewById(R.id.btn_login))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A wrong code only shows a toast; the activity stays open.
        assertFalse(login.isFinishing)

        login.findViewById<EditText>(R.id.et2).setText(code)
        tap(login.findViewById(R.id.btn_login))
        waitUntil { login.isFinishing }
        assertEquals(mobile, UserInfoUtils.getInstance().name)
        assertTrue(UserInfoUtils.getInstance().getACCOUNTID().isNotEmpty())
        // Login has finished; idling lets main handle the pending work, so its drawer shows the
        // new user's name and logout entry.
        shadowOf(Looper.getMainLooper()).idle()
        val drawer = main.findViewById<NavigationView>(R.id.frame_navigation)
        assertEquals(mobile, drawer.tv_username!!.text.toString())
        assertEquals(View.VISIBLE, drawer.tv_logout!!.visibility)
    }

    @Test
    fun numberIsGroupedAndOnlyAValidOneGetsACodeThatCountsDown() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val number = login.findViewById<EditText>(R.id.et1)
        val getCode = login.findViewById<TextView>(R.id.tv_getcode)
        type(number, "12345678901")
        // Digits are grouped 3-4-4. Deleting the "2" at index 1 regroups the rest, so
        // "12345678901" becomes "134 5678 901".
        assertEquals("123 4567 8901", number.text.toString())
        number.text.delete(1, 2)
        assertEquals("134 5678 901", number.text.toString())
        number.setText("12345678901")
        // This number is refused: the label stays unchanged and no code reaches the outbox.
        tapGetCode(login)
        assertEquals("获取验证码", getCode.text.toString())
        assertFalse(codeSent("12345678901"))

        number.setText("")
        type(number, "13912340000")
        assertEquals("139 1234 0000", number.text.toString())
        tapGetCode(login)
        waitUntil { getCode.text.endsWith("s后重试") }
        assertTrue(codeSent("13912340000"))
        assertFalse(getCode.isClickable)
        // The remaining seconds are read from the label and should drop by one for each second the
        // looper advances.
        val left = getCode.text.removeSuffix("s后重试").toString().toInt()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("${left - 1}s后重试", getCode.text.toString())
        // 58 s after the read it is still counting, and by 60 s the label and clickability are
        // restored.
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS)
        assertTrue(getCode.text.endsWith("s后重试"))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isClickable)
    }

    @Test
    fun draggingOverAPolicyLinkOpensItAndLeavesNoHighlight() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val policy = login.findViewById<TextView>(R.id.tv_policy)
        // The point is the x of character offset 2 and 2 px above the first baseline, so it falls
        // inside the first link.
        val x = policy.totalPaddingLeft + policy.layout.getPrimaryHorizontal(2)
        val y = policy.totalPaddingTop + policy.layout.getLineBaseline(0) - 2f
        // Two MOVEs at the same point sit between DOWN and UP; the link must still open on
        // release.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            policy.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        assertEquals("file:///android_asset/network.html", ConsentTest.loadedPage(shadowOf(login).nextStartedActivity))
        val text = policy.text as Spanned
        // No BackgroundColorSpan remains on the text after the touch ends.
        assertEquals(0, text.getSpans(0, text.length, BackgroundColorSpan::class.java).size)
    }

    @Test
    fun loginWaitsForNumberCodeAndTheAgreementBox() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login.findViewById(R.id.et1), "13800001234")
        tap(login.findViewById(R.id.btn_login))
        // With no code entered, tapping login does nothing visible.
        assertNull(ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.et2).setText("123456")
        tap(login.findViewById(R.id.btn_login))
        // With a number and a code but the box unticked, a toast asks for the agreement.
        assertEquals("请先勾选隐私协议与用户协议", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
    }

    @Test
    fun clearEmptiesTheNumberAndCloseLeaves() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val number = login.findViewById<EditText>(R.id.et1)
        val clear = login.findViewById<View>(R.id.iv_clear)
        type(number, "138")
        // The clear icon shows once the field has text and goes INVISIBLE when the field is
        // emptied.
        assertEquals(View.VISIBLE, clear.visibility)
        tap(clear)
        assertEquals("", number.text.toString())
        assertEquals(View.INVISIBLE, clear.visibility)
        tap(login.findViewById(R.id.iv_close))
        assertTrue(login.isFinishing)
    }
}
