/*
 * Turns the ad configuration response text into an AdConfig and the VIP response into a
 * VipADConfig. parse reads the top-level object and hands each named sub-object to a helper that
 * sets the matching fields; each helper does nothing when its sub-object is missing, leaving those
 * fields at their defaults. parsePopUpAdSwitch also builds the home popup state, which reads and
 * writes ConfigStore, and sets a static flag on KwWxToolModule.
 */
package cn.zenrevik.mod.mobilead.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.mod.weex.moudle.KwWxToolModule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigParser {
    /**
     * Returns null for empty input or text that is not a JSON object; an exception thrown by a
     * helper after the AdConfig exists is caught here as well, and the partly filled config is
     * still returned.
     */
    static AdConfig parse(String str) {
        AdConfig adConfig = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);

                adConfig = new AdConfig();

                parseKaipingSDK(jSONObject.optJSONObject("kaipingSDK"), adConfig);
                parseHotSwitch(jSONObject.optJSONObject("HotSwitching"), adConfig);
                parseLongAudioSwitch(jSONObject.optJSONObject("longAudioSwitch"), adConfig);
                parseRewardVideoSwitch(jSONObject.optJSONObject("motivationalVideo"), adConfig);
                parsePopUpAdSwitch(jSONObject.optJSONObject("popupSwitch"), adConfig);
                // A missing or non-numeric value reads as 0, which turns the switch off.
                adConfig.setInfoFlowOpen(jSONObject.optInt("information_flow") != 0);
                adConfig.setPlayBgAdOpen(jSONObject.optInt("background_patch") != 0);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return adConfig;
    }

    /**
     * Missing keys become 0, and with time 0 ScreenAdUtils.hotScreenSwitch returns false.
     */
    static void parseHotSwitch(JSONObject jSONObject, AdConfig adConfig) {
        int optInt;
        int optInt2;
        int optInt3;
        if (jSONObject != null && adConfig != null) {
            optInt = jSONObject.optInt("time");
            optInt2 = jSONObject.optInt("play_level");
            optInt3 = jSONObject.optInt("noPlay_level");

            HotScreen hotScreen = new HotScreen();
            hotScreen.setTime(optInt);
            hotScreen.setPlayLevel(optInt2);
            hotScreen.setNoPlayLevel(optInt3);

            adConfig.setHotScreen(hotScreen);
        }
    }

    /**
     * Maps showAd to the two flags: 0 opens both, 1 closes both, 2 opens only Ams, 3 opens only
     * Tme, and anything else, including a missing key, closes both.
     */
    static void parseKaipingSDK(JSONObject jSONObject, AdConfig adConfig) {
        if (jSONObject != null && adConfig != null) {
            String optString = jSONObject.optString("showAd");
            if ("0".equals(optString)) {
                adConfig.setAmsOpen(true);
                adConfig.setTmeOpen(true);
            } else if ("1".equals(optString)) {
                adConfig.setAmsOpen(false);
                adConfig.setTmeOpen(false);
            } else if ("2".equals(optString)) {
                adConfig.setAmsOpen(true);
                adConfig.setTmeOpen(false);
            } else if ("3".equals(optString)) {
                adConfig.setAmsOpen(false);
                adConfig.setTmeOpen(true);
            } else {
                adConfig.setAmsOpen(false);
                adConfig.setTmeOpen(false);
            }
        }
    }

    /**
     * Only the string "1" opens the long audio ad; a missing key gives an empty string and closes
     * it.
     */
    static void parseLongAudioSwitch(JSONObject jSONObject, AdConfig adConfig) {
        boolean open = true;
        if (jSONObject != null && adConfig != null) {
            String optString = jSONObject.optString("long_audio_switch");
            AdConfig target = adConfig;

            if (!"1".equals(optString)) {
                open = false;
            }
            target.setLongAudioAdOpen(open);
        }
    }

    /**
     * Of the banner_ad_switch codes, only 4 changes anything here, opening the album info flow;
     * without it that flag keeps the new AdConfig's default.
     */
    static void parsePopUpAdSwitch(JSONObject jSONObject, AdConfig adConfig) {
        if (jSONObject != null && adConfig != null) {
            JSONArray optJSONArray = jSONObject.optJSONArray("banner_ad_switch");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String string = optJSONArray.getString(i);
                        if ("4".equals(string)) {
                            adConfig.setAlbumInfoFlowOpen(true);
                        } else if ("1".equals(string)) {
                        }
                    } catch (Exception e) {
                    }
                }
            }

            AdConfig.HomeDialogADConfig homeDialogADConfig = AdConfig.HomeDialogADConfig.parse(jSONObject);
            adConfig.setHomeDialogADConfig(homeDialogADConfig);

            // The static flag is true exactly when no home popup can show, because parse returned
            // null, no tab is on or no shows remain.
            if (homeDialogADConfig == null || !homeDialogADConfig.haveShowAdConfig()) {
                KwWxToolModule.sCanShowWxDialog = true;
            } else {
                KwWxToolModule.sCanShowWxDialog = false;
            }
        }
    }

    /**
     * Only showAd "1" opens reward video ads, and a missing unlockHourNum gives 0.
     */
    static void parseRewardVideoSwitch(JSONObject jSONObject, AdConfig adConfig) {
        if (jSONObject != null && adConfig != null) {
            adConfig.setRewardVideoAdOpen("1".equals(jSONObject.optString("showAd")));
            adConfig.setRewardVideoUnlockHour(jSONObject.optInt("unlockHourNum"));
        }
    }

    /**
     * Fills the flags from freeRange only when code is 200; any other code leaves the map empty
     * and all four flags false, while text that does not parse, or a 200 response without data or
     * freeRange, throws and yields the all-true default. For example, freeRange ["patchAdvert"]
     * gives only the play page patch flag true.
     */
    @NonNull
    static AdConfig.VipADConfig parseVipAdConfig(String str) {
        AdConfig.VipADConfig vipADConfig;
        try {
            Map linkedHashMap = new LinkedHashMap(4);

            JSONObject jSONObject = new JSONObject(str);
            int optInt = jSONObject.optInt("code");
            if (200 == optInt) {
                JSONArray optJSONArray = jSONObject.optJSONObject("data").optJSONArray("freeRange");
                for (int i = 0; i < optJSONArray.length(); i++) {
                    linkedHashMap.put(optJSONArray.optString(i), Boolean.valueOf(true));
                }
            }
            boolean homeDialog = linkedHashMap.get("screenAdvert") != null;
            boolean playPagePatch = linkedHashMap.get("patchAdvert") != null;
            boolean playPageBg = linkedHashMap.get("backgroundAdvert") != null;
            boolean incentive = linkedHashMap.get("videoAdvert") != null;

            vipADConfig = new AdConfig.VipADConfig(homeDialog, playPagePatch, playPageBg, incentive);
        } catch (Exception e) {
            vipADConfig = new AdConfig.VipADConfig();
        }
        return vipADConfig;
    }
}
