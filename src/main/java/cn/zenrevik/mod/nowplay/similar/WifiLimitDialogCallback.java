/*
 * Routes a Wi-Fi limit dialog choice to the fragment: 0 reloads through the presenter, 2 shows the
 * only-Wi-Fi tip, and other values do nothing.
 */
package cn.zenrevik.mod.nowplay.similar;

import cn.zenrevik.ui.utils.UIUtils;

class WifiLimitDialogCallback implements UIUtils.WifiLimitDialogListener {

    final NowPlaySimilarSongFragment fragment;

    WifiLimitDialogCallback(NowPlaySimilarSongFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void WifiLimitDialogListener_OnClick(int param) {
        switch (param) {
            case 0:
                fragment.mPresenter.getSimilarSong();
                break;
            case 2:
                fragment.showOnlyWifi();
                break;
            default:
                break;
        }
    }
}
