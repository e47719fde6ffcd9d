/*
 * Keeps one shared Socket.IO connection and handles its events. initSocket builds the socket on a
 * new thread, registers the listeners and connects. On connect, a login is sent with the teacher
 * token, and a HandlerThread starts a CountDownTimer that sends a health check every two seconds.
 * The disconnect and connect-error listeners cancel that timer and quit its thread. Each batch of
 * new messages is parsed, resubmit items are posted on RxBus, and every item id is acknowledged in
 * one receivedMessage event.
 */
package com.meldavan.jisuqingliguanjia.basic.utils

import android.os.CountDownTimer
import android.os.HandlerThread
import android.text.TextUtils
import com.google.gson.Gson
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.SocketNewMsg
import com.meldavan.jisuqingliguanjia.basic.entity.teacher.SocketReceivedMessage
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.network.AddressConfig
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONException
import org.json.JSONObject

class SocketUtils private constructor(){
    private var isConnected: Boolean = false
    var mSocket: Socket? = null
    private var timer: CountDownTimer? = null
    private var timerThread: HandlerThread? = null

    companion object  Factory {
        val instance: SocketUtils by lazy { SocketUtils() }
        const val NEW_MESSAGE = "newMessage" //收到新的消息（新作业，新作业批改以及新考试）
        const val EXERCISE = "new.exercise" //新作业
        const val RECEIVED_MESSAGE = "receivedMessage" //已接受的消息
        const val READ_MESSAGE = "readMessage" //已读消息
        const val ERROR_MESSAGE = "errorMessage" //错误消息
        const val LOGIN = "login" //登陆
        const val HEALTHY_CHECK = "healthyCheck" //健康检测
        const val NEW_EXERCISE_NOT_SUBMITTED_PROFILE = "newExerciseNotSubmittedProfile" //新的未提交习题的概要
        const val NEW_SUBMITTED_ANSWER = "newSubmittedAnswer" //新的提交答案
        const val MONITOR_EXERCISE_ANSWER= "monitorExerciseAnswer" //监听习题的答案
        const val RESUBMIT = "new.resubmit" //新的重新提交
    }

    /**
     * Setup runs on its own thread and mSocket is set only after connect() there, so the returned
     * value is whatever mSocket held when the thread started.
     */
    fun initSocket(): Socket? {
        Thread {
            val socket = IO.socket(AddressConfig.getSocketServerBaseUrl())
            socket.on(Socket.EVENT_CONNECT, onConnect)
            socket.on(Socket.EVENT_DISCONNECT, onDisconnect)
            socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
            // A connect timeout uses the same handler as a connect error, so both stop the
            // health-check timer.
            socket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
            socket.on(NEW_MESSAGE,onNewMessage)
            socket.on(RECEIVED_MESSAGE, onReceivedMessage)
            socket.on(READ_MESSAGE, onReadMessage)
            socket.on(ERROR_MESSAGE, onErrorMessage)
            socket.on(LOGIN, onLogin)
            socket.on(HEALTHY_CHECK, healthyCheck)
            socket.connect()
            mSocket = socket
        }.start()
        return mSocket
    }

    fun disconnect() {
        mSocket?.disconnect()
        mSocket?.off(Socket.EVENT_CONNECT, disconnect)
        // With mSocket null, the safe-call emits in the listeners and the timer do nothing.
        mSocket = null
    }

    private val onConnect = Emitter.Listener {
        // Login is sent before the health-check timer is created.
        mSocket?.emit(LOGIN, TeacherInfoUtils.getInstance().token)
        // 每2秒发送一次健康检测
        timerThread = object : HandlerThread("TestThread") {
            override fun onLooperPrepared() {
                // The CountDownTimer is built in onLooperPrepared, so its ticks run on this
                // HandlerThread's looper. 86400 × 1000 ms is 24 hours, and at 2000 ms per tick
                // that gives about 43,200 checks. onFinish is empty, so checks stop after a day
                // until a new connect.
                timer = object : CountDownTimer(86400 * 1000.toLong(), 2000) {
                    override fun onTick(millisUntilFinished: Long) {
                        mSocket?.emit(HEALTHY_CHECK, "1")
                    }
                    override fun onFinish() {

                    }
                }
                timer?.start()
            }
        }
        timerThread?.start()
        DLog.i("success")
        // isConnected is set once the thread has started, which may be before the timer exists.
        isConnected = true
    }

    /**
     * The health-check timer and its thread are stopped here and on connect errors, even when the
     * thread has not built the timer yet. A later connect starts new ones.
     */
    private val onDisconnect = Emitter.Listener {
        isConnected = false
        DLog.e("onDisconnect")
        timer?.cancel()
        timerThread?.quit()
    }

    private val onConnectError = Emitter.Listener {
        DLog.e("Error connecting")
        timer?.cancel()
        timerThread?.quit()
    }

    private val onNewMessage = Emitter.Listener {
        val obj = it[0] as JSONObject
        try {
            val socketNewMsg: SocketNewMsg? = Gson().fromJson(obj.toString(), SocketNewMsg::class.java)
            val messageBuffer = StringBuffer()
            // A null message or null data leaves the buffer empty.
            if (socketNewMsg != null && socketNewMsg.data != null) {
                // Items of type RESUBMIT are also posted on RxBus as Events.SOCKET_RESUBMIT.
                // They are still counted in the acknowledgement.
                for ((i, bean) in socketNewMsg.data.withIndex()) {
                    if (RESUBMIT == bean.msgtype) {
                        DLog.i("RESUBMIT")
                        RxBus.getInstance().send(Events.SOCKET_RESUBMIT, bean)
                    }
                    messageBuffer.append(bean._id)
                    // No comma follows the last index, so ids a, b and c give "a,b,c".
                    if (i != socketNewMsg.data.size - 1) {
                        messageBuffer.append(",")
                    }
                }
            }
            // When the buffer is empty, no acknowledgement is sent.
            if (!TextUtils.isEmpty(messageBuffer.toString())) {
                val socketReceivedMessage = SocketReceivedMessage()
                socketReceivedMessage.id = messageBuffer.toString()
                // The ack is serialized by JsonUtils and then wrapped in a JSONObject, which can
                // throw the JSONException caught below.
                val socketReceivedMessageJson = JSONObject(JsonUtils.obj2Json(socketReceivedMessage))
                DLog.i(socketReceivedMessageJson.toString())
                mSocket?.emit(RECEIVED_MESSAGE, socketReceivedMessageJson)
            }
        } catch (e: JSONException) {
            DLog.e("""---socketReceivedMessage$e.message""")
        }
    }

    /**
     * These listeners for receivedMessage, readMessage, errorMessage and login only log their
     * arguments.
     */
    private val onReceivedMessage =Emitter.Listener {
        DLog.i("""onReceivedMessage$it""")
    }

    private val onReadMessage= Emitter.Listener {
        DLog.i("""onReadMessage$it""")
    }

    private val onErrorMessage=Emitter.Listener {
        DLog.i("""onErrorMessage$it""")
    }

    private val onLogin=Emitter.Listener {
        DLog.i("""onLogin$it""")
    }

    /**
     * Health-check replies from the server are not handled.
     */
    private val healthyCheck=Emitter.Listener {
    }

    /**
     * This logging listener is the one that disconnect() passes to off for EVENT_CONNECT.
     */
    private val disconnect = Emitter.Listener {
        DLog.i(it.toString())
    }


}
