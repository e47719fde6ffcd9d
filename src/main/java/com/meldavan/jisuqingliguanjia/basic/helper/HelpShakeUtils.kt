/*
 * Calls a callback when the device is shaken hard sideways. Between onResume and onPause it
 * listens to the default accelerometer. It looks at no more than one reading per second and fires
 * when the absolute x-axis value exceeds 9.
 */
package com.meldavan.jisuqingliguanjia.basic.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class HelpShakeUtils(context: Context, val mOnShakeListener: () -> Unit) :
    SensorEventListener {
    /**
     * Nullable, so the safe calls below do nothing if the service cannot be obtained.
     */
    private var mSensorManager: SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private val SENSOR_VALUE = 9

    private val SPEED_SHRESHOLD = 5000
    //更新间隔时间
    private val UPTATE_INTERVAL_TIME = 1000

    /**
     * Starts at 0, so the first reading always passes the one-second check.
     */
    private var lastUpdateTime: Long = 0

    fun onResume() {
        mSensorManager?.registerListener(
            this,
            mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun onPause() {
        mSensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) { //获得当前系统时间
        // 现在检测时间
        val currentUpdateTime = System.currentTimeMillis()
        val timeInterval = currentUpdateTime - lastUpdateTime
        // The check uses wall-clock time. With readings at 1000, 1500 and 2100 ms, the 1500
        // reading is dropped and 2100 is processed.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return
        }
        // Updated before the type and threshold checks, so any processed reading opens a new
        // one-second window, even if it does not fire.
        lastUpdateTime = currentUpdateTime
        val sensor = event.sensor
        val sensorType = sensor.type
        val values = event.values
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            println("sensor value ==  " + values.get(0) + " " + values.get(1) + " " + values.get(
                2))
            // Only the x axis is tested.
            if (Math.abs(values.get(0)) > SENSOR_VALUE) {
                mOnShakeListener.invoke()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

}
