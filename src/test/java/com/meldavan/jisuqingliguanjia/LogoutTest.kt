/*
 * Drives logout from the main screen's drawer, after the app has logged in. The confirmation is
 * looked up as a fragment by LogoutDialog.TAG. The first test checks that tv_right keeps the
 * session and that tv_left clears the account id, resets the drawer and starts LoginActivity. The
 * second checks that the back key closes the dialog, and so does tv_left when the dialog is
 * created with leftDissmis = null.
 */
package com.meldavan.jisuqingliguanjia

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.main.NavigationView
import com.meldavan.jisuqingliguanjia.view.LogoutDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    private fun dialog(main: MainActivity): LogoutDialog? {
        // Showing and dismissing a dialog fragment are posted to the main looper. Without idling
        // first, a dialog that was just shown would read as null and a dismissed one would still
        // be found.
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentByTag(LogoutDialog.TAG) as LogoutDialog?
    }

    @Test
    fun cancelKeepsTheSessionConfirmEndsItAndOpensLogin() {
        MainScreenTest.deviceServices()
        loginThroughApp("13600002222")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<NavigationView>(R.id.frame_navigation)
        assertEquals("13600002222", drawer.tv_username!!.text.toString())

        drawer.tv_logout!!.performClick()
        // tv_right leaves the session in place: the dialog goes away and the logout entry stays
        // VISIBLE.
        dialog(main)!!.requireDialog().findViewById<View>(R.id.tv_right).performClick()
        assertNull(dialog(main))
        assertEquals(View.VISIBLE, drawer.tv_logout!!.visibility)

        drawer.tv_logout!!.performClick()
        val dialog = dialog(main)!!
        assertEquals("是否需要退出当前app？", dialog.requireDialog().findViewById<TextView>(R.id.et_title).text.toString())
        dialog.requireDialog().findViewById<View>(R.id.tv_left).performClick()
        // The drawer checks below hold only once the stored account id is empty, so the test waits
        // on that condition rather than on the click itself.
        waitUntil { UserInfoUtils.getInstance().getACCOUNTID().isEmpty() }

        assertEquals(View.INVISIBLE, drawer.tv_logout!!.visibility)
        assertEquals(View.VISIBLE, drawer.tv_in!!.visibility)
        assertEquals(0, drawer.adapter.headerLayoutCount)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backKeyAndAButtonWithoutADismissFlagBothCloseTheDialog() {
        MainScreenTest.deviceServices()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LogoutDialog.create(main, "是否需要退出当前app？")
        dialog(main)!!.requireDialog().onBackPressed()
        assertNull(dialog(main))

        // Passing leftDissmis = null still lets tv_left close the dialog, so a missing flag is not
        // treated as "keep open".
        LogoutDialog.create(main, "是否需要退出当前app？", leftDissmis = null)
        dialog(main)!!.requireDialog().findViewById<View>(R.id.tv_left).performClick()
        assertNull(dialog(main))
    }
}
