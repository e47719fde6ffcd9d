/*
 * Plays songs packaged as app assets, from the list MusicResourceUtils provides, through one
 * MediaPlayer made in the constructor. A client binds with a "Position" extra, which picks the
 * starting index and triggers init to load the list, prepare that song and forward completion and
 * buffering events to any ServiceListener. The CatBinder returned from onBind is the client's
 * handle: its calls drive the private play, skip and seek methods and share the index, list and
 * player with them. Skipping resets the player first, and the binder's mode decides whether the
 * next index moves in order, repeats or is random.
 */
package com.meldavan.jisuqingliguanjia.music;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.meldavan.jisuqingliguanjia.utils.MusicResourceUtils;
import com.meldavan.jisuqingliguanjia.utils.SpUtils;

import java.util.ArrayList;

public class MusicService extends Service {
    private MediaPlayer mp;
    private CatBinder binder;
    /**
     * Values of the binder's mode; any other value makes the skip methods pick a random song.
     */
    private static final int STOP = 0;
    private static final int SINGLE_LOOP = 1;

    private ArrayList<Song> list;
    /**
     * Position in list of the song loaded or playing; openAsset, the skip methods and the binder's
     * title all read it.
     */
    private int index = 0;
    private String name;
    private String url;

    public MusicService() {
        mp = new MediaPlayer();
    }

    private ServiceListener listener;

    public void SetServiceListener(ServiceListener l) {
        listener = l;
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder = new CatBinder();
        index = intent.getIntExtra("Position", 0);
        init();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void init() {
        MusicResourceUtils.create();
        list = MusicResourceUtils.INSTANCE.getList();
        openAsset();

        mp.setOnCompletionListener(mediaPlayer -> {
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        });

        mp.setOnBufferingUpdateListener((mediaPlayer, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        });
    }

    /**
     * Loads list[index] into the player and prepares it synchronously. setDataSource works only on
     * an idle player, which is why the skip methods call reset first; any exception is caught here
     * and not passed on.
     */
    public void openAsset() {
        try {
            url = list.get(index).path;
            AssetFileDescriptor fileDescriptor = getApplicationContext().getAssets().openFd(url);
            mp.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mp.prepare();
        } catch (Exception e) {
        }
    }

    /**
     * openAsset uses the current index before index is set to position; each caller here passes
     * index itself, so both name the same song. The player is started right away because openAsset
     * already prepared it.
     */
    public String playMusic(int position) {
        if (list.size() > 0 && mp != null) {
            System.out.print("音乐播放了");
            openAsset();
            mp.start();
            index = position;
            setMusicNameTitle();
        }
        return name;
    }

    public String playPreMusic() {
        if (list.size() > 0) {
            mp.reset();
            // Example in STOP mode with 5 songs: index 2 goes to 1, and index 0 wraps to 4.
            if (binder.mode == STOP) {
                if (index > 0) {
                    index--;
                    setMusicNameTitle();
                    playMusic(index);
                } else {
                    index = list.size() - 1;
                    playMusic(index);
                }
            } else if (binder.mode == SINGLE_LOOP) {
                playMusic(index);
            } else {
                random();
                playMusic(index);
            }
        }
        return name;
    }

    @Override
    public void onDestroy() {
        mp.stop();
        mp.release();
        super.onDestroy();
    }

    public void pauseMusic() {
        if (list.size() > 0)
            if (mp != null) {
                mp.pause();
            }
    }

    public void replayMusic() {
        if (list.size() > 0) {
            if (mp != null) {
                mp.start();
            }
        }
    }

    public String playNextMusic() {
        if (list.size() > 0) {
            mp.reset();
            if (binder.mode == STOP) {
                // STOP mode steps forward and wraps, so with 5 songs index 4 goes to 0;
                // SINGLE_LOOP reloads the same song.
                if (index < list.size() - 1) {
                    index++;
                    setMusicNameTitle();
                    playMusic(index);
                } else {
                    index = 0;
                    playMusic(index);
                }
            } else if (binder.mode == SINGLE_LOOP) {
                playMusic(index);
            } else {
                random();
                playMusic(index);
            }
        }
        return name;
    }

    private void setMusicNameTitle() {
        name = list.get(index).name;
    }

    private void seekTo(int position) {
        mp.seekTo(position);
    }

    // 随机选一首与当前不同的歌曲
    public void random() {
        int randomIndex = 0;
        // With one song no different pick exists and the loop would never end, so index is left as
        // is; with more, it redraws until the pick differs, e.g. index 2 of 3 becomes 0 or 1.
        if (list.size() != 1) {
            do {
                // Math.random is in [0, 1), so scaling by size and truncating gives 0 to size-1.
                randomIndex = (int) (Math.random() * list.size());
            } while (index == randomIndex);
            index = randomIndex;
        }
    }

    /**
     * isPlaying here is only what PlayMusic, PauseMusic and the skip calls last set, not read from
     * the player; mode starts at STOP.
     */
    public class CatBinder extends Binder implements Iservice {
        private boolean isPlaying = false;
        private int mode = STOP;

        public MusicService getService() {
            return MusicService.this;
        }

        /**
         * After playback starts, the current index is handed to MusicResourceUtils.clearStatus and
         * stored through SpUtils.putCurrentPosition; the skip methods below repeat these steps.
         */
        @Override
        public String PlayMusic() {
            String songName = playMusic(index);
            isPlaying = true;
            MusicResourceUtils.clearStatus(index);
            SpUtils.putCurrentPosition(getBaseContext(), index);
            return songName;
        }

        @Override
        public void reset() {
            mp.reset();
        }

        @Override
        public void stopService() {
            stopSelf();
        }

        @Override
        public void PauseMusic() {
            pauseMusic();
            isPlaying = false;
        }

        @Override
        public void seekTo(int position) {
            MusicService.this.seekTo(position);
        }

        @Override
        public String rePlayNextMusic() {
            String songName = playNextMusic();
            isPlaying = true;
            MusicResourceUtils.clearStatus(index);
            SpUtils.putCurrentPosition(getBaseContext(), index);
            // Moves the freshly started song back to its beginning.
            MusicService.this.seekTo(0);
            return songName;
        }

        @Override
        public String rePlayPreMusic() {
            String songName = playPreMusic();
            isPlaying = true;
            MusicResourceUtils.clearStatus(index);
            SpUtils.putCurrentPosition(getBaseContext(), index);
            MusicService.this.seekTo(0);
            return songName;
        }

        @Override
        public int getCurrentPosition() {
            // Negative or zero player values are reported as 0.
            return mp.getCurrentPosition() > 0 ? mp.getCurrentPosition() : 0;
        }

        @Override
        public long getDuration() {
            return mp.getDuration() > 0 ? mp.getDuration() : 0;
        }

        @Override
        public void rePlayMusic() {
            MusicService.this.replayMusic();
        }

        @Override
        public boolean isPlaying() {
            return isPlaying;
        }

        @Override
        public int getMode() {
            return mode;
        }

        /**
         * Only moves the index; the song is loaded when PlayMusic next runs.
         */
        @Override
        public void setCurrIndex(int position) {
            index = position;
        }

        @Override
        public String title() {
            return list.get(index).name;
        }

        @Override
        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
