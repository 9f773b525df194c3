package cn.zenrevik.base.uilib.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The comment emoji: a tag such as "[微笑]" in text stands for a picture. The pictures are the
 * drawables named in {@link #EMOJI}; tags whose drawable the app does not ship are left as text
 * and kept out of the emoji pages.
 */
public final class EmojiParser {

    /** Entries per emoji page, not counting the delete key that ends each page. */
    public static final int PAGE_SIZE = 20;

    /** Tag and drawable name of every emoji, in page order. */
    private static final String[][] EMOJI = {
            {"[微笑]", "emoji_smile"}, {"[大笑]", "emoji_laugh"}, {"[呲牙]", "emoji_grin"},
            {"[偷笑]", "emoji_titter"}, {"[害羞]", "emoji_shy"}, {"[色]", "emoji_love"},
            {"[得意]", "emoji_proud"}, {"[酷]", "emoji_cool"}, {"[调皮]", "emoji_naughty"},
            {"[惊讶]", "emoji_surprise"}, {"[疑问]", "emoji_doubt"}, {"[流汗]", "emoji_sweat"},
            {"[尴尬]", "emoji_awkward"}, {"[难过]", "emoji_sad"}, {"[大哭]", "emoji_cry"},
            {"[流泪]", "emoji_tear"}, {"[发怒]", "emoji_angry"}, {"[委屈]", "emoji_wronged"},
            {"[睡]", "emoji_sleep"}, {"[晕]", "emoji_dizzy"}, {"[再见]", "emoji_bye"},
            {"[鼓掌]", "emoji_applause"}, {"[强]", "emoji_good"}, {"[弱]", "emoji_bad"},
            {"[握手]", "emoji_handshake"}, {"[胜利]", "emoji_victory"}, {"[OK]", "emoji_ok"},
            {"[爱心]", "emoji_heart"}, {"[心碎]", "emoji_heartbreak"}, {"[玫瑰]", "emoji_rose"},
            {"[音乐]", "emoji_music"}, {"[咖啡]", "emoji_coffee"}, {"[蛋糕]", "emoji_cake"},
            {"[礼物]", "emoji_gift"}, {"[太阳]", "emoji_sun"}, {"[月亮]", "emoji_moon"},
    };

    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");

    private static EmojiParser sInstance;

    /** The emoji, PAGE_SIZE a page, each page ended by the delete key. */
    public final List<List<EmojiEntry>> emojiPages;
    /** The same pages, under the name the comment panel reads. */
    public final List<List<EmojiEntry>> emojiGroups;

    private final Context context;
    private final Map<String, Integer> tagToRes = new HashMap<>();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    private EmojiParser(Context context) {
        if (context == null) {
            // callers pass MainActivity.getInstance(), which is null while no main screen is up
            context = App.getInstance();
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<EmojiEntry> all = new ArrayList<>();
        for (String[] e : EMOJI) {
            int resId = this.context.getResources().getIdentifier(e[1], "drawable", this.context.getPackageName());
            if (resId != 0) {
                tagToRes.put(e[0], resId);
                EmojiEntry entry = new EmojiEntry();
                entry.setText(e[0]);
                entry.setDescription(e[0].substring(1, e[0].length() - 1));
                entry.setResId(resId);
                all.add(entry);
            }
        }
        List<List<EmojiEntry>> pages = new ArrayList<>();
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            List<EmojiEntry> page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            EmojiEntry delete = new EmojiEntry();
            delete.setText("");
            delete.setDescription("删除");
            delete.setResId(R.drawable.emoji_del_icon);
            page.add(delete);
            pages.add(page);
        }
        emojiPages = Collections.unmodifiableList(pages);
        emojiGroups = emojiPages;
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser(context);
        }
        return sInstance;
    }

    public static EmojiParser from(Context context) {
        return getInstance(context);
    }

    public static EmojiParser get(Context context) {
        return getInstance(context);
    }

    /** text with every known emoji tag shown as its picture; "" for null text. */
    public CharSequence parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        SpannableString span = null;
        Matcher m = TAG.matcher(text);
        while (m.find()) {
            Integer resId = tagToRes.get(m.group());
            Drawable d = resId == null ? null : drawable(resId);
            if (d == null) {
                continue;
            }
            if (span == null) {
                span = new SpannableString(text);
            }
            span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span != null ? span : text;
    }

    public CharSequence parseEmoji(String text) {
        return parse(text);
    }

    public CharSequence convertToSpannable(String text) {
        return parse(text);
    }

    /** The tag text shown as the picture resId, for insertion into an input; null without a picture. */
    public SpannableString createSpan(Context context, int resId, String text) {
        Drawable d = drawable(resId);
        if (d == null || TextUtils.isEmpty(text)) {
            return null;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public SpannableString createEmojiSpan(Context context, int resId, String text) {
        return createSpan(context, resId, text);
    }

    /** The picture of resId, decoded once and kept until {@link #release()}; null when missing. */
    public synchronized Bitmap getBitmap(int resId) {
        Bitmap b = bitmaps.get(resId);
        if (b == null && resId != 0) {
            b = BitmapFactory.decodeResource(context.getResources(), resId);
            if (b != null) {
                bitmaps.put(resId, b);
            }
        }
        return b;
    }

    /** Drops the decoded pictures. */
    public synchronized void release() {
        bitmaps.clear();
    }

    private Drawable drawable(int resId) {
        Bitmap b = getBitmap(resId);
        if (b == null) {
            return null;
        }
        BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        return d;
    }
}
