/*
 * Drives LoginPresenter against the Backend, which the app is pointed at before each test. A
 * LoginContract.View stub records the sent-code response, the login response and the failure
 * message in fields. The calls finish later, so waitUntil polls those fields, and the real code is
 * read from Backend.lastCode once sending is done.
 */
package com.meldavan.jisuqingliguanjia

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq
import com.meldavan.jisuqingliguanjia.login.LoginContract
import com.meldavan.jisuqingliguanjia.login.LoginPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {
    private var sent: String? = null
    private var loggedIn: visitorLoginResp? = null
    private var failure: String? = null

    private val view = object : LoginContract.View {
        override fun sendVerifyCodeSuccess(resp: String) { sent = resp }
        override fun loginSuccess(resp: visitorLoginResp) { loggedIn = resp }
        // Only the message is kept; the failure code is ignored.
        override fun loginFail(code: String, msg: String) { failure = msg }
        override fun showProgress(message: String?) {}
        override fun hideProgress() {}
    }

    @Before
    fun pointAtBackend() = Backend.pointApp()

    private fun login(mobile: String, code: String) =
        LoginReq().apply { this.mobile = mobile; verifyCode = code }

    @Test
    fun codeFromTheServerLogsInAndAWrongCodeFails() {
        val presenter = LoginPresenter(view)
        presenter.sendVerifyCode(VerifyCodeReq().apply { mobile = "13912345678" })
        waitUntil { sent != null }
        val code = Backend.lastCode("13912345678")

        // Picks a code that cannot match: "111111" if the real code is "000000", otherwise
        // "000000".
        presenter.login(login("13912345678", if (code == "000000") "111111" else "000000"))
        waitUntil { failure != null }
        assertEquals("验证码错误", failure)
        assertNull(loggedIn)

        presenter.login(login("13912345678", code))
        waitUntil { loggedIn != null }
        // A successful login reports the mobile number as the user's name and a non-empty account
        // id.
        assertEquals("13912345678", loggedIn!!.name)
        assertEquals(true, loggedIn!!.accountId.isNotEmpty())
    }
}
