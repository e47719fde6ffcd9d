/*
 * Exercises how the app reacts to server answers, using the feedback form reached from the drawer.
 * The cases are an account id the server never issued, an id replaced by a later login of the same
 * mobile, a server error, and an unreachable server. Results are read from toasts, started
 * activities, the stored account id and the backend's feedback.jsonl. A second login on another
 * device is played by a LoginPresenter whose callback view only records outcomes.
 */
package com.meldavan.jisuqingliguanjia

import android.view.View
import android.widget.EditText
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.network.ApiHelper
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.login.LoginContract
import com.meldavan.jisuqingliguanjia.login.LoginPresenter
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    @Test
    fun anAccountIdTheServerNeverIssuedSendsTheUserToLogin() {
        val form = openFeedbackForm("13900000064")
        val app = RuntimeEnvironment.getApplication()
        // Clearing the queue first makes the next started activity read below the one caused by
        // the rejected request, not one left over from logging in or opening screens.
        shadowOf(app).clearNextStartedActivities()
        // Replaces the logged-in id with one the backend has no record of, so the next request is
        // rejected.
        UserInfoUtils.getInstance().setACCOUNTID("0123456789abcdef0123456789abcdef")
        send(form, "通知栏里的按钮没有反应")
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        waitUntil { true }
        assertEquals("账号信息已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals("", UserInfoUtils.getInstance().getACCOUNTID())
        // A rejected id sends the user to LoginActivity and clears the stored id, but it does not
        // finish the form.
        assertFalse(form.isFinishing)
    }

    @Test
    fun anOlderAccountIdIsRenewedAndTheRequestRepeated() {
        val mobile = "13900000066"
        val form = openFeedbackForm(mobile)
        // older is the id from this test's own login. logInElsewhere yields a newer id for the
        // same mobile, which the app has not stored yet.
        val older = UserInfoUtils.getInstance().getACCOUNTID()
        val newer = logInElsewhere(mobile)
        assertNotEquals(older, newer)
        send(form, "希望增加更多助眠音乐")
        waitUntil { form.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertEquals(newer, UserInfoUtils.getInstance().getACCOUNTID())
        // Each line of the file is parsed as one JSON object. last() with matching content picks
        // this send out of any other records in the file.
        val record = File(Backend.dataDir, "feedback.jsonl").readLines().map(::JSONObject).last { it.getString("content") == "希望增加更多助眠音乐" }
        // The request that reached the server carried the renewed id, so the renewal happened
        // before the resend, not only in local storage.
        assertEquals(newer, record.getString("accountId"))
    }

    @Test
    fun aServerErrorOrAnUnreachableServerShowsTheNetworkMessages() {
        loginThroughApp("13900000067")
        val app = RuntimeEnvironment.getApplication()
        // With Backend.updateSettings deleted, the request made while the main screen starts meets
        // a server error, shown as basic_network_error. restore in finally puts the setting back
        // even when an assertion fails.
        Backend.updateSettings.delete()
        try {
            val main = UpdateServer.startMain()
            assertEquals(app.getString(R.string.basic_network_error), ShadowToast.getTextOfLatestToast())
            assertFalse(main.isFinishing)
        } finally {
            UpdateServer.restore()
        }
        // Here the request never reaches a server, and the toast changes to
        // basic_network_throwable.
        whileServerUnreachable {
            val main = UpdateServer.startMain()
            assertEquals(app.getString(R.string.basic_network_throwable), ShadowToast.getTextOfLatestToast())
            assertFalse(main.isFinishing)
        }
    }

    private fun openFeedbackForm(mobile: String): CommonActivity {
        val support = SupportScreens.open(mobile)
        SupportScreens.row(support.findViewById(R.id.rv), "其他问题").performClick()
        return Robolectric.buildActivity(CommonActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
    }

    private fun send(form: CommonActivity, text: String) {
        form.findViewById<EditText>(R.id.et_feedback).setText(text)
        form.findViewById<View>(R.id.tv_commit).performClick()
    }

    /** The same mobile logs in on another device (the app's login presenter, nothing stored); returns its new id. */
    private fun logInElsewhere(mobile: String): String {
        var sent = false
        var account: visitorLoginResp? = null
        // The view only records that the verify code was sent and what the login returned;
        // progress and failure callbacks are ignored. A failed login therefore leaves account
        // null, and the wait for it is never met.
        val presenter = LoginPresenter(object : LoginContract.View {
            override fun sendVerifyCodeSuccess(resp: String) { sent = true }
            override fun loginSuccess(resp: visitorLoginResp) { account = resp }
            override fun loginFail(code: String, msg: String) {}
            override fun showProgress(message: String?) {}
            override fun hideProgress() {}
        })
        presenter.sendVerifyCode(VerifyCodeReq().apply { this.mobile = mobile })
        waitUntil { sent }
        // The verify code comes from Backend.lastCode for this mobile, after the sendVerifyCode
        // request above has completed.
        presenter.login(LoginReq().apply { this.mobile = mobile; verifyCode = Backend.lastCode(mobile) })
        waitUntil { account != null }
        return account!!.accountId
    }

    /** Runs [block] while the host routes every request to a closed port (an HTTP proxy nobody serves). */
    private fun whileServerUnreachable(block: () -> Unit) {
        // Binding port 0 gets a free port from the OS. Closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        // An empty http.nonProxyHosts removes the JVM's default exemption of localhost and
        // loopback addresses, so even a local backend URL goes through the proxy.
        val route = mapOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to "$closedPort", "http.nonProxyHosts" to "")
        // The previous values are kept, with null where a property was unset, so finally can
        // restore or clear each one.
        val saved = route.keys.associateWith { System.getProperty(it) }
        route.forEach { (key, value) -> System.setProperty(key, value) }
        (ApiHelper.getInstance().apiRetrofit.callFactory() as OkHttpClient).connectionPool().evictAll()
        try {
            block()
        } finally {
            saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        }
    }
}
