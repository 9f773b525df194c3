package cn.zenrevik.mod.audioeffect;

import java.util.List;

import app.core.mod.manager.UserInfoSource;
import cn.zenrevik.ui.audioeffect.EqualizerUIItem;

/**
 * Sound effects of the player: the effect type, the equalizer presets, bass, surround and the
 * voice balance. Every setting is kept across starts.
 */
public interface IAudioEffectMgr extends UserInfoSource {

    /** Effect type 0 is off; 5 is the equalizer. */
    int getEffectType();

    void setEffectType(int type);

    /** Position of the chosen equalizer preset in {@link #getAllEQinfo()}. */
    int getEqualizer();

    void setEqualizer(int index);

    String getEqName(int index);

    /** The equalizer presets: off, the user's own, then the built-in ones. */
    List<EqualizerUIItem> getAllEQinfo();

    /** The user's own preset. */
    EqualizerItem getUserEQInfo();

    void addUserNewEqualizer(EqualizerItem item);

    /** Keeps the presets. */
    void saveEQToFile();

    int getBassStrength();

    void setBassStrength(int strength);

    int getVirtualizerStrength();

    void setVirtualizerStrength(int strength);

    int getVoiceBalance();

    void setVoiceBalance(int balance);

    void set3DSoundEnable(boolean enable);

    void set3DSoundChannel(Integer channel, boolean enable);

    void set3DSoundParam(String param);

    /** Turns the surround effect on as the effect type. */
    void set3DEffectType();

    void setBoomMix(boolean on);

    void setBoomHigh(boolean on);

    void setBoomBass(boolean on);

    void setMaxEnhance(boolean on);
}
