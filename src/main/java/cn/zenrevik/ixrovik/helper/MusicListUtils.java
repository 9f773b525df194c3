/*
 * Static helpers for song lists. They filter a list down to songs that may be played, build
 * spanned like, count and title texts, split artist and album into two display parts, clamp
 * progress to a percent, check whether a song's local file is present and dim disabled views. The
 * span builders that read strings, colours or sizes go through App.getInstance.
 */
package cn.zenrevik.ixrovik.helper;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 歌曲列表的文本、样式及状态相关工具方法
 */
public class MusicListUtils {

    /**
     * MODE_ALL is the bitwise union of the two flags, 0x01 | 0x02 = 0x03; MODE_LIMIT has the same
     * value.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SINGLE = 0x01;
    public static final int MODE_MULTI = 0x02;
    public static final int MODE_ALL = 0x03;

    /**
     * Placeholder values compared against a song's album and artist in getArtistAlbumText; a match
     * is displayed as if that field were empty.
     */
    private static final String DEFAULT_ALBUM_TEXT = "\u672a\u77e5\u4e13\u8f91";
    private static final String DEFAULT_ARTIST_TEXT = "\u672a\u77e5\u6b4c\u624b";
    public static final int MODE_LIMIT = 0x03;

    /**
     * Returns false and shows a dialog when the whole list is unplayable; otherwise removes
     * pre-sell songs in place and returns true, so the list must support Iterator.remove.
     */
    public static boolean filterPlayableSongs(List<Music> data) {

        if (data == null || data.isEmpty()) {
            return false;
        }

        //noCopyright
        boolean forbiddenSingle = true;
        boolean forbiddenMulti = true;
        for (Music music : data) {
            if (!music.noCopyright) {
                forbiddenMulti = false;
            }
            if (TextUtils.isEmpty(music.preSell)) {
                forbiddenSingle = false;
            }
        }

        if (forbiddenMulti) {
            UIUtils.showSonglistNoCopyrightDialog();
            return false;
        }

        if (forbiddenSingle) {
            // 都是预售的歌曲，不能播放或下载
            UIUtils.showPreSellDialog();
            return false;
        }
        Iterator<Music> iterator = data.iterator();
        while (iterator.hasNext()) {
            Music music = iterator.next();
            if (!TextUtils.isEmpty(music.preSell)) {
                iterator.remove();
            }
        }
        return true;
    }

