/*
 * Manual water-drain screen: it plays a sine tone through an AudioTrack at a frequency set by the
 * seek bar or fixed by the chosen mode, and shows a draining animation. A background AudioCatTask
 * starts in loadLazyData and runs until onDestroy, writing samples only while the volatile play
 * flag is true. The UI thread flips play on and off from the drain button, the STOP_PaiShui bus
 * event, Handler timeouts for the fixed modes, and hiding the fragment. The seek bar writes
 * synth_pinlv, which the background loop reads for every sample, so frequency changes are heard
 * within one buffer.
 */
package com.meldavan.jisuqingliguanjia

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import com.meldavan.jisuqingliguanjia.basic.base.BaseLazyFragment
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.view.PaiShuiButton

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_paishui.*
import java.util.concurrent.Executor
import kotlin.math.sin

/**
 * 手动排水页面
 *
 */
class PaiShuiFragment : BaseLazyFragment() {

    /**
     * The STOP_PaiShui branch repeats the stop half of zidingyiPaishui, so a stop requested from
     * elsewhere saves the frequency and resets the button in the same way.
     */
    @SuppressLint("CheckResult")
    override fun initRxBus() {
        super.initRxBus()
        //排水结束
        addDisposable(RxBus.with(Events.STOP_PaiShui).onNext(Consumer<Any> {
            if (play) {
                xuanze_button!!.setEnabledTouch(true)
                startDrainAnim(10 * 60 * 1000)
                play = false
                audio_seek.isClickable = true
                btn_paishui.text = "开始排水"
                helper.put(DRAINCOUNT, audio_seek.progress)
                btn_paishui.setBackgroundResource(R.color.wave_pink)
            }
        }).start())
    }

    private var mAnimator: ValueAnimator? = null

    internal lateinit var audioSynth: AudioCatTask

    /**
     * Frequency restored from preferences in initView and put back on the seek bar when the user
     * returns to custom mode 0.
     */
    private var mCustomFrequency = 0
    private var mAudioManager: AudioManager? = null
    private var originVolume: Int? = null

    /**
     * Delivers the timeouts posted by startDepthDrain and startSlightDrain, which re-enable the
     * controls and silence the tone.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                DEPTH_DRAIN, SLIGHT_DRAIN -> {
                    audio_seek.isEnabled = true
                    xuanze_button!!.setEnabledTouch(true)
                    updateStopLayout()
                }
            }
        }
    }

    /**
     * Clearing play is what stops the tone: the audio loop falls into its sleep branch on its next
     * pass.
     */
    private fun updateStopLayout() {
        play = false
        btn_paishui?.visibility = View.VISIBLE
    }

    /**
     * Written on the UI thread and read on every pass of the audio loop, so it is volatile to make
     * changes visible across threads.
     */
    @Volatile
    internal var play = false

    fun cleanDrainAnim() {
        if (null != mAnimator && mAnimator!!.isRunning) {
            mAnimator?.cancel()
        }
    }

    /**
     * Tone frequency in Hz, equal to the seek bar progress; read for every sample by AudioCatTask.
     */
    internal var synth_pinlv = BASE_FREQUENCY

    /**
     * Chooses the branch in paishui: 0 runs the custom toggle, 1 the depth drain, and any other
     * value the slight drain.
     */
    private var currentMode = 0

    companion object {
        val DEPTH_DRAIN = 1
        val SLIGHT_DRAIN = 2

        internal val BASE_FREQUENCY = 440f
    }

