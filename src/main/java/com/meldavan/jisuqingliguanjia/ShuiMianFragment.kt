/*
 * Drives a music playback screen backed by a bound MusicService. loadLazyData wires the views,
 * reads the saved track index and binds the service. The Iservice handle arrives later in
 * MyConn.onServiceConnected, so every playback call goes through iservice?. and does nothing until
 * then. Playback progress is polled from the service by a one-second countdown timer. Volume is
 * kept in step between a vertical seek bar and the music stream in both directions. RxBus events
 * start or cancel a countdown that pauses playback when it ends and publishes the remaining time;
 * onDestroy releases the receiver, the timers and the service.
 */
package com.meldavan.jisuqingliguanjia

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.ContentObserver
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper
import com.meldavan.jisuqingliguanjia.basic.base.BaseLazyFragment
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.extension.toast
import com.meldavan.jisuqingliguanjia.basic.utils.CountDownTimerUtils
import com.meldavan.jisuqingliguanjia.basic.utils.DLog
import com.meldavan.jisuqingliguanjia.basic.utils.DateUtils
import com.meldavan.jisuqingliguanjia.basic.utils.GlideApp
import com.meldavan.jisuqingliguanjia.music.AnimUtils
import com.meldavan.jisuqingliguanjia.music.Iservice
import com.meldavan.jisuqingliguanjia.music.MusicService
import com.meldavan.jisuqingliguanjia.music.ServiceListener
import com.meldavan.jisuqingliguanjia.utils.MusicResourceUtils
import com.meldavan.jisuqingliguanjia.utils.SpUtils
import com.meldavan.jisuqingliguanjia.utils.VolumeChangeObserver
import com.meldavan.jisuqingliguanjia.view.MusicInfoDialog

import io.reactivex.functions.Consumer

