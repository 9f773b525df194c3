/*
 * Holds the parsed ad switches and the home popup ad state. AdConfigParser fills an AdConfig
 * through its setters, and setAmsOpen and setTmeOpen also write their flags to ConfigStore so
 * ScreenAdUtils can fall back to them when no cached config parses. HomeDialogADConfig keeps a
 * per-tab switch array and a remaining show count, persisted to ConfigStore with a save time and a
 * day count during which the saved copy is reused. VipADConfig holds four flags, all true unless
 * built from parsed values.
 */
package cn.zenrevik.mod.mobilead.config;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ui.utils.KwDateFormater;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfig {
    private HomeDialogADConfig homeDialogADConfig;
    private HotScreen hotScreen;
    private boolean isAlbumInfoFlowOpen;
    private boolean isAmsOpen;
    private boolean isInfoFlowOpen;
    private boolean isLongAudioAdOpen;
    private boolean isPlayBgAdOpen;
    private boolean isRewardVideoAdOpen;
    private boolean isTmeOpen;
    private int rewardVideoUnlockHour;

    public static class HomeDialogADConfig {
        private JSONObject jsonObject;
        /**
         * Remaining popup shows; canShow and haveShowAdConfig treat zero or less as none left, and
         * setShowed lowers it by one.
         */
        public int maxShowCount;
        /**
         * One slot per tab code in the order 1, 3, 4, 2: code "1" maps to slot 0, "3" to 1, "4" to
         * 2 and "2" to 3, and a slot holding 1 means the popup may show on that tab.
         */
        private final int[] tabSwitch;

        private HomeDialogADConfig() {
            this.tabSwitch = new int[4];
            this.maxShowCount = 0;
        }

        private static int getConfigDurDays() {
            return ConfigStore.getInt("", "long_audio_ad_home_config_dur_days", -1);
        }

        private static long getReadConfigTimeMs() {
            return ConfigStore.getLong("", "long_audio_ad_home_config_time", 0L);
        }

        /**
         * Reuses the stored JSON while a save time and day count exist and diffDay from the save
         * to now is below that count; otherwise stores the given JSON, the current time and its
         * popup_ad_day. With a stored count of 3, a diffDay of 2 reuses the cache and 3 refreshes
         * it, and a missing popup_ad_day stores 0 so any diffDay of 0 or more refreshes. Tab
         * switches always come from the given popup_ad_switch, while the show count follows
         * whichever JSON is used. Returns null if the cached text is not valid JSON.
         */
        public static HomeDialogADConfig parse(JSONObject jsonObject) {
            boolean useCache = true;
            HomeDialogADConfig homeDialogADConfig = new HomeDialogADConfig();
            long readConfigTimeMs = getReadConfigTimeMs();
            int configDurDays = getConfigDurDays();
            // -1 is the read default when no day count was saved, and 0 when no time was saved.
            if (-1 == configDurDays || 0 == readConfigTimeMs || KwDateFormater.diffDay(readConfigTimeMs, System.currentTimeMillis()) >= configDurDays) {
                useCache = false;
            }
            try {
                JSONArray optJSONArray = jsonObject.optJSONArray("popup_ad_switch");

                if (useCache) {
                    String readCache = readCache();

                    JSONObject jSONObject2 = new JSONObject(readCache);
                    // If the given JSON lacks popup_ad_switch, putOpt leaves the cached array in
                    // place, but the loop below reads the given null array, so all tabs stay off.
                    jSONObject2.putOpt("popup_ad_switch", optJSONArray);
                    jsonObject = jSONObject2;
                } else {
                    saveReadConfigTimeMs(System.currentTimeMillis(), jsonObject.optInt("popup_ad_day"));
                    save(jsonObject.toString());
                }
                homeDialogADConfig.jsonObject = jsonObject;
                homeDialogADConfig.maxShowCount = jsonObject.optInt("popup_ad_num");
                // Codes other than 1 to 4 are ignored, and a repeated code just sets the same slot
                // again.
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        String optString = optJSONArray.optString(i);
                        if ("1".equals(optString)) {
                            homeDialogADConfig.tabSwitch[0] = 1;
                        } else if ("3".equals(optString)) {
                            homeDialogADConfig.tabSwitch[1] = 1;
                        } else if ("4".equals(optString)) {
                            homeDialogADConfig.tabSwitch[2] = 1;
                        } else if ("2".equals(optString)) {
                            homeDialogADConfig.tabSwitch[3] = 1;
                        }
                    }
                }
                return homeDialogADConfig;
            } catch (Exception e) {

                return null;
            }
        }

        private static String readCache() {
            return ConfigStore.getString("", "long_audio_ad_home_config_data", "");
        }

        private static void save(String str) {
            ConfigStore.setString("", "long_audio_ad_home_config_data", str, false);
        }

        private static void saveReadConfigTimeMs(long timeMs, int durDays) {
            ConfigStore.setLong("", "long_audio_ad_home_config_time", timeMs, false);
            ConfigStore.setInt("", "long_audio_ad_home_config_dur_days", durDays, false);
        }

        /**
         * True only when shows remain and the tab code maps to a slot that is on; an unknown code
         * gives false.
         */
        public boolean canShow(String str) {
            boolean result = false;
            if (this.maxShowCount <= 0) {
                return false;
            }
            int i = "1".equals(str) ? 0 : "3".equals(str) ? 1 : "4".equals(str) ? 2 : "2".equals(str) ? 3 : -1;
            if (-1 == i) {
                return false;
            }
            if (1 == this.tabSwitch[i]) {
                result = true;
            }
            return result;
        }

        /**
         * True when at least one slot is on and the count is above zero; for example, a count of 2
         * with all slots off gives false.
         */
        public boolean haveShowAdConfig() {
            boolean hasSwitch;
            boolean result = false;
            int length = this.tabSwitch.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    if (this.tabSwitch[i] != 0) {
                        hasSwitch = true;
                        break;
                    }
                    i++;
                } else {
                    hasSwitch = false;
                    break;
                }
            }
            if (hasSwitch && this.maxShowCount > 0) {
                result = true;
            }
            return result;
        }

        /**
         * Lowers the count even for an unknown code, and turns off the tab's slot so canShow is
         * false for that tab until parse builds a new object.
         */
        public void setShowed(String str) {
            this.maxShowCount--;
            if ("1".equals(str)) {
                this.tabSwitch[0] = 0;
                return;
            }
            if ("3".equals(str)) {
                this.tabSwitch[1] = 0;
            } else if ("4".equals(str)) {
                this.tabSwitch[2] = 0;
            } else if ("2".equals(str)) {
                this.tabSwitch[3] = 0;
            }
        }

        /**
         * Writes the lowered count back into the stored JSON so a later parse that reuses the
         * cache starts from it; any exception is swallowed.
         */
        public void save() {
            try {
                this.jsonObject.put("popup_ad_num", this.maxShowCount);
                save(this.jsonObject.toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * The no-argument constructor sets all four flags to true, and parseVipAdConfig falls back to
     * it when the response cannot be read.
     */
    public static class VipADConfig {
        public final boolean isInvalidHomeDialogAD;
        public final boolean isInvalidIncentiveAD;
        public final boolean isInvalidPlayPageBgAD;
        public final boolean isInvalidPlayPagePatchAD;

        public VipADConfig() {
            this.isInvalidHomeDialogAD = true;
            this.isInvalidPlayPagePatchAD = true;
            this.isInvalidPlayPageBgAD = true;
            this.isInvalidIncentiveAD = true;
        }

        public VipADConfig(boolean isInvalidHomeDialogAD, boolean isInvalidPlayPagePatchAD,
                boolean isInvalidPlayPageBgAD, boolean isInvalidIncentiveAD) {
            this.isInvalidHomeDialogAD = isInvalidHomeDialogAD;
            this.isInvalidPlayPagePatchAD = isInvalidPlayPagePatchAD;
            this.isInvalidPlayPageBgAD = isInvalidPlayPageBgAD;
            this.isInvalidIncentiveAD = isInvalidIncentiveAD;
        }
    }

    public HomeDialogADConfig getHomeDialogADConfig() {
        return this.homeDialogADConfig;
    }

    public HotScreen getHotScreen() {
        return this.hotScreen;
    }

    public int getRewardVideoUnlockHour() {
        return this.rewardVideoUnlockHour;
    }

    public boolean isAlbumInfoFlowOpen() {
        return this.isAlbumInfoFlowOpen;
    }

    public boolean isAmsOpen() {
        return this.isAmsOpen;
    }

    public boolean isInfoFlowOpen() {
        return this.isInfoFlowOpen;
    }

    public boolean isLongAudioAdOpen() {
        return this.isLongAudioAdOpen;
    }

    public boolean isPlayBgAdOpen() {
        return this.isPlayBgAdOpen;
    }

    public boolean isRewardVideoAdOpen() {
        return this.isRewardVideoAdOpen;
    }

    public boolean isTmeOpen() {
        return this.isTmeOpen;
    }

    public void setAlbumInfoFlowOpen(boolean isAlbumInfoFlowOpen) {
        this.isAlbumInfoFlowOpen = isAlbumInfoFlowOpen;
    }

    /**
     * Also persisted so ScreenAdUtils.isAmsOpen can answer when the cached config text is missing
     * or does not parse.
     */
    public void setAmsOpen(boolean isAmsOpen) {
        this.isAmsOpen = isAmsOpen;
        ConfigStore.setBoolean("", "key_screen_ams_open", isAmsOpen, false);
    }

    public void setHomeDialogADConfig(HomeDialogADConfig homeDialogADConfig) {
        this.homeDialogADConfig = homeDialogADConfig;
    }

    public void setHotScreen(HotScreen hotScreen) {
        this.hotScreen = hotScreen;
    }

    public void setInfoFlowOpen(boolean isInfoFlowOpen) {
        this.isInfoFlowOpen = isInfoFlowOpen;
    }

    public void setLongAudioAdOpen(boolean isLongAudioAdOpen) {
        this.isLongAudioAdOpen = isLongAudioAdOpen;
    }

    public void setPlayBgAdOpen(boolean isPlayBgAdOpen) {
        this.isPlayBgAdOpen = isPlayBgAdOpen;
    }

    public void setRewardVideoAdOpen(boolean isRewardVideoAdOpen) {
        this.isRewardVideoAdOpen = isRewardVideoAdOpen;
    }

    public void setRewardVideoUnlockHour(int rewardVideoUnlockHour) {
        this.rewardVideoUnlockHour = rewardVideoUnlockHour;
    }

    /**
     * Persisted for the same fallback in ScreenAdUtils.isTmeOpen.
     */
    public void setTmeOpen(boolean isTmeOpen) {
        this.isTmeOpen = isTmeOpen;
        ConfigStore.setBoolean("", "key_screen_tme_open", isTmeOpen, false);
    }
}
