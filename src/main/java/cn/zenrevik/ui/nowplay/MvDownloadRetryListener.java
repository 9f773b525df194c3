/*
 * Retry action for a connect-to-network prompt: a click restarts the MV download with the saved
 * quality and shows the quality dialog again.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.fragment.WifiLimitHelper;

class MvDownloadRetryListener extends WifiLimitHelper.onClickConnnetNetworkListener {
    final Music mv;
    final String quality;

    MvDownloadRetryListener(Music mv, String quality) {
        this.mv = mv;
        this.quality = quality;
    }

    @Override
    public void onClickConnnet() {
        MVController.downloadMv(mv, quality, true);
    }
}
