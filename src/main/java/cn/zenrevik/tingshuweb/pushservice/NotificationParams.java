/*
 * Holds a push notification's title, text, ticker and image address, whether it sounds, flashes
 * lights and vibrates, and the extras its tap hands on, all in final fields set once by the
 * constructor.
 */
package cn.zenrevik.tingshuweb.pushservice;

import android.os.Bundle;

/**
 * What a push notification shows and how it alerts.
 */
public class NotificationParams {

    public final String title;
    public final String text;
    public final String ticker;
    public final String imageUrl;
    public final boolean playSound;
    public final boolean playLights;
    public final boolean playVibrate;
    /** Extras the notification's tap hands on. */
    public final Bundle extras;

    /**
     * Stores every argument as given without checks, so any of the strings or the extras may be
     * null.
     */
    public NotificationParams(String title, String text, String ticker, String imageUrl, boolean playSound,
                              boolean playLights, boolean playVibrate, Bundle extras) {
        this.title = title;
        this.text = text;
        this.ticker = ticker;
        this.imageUrl = imageUrl;
        this.playSound = playSound;
        this.playLights = playLights;
        this.playVibrate = playVibrate;
        this.extras = extras;
    }
}
