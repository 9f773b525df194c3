/*
 * Helpers over BaseQukuItem. One fills gaps in a target audio stream from a source stream, and the
 * other reports whether an item with a positive id has no creator name.
 */
package cn.zenrevik.video.parse;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.CreatorInfo;

public class ItemUtils {

    public static void mergeStreamInfo(BaseQukuItem source, BaseQukuItem target) {
        // Merging happens only when both items are AudioStreamInfo; otherwise the target is left
        // untouched. The lyric URL and the Music object fill the target only when the target has
        // none, so existing target values win. A non-empty source trace id always overwrites the
        // target's.
        if (source instanceof AudioStreamInfo && target instanceof AudioStreamInfo) {
            // 把 2 个audioStream进行数据合并

            AudioStreamInfo newInfo = (AudioStreamInfo) source;
            AudioStreamInfo orgInfo = (AudioStreamInfo) target;

            //  合并歌词
            final String newLrc = newInfo.getLyricUrl();
            String orgLrc = orgInfo.getLyricUrl();
            if (!TextUtils.isEmpty(newLrc) && TextUtils.isEmpty(orgLrc)) {
                orgInfo.setLyricUrl(newLrc);
            }

            //  合并底层数据
            final Music newMusic = newInfo.getMusic();
            final Music orgMusic = orgInfo.getMusic();
            if (newMusic != null && orgMusic == null) {
                orgInfo.setMusic(newMusic);
            }

            // 合并traceid
            String traceId = source.getTraceid();
            if (!TextUtils.isEmpty(traceId)) {
                target.setTraceid(traceId);
            }

        }
    }

    /**
     * 作者名称缺失
     */
    public static boolean isCreatorNameMissing(BaseQukuItem sourceInfo) {
        // Null items and ids of 0 or below are reported as not missing, so only items with a
        // positive id can be flagged.
        if (sourceInfo == null) {
            return false;
        } else {
            long rid = sourceInfo.getId();
            if (rid <= 0L) {
                return false;
            }
        }

        // 1.Creator 为空 2.名称为空
        final CreatorInfo creator = sourceInfo.getCreatorInfo();
        // A null creator is mapped to an empty name, so both cases in the note above reach the
        // isEmpty check and return true.
        String name = creator != null ? creator.getArtistName() : "";
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        return false;
    }

}
