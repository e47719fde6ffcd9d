// ILajiMusicPlayService.aidl
package com.meldavan.jisuqingliguanjia.interface1;

// 音频播放服务的控制接口，由 LajiPlayService 实现
interface ILajiMusicPlayService {
    // 打开 assets 中的音频，准备好后从 seekTo（毫秒）处开始播放
    void openAssetsAudio(String url, int seekTo);
    // 打开文件路径或网络地址的音频
    void openAudio(String url, int seekTo);
    void start();
    void pause();
    void stop();
    void seekTo(int msecond);
    boolean isPlaying();
    int getCurrentPosition();
    int getDuration();
    // 1 为单曲循环，其他值只播放一次
    int getPlayMode();
    void setPlayMode(int playMode);
}
