package cn.zenrevik.base.uilib.listvideoview.jcnew;

/**
 * JCUserAction that ignores every event; override onEvent for the events needed.
 */
public class JCUserActionAdapter implements JCUserAction {

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
    }
}
