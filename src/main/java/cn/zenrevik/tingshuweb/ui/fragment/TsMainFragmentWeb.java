package cn.zenrevik.tingshuweb.ui.fragment;

/**
 * Listening home rendered as a web page; a reselect of its tab reloads it.
 */
public class TsMainFragmentWeb extends X5WebFragment {

    /** Reloads the page. */
    public void doRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
