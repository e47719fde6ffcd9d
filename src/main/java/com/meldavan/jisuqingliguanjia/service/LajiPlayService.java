/*
 * Audio player service exposed to other components through the ILajiMusicPlayService AIDL stub,
 * which hands each call to a matching private method. Opening a song, from an asset or from a path
 * or URL, releases the old MediaPlayer, builds a new one and prepares it asynchronously;
 * AudioOnPreparedListener then starts playback and jumps to the seekTo offset stored at open time.
 * playMode is shared state: 1 turns looping on for the current player, and setPlayMode also saves
 * the mode with SpUtils.
 */
package com.meldavan.jisuqingliguanjia.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.meldavan.jisuqingliguanjia.interface1.ILajiMusicPlayService;
import com.meldavan.jisuqingliguanjia.utils.SpUtils;

import java.io.IOException;

/**
 * 音频播放服务，通过 AIDL 接口对外提供播放控制
 */
public class LajiPlayService extends Service {
    private MediaPlayer mPlayer;
    /**
     * 1 means loop the current song; any other value plays it once.
     */
    private int playMode = 1;
    /**
     * Start offset in ms saved by the open methods and applied in onPrepared; 0 means start from
     * the beginning.
     */
    private int seekTo = 0;

    /**
     * Each call is forwarded unchanged; onBind hands out this one stub object to every client.
     */
    ILajiMusicPlayService.Stub mStub = new ILajiMusicPlayService.Stub(){

        LajiPlayService mService = LajiPlayService.this;

        @Override
        public int getCurrentPosition() throws RemoteException {
            return mService.getCurrentPosition();
        }

        @Override
        public int getDuration() throws RemoteException {
            return mService.getDuration();
        }

        @Override
        public int getPlayMode() throws RemoteException {
            return mService.getPlayMode();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return mService.isPlaying();
        }

        @Override
        public void openAssetsAudio(String url, int seekTo) throws RemoteException {
            mService.openAssetsAudio(url,seekTo);
        }

        @Override
        public void openAudio(String url, int seekTo) throws RemoteException {
            mService.openAudio(url,seekTo);
        }

        @Override
        public void pause() throws RemoteException {
            mService.pause();

        }

        @Override
        public void seekTo(int msecond) throws RemoteException {
            mService.seekTo(msecond);
        }

        @Override
        public void setPlayMode(int playMode) throws RemoteException {
            mService.setPlayMode(playMode);
        }

        @Override
        public void start() throws RemoteException {
            mService.start();
        }

        @Override
        public void stop() throws RemoteException {
            mService.stop();
        }


    };

    private int getCurrentPosition(){
        return  mPlayer.getCurrentPosition();
    }

    private int getDuration(){
        return mPlayer.getDuration();
    }

    private int getPlayMode(){
        return playMode;
    }

    private boolean isPlaying(){
        // Guards against a call before any song was opened, when mPlayer is still null.
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }else
            return false;
    }

    /**
     * Each open releases the old player and builds a new one. Playback starts later, in
     * AudioOnPreparedListener, once the asynchronous prepare finishes.
     */
    private void openAssetsAudio(String url,int seekTo){
        // Saved before opening so the new player's prepared listener can use it.
        try {
            this.seekTo = seekTo;
            AssetFileDescriptor fileDescriptor = getAssets().openFd(url);
            if(fileDescriptor != null){
                // Releasing first frees the old player's resources; listeners are attached only to
                // the new one.
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(),fileDescriptor.getLength());
                    mPlayer.prepareAsync();
                    mPlayer.setOnCompletionListener(new AudioOnCompletionListener());
                    mPlayer.setOnErrorListener(new AudioOnErrorListener());
                    mPlayer.setOnPreparedListener(new AudioOnPreparedListener());
                    // Looping is set per player, so each new one copies it from playMode.
                    if (playMode == 1){
                        mPlayer.setLooping(true);
                    }else{
                        mPlayer.setLooping(false);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                // Shown only when openFd returns null; a missing asset throws IOException instead,
                // which is caught below.
                Toast.makeText(this, "正在扫描本地音乐，请稍等。。。", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void openAudio(String url,int seekTo){
        this.seekTo = seekTo;
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            // The String form takes a file path or a URL rather than an asset name.
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayer.setOnCompletionListener(new AudioOnCompletionListener());
            mPlayer.setOnErrorListener(new AudioOnErrorListener());
            mPlayer.setOnPreparedListener(new AudioOnPreparedListener());
            if (playMode == 1){
                mPlayer.setLooping(true);
            }else{
                mPlayer.setLooping(false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void pause(){
        mPlayer.pause();
    }

    private void seekTo(int msecond){
        mPlayer.seekTo(msecond);
    }

    /**
     * Saved to preferences before being applied to the current player.
     */
    private void setPlayMode(int playMode){
        SpUtils.putPlayMode(this, playMode);
        this.playMode = playMode;
        if (this.playMode == 1){
            mPlayer.setLooping(true);
        }else {
            mPlayer.setLooping(false);
        }
    }

    private void start(){
        mPlayer.start();
    }

    private void stop(){
        mPlayer.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mStub;
    }

    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }

    class AudioOnPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts first, then seeks; e.g. a seekTo of 30000 resumes 30 seconds in.
            start();
            if (seekTo != 0) {
                mPlayer.seekTo(seekTo);
            }
        }
    }

    class AudioOnErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener for it.
            return true;
        }
    }

    /**
     * Does nothing; with looping on, the player restarts the song by itself.
     */
    class AudioOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }
}
