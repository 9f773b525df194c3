package cn.zenrevik.base.uilib.emoji;

import android.content.Context;

/**
 * Turns emoji tags in comment text into emoji pictures, through {@link EmojiParser}.
 */
public final class EmojiManager {

    private static EmojiManager instance;

    private final Context context;

    private EmojiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    /** text with its emoji tags shown as pictures; "" for no text. */
    public CharSequence parse(String text) {
        if (text == null) {
            return "";
        }
        return EmojiParser.getInstance(context).convertToSpannable(text);
    }
}
