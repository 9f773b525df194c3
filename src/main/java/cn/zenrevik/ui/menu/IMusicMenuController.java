package cn.zenrevik.ui.menu;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * The options menu of a song: filled for a song, then shown for the item it belongs to.
 */
public interface IMusicMenuController {
    /** Builds the entries for the song. */
    void inflatMenuItems(Music music);

    /** Shows the menu; isNet tells whether the song is shown from an online page. */
    void showMenu(BaseQukuItem item, boolean isNet);

    void showMenu(BaseQukuItem item, boolean isNet, boolean showArtist);
}
