package cn.zenrevik.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;

/**
 * A text view that draws icon-font glyphs (the icon_* strings) with the app's icon font,
 * assets/fonts/iconfont.ttf, when the app carries it.
 */
public class IconView extends TextView {

    private static final String FONT_DIR = "fonts";
    private static final String FONT_FILE = "iconfont.ttf";
    private static Typeface iconFont;
    private static boolean fontLooked;

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = iconFont(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    private static synchronized Typeface iconFont(Context context) {
        if (!fontLooked) {
            fontLooked = true;
            try {
                String[] fonts = context.getAssets().list(FONT_DIR);
                if (fonts != null && java.util.Arrays.asList(fonts).contains(FONT_FILE)) {
                    iconFont = Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + FONT_FILE);
                }
            } catch (IOException e) {
                iconFont = null;
            }
        }
        return iconFont;
    }
}
