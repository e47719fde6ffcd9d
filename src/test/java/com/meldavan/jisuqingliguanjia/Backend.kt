package com.meldavan.jisuqingliguanjia

import android.os.Looper
import com.meldavan.jisuqingliguanjia.basic.helper.IPConfig
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts stubs/backend once per test JVM (its process ends with the JVM) and points the app at it
 * through IPConfig, the app's own server setting.
 */
object Backend {
    val dataDir = File("target/backend-data")

    /** What the server printed: a line per request, with whose Bearer token it carried. */
    val log: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** The update settings the server reads on every check (UPDATE_SETTINGS), with the update file beside it; tests may rewrite both. */
    val updateSettings = File("target/backend-update-${ProcessHandle.current().pid()}/update.properties")

    val url: String by lazy {
        System.getProperty("backend.url") ?: start().also { System.setProperty("backend.url", it) }
    }

    private fun start(): String {
        dataDir.deleteRecursively()
        dataDir.mkdirs()
        val java = File(System.getProperty("java.home"), "bin/java").path
        File("stubs/backend/update.apk").copyTo(File(updateSettings.parentFile, "update.apk"), true)
        File("stubs/backend/update.properties").copyTo(updateSettings, true)
        val process = ProcessBuilder(java, "stubs/backend/BackendServer.java", "0", dataDir.path)
            .redirectErrorStream(true).apply { environment()["UPDATE_SETTINGS"] = updateSettings.absolutePath }.start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy(); updateSettings.parentFile.deleteRecursively() })
        val output = process.inputStream.bufferedReader()
        val first = output.readLine() ?: error("backend did not start")
        Thread { output.forEachLine { log += it } }.apply { isDaemon = true }.start()
        return Regex("http://127\\.0\\.0\\.1:\\d+").find(first)!!.value
    }

    /** What the app's own server setting (ChangeIPFragKT) stores: the formal environment's address. */
    fun pointApp() {
        IPConfig.changeIp(IPConfig.ENVIRONMENT, IPConfig.FORMAL)
        IPConfig.changeIp(IPConfig.server_ip, url)
    }

    /** The last code the server sent to this mobile, read where an SMS would go. */
    fun lastCode(mobile: String): String =
        File(dataDir, "outbox.txt").readLines().last { it.startsWith("$mobile ") }.substringAfter(' ')
}

/** Starts the classroom socket server stand-in on a free port; the app's socket address (IPConfig) points at it. */
fun startClassroom(): classroom.ClassroomSocketServer {
    val port = java.net.ServerSocket(0).use { it.localPort }
    IPConfig.changeIp(IPConfig.socket_ip, "http://127.0.0.1:$port")
    return classroom.ClassroomSocketServer(port).apply { start() }
}

/** Runs the main looper until [done] holds, while background requests finish. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Logs in as a user does: number, 获取验证码, the code from the outbox, the agreement box, 登录. */
fun loginThroughApp(mobile: String = "13800138000"): com.meldavan.jisuqingliguanjia.login.LoginActivity {
    Backend.pointApp()
    val login = org.robolectric.Robolectric.buildActivity(com.meldavan.jisuqingliguanjia.login.LoginActivity::class.java).setup().get()
    login.findViewById<android.widget.EditText>(R.id.et1).setText(mobile)
    Thread.sleep(400) // FastClickUtils drops a tap within 400 ms of the last one, on the real clock
    login.findViewById<android.view.View>(R.id.tv_getcode).performClick()
    waitUntil { login.findViewById<android.widget.TextView>(R.id.tv_getcode).text.endsWith("s后重试") }
    login.findViewById<android.widget.EditText>(R.id.et2).setText(Backend.lastCode(mobile))
    login.findViewById<android.view.View>(R.id.iv_login_check).performClick()
    login.findViewById<android.view.View>(R.id.btn_login).performClick()
    waitUntil { login.isFinishing }
    return login
}
