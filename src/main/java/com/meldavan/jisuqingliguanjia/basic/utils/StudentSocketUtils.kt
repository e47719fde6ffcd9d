/*
 * Holds one shared Socket.IO client for the student side and wires server events to handlers.
 * After initSocket() connects, the connect handler logs in with the user token and starts a
 * background thread that emits a health check every second; disconnect and connect-error handlers
 * stop that thread. New-message events are answered by emitting one acknowledgement that carries
 * all message ids joined by commas. Class-status events are passed on as JSON text through RxBus.
 * disconnect() clears mSocket, so every later emit in the handlers is skipped until initSocket()
 * runs again.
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

/**
 * The private constructor and the lazy `instance` give one object per process; Kotlin's default
 * lazy is synchronized, so concurrent first calls still build only one.
 */
class StudentSocketUtils private constructor() {
    companion object Factory {

        /**
         * 获取单例唯一的实例
         */
        val instance: StudentSocketUtils by lazy { StudentSocketUtils() }

        /**
         * 新消息
         */
        const val NEW_MESSAGE = "newMessage"
        /**
         * 收到新消息确认
         */
        const val RECEIVED_MESSAGE = "receivedMessage"
        /**
         * 已阅读并回复
         */
        const val READ_MESSAGE = "readMessage"
        /**
         * 错误信息
         */
        const val ERROR_MESSAGE = "errorMessage"
        /**
         * 登录
         */
        const val LOGIN = "login"
        /**
         * 健康检查
         */
        const val HEALTHY_CHECK = "healthyCheck"

        /**
         * 上课前提醒检测，上下课
         */
        const val NEW_CLASS_STATUS = "newClassStatus"

        const val RETRIEVE_EXERCISE = "retrieveExercise"
    }


    /**
     * Built anew on each connect and read by the disconnect and error handlers to stop the ticks.
     */
    private var timer: CountDownTimer? = null

    /**
     * Gives the timer a Looper of its own, so the ticks do not run on the caller's thread.
     */
    private var timerThread: HandlerThread? = null


    /**
     * socket连接状态（true:连接，false:断开）
     */
    private var isConnected: Boolean = false

    /**
     * Socket
     */
    var mSocket: Socket? = null


    /**
     * 连接成功：登录并每秒发送一次健康检查
     */
    private val onConnect = Emitter.Listener {
        mSocket?.emit(LOGIN,StudentInfoUtils.getInstance().token)
        // CountDownTimer posts through a Handler bound to the creating thread's Looper, so it is
        // built inside onLooperPrepared, where this thread's Looper exists.
        timerThread = object : HandlerThread("TestThread") {
            override fun onLooperPrepared() {
                // 1000*60*60*24 = 86,400,000 ms at a 1000 ms interval gives up to 86,400 checks;
                // after that onFinish does nothing and checks stop until the next connect.
                timer = object : CountDownTimer((1000*60*60*24).toLong(), 1000) {

                    override fun onTick(millisUntilFinished: Long) {
                        mSocket?.emit(HEALTHY_CHECK,"1")
                    }

                    override fun onFinish() {
                    }
                }
                timer?.start()
            }
        }
        timerThread?.start()

        DLog.i("success")
        isConnected = true
    }

    /**
     * 断开连接
     */
    private val onDisconnect = Emitter.Listener {
        isConnected = false
        DLog.e("onDisconnect")
        // Stops the per-second health checks and their thread, even before the thread has built
        // the timer; the next connect starts new ones.
        timer?.cancel()
        timerThread?.quit()
    }

    /**
     * 连接错误或超时
     */
    private val onConnectError = Emitter.Listener {
        DLog.e("Error connecting")
        // Timeouts reach this handler too, so a failed or timed-out attempt also stops any running
        // check thread.
        timer?.cancel()
        timerThread?.quit()
    }

