package cn.zenrevik.base.uilib.listvideoview.jcnew;

/**
 * The listener a page gives its video player for the player's events (start click, share …).
 */
public interface JCAction extends JCUserAction {
}
