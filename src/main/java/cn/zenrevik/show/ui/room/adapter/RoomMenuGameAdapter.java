/*
 * Lists live games in a menu section titled "游戏" and handles their taps. The listener is asked
 * first: when it is absent or returns true, the game's page opens and the menu closes; when it
 * returns false nothing more happens.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.view.View;

import java.util.List;

import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.ui.room.control.RoomMenuController;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The games of the room menu. A tap lets the menu handle the game first (sending a red packet),
 * otherwise the game's page opens.
 */
public class RoomMenuGameAdapter {

    private final RoomMenuSection section;
    private final RoomMenuController.RoomMenuItemOnClickListener listener;

    public RoomMenuGameAdapter(View menuView, RoomMenuController.RoomMenuItemOnClickListener listener) {
        this.listener = listener;
        section = new RoomMenuSection(menuView, "游戏");
    }

    public void setLiveGames(List<LiveGame> games) {
        // Old cells go first so the section shows only the latest games; null leaves it empty.
        section.items.removeAllViews();
        if (games == null) {
            return;
        }
        for (final LiveGame game : games) {
            section.addItem(game.getPic(), game.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false return from the listener stops here, so neither the page opens nor
                    // the menu closes.
                    if (listener == null || listener.onGameItemClick(game)) {
                        XCJumperUtils.JumpToWebFragmentBgCtr(game.getUrl(), game.getName(), true, false);
                        // The menu closes only after the page has been asked to open.
                        if (listener != null) {
                            listener.closeMenu();
                        }
                    }
                }
            });
        }
    }
}
