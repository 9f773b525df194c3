package cn.zenrevik.mod.mobilead.audioad;

import cn.zenrevik.core.modulemgr.IModuleBase;
import cn.zenrevik.base.bean.Music;

import java.util.HashMap;

/**
 * Contract for the audio ad module. AudioAdUpdateRequestRunner calls callBackAdComplete with two
 * maps keyed by the same ids, where an empty radio_id becomes "-1". On failure it calls
 * callBackAdFaild with "data null" or "json exception".
 */
public interface IAudioAdMgr extends IModuleBase {
    /**
     * 处理音频广告
     *
     * @param playDelay
     * @param path
     * @return true 表示由广告处理，无需再播放
     */
    public boolean dealAudioAd(int playDelay, String path);

    /**
     * 请求音频广告
     *
     * @param adid
     */
    public void toGetAudioAd(String adid);

    /**
     * 在广告来时打开弹窗
     *
     * @param music
     */
    public void showBottomAdDialog(Music music);

    /**
     * 在广告来时打开弹窗
     *
     * @param music
     */
    public void showLyricAdDialog(Music music);

    /**
     * 오픈 VIP 팝업 창
     */
    public void showVipDialog();

    /**
     * 이전 팝업창(광고 팝업창/프롬프트 팝업창)닫기
     */
    public void closeAdDialog();

    /**
     * 现在音频广告是否在播放中
     *
     * @return
     */
    public boolean isPlaying();

    /**
     * 오디오 광고 강제 중지
     */
    public void stopAudio();

    /**
     * 要更新广告的名单
     *
     * @param info
     */
    public void updateSongAdInfo(SongAdInfo info);
    /**
     * 广告列表请求成功
     *
     * @param audioMap id -> radio_id
     * @param adidMap  id -> float_adid
     * @param isForce
     */
    public void callBackAdComplete(HashMap<Long, String> audioMap, HashMap<Long, String> adidMap, boolean isForce);

    /**
     * 广告列表请求失败
     */
    public void callBackAdFaild(String error);

}
