package cn.zenrevik.mod.audioeffect;

import java.util.ArrayList;
import java.util.List;

/**
 * An equalizer setting: its type and names, and the level of each frequency band.
 */
public class EqualizerItem {
    /** The number of bands of the player's equalizer. */
    public static final int BAND_COUNT = 5;

    /** One frequency band of the equalizer. */
    public static class EQBand {
        /** Gain in millibels. */
        public short level;

        public EQBand() {
        }

        public EQBand(short level) {
            this.level = level;
        }
    }

    public int type;
    public String name;
    public String showName;
    public List<EQBand> eqBands = new ArrayList<EQBand>();

    public EqualizerItem() {
        for (int i = 0; i < BAND_COUNT; i++) {
            eqBands.add(new EQBand());
        }
    }

    /** Appends the fields as "'key':value" pairs, the form the effect settings are saved in. */
    protected void createJSONString(StringBuilder sb) {
        if (sb == null) {
            return;
        }
        sb.append("'name':'").append(name).append("', 'showName':'").append(showName)
                .append("', 'type':").append(type).append(", 'eqBands':[");
        if (eqBands != null) {
            for (int i = 0; i < eqBands.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(eqBands.get(i).level);
            }
        }
        sb.append(']');
    }
}
