/*
 * Probes the device's codec list for an AAC and an MP3 decoder and stores what it found as three
 * settings: a 0/1 flag for any support, a comma-joined format list and a bitrate list. check runs
 * hasDecoder once per MIME type and then writes all three values, so calling it again overwrites
 * them.
 */
package cn.zenrevik.ixrovik.media;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import cn.zenrevik.ixrovik.util.PrefUtil;

/**
 * Finds which audio formats the device can play and keeps them in the settings
 * ("sp_support_media", "sp_support_format", "sp_support_bitrate").
 */
public final class MediaSupportChecker {

    private MediaSupportChecker() {
    }

    public static void check(Activity activity) {
        boolean aac = hasDecoder("audio/mp4a-latm");
        boolean mp3 = hasDecoder("audio/mpeg");
        StringBuilder formats = new StringBuilder();
        if (aac) {
            formats.append("aac");
        }
        if (mp3) {
            // The comma goes in only when AAC came first: both give "aac,mp3", MP3 alone gives
            // "mp3".
            formats.append(formats.length() > 0 ? "," : "").append("mp3");
        }
        PrefUtil.putInt("sp_support_media", aac || mp3 ? 1 : 0);
        PrefUtil.set("sp_support_format", formats.toString());
        // AAC adds the 48 option; without it only 128 is listed.
        PrefUtil.set("sp_support_bitrate", aac ? "48,128" : "128");
    }

    private static boolean hasDecoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                // Encoders are skipped so that only decoding support counts.
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            // A codec list that throws while being read counts as no decoder.
            return false;
        }
        return false;
    }
}