    /**
     * The loop in doInBackground runs until the task is cancelled in onDestroy, so this task holds
     * its background thread and the AudioTrack for as long as the fragment lives.
     */
    inner class AudioCatTask : AsyncTask<Void, Void, Void>() {

        /**
         * Builds a 44.1 kHz mono 16-bit streaming track and loops, filling and writing one buffer
         * per pass while play is true, and sleeping otherwise.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            val bufferSize = AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            val audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM
            )
            audioTrack.play()
            val samples = ShortArray(bufferSize)
            var angle = 0f
            // The loop ends only after cancel(); stop and release then run on this same thread.
            while (!isCancelled) {
                if (this@PaiShuiFragment.play) {
                    var k = 0
                    while (true) {
                        val count = samples.size
                        if (k >= count) {
                            break
                        }
                        // Phase step per sample: at 440 Hz it is 2π·440/44100, about 0.0627 rad,
                        // so one cycle spans about 100 samples.
                        val angular_frequency = (2 * Math.PI).toFloat() * synth_pinlv / 44100
                        samples[k] = (Short.MAX_VALUE * sin(angle)).toInt().toShort()
                        // Kept within one turn: a Float phase that only grows loses the step to
                        // rounding after minutes of tone.
                        angle = (angle + angular_frequency) % (2 * Math.PI).toFloat()

                        k++
                    }
                    // In streaming mode write blocks until the data is queued, which paces this
                    // loop at the playback rate.
                    audioTrack.write(samples, 0, samples.size)
                } else {
                    try {
                        // Short idle wait so the silent loop does not spin while it keeps checking
                        // for cancellation.
                        Thread.sleep(50)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
            audioTrack.stop()
            audioTrack.release()
            return null
        }
    }

    /**
     * Sets up the listeners, starts the tone task, then restores the saved frequency; the task
     * starts silent because play is false.
     */
    override fun loadLazyData() {
        mAudioManager =
            context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

        originVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)

        btn_paishui.setOnClickListener {
            paishui()
        }

        iv_icon_question.setOnClickListener {
            PaiShuiQuestionFragment.Factory.start(this)
        }
        audio_seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seek: SeekBar) {
            }

            override fun onStopTrackingTouch(seek: SeekBar) {
            }

