/*
 * Handles the Wi-Fi limit dialog's buttons for the listen-music screen.
 */
package cn.zenrevik.ui.listenmusic;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

class WifiLimitListener implements UIUtils.WifiLimitDialogListener {
    final ListenMusicMainFragment$4 outer;

    WifiLimitListener(ListenMusicMainFragment$4 outer) {
        this.outer = outer;
    }

    @Override
    public void WifiLimitDialogListener_OnClick(int id) {
        // Id 0 resumes listening on the fragment reached through outer; id 1 opens the mine
        // screen; id 2 and any other id go back.
        switch (id) {
        case 0:
            outer.fragment.setStartPic();
            break;
        case 1:
            JumperUtils.JumpToMine();
            break;
        case 2:
            FragmentNavigator.getInstance().back();
            break;
        default:
            FragmentNavigator.getInstance().back();
            break;
        }
    }
}