    public static SpannableStringBuilder formatLikeCount(long count) {
        String sNum = String.valueOf(count);
        // Counts above 10000 are divided by 10000, rounded half up to one decimal and given a
        // suffix character: 12345 gives 1.2 and 99999 gives 10.0. Exactly 10000 stays 10000, and
        // negatives show 0.
        if (count > 10000) {
            double dDivide = count * 1.0 / 10000.0;
            BigDecimal bd = new BigDecimal(String.valueOf(dDivide));
            BigDecimal b = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            sNum = String.valueOf(b.doubleValue()) + "\u4e07";
        } else if (count < 0) {
            sNum = "0";
        }
        String format = App.getInstance().getResources().getString(R.string.attention_artist_like_num);
        String sFormat = String.format(format, sNum);
        SpannableStringBuilder style = new SpannableStringBuilder(sFormat);
        // Bold runs from character 3 to the end, so it depends on the layout of the
        // attention_artist_like_num string.
        style.setSpan(new StyleSpan(Typeface.BOLD), 3, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static int clampPercent(float progress) {
        // Truncates progress × 100 and clamps it to 1..99: 0.004 gives 1, 0.427 gives 42, 1.0
        // gives 99.
        return Math.min(Math.max(1, (int) (progress * 100)), 99);
    }

    /**
     * Returns [artist part, album part] with no null entries; the album part carries a " - "
     * separator only when both fields are real. Example: artist X and album Y give [X, " - Y"];
     * only a real album gives ["", album].
     */
    @NonNull
    public static String[] getArtistAlbumText(Music music) {

        String artist = music.artist;
        String album = music.album;
        String[] strings = new String[2];

        if (!TextUtils.isEmpty(artist) || !TextUtils.isEmpty(album)) {
            if (TextUtils.isEmpty(album)) {
                // A default-valued artist with no album is handled like both fields being missing.
                if (DEFAULT_ARTIST_TEXT.equals(artist)) {
                    strings[0] = "";
                    strings[1] = "\u672a\u77e5";
                } else {
                    strings[0] = artist;
                    strings[1] = "";
                }
            } else if (!TextUtils.isEmpty(artist)) {
                if (DEFAULT_ARTIST_TEXT.equals(artist) && DEFAULT_ALBUM_TEXT.equals(album)) {
                    strings[0] = "";
                    strings[1] = "\u672a\u77e5";
                } else if (DEFAULT_ARTIST_TEXT.equals(artist)) {
                    strings[0] = "";
                    strings[1] = album;
                } else if (DEFAULT_ALBUM_TEXT.equals(album)) {
                    strings[0] = artist;
                    strings[1] = "";
                } else {
                    strings[0] = artist;
                    strings[1] = " - " + album;
                }
            } else {
                if (DEFAULT_ALBUM_TEXT.equals(album)) {
                    strings[0] = "";
                    strings[1] = "\u672a\u77e5";
                } else {
                    strings[0] = "";
                    strings[1] = album;
                }
            }
        } else {
            strings[0] = "";
            strings[1] = "\u672a\u77e5";
        }
        return strings;
    }

    /**
     * 列表所显示的歌曲数目的颜色以及大小是统一的
     *
     * @param count 歌曲总数
     * @return 歌曲数目文本
     */
    @NonNull
    public static SpannableStringBuilder buildDefaultSongCountSpan(int count) {
        App application = App.getInstance();
        // Uses skin_desc_color and 13dp converted to pixels, because buildSongCountSpan's size is
        // in pixels.
        return buildSongCountSpan(count,
                application.getResources().getColor(R.color.skin_desc_color),
                DensityUtils.dip2px(13));
    }

    @NonNull
    public static SpannableStringBuilder buildSongCountSpan(int count, int color, int textSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder(
                String.format(App.getInstance().getString(R.string.songlist_library_songlist_num), count));

        // Colour and size cover character 4 to the end of the formatted text, so the first four
        // characters keep the surrounding style; INCLUSIVE_EXCLUSIVE lets text inserted at that
        // start take the style too.
        sb.setSpan(new ForegroundColorSpan(color), 4, sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        sb.setSpan(new AbsoluteSizeSpan(textSize), 4, sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static CharSequence appendCountSpan(String title, long count) {
        if (count > 0) {  //如果数量大于0，则附着上数量
            String text = title + " " + count;
            SpannableString span = new SpannableString(text);
            // The 16dp size (true means dip units) starts at the space before the count: "Songs"
            // with 12 gives "Songs 12", span 5 to 8. Zero or negative counts return the plain
            // title.
            span.setSpan(new AbsoluteSizeSpan(16, true), text.length() - String.valueOf(count).length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        return title;
    }

    public static CharSequence appendSuffixSpan(String title, String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            String text = title + " " + suffix;
            SpannableString span = new SpannableString(text);
            // Same layout as appendCountSpan with a 12dp suffix; a null or empty suffix returns
            // the title unchanged.
            span.setSpan(new AbsoluteSizeSpan(12, true), text.length() - suffix.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        return title;
    }

    public static boolean isLocalAvailable(Music music) {
        boolean isGood = FileUtils.isExist(music.filePath);
        if (isGood) {
            //文件存在,标记为已存在
            music.localFileState = Music.LocalFileState.EXIST;
            return true;
        } else if (music.localFileState == Music.LocalFileState.NOT_EXIST || music.localFileState == Music.LocalFileState.NOT_CHECK) {
            return false;
        }
        return true;
    }

    public static void setEnabledWithAlpha(View view, boolean enable) {
        view.setEnabled(enable);
        // Disabled views are drawn at half opacity.
        view.setAlpha(enable ? 1f : 0.5f);
    }
}
