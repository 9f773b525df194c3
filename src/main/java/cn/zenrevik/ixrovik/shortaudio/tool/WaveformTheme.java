/*
 * Five colour ints, each parsed from a hex string per instance; the public fields can be
 * overwritten by any caller.
 */
package cn.zenrevik.ixrovik.shortaudio.tool;

import android.graphics.Color;

/**
 * Colours of a short audio's waveform.
 */
public class WaveformTheme {

    public int defaultColor = Color.parseColor("#cccccc");
    public int playedColor = Color.parseColor("#ff5a26");
    public int unplayedColor = Color.parseColor("#cccccc");
    public int cursorColor = Color.parseColor("#ff5a26");
    public int markerColor = Color.parseColor("#ffffff");
}
