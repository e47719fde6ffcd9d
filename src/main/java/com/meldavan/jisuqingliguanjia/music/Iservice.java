/*
 * Playback controls a client gets from MusicService's binder: start, pause, skip or seek songs,
 * read progress and title, and get or set the play mode.
 */
package com.meldavan.jisuqingliguanjia.music;

public interface Iservice {
    String PlayMusic();

    void PauseMusic();

    void reset();

    void stopService();

    void seekTo(int position);

    int getCurrentPosition();

    long getDuration();

    String rePlayPreMusic();

    String rePlayNextMusic();

    void rePlayMusic();

    boolean isPlaying();

    void setCurrIndex(int index);

    int getMode();

    void setMode(int mode);

    String title();
}
