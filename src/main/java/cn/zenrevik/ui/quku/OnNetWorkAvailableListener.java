package cn.zenrevik.ui.quku;

/**
 * Told whether a network action may go ahead after the network checks.
 */
public interface OnNetWorkAvailableListener {

    /**
     * @param afterWifiOnlyConfirm true when the user confirmed the wifi-only dialog to go on over
     *                             mobile data; false when no dialog was needed
     */
    void onNetWorkAvailable(boolean afterWifiOnlyConfirm);
}
