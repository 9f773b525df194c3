package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.KwDate;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;
import cn.zenrevik.mod.mobilead.KuwoAdUrl;

/**
 * The audio ad module. It keeps the ad list (which songs carry an audio ad, by song id), the
 * current song's ad pictures and targets, the ad dialog shown and the player of the ad's audio.
 * The list comes from the ad server through {@link AudioAdUpdateRequestRunner}.
 */
public class AudioAdMgrImpl implements IAudioAdMgr {

    private static final String TAG = "AudioAdMgr";

    /** Song id to the audio ad's radio id ("-1" when it has none). */
    private final HashMap<Long, String> audioMap = new HashMap<Long, String>();
    /** Song id to the ad id of its pictures. */
    private final HashMap<Long, String> adidMap = new HashMap<Long, String>();
    private SongAdInfo songAdInfo;
    private Dialog adDialog;
    private MediaPlayer player;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        stopAudio();
        closeAdDialog();
        audioMap.clear();
        adidMap.clear();
        songAdInfo = null;
    }

    /**
     * Plays the ad audio at path, after playDelay ms, instead of the song. False (the song plays)
     * when there is no such file or it cannot be played.
     */
    @Override
    public boolean dealAudioAd(int playDelay, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        stopAudio();
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "audio ad not playable: " + e);
            mp.release();
            return false;
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer finished) {
                stopAudio();
            }
        });
        player = mp;
        ObserverCenter.getInstance().asyncRunDelayed(Math.max(0, playDelay), new ObserverCenter.Task() {
            @Override
            public void call() {
                if (player == mp) {
                    mp.start();
                }
            }
        });
        return true;
    }

    /** Asks the ad server for the ad list of adid. */
    @Override
    public void toGetAudioAd(String adid) {
        String url = AdUrlManagerUtils.buildMobileAdUrl(KuwoAdUrl.AdUrlDef.MOBILEAD_URL.getSafeUrl(),
                "&type=audio_ad&adid=" + (adid == null ? "" : adid));
        ObserverCenter.getInstance().runAsync(new AudioAdUpdateRequestRunner(url, false));
    }

    @Override
    public void showBottomAdDialog(Music music) {
        if (hasAd(music)) {
            AudioAdUtils.showBottomAdDialog(songAdInfo);
        }
    }

    @Override
    public void showLyricAdDialog(Music music) {
        if (hasAd(music)) {
            closeAdDialog();
            adDialog = AudioAdUtils.showLyricAdDialog(songAdInfo);
        }
    }

    /** The open-VIP prompt, at most once a day. */
    @Override
    public void showVipDialog() {
        String today = new KwDate().toDateString();
        if (!today.equals(ConfigStore.getString("", "audioad_show_open_vip", ""))) {
            AudioAdUtils.showOpenVipDialog();
        }
    }

    @Override
    public void closeAdDialog() {
        if (adDialog != null) {
            if (adDialog.isShowing()) {
                adDialog.dismiss();
            }
            adDialog = null;
        }
        AudioAdUtils.goneBottomAdDialog();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void stopAudio() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mp.release();
        }
    }

    @Override
    public void updateSongAdInfo(SongAdInfo info) {
        songAdInfo = info;
    }

    /** A forced update replaces the list; otherwise the new entries are added to it. */
    @Override
    public void callBackAdComplete(HashMap<Long, String> audioMap, HashMap<Long, String> adidMap, boolean isForce) {
        if (isForce) {
            this.audioMap.clear();
            this.adidMap.clear();
        }
        if (audioMap != null) {
            this.audioMap.putAll(audioMap);
        }
        if (adidMap != null) {
            this.adidMap.putAll(adidMap);
        }
    }

    @Override
    public void callBackAdFaild(String error) {
        Logger.e(TAG, "ad list failed: " + error);
    }

    /** Whether music carries an ad and the ad's pictures are known. */
    private boolean hasAd(Music music) {
        return music != null && songAdInfo != null && adidMap.containsKey(music.rid);
    }
}