            override fun onProgressChanged(
                seek: SeekBar,
                progress: Int, fromUser: Boolean
            ) {
                // Progress maps one-to-one to Hz; setting progress in code for modes 1 and 2 also
                // passes through here and changes the tone.
                synth_pinlv = progress.toFloat()
                tv_audiotext?.text = progress.toString() + ""
            }
        })

        // Modes 1 and 2 lock the seek bar at a fixed frequency; mode 0 unlocks it and restores the
        // stored custom value.
        xuanze_button!!.setOnSelectChangedListener(object : PaiShuiButton.onSelectChangedListener {
            override fun onSelectChangedEvent(mode: Int) {

                if (mode == 1) {// 深度排水
                    audio_seek.isEnabled = false
                    // 修改频率为460HZ频率，且禁止修改
                    audio_seek.progress = 460
                    tv_audiotext.text = "460"
                } else if (mode == 2) {// 倒水排水
                    audio_seek.isEnabled = false
                    // 修改频率为220HZ频率，且禁止修改
                    audio_seek.progress = 220
                    tv_audiotext.text = "220"
                } else if (mode == 0) {// 自定义排水
                    audio_seek.isEnabled = true
                    audio_seek.progress = mCustomFrequency
                    tv_audiotext?.text = mCustomFrequency.toString() + ""
                }
            }
        })

        audioSynth = AudioCatTask()
        // A thread of its own: the loop runs until onDestroy, so a shared executor thread would stay
        // taken all that time.
        audioSynth.executeOnExecutor(Executor { Thread(it).start() })
        initView()
    }

    /**
     * Stops the other pages' tasks over the bus, then toggles: when playing it stops, saves the
     * current progress and runs the drain animation; otherwise it starts the tone and locks the
     * mode selector.
     */
    private fun zidingyiPaishui() {
        RxBus.getInstance().send(Events.STOP_LAJI, true)
        RxBus.getInstance().send(Events.STOP_SHUIMian, true)
        if (play) {
            xuanze_button!!.setEnabledTouch(true)
            startDrainAnim(10 * 60 * 1000)
            play = false
            audio_seek.isClickable = true
            btn_paishui.text = "开始排水"
            // Only this stop path and the STOP_PaiShui handler persist the frequency, so the value
            // seen on the next initView is the last one at which the user stopped.
            helper.put(DRAINCOUNT, audio_seek.progress)
            btn_paishui.setBackgroundResource(R.color.wave_pink)
        } else {
            xuanze_button!!.setEnabledTouch(false)
            audio_seek.isClickable = true
            play = true
            btn_paishui.text = "取消排水"
            btn_paishui.setBackgroundResource(R.color.main_orange)
        }
    }

    private fun paishui() {
        if (currentMode == 0) {// 自定义排水
            zidingyiPaishui()
        } else if (currentMode == 1) {// 深度排水
            startDepthDrain()
        } else {// 倒水排水
            startSlightDrain()
        }
    }

    /**
     * Lazy, because mBaseActivity has to be available before the preferences file named
     * "PaiShuiFragment" can be opened.
     */
    private val helper: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper(mBaseActivity, "PaiShuiFragment")
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_paishui
    }

    override fun initView(contentView: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun initView() {
        zuobolang.startAnim(1000)
        youbolang.startAnim(1500)
        // Restores the custom frequency stored under DRAINCOUNT, with 450 given as the second
        // argument to the helper.
        mCustomFrequency = helper[DRAINCOUNT, 450]
        tv_audiotext?.text = mCustomFrequency.toString() + ""
        audio_seek.progress = mCustomFrequency
    }

    private val DRAINCOUNT = "drain_count"

    /**
     * Pending drain timeouts are removed first, so they cannot touch views after destruction;
     * cancel(false) does not interrupt the thread, and the audio loop exits when it next checks
     * isCancelled.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        cleanDrainAnim()
        play = false
        if (::audioSynth.isInitialized) audioSynth.cancel(false)
        super.onDestroy()
    }

    /**
     * Hiding the fragment silences the tone at once and drops pending timeouts; showing it again
     * only re-enables the controls and leaves play false.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (null != xuanze_button) {
                xuanze_button!!.setEnabledTouch(true)
            }
            if (null != audio_seek) {
                audio_seek.isEnabled = true
            }

            updateStopLayout()
        } else {
            play = false
            if (null != btn_paishui) {
                btn_paishui.text = "开始排水"
                btn_paishui.setBackgroundResource(R.color.wave_blue)
            }
            cleanDrainAnim()
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * The tone stops by itself after 3·60·1000 = 180000 ms, when the Handler receives DEPTH_DRAIN.
     */
    fun startDepthDrain() {
        play = true
        audio_seek.isEnabled = false
        xuanze_button!!.setEnabledTouch(false)
        mHandler.sendEmptyMessageDelayed(DEPTH_DRAIN, 3 * 60 * 1000.toLong())
    }

    /**
     * Same as the depth drain but shorter: 2·60·1000 = 120000 ms before SLIGHT_DRAIN arrives.
     */
    fun startSlightDrain() {
        play = true
        audio_seek.isEnabled = false
        xuanze_button!!.setEnabledTouch(false)
        mHandler.sendEmptyMessageDelayed(SLIGHT_DRAIN, 2 * 60 * 1000.toLong())
    }

    /**
     * Moves the water views down linearly from 0 to 400 px over duration ms; callers pass
     * 10·60·1000 = 600000 ms, which is ten minutes.
     */
    fun startDrainAnim(duration: Int) {
        // A new animator replaces the field each time, and cleanDrainAnim cancels only the one
        // currently stored there.
        mAnimator = ValueAnimator.ofInt(0, 400)
        mAnimator?.duration = duration.toLong()
        mAnimator?.interpolator = LinearInterpolator()
        mAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            iv_shui_down?.let {
                it.translationY = value.toFloat()
            }
            fl_shui_layout?.let {
                it.translationY = value.toFloat()
            }
        }
        mAnimator?.start()
    }
}
