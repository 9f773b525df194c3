/*
 * Stores each sound effect setting under its own key in the "audioeffect" config section. The
 * effect type, equalizer, bass and virtualizer setters also push the new value to the player
 * proxy, so it takes effect at once. init must run before the equalizer calls: it builds the
 * preset list from PRESETS. Until then setEqualizer only stores the index and getUserEQInfo
 * returns null. The user's own preset is the item at position 1, and saveEQToFile writes only its
 * band levels.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.audioeffect.EqualizerUIItem;

/**
 * Sound effect settings, kept in the "audioeffect" settings section.
 */
public class AudioEffectMgrImpl implements IAudioEffectMgr {

    /** Effect type of the surround sound. */
    static final int EFFECT_3D = 3;
    private static final String SECTION = "audioeffect";
    /** Preset names in the order of the equalizer chooser: off, the user's own, the built-in ones. */
    private static final String[] PRESETS = {"关闭", "自定义", "流行", "摇滚", "舞曲", "古典", "爵士", "重低音", "高音", "清澈"};

    /**
     * Filled by init with one item per PRESETS entry, each typed by its position, so an item's
     * type equals its index.
     */
    private final List<EqualizerUIItem> presets = new ArrayList<EqualizerUIItem>();

    @Override
    public void init() {
        for (int i = 0; i < PRESETS.length; i++) {
            EqualizerUIItem item = new EqualizerUIItem();
            item.type = i;
            item.name = PRESETS[i];
            item.showName = PRESETS[i];
            presets.add(item);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public int getEffectType() {
        return ConfigStore.getInt(SECTION, "effect_type", 0);
    }

    @Override
    public void setEffectType(int type) {
        ConfigStore.setInt(SECTION, "effect_type", type, true);
        ServiceMgr.getPlayProxy().setAudioEffect(type);
    }

    @Override
    public int getEqualizer() {
        return ConfigStore.getInt(SECTION, "equalizer", 0);
    }

    @Override
    public void setEqualizer(int index) {
        ConfigStore.setInt(SECTION, "equalizer", index, true);
        // The index is stored even when it is out of range, e.g. -1 or 10. Only a preset that is
        // in the list is sent to the player, and before init no index is.
        if (index >= 0 && index < presets.size()) {
            ServiceMgr.getPlayProxy().setEqulizer(presets.get(index));
        }
    }

    @Override
    public String getEqName(int index) {
        // Reads the static names, so it works before init. An index outside 0..9 gives an empty
        // string.
        return index >= 0 && index < PRESETS.length ? PRESETS[index] : "";
    }

    @Override
    public List<EqualizerUIItem> getAllEQinfo() {
        return presets;
    }

    @Override
    public EqualizerItem getUserEQInfo() {
        // Position 1 is the "自定义" preset. Before init the list is empty and this returns null.
        return presets.isEmpty() ? null : presets.get(1);
    }

    @Override
    public void addUserNewEqualizer(EqualizerItem item) {
        if (item == null || presets.size() < 2) {
            return;
        }
        EqualizerUIItem user = presets.get(1);
        // Passing back the user preset itself leaves nothing to copy. Otherwise the band list is
        // shared and not copied, so later edits to item's bands change the user preset too.
        if (item != user) {
            user.eqBands = item.eqBands;
        }
    }

    @Override
    public void saveEQToFile() {
        EqualizerItem user = getUserEQInfo();
        if (user == null || user.eqBands == null) {
            return;
        }
        // Levels are joined with commas in band order, e.g. bands at 300, 0, -150 give
        // "300,0,-150". An empty band list saves an empty string.
        StringBuilder levels = new StringBuilder();
        for (EqualizerItem.EQBand band : user.eqBands) {
            if (levels.length() > 0) {
                levels.append(',');
            }
            levels.append(band.level);
        }
        ConfigStore.setString(SECTION, "user_eq", levels.toString(), false);
    }

    @Override
    public int getBassStrength() {
        return ConfigStore.getInt(SECTION, "bass", 0);
    }

    @Override
    public void setBassStrength(int strength) {
        ConfigStore.setInt(SECTION, "bass", strength, true);
        ServiceMgr.getPlayProxy().setBassStrength(strength);
    }

    @Override
    public int getVirtualizerStrength() {
        return ConfigStore.getInt(SECTION, "virtualizer", 0);
    }

    @Override
    public void setVirtualizerStrength(int strength) {
        ConfigStore.setInt(SECTION, "virtualizer", strength, true);
        ServiceMgr.getPlayProxy().setVirtualizerStrength(strength);
    }

    @Override
    public int getVoiceBalance() {
        return ConfigStore.getInt(SECTION, "balance", 0);
    }

    @Override
    public void setVoiceBalance(int balance) {
        // Only stored here. Unlike bass and virtualizer, the balance is not sent to the player.
        ConfigStore.setInt(SECTION, "balance", balance, true);
    }

    @Override
    public void set3DSoundEnable(boolean enable) {
        ConfigStore.setBoolean(SECTION, "3d_enable", enable, true);
    }

    @Override
    public void set3DSoundChannel(Integer channel, boolean enable) {
        if (channel != null) {
            // Each channel gets its own key, e.g. channel 2 is kept as "3d_channel_2". A null
            // channel is ignored.
            ConfigStore.setBoolean(SECTION, "3d_channel_" + channel, enable, true);
        }
    }

    @Override
    public void set3DSoundParam(String param) {
        ConfigStore.setString(SECTION, "3d_param", param, true);
    }

    @Override
    public void set3DEffectType() {
        // Goes through setEffectType, so type 3 is both stored and sent to the player.
        setEffectType(EFFECT_3D);
    }

    @Override
    public void setBoomMix(boolean on) {
        ConfigStore.setBoolean(SECTION, "boom_mix", on, true);
    }

    @Override
    public void setBoomHigh(boolean on) {
        ConfigStore.setBoolean(SECTION, "boom_high", on, true);
    }

    @Override
    public void setBoomBass(boolean on) {
        ConfigStore.setBoolean(SECTION, "boom_bass", on, true);
    }

    @Override
    public void setMaxEnhance(boolean on) {
        ConfigStore.setBoolean(SECTION, "max_enhance", on, true);
    }
}
