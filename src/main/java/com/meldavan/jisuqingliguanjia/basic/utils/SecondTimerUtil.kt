/*
 * Gives two shortcuts for starting a SecondTimer. The first forwards every tick, with the given
 * per as the interval and a total of 3600 * 1000 ms. The second ignores ticks and calls back once
 * at finish, ticking every 1000 ms. Both start the timer before returning it.
 */
package com.meldavan.jisuqingliguanjia.basic.utils

import kotlin.jvm.JvmStatic

class SecondTimerUtil {
    companion object Factory {
        @JvmStatic
        fun setTimer(per: Long, callback: (timer: SecondTimer, time: Long) -> Unit): SecondTimer {
            // The timer is declared first so the anonymous callback can refer to it, and it is
            // assigned before start() is called.
            var timer: SecondTimer? = null

            timer = SecondTimer(
                3600 * 1000L, object : SecondTimer.SecondInterface {
                    override fun onSecondTimerTick(millisUntilFinished: Long) {
                        callback(timer!!, millisUntilFinished)
                    }

                    // When the hour runs out, callback is not called.
                    override fun onSecondTimerFinish() {
                    }

                }, per
            )
            timer.start()

            return timer
        }

        @JvmStatic
        fun setSingleTimer(time: Long, callback: (timer: SecondTimer, time: Long) -> Unit): SecondTimer {
            var timer: SecondTimer? = null

            timer = SecondTimer(
                time, object : SecondTimer.SecondInterface {
                    override fun onSecondTimerTick(millisUntilFinished: Long) {
                    }

                    override fun onSecondTimerFinish() {
                        // The time is always 0 here because the callback runs only at finish.
                        callback(timer!!, 0L)
                    }

                }, 1000L
            )
            timer.start()

            return timer
        }

    }
}
