/*
 * Adapts the wifi-limit prompt to playback: when the user picks connect, it passes the song
 * captured at construction to the given item-click listener's playMusic.
 */
package cn.zenrevik.ui.mine.fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class ConnectNetworkPlayListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final MineBaseFragment.MusicItemClickListener listener;
    final Music music;

    ConnectNetworkPlayListener(MineBaseFragment.MusicItemClickListener musicItemClickListener, Music music) {
        this.listener = musicItemClickListener;
        this.music = music;
    }

    @Override
    public void onClickConnnet() {
        this.listener.playMusic(this.music);
    }
}
