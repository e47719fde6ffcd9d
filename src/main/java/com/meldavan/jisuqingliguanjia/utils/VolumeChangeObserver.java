/*
 * Wraps a broadcast receiver that the owner turns on with registerReceiver and off with
 * unregisterReceiver. The receiver narrows the volume broadcast to the music stream, reads the
 * current level from AudioManager and hands it to the listener set at that moment. The listener is
 * read on every broadcast, so it can be set or replaced before or after registering.
 */
package com.meldavan.jisuqingliguanjia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Watches the system volume broadcast and reports the new music-stream volume to the listener.
 * Changes of other streams are ignored.
 */
public class VolumeChangeObserver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VolumeChangeListener mVolumeChangeListener;
    private VolumeBroadcastReceiver mVolumeBroadcastReceiver;

    public VolumeChangeObserver(Context context) {
        mContext = context;
        // The AudioManager comes from the application context, while mContext is kept for
        // registering and unregistering, so both of those calls use the context passed in here.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    /**
     * Registering twice keeps the first receiver; unregisterReceiver releases it.
     */
    public void registerReceiver() {
        if (mVolumeBroadcastReceiver != null) {
            return;
        }
        mVolumeBroadcastReceiver = new VolumeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the broadcast comes from the system process
            mContext.registerReceiver(mVolumeBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mVolumeBroadcastReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (mVolumeBroadcastReceiver == null) {
            return;
        }
        try {
            mContext.unregisterReceiver(mVolumeBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the system
        }
        // Cleared even when unregistering threw, so a later registerReceiver creates and registers
        // a fresh receiver.
        mVolumeBroadcastReceiver = null;
    }

    /**
     * Non-static inner class: it reads the listener and the AudioManager of the observer that
     * created it.
     */
    private class VolumeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing stream extra yields -1, which never equals STREAM_MUSIC, so such
            // broadcasts are dropped.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                // If the audio service lookup gave null, or no listener is set, the broadcast is
                // ignored.
                if (mVolumeChangeListener != null && mAudioManager != null) {
                    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The listener gets the absolute music volume read now, within the stream's
                    // own index range, not the size of the change; a negative reading is not
                    // passed on.
                    if (volume >= 0) {
                        mVolumeChangeListener.onVolumeChanged(volume);
                    }
                }
            }
        }
    }
}
