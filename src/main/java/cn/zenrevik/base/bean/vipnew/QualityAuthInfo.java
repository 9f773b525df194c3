package cn.zenrevik.base.bean.vipnew;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;

/**
 * The charge entries of one quality level of a song. Levels sort from the best (F) down.
 */
public class QualityAuthInfo implements Comparable<QualityAuthInfo>, Serializable {

    private final PayConstants.QualityLevel level;
    private final List<AuthInfo> authInfos = new ArrayList<AuthInfo>();

    public QualityAuthInfo(PayConstants.QualityLevel level) {
        this.level = level;
    }

    public PayConstants.QualityLevel getLevel() {
        return level;
    }

    public void addAuthInfo(AuthInfo info) {
        if (info != null) {
            authInfos.add(info);
        }
    }

    public List<AuthInfo> getAuthInfos() {
        return authInfos;
    }

    /**
     * Folds the entries into one result: the first entry sets the fee state and the song
     * price, an album entry sets the album price. A level without entries gives null.
     */
    public MusicAuthResult toAuthResult() {
        if (authInfos.isEmpty()) {
            return null;
        }
        MusicAuthResult result = new MusicAuthResult();
        AuthInfo first = authInfos.get(0);
        result.code = first.getStatus();
        PayConstants.FeeState state = feeStateOf(first);
        result.chargeType = state;
        result.type = state;
        result.authType = state;
        result.bitrate = first.getBitrate();
        result.pid = first.getPid();
        result.price = first.getPrice();
        result.cost = first.getCost();
        for (AuthInfo info : authInfos) {
            result.costCount += info.getCost();
            String policy = info.getPolicy();
            if (policy != null && policy.startsWith(MusicChargeConstant.POLICY_ALBUM)) {
                if (result.albumPid == null) {
                    result.albumId = info.getAlbumId();
                    result.albumPid = info.getPid();
                    result.albumBitrate = info.getBitrate();
                    result.albumPrice = info.getPrice();
                }
            } else if (result.songPrice <= 0) {
                result.songPrice = info.getPrice();
            }
        }
        if (result.albumId == 0) {
            result.albumId = first.getAlbumId();
        }
        return result;
    }

    /**
     * Fee state of one entry: its policy, turned into the bought state when the server
     * reports status 0 for a song, album or VIP entry. An unknown policy counts as a song
     * that still has to be bought.
     */
    static PayConstants.FeeState feeStateOf(AuthInfo info) {
        String policy = info.getPolicy();
        boolean granted = info.getStatus() == 0;
        if (TextUtils.isEmpty(policy) || "free".equalsIgnoreCase(policy)) {
            return PayConstants.FeeState.FREE;
        }
        String p = policy.toLowerCase().replace("_", "");
        if ("songvip".equals(p)) {
            return granted ? PayConstants.FeeState.SONG_BUY : PayConstants.FeeState.SONG_VIP;
        }
        if ("albumvip".equals(p)) {
            return granted ? PayConstants.FeeState.ALBUM_BUY : PayConstants.FeeState.ALBUM_VIP;
        }
        if (MusicChargeConstant.POLICY_VIP.equals(p)) {
            return granted ? PayConstants.FeeState.VIP_BUY : PayConstants.FeeState.VIP;
        }
        if (MusicChargeConstant.POLICY_ALBUM.equals(p)) {
            return granted ? PayConstants.FeeState.ALBUM_BUY : PayConstants.FeeState.ALBUM;
        }
        return granted ? PayConstants.FeeState.SONG_BUY : PayConstants.FeeState.SONG;
    }

    @Override
    public int compareTo(QualityAuthInfo other) {
        return level.ordinal() - other.level.ordinal();
    }

    @Override
    public String toString() {
        return level + ":" + authInfos;
    }
}
