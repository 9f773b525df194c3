/*
 * Turns a virtualizer-based surround boost on or off and keeps a saved flag under the audioeffect
 * section in step with it, so the boost can be undone later.
 */
package cn.zenrevik.ui.audioeffect.utils;

import cn.zenrevik.base.config.ConfigStore;

import app.core.mod.manager.UserManager;

public class AudioEffectUtil {

    public static void addStrengthEffect() {
        UserManager.getAudioEffectMgr().setVirtualizerStrength(999);
        ConfigStore.setBoolean("audioeffect", "surroundstrength", true, false);
    }

    /**
     * Resets the boost only when the saved flag says it is on; otherwise nothing changes.
     */
    public static void checkStrengthEffect() {
        if (ConfigStore.getBoolean("audioeffect", "surroundstrength", false)) {
            recoveryStrengthEffect();
        }
    }

    public static boolean isOpenStrengthEffect() {
        return ConfigStore.getBoolean("audioeffect", "surroundstrength", false);
    }

    public static void recoveryStrengthEffect() {
        UserManager.getAudioEffectMgr().setVirtualizerStrength(0);
        ConfigStore.setBoolean("audioeffect", "surroundstrength", false, false);
    }
}
