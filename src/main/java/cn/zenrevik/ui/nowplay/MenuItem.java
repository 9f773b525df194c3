package cn.zenrevik.ui.nowplay;

import android.view.View;

/**
 * One entry of a menu (song menu, now-playing menu, side menu): its command or menu id, text,
 * icon and state. Menus use {@link #type} as the command of the entry.
 */
public class MenuItem {
    /** Menu id of a side-menu cell; the same value as {@link #type}. */
    public int id;
    /** Command of the entry. */
    public int type;
    public String name;
    /** Second line shown beside the name (balance, timer, ...). */
    public String desc;
    public int imgRes;
    public String imgUrl;
    public boolean isNew;
    public boolean switchState;
    public boolean enabled = true;
    /** Row of the entry in its menu, filled when the menu looks it up. */
    public int position;
    /** The cell built for the entry, kept by the side menu. */
    public View mView;

    /**
     * The callers give the command and the icon in either order (command first in the side menus,
     * icon first in the song menus); the icon is told apart as a resource id, which always has a
     * package byte.
     */
    public MenuItem(int first, String name, int third) {
        this.name = name;
        if (isResourceId(first) && !isResourceId(third)) {
            this.imgRes = first;
            setCommand(third);
        } else {
            setCommand(first);
            this.imgRes = third;
        }
    }

    /** Side-menu cell whose icon comes from a URL, with imgRes as its placeholder. */
    public MenuItem(int id, String name, int imgRes, String imgUrl) {
        this.name = name;
        this.imgRes = imgRes;
        this.imgUrl = imgUrl;
        setCommand(id);
    }

    public MenuItem(int imgRes, String name, long command) {
        this(imgRes, name, command, true);
    }

    public MenuItem(int imgRes, String name, long command, boolean enabled) {
        this.imgRes = imgRes;
        this.name = name;
        this.enabled = enabled;
        setCommand((int) command);
    }

    private void setCommand(int command) {
        this.type = command;
        this.id = command;
    }

    private static boolean isResourceId(int value) {
        return (value >>> 24) != 0;
    }

    public void setSwitchState(boolean on) {
        this.switchState = on;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
