/*
 * Picks the download strategy for a DownloadProxy.DownType; the returned IStrategy supplies the
 * paths, URL and completion step for that kind of download.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.service.DownloadProxy;

public class StrategyCreator {
    /**
     * Returns a new instance on every call. PREFETCH and RADIO share MusicStrategyBase, FILE and
     * CD share FileStrategyBase, and IXROVIK and TSPREFETCH share IxroVikPlayStrategy.
     */
    public static final IStrategy createStrategy(DownloadProxy.DownType type) {
        // A null type throws NullPointerException at this switch, since switching on an enum reads
        // its ordinal.
        switch (type) {
            case SONG:
                return new DownloadMusicStrategy();
            case PREFETCH:
                return new MusicStrategyBase();
            case FILE:
            case CD:
                return new FileStrategyBase();
            case WIFIDOWN:
                return new AutoDownloadMusicStrategy();
            case OFFLINE:
                return new OfflineMusicStrategy();
            case PLAY:
                return new PlayMusicStrategy();
            case RADIO:
                return new MusicStrategyBase();
            case DOWNMV:
                return new DownMVStrategy();
            case KSING:
                return new KSingPlayMusicStrategy();
            case IXROVIK:
            case TSPREFETCH:
                return new IxroVikPlayStrategy();
            case PREFETCH_MV:
                return new PrefetchMvStrategy();
            case PREFETCH_EXTMV:
                return new PrefetchExtMvStrategy();
            default:
                // Any type not listed fails the BitmapChecker.check call with false and yields
                // null, so callers must handle a null strategy.
                BitmapChecker.check(false);
                return null;
        }
    }
}
