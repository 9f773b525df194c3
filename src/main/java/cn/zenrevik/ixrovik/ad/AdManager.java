package cn.zenrevik.ixrovik.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

/**
 * The ad places of the older audiobook pages: how many ads the online settings give a place,
 * showing them (no ad network serves the app, so none shows) and opening a pushed ad.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final AdLoader loader = AdLoader.create(AdType.GDTAd);

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Ads the online settings give the place ("ad_count_" + place), 0 when none. */
    public Integer getAdCount(String place) {
        try {
            return Integer.valueOf(ConfigUtil.getConfig("ad_count_" + place, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public AdLoader getAdLoader() {
        return loader;
    }

    /** Shows an ad of the type in the panel; the panel hides when no ad comes. */
    public void showAd(Activity activity, ViewGroup panel, int adType) {
        if (panel == null) {
            return;
        }
        loader.loadAd(activity, panel, adType);
        if (panel.getChildCount() == 0) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Opens the landing page of a pushed ad. */
    public void handleAd(Ad4Object ad) {
        if (ad == null || TextUtils.isEmpty(ad.landingUrl)) {
            return;
        }
        LoginHelper.openWebPage(ad.landingUrl, ad.title, "ad", "push");
    }
}
