package cn.zenrevik.mod.startheme.base;

/**
 * A view with loading, content, error, empty and Wi-Fi-only states.
 */
public interface ILCEEView {
    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    /** Only Wi-Fi use is allowed and the device is on mobile data. */
    void showOnlyWifi();
}