    /**
     * 有新消息
     */
    private val onNewMessage = Emitter.Listener { args ->
        val jsonObject = args[0] as JSONObject

        try {

            val socketNewMsg = Gson().fromJson(jsonObject.toString(), SocketNewMsg::class.java)
            val idbuff = StringBuffer()
            // Ids "a", "b", "c" become "a,b,c"; the comma is skipped at the last index, and null
            // or empty data leaves the buffer empty.
            socketNewMsg?.data?.forEachIndexed { index, data ->
                idbuff.append(data._id)
                if (index != socketNewMsg.data.size-1)
                idbuff.append(",")
            }



            // With no ids, no acknowledgement is sent.
            if (!TextUtils.isEmpty(idbuff.toString())) {
                val socketReceivedMessage =  SocketReceivedMessage()
                socketReceivedMessage.id = idbuff.toString()
                // Serialized to a string and parsed back, so the emit carries a JSON object rather
                // than a Kotlin object.
                val receivedMesage = JSONObject(JsonUtils.obj2Json(socketReceivedMessage))
                mSocket?.emit(RECEIVED_MESSAGE, receivedMesage)
            }

        } catch (e: JSONException) {
            DLog.e(e.message)
        }
    }

    /**
     * 收到消息确认
     */
    private val onReceivedMessage = Emitter.Listener {
        // This handler and the three below only log; they change no state.
        DLog.i("onReceivedMessage$it")
    }

    /**
     * 消息已读
     */
    private val onReadMessage = Emitter.Listener {
        DLog.i("onReadMessage$it")
    }

    /**
     * 错误信息
     */
    private val onErrorMessage = Emitter.Listener {
        DLog.i("onErrorMessage$it")
    }

    /**
     * 登录结果
     */
    private val onLogin = Emitter.Listener {
        DLog.i("onLogin$it")
    }

    /**
     * 健康检查
     */
    private val healthyCheck = Emitter.Listener {
    }

    /**
     * 断开连接时注销的监听
     */
    private val disconnect = Emitter.Listener {
        DLog.i(it.toString())
    }
    /**
     * 上下课状态，转发到RxBus
     */
    private val newClassStatus = Emitter.Listener {
        // The first event argument is cast to JSONObject.
        var jsonObject = it[0] as JSONObject
        DLog.i(jsonObject.toString())
        // Forwards the raw JSON text unchanged on RxBus with code Events.NEW_CLASS_STATUS.
        RxBus.getInstance().send(Events.NEW_CLASS_STATUS,jsonObject.toString())
    }


    /**
     * 初始化
     * @return Socket 返回Socket以便后续对Socket的自定义监听
     */
    fun initSocket(): Socket? {
        //连接Socket的地址
        mSocket = IO.socket(AddressConfig.getSocketServerBaseUrl())
        //注册连接监听
        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        //注册断开监听
        mSocket?.on(Socket.EVENT_DISCONNECT, onDisconnect)
        //注册连接错误监听
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        //注册连接超时绑定
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
        //注册获取信息事件
        mSocket?.on(NEW_MESSAGE, onNewMessage)
        // These names match the companion constants, so emits and listeners share one event name.
        mSocket?.on(RECEIVED_MESSAGE, onReceivedMessage)
        mSocket?.on(READ_MESSAGE, onReadMessage)
        mSocket?.on(ERROR_MESSAGE, onErrorMessage)
        mSocket?.on(LOGIN, onLogin)
        mSocket?.on(HEALTHY_CHECK, healthyCheck)
        mSocket?.on(NEW_CLASS_STATUS, newClassStatus)
        //连接操作
        mSocket?.connect()
        // Returned so callers can add their own listeners to the same socket.
        return mSocket
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        mSocket?.disconnect()
        mSocket?.off(Socket.EVENT_CONNECT, disconnect)//注销Socket
        // Once this is null, the handlers' safe-call emits do nothing, and only a new initSocket()
        // creates a client again.
        mSocket = null
    }


}
