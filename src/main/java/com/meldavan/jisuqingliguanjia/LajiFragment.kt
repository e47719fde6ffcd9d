/*
 * Runs a one-minute playback of the bundled laji.mp3 through a bound LajiPlayService and switches
 * the screen between an idle state and a running state. A button press goes to qingli, which picks
 * speaker or earpiece output from the switch button and then starts or stops playback depending on
 * isPlaying. Starting raises the music-stream volume and queues a delayed message on mHandler.
 * Playback ends in one of four ways: a second press, the STOP_LAJI event, that timeout message, or
 * hiding the fragment. The first three restore originVolume, and each path resets isPlaying.
 */
package com.meldavan.jisuqingliguanjia

import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.View
import android.widget.ImageView
import com.ruffian.library.RTextView
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.utils.DLog
import com.meldavan.jisuqingliguanjia.interface1.ILajiMusicPlayService
import com.meldavan.jisuqingliguanjia.service.LajiPlayService
import com.meldavan.jisuqingliguanjia.view.LajiView
import com.meldavan.jisuqingliguanjia.view.LajiXuanzeButton
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class LajiFragment : BaseFragment() {


    /**
     * Created in onActivityCreated, so it is null until then. It carries only the one-minute
     * timeout message, which is cleared on a manual stop, on hide and on destroy.
     */
    private var mHandler: CatHandler? = null
    /**
     * Set to true only when qingli starts playback. It decides whether the next press starts or
     * stops playback, and whether STOP_LAJI does anything.
     */
    private var isPlaying = false
    private var mCatAnimator: ValueAnimator? = null
    private var mAM: AudioManager? = null
    /**
     * Music-stream volume read in initView and written back when playback is stopped by the button,
     * by event 46 or by the one-minute timeout.
     */
    private var originVolume = 3
    /**
     * Stays null until onServiceConnected runs. Every call on it is null-guarded, so a press made
     * before binding completes updates the UI but plays nothing.
     */
    var iservice: ILajiMusicPlayService? = null


    override fun initRxBus() {
        super.initRxBus()
        // On STOP_LAJI, runs the same steps as the stop branch of qingli: restore the volume,
        // reset the UI and clear the flag.
        addDisposable(
            RxBus.with(Events.STOP_LAJI)
                .onNext(Consumer<Any> {
                    // When nothing is playing, the event is ignored, so repeated sends never
                    // overwrite the current volume with originVolume.
                    if (isPlaying) {
                        mAM?.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            originVolume,
                            AudioManager.FLAG_PLAY_SOUND
                        )
                        stopAudioAndRefreshLayout()
                        isPlaying=false
                    }
                })
                .start()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindMusicPlayerService()
    }


    private fun bindMusicPlayerService() {
        val intent = Intent(context, LajiPlayService::class.java)
        intent.action = "com.wsong.mobileplayer_OPENAUDIO"
        // Binds and starts the service with the same intent and action string. The proxy arrives
        // later, through conn.
        context?.bindService(
            intent, conn, Context.BIND_AUTO_CREATE
        )
        context?.startService(intent)
    }


    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            //拿到服务代理对象
            iservice = service as ILajiMusicPlayService?
            DLog.i("iservice" + iservice)
        }
    }


    /**
     * Handles the delayed message queued in playAudioAndRefreshLayout. It does not check msg.what,
     * so any message ends the session. The fragment is held weakly, and a collected fragment makes
     * the message a no-op.
     */
    private inner class CatHandler(lajiFragment: LajiFragment) : Handler() {
        internal var mReference: WeakReference<LajiFragment>


        init {
            mReference = WeakReference(lajiFragment)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mReference.get()
            if (fragment != null) {
                try {
                    requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn)
                        .setEnabledTouch(true)
                    // If stop throws RemoteException, the catch skips the volume restore, the UI
                    // reset and the flag update below.
                    fragment.iservice?.stop()
                    fragment.mAM?.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        fragment.originVolume,
                        AudioManager.FLAG_PLAY_SOUND
                    )
                    fragment.upDateOverLayout()
                    // After a timeout, output always returns to the speaker, whatever the switch
                    // selected.
                    fragment.setSpeakerMode()
                    fragment.isPlaying = false

                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 开始播放音乐 更新UI
     */
    private fun playAudioAndRefreshLayout() {
        DLog.i("cplayAudioAndRefreshLayout" + iservice)
        requireView().findViewById<LajiView>(R.id.lajiview).createAnimation()
        requireView().findViewById<ImageView>(R.id.laji_tupian).visibility= View.INVISIBLE
        requireView().findViewById<LajiView>(R.id.lajiview).visibility = View.VISIBLE
        // Starts the asset file, passing 0 as the second argument.
        iservice?.openAssetsAudio("laji.mp3", 0)
        // 1 * 60 * 1000 = 60000 ms. After that, CatHandler ends playback unless the message has
        // been removed first.
        mHandler?.sendEmptyMessageDelayed(0, 1 * 60 * 1000.toLong())
        // Locks the output switch so routing cannot change mid-playback. Every stop path unlocks
        // it again.
        requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn).setEnabledTouch(false)
        context?.resources?.let {
            requireView().findViewById<RTextView>(R.id.btn_qingli)
                .setBackgroundColorNormal(it.getColor(R.color.main_orange))
        }
        requireView().findViewById<RTextView>(R.id.btn_qingli).text = "取消除尘"
    }

    /**
     * 停止播放音乐 更新UI
     */
    private fun stopAudioAndRefreshLayout() {
        requireView().findViewById<LajiView>(R.id.lajiview).stopAnimation()
        // Drops the pending timeout so that a stale message cannot cut short a session started
        // later.
        mHandler?.removeCallbacksAndMessages(null)
        requireView().findViewById<ImageView>(R.id.laji_tupian).visibility= View.VISIBLE
        requireView().findViewById<LajiView>(R.id.lajiview).visibility=View.INVISIBLE
        iservice?.stop()
        requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn).setEnabledTouch(true)
        context?.resources?.let {
            requireView().findViewById<RTextView>(R.id.btn_qingli)
                .setBackgroundColorNormal(it.getColor(R.color.main_blue))
        }

        requireView().findViewById<RTextView>(R.id.btn_qingli).text = "开始除尘"
    }


    fun initView() {

        // Captures the volume before any playback raises it. The `!!` throws if no AudioManager
        // was obtained.
        mAM = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        originVolume = mAM!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        requireView().findViewById<RTextView>(R.id.btn_qingli).setOnClickListener {
            try {
                qingli()
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_icon_question).setOnClickListener {
            // Opens CleanQuestionFragment, with this fragment as the argument.
            CleanQuestionFragment.start(this)
        }

    }

    private fun qingli() {
        // These two events are sent on every press, both on start and on stop.
        RxBus.getInstance().send(Events.STOP_PaiShui, true)
        RxBus.getInstance().send(Events.STOP_SHUIMian, true)

        // Status 0 selects the speaker (MODE_RINGTONE, speakerphone on). Any other value selects
        // the earpiece (MODE_IN_COMMUNICATION, speakerphone off). Routing is applied before the
        // branch below, so a stop press also sets it.
        if (requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn)
                .status == 0
        ) {
            setSpeakerMode()
            DLog.i("clean_switch_btn--0" + mAM)
        } else {
            setEarpieceMode()
            DLog.i("clean_switch_btn--1")
        }


        if (!isPlaying) {
            // Requests index 100 for the music stream on start. The stop branch writes
            // originVolume back.
            mAM?.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                100,
                AudioManager.FLAG_PLAY_SOUND
            )
            playAudioAndRefreshLayout()
            isPlaying = true
        } else {
            mAM?.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                originVolume,
                AudioManager.FLAG_PLAY_SOUND
            )
            stopAudioAndRefreshLayout()
            isPlaying = false
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the handler exists before the first press. mAM is fetched a
        // second time here.
        mHandler = CatHandler(this)
        mAM = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    }

    override fun onDestroy() {
        try {
            // Asks the service itself whether it is playing, rather than relying on the local
            // flag. The order is: stop playback, unbind, then clear any pending timeout.
            if (iservice != null && iservice!!.isPlaying) {
                iservice?.stop()
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        context?.unbindService(conn)
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On hide: unlock the switch, return to the speaker, drop the timeout and cancel
        // mCatAnimator. If the service reports playback, stop it and reset the UI.
        if (hidden) {
            if (requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn) != null) {
                requireView().findViewById<LajiXuanzeButton>(R.id.qiehuan_btn)
                    ?.setEnabledTouch(true)
                setSpeakerMode()
            }

            if (mHandler != null) {
                if (mHandler != null) mHandler!!.removeCallbacksAndMessages(null)
            }
            if (mCatAnimator != null) {
                if (mCatAnimator != null) mCatAnimator!!.cancel()
            }
            try {
                if (iservice != null && iservice!!.isPlaying) {
                    iservice?.stop()
                    upDateOverLayout()
                    isPlaying = false

                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }


    fun setEarpieceMode() {
        // Communication mode with the speakerphone off sends output to the earpiece.
        mAM?.mode = AudioManager.MODE_IN_COMMUNICATION
        mAM?.isSpeakerphoneOn = false
    }

    fun setSpeakerMode() {
        mAM?.mode = AudioManager.MODE_RINGTONE
        mAM?.isSpeakerphoneOn = true
    }

    /**
     * 除尘结束后恢复界面
     */
    fun upDateOverLayout() {
        requireView().findViewById<RTextView>(R.id.btn_qingli).visibility =View.VISIBLE
        requireView().findViewById<LajiView>(R.id.lajiview).stopAnimation()
        requireView().findViewById<ImageView>(R.id.laji_tupian).visibility= View.VISIBLE
        requireView().findViewById<LajiView>(R.id.lajiview).visibility=View.INVISIBLE
        context?.resources?.let {
            requireView().findViewById<RTextView>(R.id.btn_qingli)
                .setBackgroundColorNormal(it.getColor(R.color.main_blue))
        }
        requireView().findViewById<RTextView>(R.id.btn_qingli).text = "开始除尘"

    }

    override fun getContentViewId(): Int {

        return R.layout.fragment_laji

    }

    /**
     * Left empty. View setup happens in the no-argument initView, which onViewCreated calls.
     */
    override fun initView(contentView: View) {
    }

}
