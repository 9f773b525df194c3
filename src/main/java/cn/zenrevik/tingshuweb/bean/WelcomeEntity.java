package cn.zenrevik.tingshuweb.bean;

import android.graphics.Bitmap;

/**
 * A splash picture of the app start: the picture, its ad ids and what a tap opens.
 */
public class WelcomeEntity {

    public int id;
    public String advertId;
    public String imgUrl;
    /** What a tap opens. */
    public String scheme;
    /** Name of the page a tap opens, for the statistics. */
    public String popupName;
    /** The picture, fitted to the screen. */
    public Bitmap resizedBitmap;
}