class ShuiMianFragment : BaseLazyFragment(),
    View.OnClickListener, VolumeChangeObserver.VolumeChangeListener
{
    // True only between onStartTrackingTouch and onStopTrackingTouch of the progress bar; while it
    // is set, the progress timer ticks skip writing the position, so the thumb is not pulled away
    // from the user's finger.
    internal var isSeekbarChanging = false
    // Stays null until onServiceConnected casts the binder, so taps and RxBus events that arrive
    // before binding fall through the ?. calls without effect.
    internal var iservice: Iservice? = null

    // Created on first use in loadLazyData and reports changes to onVolumeChanged; onDestroy
    // unregisters the same instance.
    private val mVolumeChangeObserver: VolumeChangeObserver by lazy { VolumeChangeObserver(mBaseActivity).apply {
        setVolumeChangeListener(this@ShuiMianFragment)
    } }

    // Its iv field is the image that the play, pause, next and previous methods animate.
    private var mPagerAdapter: MyPagerAdapter? = null

    private var mAudioManager: AudioManager? = null

    // Divisor for the percentage label: with a maximum of 15 and a current volume of 9, 9 / 15.0 =
    // 0.6, shown as "60%".
    private var mMaxVolume: Int = 0

    // Index into MusicResourceUtils.list read from SpUtils; it is also handed to the service
    // twice, as an Intent extra and through setCurrIndex after binding.
    var originPosition = 0

    private var mSettingsContentObserver: SettingsContentObserver? = null

    // At most one progress timer runs; update cancels the old one before creating the next.
    private var progressTimer: CountDownTimerUtils? = null

    private var isAudioSeekbarVisible: Boolean = false

    private var musicInfoDialog : MusicInfoDialog? = null

    // Replaced on every non-zero PAUSE event and cancelled on a zero one.
    var sleepTimer: CountDownTimerUtils? = null

    // Last remaining time reported by the sleep countdown, handed to ShutDownSettingsFragment when
    // the alarm icon is tapped.
    var pMillisUntilFinished = 0L

    // Result of bindService; onDestroy unbinds only when this is true, because unbinding a
    // connection that was never bound throws.
    private var bound = false
    /**
     * 懒　加　载
     */
    override fun loadLazyData() {
        //创建实例
        MusicResourceUtils.create()

        //监听类注册广播
        mVolumeChangeObserver.registerReceiver()

        //音频管理器：获取到控制音量的管理类
        mAudioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

        //获取到最大音量
        mMaxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        //设置竖直seekbar最大音量
        requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).max = mMaxVolume

        //设置竖直seekbar进度
        requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).progress = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

        //竖直的seekbar显示面板周围的百分比数值显示
        requireView().findViewById<TextView>(R.id.tv_voice_value)?.text = StringBuilder().append(((mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)/(mMaxVolume*1.0f)) * 100).toInt()).append(
            "%"
        )

        //控制当前页面音量的范围
        activity?.volumeControlStream = AudioManager.STREAM_MUSIC

        //初始化ViewPager
        initViewPager()
        //设置监听器
        setListener()
        //创建音量内容观察者
        registerVolumeChangeReceiver()

        // Every one of these views shares this fragment as its click listener, and onClick tells
        // them apart by comparing the clicked view against a fresh findViewById.
        for (view in listOf<View>(requireView().findViewById(R.id.iv_question),
            requireView().findViewById(R.id.iv_icon_voice),requireView().findViewById(R.id.cl_list),requireView().findViewById(R.id.cl_mode),requireView().findViewById(R.id.cl_next),
            requireView().findViewById(R.id.btn_play),requireView().findViewById(R.id.cl_pre),requireView().findViewById(R.id.iv_icon_alarm))){
            view.setOnClickListener(this)
        }

        // Must run before the bindService line: the lazy intent copies originPosition into its
        // extra on first access, and that access happens on the next line.
        originPosition = SpUtils.getCurrentPosition(context)

        // BIND_AUTO_CREATE creates the service if needed; the connection callback comes later and
        // asynchronously, so nothing below may rely on iservice.
        bound = mBaseActivity.bindService(intent,conn, Context.BIND_AUTO_CREATE)

        // Resets the animation helper before any pager image is animated.
        animationUtils.initAnimationDemo()

        DLog.i("originPosition$originPosition")

        // originPosition must be a valid index into the list; an out-of-range saved value throws
        // here.
        requireView().findViewById<TextView>(R.id.tv_music_name).text =MusicResourceUtils.list[originPosition].name
        // Marks the restored track in the shared list that the song dialog shows.
        MusicResourceUtils.list[originPosition].isSelected=true
    }

    override fun getContentViewId(): Int { return R.layout.fragment_shuimian }

    override fun initView(contentView: View) { }

    // The listeners are attached again on every resume.
    override fun onResume() {
        super.onResume()

        requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).setOnClickListener {
            toast("点击了")
        }
        // Forwards touches on the wrapper to the seek bar. A touch within 500 px left or right of
        // the bar's hit rect is rebuilt with x at the bar's centre and y measured from rect.top,
        // then clamped. Example: with top 100 and height 300, y = 50 gives -50, which becomes 0,
        // and y = 450 gives 350, which becomes 300.
        requireView().findViewById<VerticalSeekBarWrapper>(R.id.audio_seek_parent_layout).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                toast("触摸了")
                val rect = Rect()
                requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).getHitRect(rect)

                DLog.i("audio_seek_parent_layoutevent.getX"+event.x+"----"+event.y)

                if(event.x >= rect.left-500 && event.x <= rect.right+500){
                    val newX = rect.left + rect.width() / 2f

                    var offSetY = event.y - rect.top

                    DLog.i("audio_seek_parent_layout"+newX+"----"+offSetY)

                    if (offSetY < 0) {
                        offSetY = 0f
                    } else if (offSetY > rect.height()) {
                        offSetY = rect.height().toFloat()
                    }
                    // The rebuilt event keeps the original times, action and meta state, so drags
                    // and releases reach the bar as one continuous gesture.
                    val newEvent = MotionEvent.obtain(
                        event.downTime, event.eventTime, event.action, newX, offSetY, event.metaState
                    )

                    requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).onTouchEvent(newEvent)
                    // Consumed, so the moves of the same touch come here too.
                    return true
                }
                // Returning false leaves a touch outside the area unconsumed by the wrapper.
                return false
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initRxBus() {
        super.initRxBus()
        //定时关闭倒计时
        addDisposable(
            RxBus.with(Events.PAUSE).onNext(Consumer<Any> {
                // The payload must be a Long; any other type throws here.
                val millis = it as Long
                // Zero only cancels the running countdown and starts none.
                if(millis == 0L){
                    sleepTimer?.cancel()
                }else{
                    //启动倒计时
                    sleepTimer?.cancel()
                    // The previous countdown is cancelled first, so only one can run. The 60000
                    // interval makes it tick about once a minute: a 30-minute request (1800000)
                    // publishes its remaining time on REMAIN_TIME roughly 30 times.
                    sleepTimer = CountDownTimerUtils.getCountDownTimer().apply {
                        setMillisInFuture(millis).setCountDownInterval(60000).setTickDelegate(object : CountDownTimerUtils.TickDelegate{
                            override fun onTick(millisUntilFinished: Long) {
                                pMillisUntilFinished = millisUntilFinished

                                DLog.i("setTickDelegate"+millis +"---"+millisUntilFinished)
                                RxBus.getInstance().send(Events.REMAIN_TIME,millisUntilFinished)
                            }
                        }).setFinishDelegate(object : CountDownTimerUtils.FinishDelegate{
                            override fun onFinish() {
                                // At the end of the countdown playback is paused through the same
                                // path as the pause button, which also stops progress polling.
                                clickPause()
                                // The ticks never report zero, so the alarm screen is told here.
                                pMillisUntilFinished = 0
                                RxBus.getInstance().send(Events.REMAIN_TIME, 0L)
                                DLog.i("setFinishDelegate"+millis)
                            }

                        }).start()
                    }
                }
            }).start()
        )
        // Lets another screen stop playback here; this pauses only when the service reports it is
        // playing, so an idle player is left untouched.
        addDisposable(
            RxBus.with(Events.STOP_SHUIMian).onNext(Consumer<Any> {
                if (iservice?.isPlaying == true) {
                    clickPause()
                }
            }).start()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    //点击播放
    fun clickPlay(){
        // Starts playback first, so the title read on the next line is the track the service is
        // now playing.
        iservice?.PlayMusic()
        requireView().findViewById<TextView>(R.id.tv_music_name).text = iservice?.title()
        // The rotation runs on whichever image page 0 last inflated; nothing happens if that page
        // has not been created.
        mPagerAdapter?.iv?.let { animationUtils.AnimationStart(it,it) }

        requireView().findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.play)
        // Restarts progress polling for the track now playing.
        update()
    }
    //更新进度等
    private fun update() {
        //获取当前播放歌曲的总时间
        iservice?.let {
            // Refreshes both time labels from the service, then starts a timer that copies the
            // service position into the progress bar once a second.
            requireView().findViewById<TextView>(R.id.tv_current_time).text =
                DateUtils.getMinAndSecStr(it.currentPosition).toString()
            DLog.i(it.currentPosition.toString()+"-------"+it.duration)
            requireView().findViewById<TextView>(R.id.tv_total_time).text =
                DateUtils.getMinAndSecStr(it.duration).toString()
            // The old timer is cancelled so two timers never write the bar at once.
            progressTimer?.cancel()
            progressTimer = CountDownTimerUtils.getCountDownTimer().apply {
                // The timer runs for the full track length from now, not from the current
                // position: a 180000 ms track gives about 180 one-second ticks even when playback
                // starts halfway through.
                setMillisInFuture(it.duration.toLong()).setCountDownInterval(1000).setTickDelegate(object : CountDownTimerUtils.TickDelegate{
                    override fun onTick(millisUntilFinished: Long) {
                        if(!isSeekbarChanging){
                            // Progress is written in the same units as duration, because the
                            // connection callback and the progress listener set the bar's max to
                            // it.
                            requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.progress = it.currentPosition
                        }
                    }
                }).setFinishDelegate(object : CountDownTimerUtils.FinishDelegate{
                    override fun onFinish() {

                    }
                }).start()
            }
        }
    }
    //点击暂停
    fun clickPause(){
        // Polling stops before the service pauses, so no tick writes a position after the pause.
        progressTimer?.cancel()
        iservice?.PauseMusic()
        mPagerAdapter?.iv?.let { animationUtils.AnimationPause(it,it) }

        requireView().findViewById<ImageView>(R.id.btn_play)?.setImageResource(R.drawable.suspend)
    }

    //点击重新播放
    fun clickReplay(v: View) {
        iservice?.rePlayMusic()
    }
    //点击下一首
    fun clickNextMusic(){
        // Runs the same steps as clickPlay. Before them it resets the animation and the service
        // moves to the next track; the bar is then set to 0 and the total time is read from the
        // new track.
        animationUtils.initAnimationDemo()
        iservice?.rePlayNextMusic()
        requireView().findViewById<TextView>(R.id.tv_music_name).text = iservice?.title()
        mPagerAdapter?.iv?.let { animationUtils.AnimationStart(it,it) }
        requireView().findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.play)
        iservice?.let {  requireView().findViewById<TextView>(R.id.tv_total_time).text = DateUtils.getMinAndSecStr(it.duration).toString() }
        requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.progress =0
        update()
    }

    //点击上一首
    fun clickPreMusic(){
        // Mirrors clickNextMusic, but the service moves to the previous track.
        animationUtils.initAnimationDemo()
        iservice?.rePlayPreMusic()
        requireView().findViewById<TextView>(R.id.tv_music_name).text = iservice?.title()
        mPagerAdapter?.iv?.let { animationUtils.AnimationStart(it,it) }
        requireView().findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.play)
        iservice?.let {  requireView().findViewById<TextView>(R.id.tv_total_time).text = DateUtils.getMinAndSecStr(it.duration).toString() }
        requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.progress =0
        update()
    }
    override fun onClick(v: View) {
        when {
            // Changing the mode calls the service, so a RemoteException is caught here and only
            // printed.
            v === requireView().findViewById<ConstraintLayout>(R.id.cl_mode) -> { try {
                selectPlayMode() } catch (e: RemoteException) { e.printStackTrace() } }
            v === requireView().findViewById<ConstraintLayout>(R.id.cl_pre) -> clickPreMusic()
            v === requireView().findViewById<ImageView>(R.id.btn_play) -> {
                // Before toggling, the other players are told over RxBus to stop, so only this one
                // plays.
                RxBus.getInstance().send(Events.STOP_LAJI,true)
                RxBus.getInstance().send(Events.STOP_PaiShui,true)

                // When the service is not bound, isPlaying is null and neither branch runs.
                if(iservice?.isPlaying== true){
                    clickPause()
                }else if(iservice?.isPlaying == false){
                    clickPlay()
                }
            }
            v === requireView().findViewById<ConstraintLayout>(R.id.cl_next) -> clickNextMusic()
            v === requireView().findViewById<ImageView>(R.id.iv_icon_voice) -> {
                // Each tap flips the flag, so the volume panel alternates between VISIBLE and
                // GONE.
                isAudioSeekbarVisible =!isAudioSeekbarVisible
                if(isAudioSeekbarVisible ){
                    requireView().findViewById<VerticalSeekBarWrapper>(R.id.audio_seek_parent_layout)?.visibility = View.VISIBLE
                }else{
                    requireView().findViewById<VerticalSeekBarWrapper>(R.id.audio_seek_parent_layout)?.visibility = View.GONE
                }
            }
            v === requireView().findViewById<ConstraintLayout>(R.id.cl_list)-> {
                //歌曲弹窗列表
                musicInfoDialog=MusicInfoDialog.Factory.create(mBaseActivity,MusicResourceUtils.list)?.also { dialog ->
                    dialog.setClickCallback { position ->
                        iservice?.setCurrIndex(position)

                        iservice?.reset()
                        clickPlay()
                        requireView().findViewById<ImageView>(R.id.btn_play).setImageResource(R.drawable.play)

                        dialog.adapter.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                }
            }
            v === requireView().findViewById<ImageView>(R.id.iv_icon_alarm)-> {
                //跳转到关闭
                ShutDownSettingsFragment.Factory.start(this,pMillisUntilFinished)
            }
            v === requireView().findViewById<ImageView>(R.id.iv_question) -> {
                ShuiMianQuestionFragment.Factory.start(this)
            }
        }
    }

    // Setting progress also fires the bar's change listener, which writes the same value back to
    // the stream and refreshes the percentage label.
    override fun onVolumeChanged(volume: Int) {
        requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).progress = volume
    }

    val animationUtils by lazy { AnimUtils(mBaseActivity) }
    val conn = MyConn()
    inner class MyConn: ServiceConnection{
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        // The binder is cast to Iservice here and to MusicService.CatBinder below, so the service
        // must return an object that is both.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            iservice = service as Iservice
            // The service is pointed at the restored track before its mode and duration are read.
            iservice?.setCurrIndex(originPosition)
            // The service's bind refilled the shared song list, so the restored track is marked again.
            MusicResourceUtils.clearStatus(originPosition)

            DLog.i("iserviceoriginPosition$originPosition")
            // Applies the saved play mode to the icon and to the now-available service.
            initPlayMode()

            iservice?.let {
                requireView().findViewById<TextView>(R.id.tv_total_time)?.text = DateUtils.getMinAndSecStr(it.duration).toString()
                // Progress max equals the duration, so bar positions are the same numbers that
                // seekTo and currentPosition use.
                requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.max = it.duration.toInt()
            }
            //设置MusicService监听器
            (service as MusicService.CatBinder).service.SetServiceListener(object : ServiceListener {
                override fun onBufferingUpdate(percent: Int) { }

                /**
                 * 播放结束时，若仍处于播放状态则播放下一首
                 */
                override fun onCompletion(mp: MediaPlayer?) {
                    // Moves on automatically only while the service still reports that it is
                    // playing.
                    if (iservice?.isPlaying == true) {
                        clickNextMusic()
                    }
                }
            })

        }

    }
    // A message with what 1 drops pending copies of itself and re-posts one a second later, so
    // once sent it repeats every second.
    var mHandler = object: Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                1->{
                    removeMessages(1)
                    sendEmptyMessageDelayed(1,1000)
                }
            }
        }
    }
    private fun setListener() {
        requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The progress argument is ignored: both labels and the max are re-read from the
            // service on every change, whether from a drag or from the timer.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                iservice?.let {
                    requireView().findViewById<TextView>(R.id.tv_current_time).text =
                        DateUtils.getMinAndSecStr(it.currentPosition).toString()
                    requireView().findViewById<TextView>(R.id.tv_total_time).text =
                        DateUtils.getMinAndSecStr(it.duration).toString()
                    requireView().findViewById<AppCompatSeekBar>(R.id.audio_progress)?.max = it.duration.toInt()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeekbarChanging = true
            }

            // The flag is cleared before seeking, so the next timer tick resumes writing
            // positions. The dragged progress is sent as the new playback position.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeekbarChanging = false

                try {
                    iservice?.seekTo(seekBar.progress)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        })

        requireView().findViewById<VerticalSeekBar>(R.id.audio_seek).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mAudioManager != null) {
                    // Progress maps one to one onto music stream volume steps, since the bar's max
                    // is the stream maximum; FLAG_PLAY_SOUND plays the system feedback tone.
                    mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND)

                    // The label is recomputed from the stream's actual volume, not from progress,
                    // so it shows whatever value the stream accepted.
                    requireView().findViewById<TextView>(R.id.tv_voice_value)?.text = StringBuilder().append(((mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)/(mMaxVolume*1.0f)) * 100).toInt()).append("%")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
    }
    /**
     * 创建音量内容观察者
     */
    private fun registerVolumeChangeReceiver() {
        // The Handler without a looper argument binds to the calling thread's looper, which is the
        // one that would deliver onChange.
        mSettingsContentObserver = SettingsContentObserver(activity, Handler())
    }


    /**
     * 播放模式选择
     */
    private fun selectPlayMode() {
        // Cycles mode 0 to 1 to 2 and back to 0, swapping the icon at each step. Only one branch
        // runs per tap, so a single press advances exactly one step.
        iservice?.let {
            if (it.getMode() == 0) {//变成单曲循环
                it.setMode(1)
                requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.single_tune_circulation)
            } else if (it.getMode() == 1) {//变成随机播放
                it.setMode(2)
                requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.random_play)

            } else if (it.getMode() == 2) {//变成列表循环
                it.setMode(0)
                requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.l_cycle)

            }

            // Saves the new mode, which initPlayMode reads back on the next bind.
            SpUtils.putSleepPlayMode(context, it.getMode())
        }

    }

    /**
     * 初始化播放模式
     */
    private fun initPlayMode() {
        // Any stored value other than 0 or 1 shows the random icon, but the raw value is still
        // passed to the service.
        val mode = SpUtils.getSleepPlayMode(context)
        when (mode) {
            0 -> requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.l_cycle)
            1 -> requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.single_tune_circulation)
            else -> requireView().findViewById<ImageView>(R.id.btn_mode).setImageResource(R.drawable.random_play)
        }
        iservice?.setMode(mode)
    }

    // Serves two pages: the round cover image, whose view is kept in iv for the animations, and a
    // text page.
    inner class MyPagerAdapter : PagerAdapter(){
        var iv : ImageView? = null
        override fun getCount(): Int {
            return 2
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // matches page to key.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view : View

            when (position) {
                0 -> {
                    view = LayoutInflater.from(context).inflate(R.layout.item_musicpic,container,false)

                    // Overwritten each time page 0 is rebuilt, so the animations target the newest
                    // image.
                    iv = view.findViewById<ImageView>(R.id.iv)

                    //加载图片
                    iv?.let {
                        GlideApp.with(mBaseActivity)
                            .load(R.drawable.picture)
                            .circleCrop()
                            .into(it)
                    }
                }
                else -> {

                    view = LayoutInflater.from(context).inflate(R.layout.item_musicdetail,container,false)

                    view.findViewById<TextView>(R.id.tv_text).text ="暂无描述"
                }
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        fun animStop() {

        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the ViewPager destroy and rebuild pages whenever the adapter is
            // notified of a change.
            return POSITION_NONE
        }
    }
    private fun initViewPager() {
        mPagerAdapter = MyPagerAdapter()
        requireView().findViewById<ViewPager>(R.id.vp_music_pager).adapter =mPagerAdapter

        requireView().findViewById<ViewPager>(R.id.vp_music_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (0 == position) {
                } else if (1 == position) {
                }
            }

            // Highlights the dot for the selected page and greys out the other one.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        requireView().findViewById<ImageView>(R.id.iv_point1).setBackgroundResource(R.drawable.point_cat_green)
                        requireView().findViewById<ImageView>(R.id.iv_point2).setBackgroundResource(R.drawable.point_cat_gray)
                    }
                    1 -> {
                        requireView().findViewById<ImageView>(R.id.iv_point1).setBackgroundResource(R.drawable.point_cat_gray)
                        requireView().findViewById<ImageView>(R.id.iv_point2).setBackgroundResource(R.drawable.point_cat_green)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })
    }

    /**
     * 声明内容观察者对象，并重写相关构造器，使用context获取到AudioManager，然后获取到当前音量
     */
    inner class SettingsContentObserver(internal var context: Context?, handler: Handler) :
        ContentObserver(handler) {
        override fun deliverSelfNotifications(): Boolean {
            return super.deliverSelfNotifications()
        }

        /**
         * Reads the current music stream volume and moves the vertical bar to it, which in turn
         * fires that bar's change listener.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            requireView().findViewById<VerticalSeekBar>(R.id.audio_seek)?.progress = currentVolume
        }
    }

    override fun onStop() {
        super.onStop()
    }



    // The receiver is released, both timers cancelled and the service unbound before it is stopped,
    // so no tick or callback reaches a destroyed view.
    override fun onDestroy() {
        DLog.i("SHUI--onDestroy")
        mVolumeChangeObserver.unregisterReceiver()
        progressTimer?.cancel()
        sleepTimer?.cancel()
        if (bound) mBaseActivity.unbindService(conn)
        mBaseActivity.stopService(intent)
        super.onDestroy()
    }
    // Built on first access and reused, so the bind in loadLazyData and the stop in onDestroy use
    // the same Intent. Its Position extra holds the value originPosition had at that first access.
    val intent by lazy { Intent(mBaseActivity,MusicService::class.java).apply {
        putExtra("Position",originPosition)
    } }
}
