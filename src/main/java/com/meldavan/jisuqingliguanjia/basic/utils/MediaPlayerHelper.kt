/*
 * Plays one audio source at a time through a MediaPlayer, asking for audio focus first and
 * reacting to focus changes through one shared listener. play() stores the path and callbacks,
 * stops any earlier player, then prepares and starts a new one on the calling thread. stop(),
 * pause() and start() act on whichever player is stored. A mute flag is cached in memory and
 * persisted under the "silent" key, and play() applies it to each new player.
 */
package com.meldavan.jisuqingliguanjia.basic.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication
import com.meldavan.jisuqingliguanjia.basic.extension.toast

class MediaPlayerHelper(val context: Context?) {
    private var isSilent= false
    private var player: MediaPlayer? = null
    private var path: String? = null

    private var start : (() -> Unit)? = null
    private var end : (() -> Unit)? = null

    /**
     * Created on first use, on the application context rather than the given one.
     */
    val sp: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper(BaseApplication.getApplication(), "sp")
    }
    /**
     * The same listener object goes to requestAudioFocus and abandonAudioFocus, so the system can
     * match the two calls.
     */
    private val listener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN ->   // 您已获得焦点。
                start()
            // stop() releases and drops the player, so a later AUDIOFOCUS_GAIN finds no player and
            // start() does nothing.
            AudioManager.AUDIOFOCUS_LOSS ->   // 您失去了焦点几分钟。
                stop()
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->   // 您暂时失去了焦点，但很快就会重新获得。 你必须停止所有的音频的回放，但你可以保持。
                // 您的停止状态不会长时间保存，而且通常会导致暂停或重复的对象。
                pause()
            // Ducking is handled like a transient loss: playback pauses instead of playing
            // quieter.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->   // 您暂时失去焦点，但可以播放非常低的“背景”输出（您正以低音量播放）
                // 回放。
                pause()
        }
    }

    fun getSilent():Boolean{
        // Reads the persisted flag, defaulting to false, and caches it for the next play().
        isSilent = sp.get("silent",false)
        return isSilent
    }

    fun play(path: String,start: (() -> Unit)? = null, end: (() -> Unit)? = null) {
        this.path = path
        this.start = start
        this.end = end
        //先获取系统音效管理服务
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // 音频焦点的获取，
        val result = audioManager?.requestAudioFocus(listener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
        // If focus is denied, or context is null so there is no AudioManager, nothing plays and
        // neither callback runs.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            val player = MediaPlayer()
            try {
                // isDestory() is false while an earlier player is stored, so that player is
                // stopped and released before the new one replaces it.
                if (!isDestory()) {
                    stop()
                }
                // This captures the end argument, not the field, so clearing the field in
                // destroy() doesn't reach this listener.
                player.setOnCompletionListener{
                    end?.invoke()
                }
                player.reset()
                // With a null context no data source is set, so prepare() throws and the catch
                // branch runs.
                context?.let {
                    player.setDataSource(it, Uri.parse(path))
                }

                player.prepare()
                player.start()
                this.player = player
                // Applies the cached isSilent, which only getSilent() or setSilent() refresh.
                // setSilent also writes the value back to preferences.
                setSilent(isSilent)
                this.start?.invoke()
            } catch (e: Exception) {
                // The new player is released here; stop() then finds nothing stored, because
                // this.player is assigned only after start() succeeds.
                toast("语音播放失败, 请重试")
                player.release()
                stop()
                DLog.e("play error:$e")
            }
        }

    }

    fun stop(release: Boolean? = true) {
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.stop()
            }
            // With release false the player is stopped but kept alive, yet the reference is still
            // cleared below.
            if (release == true){
                player!!.release()
            }
        }
        player = null
    }

    fun isPlaying(): Boolean {
        return player != null && player!!.isPlaying
    }

    fun isPlayingThis(path: String): Boolean {
        // True only for the path from the last play() call, and only while a player is playing.
        return path == this.path && isPlaying()
    }

    fun setSilent(silent: Boolean) {
        sp.put("silent", silent)
        this.isSilent = silent
        if (player != null) {
            if (isSilent){
                player!!.setVolume(0f,0f)
            }else{
                player!!.setVolume(1f,1f)
            }
        }
    }

    fun pause() {
        if (player != null) {
            player!!.pause()
        }
    }

    fun start() {
        if (player != null) {
            player!!.start()
        }
    }


    /**
     * Clears both callbacks so no later start or end hook runs, and gives up the audio focus.
     * Afterwards isDestory() returns true.
     */
    fun destroy(){
        end = null
        start = null
        stop()
        (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.abandonAudioFocus(listener)
    }

    /**
     * True whenever no player is stored: before the first play(), after stop() or destroy(), and
     * after a failed play().
     */
    fun isDestory():Boolean{
        return player == null
    }
}
