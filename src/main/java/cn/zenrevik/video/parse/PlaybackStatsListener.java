/*
 * Reports playback statistics for an AudioStreamInfo item playing in a video player. Static
 * helpers build a pause record for PauseStatReporter, or send an NTS_PLAY_MUSIC event followed by
 * a PLAY_MUSIC event with the same fields, each tagged with the page source and a psrc. The
 * helpers do nothing when the player is null or its item is not an AudioStreamInfo. A listener
 * instance reacts to player events and uses two flags so that pause and play are each reported
 * once until a later state code clears the flag. The page source used in reports is whatever
 * setPageSource stored last.
 */
package cn.zenrevik.video.parse;

import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.PlayStateListener;

import app.base.common.log.stat.PauseStatReporter;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

public class PlaybackStatsListener implements PlayStateListener {

    /**
     * Stay null until setPageSource is called; both are passed as they are into every report.
     */
    private String pageSource;
    private PsrcInfo pageSourceInfo;

    /**
     * playReported is cleared only by play state 1. pauseReported is cleared by event 46 and by
     * several play states.
     */
    private boolean playReported = false;
    private boolean pauseReported = false;

    public static void prepare() {
    }

    /**
     * The pause reason and pause duration are read once, when this is called. Name, id and
     * duration are read from the item each time a getter runs. Returns null for a null player or a
     * non-audio item.
     */
    public static PauseStatReporter.PauseInfo buildPauseInfo(KwBaseVideoPlayer player, String pageSource, PsrcInfo pageSourceInfo) {
        if (player == null) {
            return null;
        }
        final BaseQukuItem baseQukuItem = player.getPlayItem();
        if (!(baseQukuItem instanceof AudioStreamInfo)) {
            return null;
        }
        final AudioStreamInfo info = (AudioStreamInfo) baseQukuItem;
        final String pauseReason = player.getPauseReason();
        final long pauseDurMs = player.getPauseDurMs();
        return new PauseStatReporter.PauseInfo() {
            @Override
            public String getName() {
                return info.getName();
            }

            @Override
            public String getPauseReason() {
                return pauseReason;
            }

            @Override
            public String getPauseDuration() {
                // The value is divided by 1000 and rendered as a float string, so 1500 becomes
                // "1.5".
                float pt = pauseDurMs / 1000f;
                return String.valueOf(pt);
            }

            @Override
            public String getPageSource() {
                return pageSource;
            }

            @Override
            public String getRid() {
                return String.valueOf(info.getId());
            }

            @Override
            public String getPsrc() {
                // Builds the psrc again on each call from the page source info captured here.
                return PsrcUtils.create(pageSourceInfo).getPsrc();
            }

            @Override
            public String getDuration() {
                return String.valueOf(info.getDuration());
            }
        };
    }

    /**
     * PT is the item's full duration when playAfterComplete is true; otherwise it is the current
     * position divided by 1000 and truncated, so 83500 gives 83. After sending its own event, this
     * method also sends PLAY_MUSIC through reportPlay, which repeats the same checks.
     */
    public static void reportNtsPlay(KwBaseVideoPlayer player, String pageSource, PsrcInfo pageSourceInfo, boolean playAfterComplete) {
        if (player == null) {
            return;
        }
        BaseQukuItem baseQukuItem = player.getPlayItem();
        if (!(baseQukuItem instanceof AudioStreamInfo)) {
            return;
        }
        AudioStreamInfo info = (AudioStreamInfo) baseQukuItem;
        long duration;
        if (playAfterComplete) {
            duration = info.getDuration();
        } else {
            duration = (long) (player.getCurrentPositionWhenPlaying() / 1000f);
        }
        StatReporter.report(new StatReporter.Builder("NTS_PLAY_MUSIC")
            .putInt("T", 2)
            .setPageSource(pageSource)
            .setPsrc(PsrcUtils.create(pageSourceInfo).getPsrc())
            .put("RID", String.valueOf(info.getId()))
            .put("NA", info.getName())
            .put("DUR", String.valueOf(info.getDuration()))
            .put("PT", String.valueOf(duration))
            .put("NPT", "0")
            .put("RPT", "0")
        );
        reportPlay(player, pageSource, pageSourceInfo, playAfterComplete);
    }

