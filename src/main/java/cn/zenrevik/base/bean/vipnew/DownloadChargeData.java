package cn.zenrevik.base.bean.vipnew;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * A charge check for downloading songs, with the quality the user picks in the download dialog.
 */
public class DownloadChargeData extends MusicChargeData {
    /** Whether the songs come from the online library. */
    public boolean source;
    /** Source code of the page the download was started from, -1 when none. */
    public int param;
    /** Id of the quality row picked in the batch dialog. */
    public int quality;
    /** Id of the quality row picked in the single-song dialog. */
    public int selectedQuality;
    /** The picked quality as passed on to the download. */
    public int qualityIndex;

    public DownloadChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                              List<Music> musics, boolean source, int param) {
        super(usage, operation, quality, musics);
        this.source = source;
        this.param = param;
    }

    public PayConstants.OperationKind getKind() {
        return getOperationKind();
    }
}
