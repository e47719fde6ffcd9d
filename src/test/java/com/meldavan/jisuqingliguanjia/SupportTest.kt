/*
 * Tests the 帮助与反馈 page reached from the main drawer and the feedback form it opens in
 * CommonActivity. SupportScreens logs in, builds MainActivity, clicks a drawer row by its label
 * and builds the started CommonActivity from the recorded intent. Rows are matched by any text in
 * their subtree rather than by position. Sent feedback is checked in the backend's feedback.jsonl,
 * whose record carries the mobile, the type code of the chosen row, and device and app fields.
 */
package com.meldavan.jisuqingliguanjia

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    /**
     * One mobile is shared by the class, and each test logs in with it again through
     * SupportScreens.open.
     */
    private val mobile = "13900000061"

    @Test
    fun feedbackFromTheDrawerReachesTheServerAndCloses() {
        val support = SupportScreens.open(mobile)
        val rows = support.findViewById<RecyclerView>(R.id.rv)
        // texts flattens every TextView in the list in child order, header row included. The row
        // with 1234567890 is the one the customer-service test clicks.
        assertEquals(listOf("请选择您要反馈的问题类型", "界面问题", "功能问题", "内容相关", "其他问题", "产品建议", "1234567890", "账号注销"), SupportScreens.texts(rows))
        SupportScreens.row(rows, "功能问题").performClick()
        val form = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
        assertEquals("功能问题", form.findViewById<TextView>(R.id.tv_text).text.toString())
        form.findViewById<EditText>(R.id.et_feedback).setText("排水后声音还是发闷")
        form.findViewById<View>(R.id.tv_commit).performClick()
        waitUntil { form.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val record = File(Backend.dataDir, "feedback.jsonl").readLines().map(::JSONObject).last { it.getString("content") == "排水后声音还是发闷" }
        assertEquals(mobile, record.getString("mobile"))
        // The 功能问题 row is sent with type FUNCTION; the next test maps all five question rows to
        // their codes.
        assertEquals("FUNCTION", record.getString("type"))
        assertEquals("ANDROID", record.getString("deviceType"))
        assertEquals("JISUQINGLIGUANJIA_MELDAVAN", record.getString("appName"))
        assertEquals("1.0.1", record.getString("version"))
        // brand and deviceModel must match Build.BRAND and Build.DEVICE as the Robolectric runtime
        // reports them.
        assertEquals(Build.BRAND, record.getString("brand"))
        assertEquals(Build.DEVICE, record.getString("deviceModel"))
    }

    @Test
    fun eachQuestionTypeOpensTheFormWithItsTitleAndType() {
        val support = SupportScreens.open(mobile)
        val rows = support.findViewById<RecyclerView>(R.id.rv)
        val types = mapOf("界面问题" to "UI", "功能问题" to "FUNCTION", "内容相关" to "CONTENT", "其他问题" to "OTHER", "产品建议" to "PROD_SUGGEST")
        for ((title, type) in types) {
            SupportScreens.row(rows, title).performClick()
            // nextStartedActivity removes each intent as it reads it, so every pass of the loop
            // sees only the intent from its own click.
            val args = shadowOf(support).nextStartedActivity.getBundleExtra(CommonActivity.COMMON_FRAGMETN_ARGUMENTS)!!
            assertEquals(title, args.getString("text"))
            assertEquals(type, args.getString("type"))
        }
    }

    @Test
    fun shortOrBlankFeedbackIsRefused() {
        val support = SupportScreens.open(mobile)
        SupportScreens.row(support.findViewById<RecyclerView>(R.id.rv), "其他问题").performClick()
        val form = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(support).nextStartedActivity).setup().get()
        val box = form.findViewById<EditText>(R.id.et_feedback)
        // Three characters fail the 4-character minimum, and five spaces count as empty. The form
        // stays open after both.
        box.setText("abc")
        form.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("至少输入4个字符", ShadowToast.getTextOfLatestToast())
        box.setText("     ")
        form.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("不能为空~", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    @Test
    fun customerServiceOpensQqOnlyWhenItIsInstalled() {
        val support = SupportScreens.open(mobile)
        val rows = support.findViewById<RecyclerView>(R.id.rv)
        SupportScreens.row(rows, "1234567890").performClick()
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(support).nextStartedActivity)
        // At first the package manager has no com.tencent.mobileqq, so the click only shows a
        // toast. After installing a PackageInfo under that name, the same click starts an intent
        // with the mqqwpa scheme.
        shadowOf(support.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mobileqq"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" }
        })
        SupportScreens.row(rows, "1234567890").performClick()
        assertEquals("mqqwpa", shadowOf(support).nextStartedActivity.data!!.scheme)
    }
}

/** The way to 帮助与反馈 and its rows, shared with the account-cancel tests. */
internal object SupportScreens {
    /** Logs in, then opens 帮助与反馈 from the main screen's drawer. */
    fun open(mobile: String): CommonActivity {
        loginThroughApp(mobile)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        row(main.findViewById(R.id.rv_navigation), "帮助与反馈").performClick()
        // The drawer click records an intent on the activity's shadow; building CommonActivity
        // from it opens the page as it would be started.
        return Robolectric.buildActivity(CommonActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    fun row(list: RecyclerView, label: String): View =
        (0 until list.childCount).map(list::getChildAt).first { label in texts(it) }

    /**
     * Every TextView counts, whether visible or hidden and whether blank or not.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