    public static  void reportPlay(KwBaseVideoPlayer player, String pageSource, PsrcInfo pageSourceInfo, boolean playAfterComplete) {
        if (player == null) {
            return;
        }
        BaseQukuItem baseQukuItem = player.getPlayItem();
        if (!(baseQukuItem instanceof AudioStreamInfo)) {
            return;
        }
        AudioStreamInfo info = (AudioStreamInfo) baseQukuItem;
        long duration;
        if (playAfterComplete) {
            duration = info.getDuration();
        } else {
            duration = (long) (player.getCurrentPositionWhenPlaying() / 1000f);
        }
        StatReporter.report(new StatReporter.Builder("PLAY_MUSIC")
                .putInt("T", 2)
                .setPageSource(pageSource)
                .setPsrc(PsrcUtils.create(pageSourceInfo).getPsrc())
                .put("RID", String.valueOf(info.getId()))
                .put("NA", info.getName())
                .put("DUR", String.valueOf(info.getDuration()))
                .put("PT", String.valueOf(duration))
                .put("NPT", "0")
                .put("RPT", "0")
        );
    }

    /**
     * Passes on whatever buildPauseInfo returns, including null for a null player or a non-audio
     * item.
     */
    public static  void reportPause(KwBaseVideoPlayer player, String pageSource, PsrcInfo pageSourceInfo) {
        PauseStatReporter.report(buildPauseInfo(player, pageSource, pageSourceInfo));
    }

    /**
     * Event 46 only clears the pause flag. Events other than 1 and 46 are ignored, and event 1
     * branches on the player's play state. Play states 1, 2 and 3 send one pause report. States 6
     * and 13 send one play report using the full duration, and state 9 sends one using the current
     * position. State 1 also clears playReported, so in the sequence 9, 1, 9 both play reports and
     * the pause report are sent, while in 9, 9 only the first is.
     */
    @Override
    public void onPlayerEvent(int stateType, KwBaseVideoPlayer player) {
        if (player == null) {
            return;
        }
        if (stateType == 46) {
            // 清空暂停标志位
            pauseReported = false;
            return;
        }
        if (stateType != 1) {
            return;
        }
        // 暂停与播放各只上报一次，直到标志位被清除
        switch (player.getPlayState()) {
            case 0:
                break;
            case 1:
                playReported = false;
                if (!pauseReported) {
                    pauseReported = true;
                    reportPause(player, pageSource, pageSourceInfo);
                }
                break;
            case 2:
                if (!pauseReported) {
                    pauseReported = true;
                    reportPause(player, pageSource, pageSourceInfo);
                }
                break;
            case 3:
                if (!pauseReported) {
                    pauseReported = true;
                    reportPause(player, pageSource, pageSourceInfo);
                }
                break;
            case 5:
                pauseReported = false;
                break;
            case 6:
                pauseReported = false;
                if(!playReported) {
                    playReported = true;
                    reportNtsPlay(player, pageSource, pageSourceInfo, true);
                }
                break;
            case 9:
                pauseReported = false;
                if(!playReported) {
                    playReported = true;
                    reportNtsPlay(player, pageSource, pageSourceInfo, false);
                }
                break;
            // Unlike states 6 and 9, this state leaves pauseReported unchanged.
            case 13:
                if(!playReported) {
                    playReported = true;
                    reportNtsPlay(player, pageSource, pageSourceInfo, true);
                }
                break;
            case 7:
                pauseReported = false;
                break;
            case 8:
                // ignore
                break;
            case 10:
                pauseReported = false;
                break;
            case 11:
                pauseReported = false;
                break;
            case 12:
                pauseReported = false;
                break;
        }
    }

    /**
     * Call this before events arrive; reports sent earlier carry null page source values.
     */
    public void setPageSource(String pageSource, PsrcInfo pageSourceInfo) {
        this.pageSource = pageSource;
        this.pageSourceInfo = pageSourceInfo;
    }

}
