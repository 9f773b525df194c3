/*
 * Lazily loads typefaces from the app's font assets and caches them on one shared instance built
 * from the application object. Each getter creates its typeface on the first call and returns that
 * same object on later calls.
 */
package cn.zenrevik.ixrovik.util;

import android.content.Context;
import android.graphics.Typeface;

import cn.zenrevik.player.App;

public class FontManager {
    private Context context;
    private Typeface boldTypeface,regularTypeface,iconTypeface;

    /**
     * This field is public and not synchronized. getInstance assigns it on the first call that
     * finds it null.
     */
    public static FontManager instance;

    private Typeface midTypeface;
    private FontManager(Context context) {
        this.context = context;
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager(App.getInstance());
        }
        return instance;
    }

    public Typeface getBoldTypeface() {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat_kuwo_Bold.ttf");
        }
        return boldTypeface;
    }

    public Typeface getRegularTypeface() {
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Akrobat_kuwo_Regular.ttf");
        }
        return regularTypeface;
    }

    /**
     * This getter reads assets from the context passed in, not from the stored one. If loading
     * throws, the field stays null, so the method returns null and the next call tries again.
     */
    public Typeface getIconTypeface(Context context) {
        if (iconTypeface == null) {
            try {
                iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
            } catch (Exception e) {
                // Intentionally ignored
            }
        }
        return iconTypeface;
    }

    public Typeface getMidTypeface(){
        if (midTypeface == null){
            midTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/ttt_gb_mid.ttf");
        }
        return midTypeface;
    }


}
