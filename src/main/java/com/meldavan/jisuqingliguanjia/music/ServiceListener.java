/*
 * Callbacks MusicService passes on from its player: buffering progress in percent and the end of a
 * song.
 */
package com.meldavan.jisuqingliguanjia.music;

import android.media.MediaPlayer;

public interface ServiceListener {

    void onBufferingUpdate(int percent);

    void onCompletion(MediaPlayer mediaPlayer);

}
