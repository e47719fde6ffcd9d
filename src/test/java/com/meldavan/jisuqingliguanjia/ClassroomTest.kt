package com.meldavan.jisuqingliguanjia

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.meldavan.jisuqingliguanjia.basic.entity.student.StudentLoginRequest
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.SocketNewMsg
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.TeacherLoginRequest
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.network.ApiHelper
import com.meldavan.jisuqingliguanjia.basic.network.BaseApiService
import com.meldavan.jisuqingliguanjia.basic.utils.StudentInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.TeacherInfoUtils
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.network.ApiService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClassroomTest {
    /**
     * A getter, so the service is fetched again on every use instead of once at construction.
     */
    private val auth get() = ApiHelper.getInstance().apiService(BaseApiService::class.java)

    /** An app request, to see on the server's log whose token it carried. */
    private fun requestCarries(who: String) {
        // Only log lines after this index count, so lines from earlier requests cannot satisfy the
        // wait.
        val before = Backend.log.size
        ApiHelper.getInstance().apiService(ApiService::class.java).checkUpdate(UpdateReq()).blockingFirst()
        // The server logs each request as "<path> as <who> ->", e.g. "/standard/common/base as
        // student student-1 ->".
        waitUntil { Backend.log.drop(before).any { it.startsWith("/standard/common/base as $who ->") } }
    }

    /** The health-check threads a connection starts end with it. */
    private fun noHealthCheckThreadLeft() = waitUntil { Thread.getAllStackTraces().keys.none { it.name == "TestThread" } }

    @Test
    fun aDemoLaunchLogsTheStudentInOnTheClassroomServer() {
        Backend.pointApp()
        val classroom = startClassroom()
        try {
            // A wrong password is refused with a message and yields no bean.
            val refused = auth.token(StudentLoginRequest("李明", "20240101", "000000")).blockingFirst()
            assertFalse(refused.isSccuess)
            assertEquals("账号或密码错误", refused.msg)
            val bean = auth.token(StudentLoginRequest("李明", "20240101", "123456")).blockingFirst().data

            val app = RuntimeEnvironment.getApplication()
            // The demo flag and the bean as JSON are the extras that make LoginActivity sign the
            // student in.
            Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)
                .putExtra("demo", true).putExtra("bean", Gson().toJson(bean))).setup()
            // Exactly one login with this token and one health check so far.
            waitUntil { classroom.logins == listOf(bean.access_token) && classroom.healthChecks.get() == 1 }
            // Advancing the looper clock by a second should bring the next health check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitUntil { classroom.healthChecks.get() == 2 }

            var status: Any? = null
            RxBus.with(42).onNext { status = it }.start()
            // Two messages in one push; receipts expects a single entry acknowledging both ids,
            // "m1,m2".
            classroom.push("newMessage", """{"data":[{"_id":"m1","msgtype":"new.exercise"},{"_id":"m2"}]}""")
            classroom.push("newClassStatus", """{"classId":"class-1","status":1}""")
            waitUntil { classroom.receipts == listOf("m1,m2") && status != null }
            // The class status arrives on RxBus as the pushed JSON string.
            assertEquals(1, JSONObject(status as String).getInt("status"))
            requestCarries("student student-1")

            // Clearing the student's data must close the socket: no clients left.
            StudentInfoUtils.getInstance().clearData()
            waitUntil { classroom.clients.get() == 0 }
            noHealthCheckThreadLeft()
        } finally {
            classroom.stop()
        }
    }

    @Test
    fun theTeachersSessionForwardsResubmissions() {
        Backend.pointApp()
        val classroom = startClassroom()
        try {
            val bean = auth.teacher_token(TeacherLoginRequest("13900139000", "654321")).blockingFirst().data
            // Saving the teacher's info is what opens the socket login awaited below.
            TeacherInfoUtils.getInstance().saveUserInfo(bean)
            waitUntil { classroom.logins == listOf(bean.access_token) }

            var resubmitted: SocketNewMsg.DataBean? = null
            // Channel 40 should receive only the resubmit message, r1, not the exercise r2.
            RxBus.with(40).onNext { resubmitted = it as SocketNewMsg.DataBean }.start()
            classroom.push("newMessage", """{"data":[{"_id":"r1","msgtype":"new.resubmit"},{"_id":"r2","msgtype":"new.exercise"}]}""")
            waitUntil { classroom.receipts == listOf("r1,r2") && resubmitted != null }
            assertEquals("r1", resubmitted!!._id)
            requestCarries("teacher teacher-1")

            TeacherInfoUtils.getInstance().clearData()
            waitUntil { classroom.clients.get() == 0 }
            noHealthCheckThreadLeft()
            // clearData also empties the stored password.
            assertEquals("", TeacherInfoUtils.getInstance().password)
        } finally {
            classroom.stop()
        }
    }
}
