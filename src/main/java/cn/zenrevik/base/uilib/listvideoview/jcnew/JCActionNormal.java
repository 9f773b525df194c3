package cn.zenrevik.base.uilib.listvideoview.jcnew;

/**
 * The listener a page gives its video player for the page actions (back button …).
 */
public interface JCActionNormal extends JCUserAction {
}
