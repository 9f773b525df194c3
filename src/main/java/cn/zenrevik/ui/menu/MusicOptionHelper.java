package cn.zenrevik.ui.menu;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

/**
 * Opens the options menu of one song through the menu controller of the list it is in.
 */
public class MusicOptionHelper {
    private Music music;
    private IMusicMenuController controller;

    public MusicOptionHelper(Music music, IMusicMenuController controller) {
        this.music = music;
        this.controller = controller;
    }

    /** The same helper for another song of the list, at position (-1: unknown). */
    public void updateMusicMenuController(Music music, int position) {
        this.music = music;
        if (controller instanceof BaseMusicMenuController) {
            ((BaseMusicMenuController) controller).setPosition(position);
        }
    }

    /** Fills the menu for the song and shows it; item is the list item it came from, if any. */
    public void showMenu(BaseQukuItem item, boolean fromNowPlay) {
        if (controller == null || music == null) {
            return;
        }
        controller.inflatMenuItems(music);
        controller.showMenu(item, fromNowPlay);
    }

    public void showMenu(BaseQukuItem item, boolean fromNowPlay, boolean showSimilar) {
        if (controller == null || music == null) {
            return;
        }
        controller.inflatMenuItems(music);
        controller.showMenu(item, fromNowPlay, showSimilar);
    }
}
