package cn.zenrevik.ixrovik.ad;

/**
 * Hears a splash ad: shown, tapped, closed, or not shown at all.
 */
public interface AdCallback {

    void onAdShow();

    void onAdClick();

    void onAdDismiss();

    void onAdFailed(String reason);
}
