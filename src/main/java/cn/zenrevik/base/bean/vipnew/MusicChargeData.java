/*
 * Bundles a charge check's usage string, operation, quality, songs and optional play list, all
 * fixed at construction; only the play-now flag can change later. Several getters are aliases that
 * return the same values. getEntrance maps the operation onto the older entrance enum by constant
 * name.
 */
package cn.zenrevik.base.bean.vipnew;

import java.util.ArrayList;
import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

/**
 * One charge check: what the user wants to do (operation), with which songs, at which quality.
 */
public class MusicChargeData {

    /** "play" or "download". */
    private final String usage;
    private final PayConstants.OperationKind operation;
    private final DownloadProxy.Quality quality;
    private final List<Music> musics;
    /** The whole list the checked songs are played from, when there is one. */
    private final List<Music> playList;
    private boolean playNow;

    public MusicChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                           List<Music> musics) {
        this(usage, operation, quality, musics, null);
    }

    public MusicChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                           List<Music> musics, List<Music> playList) {
        this.usage = usage;
        this.operation = operation;
        this.quality = quality;
        // A null song list becomes an empty one, so getMusics never returns null. A non-null list
        // is kept as passed, so later changes the caller makes to it show through. The play list
        // gets no such default and may be null.
        this.musics = musics != null ? musics : new ArrayList<Music>();
        this.playList = playList;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public List<Music> getMusicList() {
        return getMusics();
    }

    public List<Music> getPlayList() {
        return playList;
    }

    public PayConstants.OperationKind getOperationKind() {
        return operation;
    }

    public PayConstants.OperationKind getOperation() {
        return getOperationKind();
    }

    public PayConstants.OperationKind getType() {
        return getOperationKind();
    }

    public PayConstants.OperationKind getChargeType() {
        return getOperationKind();
    }

    /** The operation as the entrance of the older charge dialogs. */
    public MusicChargeConstant.MusicChargeEntrance getEntrance() {
        // valueOf looks up the entrance by the operation's constant name, so each operation used
        // here needs an entrance constant of the same name or an IllegalArgumentException is
        // thrown; a null operation gives null.
        return operation == null ? null : MusicChargeConstant.MusicChargeEntrance.valueOf(operation.name());
    }

    public DownloadProxy.Quality getQuality() {
        return quality;
    }

    public String getUsage() {
        return usage;
    }

    public String getAction() {
        return getUsage();
    }

    public boolean isNow() {
        return playNow;
    }

    public void setPlayNow(boolean playNow) {
        this.playNow = playNow;
    }
}
