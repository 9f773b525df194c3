package cn.zenrevik.base.uilib.menudrawer;

/**
 * Side of the screen a MenuDrawer's menu comes from. START and END follow the layout direction.
 */
public enum Position {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    START,
    END
}
