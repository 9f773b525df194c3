package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

/**
 * The charge information of one song, per quality level, for playing and downloading.
 * Without an entry for a quality the song counts as not bought (FeeState.SONG), unless the
 * song it was built with is free by its list's pay flag (the charge server not asked yet).
 */
public class MusicAuthInfo implements Serializable {

    private long rid;
    /** True when the song uses the new pay model. */
    private boolean fpay;
    private final List<ListenAuthInfo> listenAuthInfos = new ArrayList<ListenAuthInfo>();
    private final List<QualityAuthInfo> downloadAuthInfos = new ArrayList<QualityAuthInfo>();
    /** The song as its list gave it; null for the charge server's answers. */
    private final Music song;

    public MusicAuthInfo() {
        this(null);
    }

    public MusicAuthInfo(Music song) {
        this.song = song;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public boolean isFpay() {
        return fpay;
    }

    public void setFpay(boolean fpay) {
        this.fpay = fpay;
    }

    public void addListenAuthInfo(ListenAuthInfo info) {
        if (info != null) {
            listenAuthInfos.add(info);
        }
    }

    public void addDownloadAuthInfo(QualityAuthInfo info) {
        if (info != null) {
            downloadAuthInfos.add(info);
        }
    }

    public List<ListenAuthInfo> getListenAuthInfos() {
        return listenAuthInfos;
    }

    public List<QualityAuthInfo> getDownloadAuthInfos() {
        return downloadAuthInfos;
    }

    public MusicAuthResult getPlayAuthResult(DownloadProxy.Quality quality) {
        return pick(listenAuthInfos, quality);
    }

    public MusicAuthResult getPlayAuth(DownloadProxy.Quality quality) {
        return getPlayAuthResult(quality);
    }

    public MusicAuthResult getDownloadAuthResult(DownloadProxy.Quality quality) {
        return pick(downloadAuthInfos, quality);
    }

    public MusicAuthResult getDownloadAuth(DownloadProxy.Quality quality) {
        return getDownloadAuthResult(quality);
    }

    /** The result of the action this info was fetched for: download when it has download entries. */
    public MusicAuthResult getAuthResult(DownloadProxy.Quality quality) {
        return downloadAuthInfos.isEmpty() ? getPlayAuthResult(quality) : getDownloadAuthResult(quality);
    }

    public MusicAuthResult getByQuality(DownloadProxy.Quality quality) {
        return getAuthResult(quality);
    }

    public PayConstants.FeeState getPlayFeeState(DownloadProxy.Quality quality) {
        return stateOf(getPlayAuthResult(quality));
    }

    public PayConstants.FeeState getDownloadFeeState(DownloadProxy.Quality quality) {
        return stateOf(getDownloadAuthResult(quality));
    }

    public PayConstants.FeeState getFeeState(DownloadProxy.Quality quality) {
        return stateOf(getAuthResult(quality));
    }

    public PayConstants.FeeState getFeeType(DownloadProxy.Quality quality) {
        return getFeeState(quality);
    }

    /** One line per quality level, for logs. */
    public String describe(PayConstants.UsageKind usage) {
        List<? extends QualityAuthInfo> infos =
                usage == PayConstants.UsageKind.PLAY ? listenAuthInfos : downloadAuthInfos;
        StringBuilder sb = new StringBuilder("rid=").append(rid).append(" fpay=").append(fpay);
        for (QualityAuthInfo info : infos) {
            sb.append('\n').append(info);
        }
        return sb.toString();
    }

    private PayConstants.FeeState stateOf(MusicAuthResult result) {
        if (result == null && song != null && song.isFree()) {
            return PayConstants.FeeState.FREE;
        }
        return result == null || result.chargeType == null ? PayConstants.FeeState.SONG : result.chargeType;
    }

    /**
     * The level asked for; when the song lacks it, the next lower level, then the lowest one.
     * Q_AUTO takes the best level there is.
     */
    private static MusicAuthResult pick(List<? extends QualityAuthInfo> infos, DownloadProxy.Quality quality) {
        if (infos.isEmpty()) {
            return null;
        }
        PayConstants.QualityLevel wanted = levelOf(quality);
        QualityAuthInfo best = null;
        QualityAuthInfo lowest = null;
        for (QualityAuthInfo info : infos) {
            if (lowest == null || info.getLevel().ordinal() > lowest.getLevel().ordinal()) {
                lowest = info;
            }
            if (wanted == null) {
                if (best == null || info.getLevel().ordinal() < best.getLevel().ordinal()) {
                    best = info;
                }
            } else if (info.getLevel().ordinal() >= wanted.ordinal()
                    && (best == null || info.getLevel().ordinal() < best.getLevel().ordinal())) {
                best = info;
            }
        }
        return (best != null ? best : lowest).toAuthResult();
    }

    /** Quality level of a download quality; null for Q_AUTO (best available). */
    private static PayConstants.QualityLevel levelOf(DownloadProxy.Quality quality) {
        if (quality == null) {
            return null;
        }
        switch (quality.name()) {
            case "Q_LOSSLESS":
                return PayConstants.QualityLevel.F;
            case "Q_PERFECT":
                return PayConstants.QualityLevel.S;
            case "Q_HIGH":
                return PayConstants.QualityLevel.H;
            case "Q_AUTO":
                return null;
            default:
                return PayConstants.QualityLevel.L;
        }
    }
}
