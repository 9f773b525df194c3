/*
 * Shows a web page fragment with a transparent background and a hidden title over rootView's
 * container, driven by JavaScript events from ObserverCenter. The constructor attaches an
 * observer: an open request goes to Show, a close request goes to Close, and Release detaches the
 * observer and closes the page. At most one page is held in the fragment field, and the type field
 * decides whether a later open reloads that page or is dropped.
 */
package cn.zenrevik.show.ui.room.control;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.zenrevik.a.d.a.JavaScriptObserverAdapter;
import cn.zenrevik.a.d.IJavaScriptObserver;
import cn.zenrevik.show.ui.room.fragment.XCWebFragment;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;

public class RoomFullH5Controller {
    /**
     * CanOverride lets a later open request load its URL into the page already showing. Any other
     * value keeps that page as it is.
     */
    public interface PageType{
        int CanOverride = 1;
        int UnableOverride = 2;
    }


    private View rootView;
    private FragmentActivity activity;
    /**
     * The type from the last open request that was not ignored. The default is CanOverride, and
     * any value other than CanOverride acts as not overridable.
     */
    private int type = PageType.CanOverride;

    public RoomFullH5Controller(View rootView, FragmentActivity activity) {
        this.rootView = rootView;
        this.activity = activity;

        // The observer is attached here, and Release must be called to detach it.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);

    }

    private void Show(String url, String title){

        if (activity == null) {
            return;
        }

        if (url == null) {
            url = "";
        }

        // 已有页面时，只有可覆盖的页面才刷新地址
        if (fragment != null) {
            if (type == PageType.CanOverride) {
                fragment.doRefresh(url);
            }
            return;
        }

        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;

        XCWebFragment webFragment = new XCWebFragment();
        webFragment.setSpecialLayer(false);
        webFragment.bResumeReload = false;
        webFragment.showSearch = false;
        webFragment.showMenu = false;
        webFragment.setUrl(url);
        webFragment.setHideTitleView(true);
        webFragment.setTitleEx(title);
        webFragment.setBackgroundTransparent(true);

        fragment = webFragment;

        // The tag joins the class name with a static counter that increments on each use, so each
        // new page gets a distinct tag.
        String fTag = "" + XCWebFragment.class.getName() + (XCWebFragment.fTagIndex++);

        fragmentManager = activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment goes into rootView's container, so rootView must have a view id.
        fragmentTransaction.add(rootView.getId(), fragment, fTag);
        // commitAllowingStateLoss lets the transaction run even after the activity state is saved;
        // the change may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }
    private XCWebFragment fragment;

    private void Close(){
        if (fragment == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Cleared so the next open request builds a new page rather than refreshing this one.
        fragment = null;
    }

    public void Release() {

        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);

        Close();
    }

    private IJavaScriptObserver javaScriptObserver = new JavaScriptObserverAdapter() {

        @Override
        public void IJavaScriptObserver_closeBigH5() {
            Close();
        }

        @Override
        public void IJavaScriptObserver_openBigH5(String url, boolean canShare, String title, int type) {
            // Requests are acted on only when StringUtils.isNotEmpty(url) is true; others leave the page and the
            // stored type unchanged.
            if(StringUtils.isNotEmpty(url)){
                // Trace: if an UnableOverride page is showing, ignored is true, Show returns
                // without a refresh, and type stays. If a CanOverride page is showing, Show
                // refreshes it and type becomes the request's type. If no page is showing, one is
                // created and type is set.
                boolean ignored = fragment != null && RoomFullH5Controller.this.type != PageType.CanOverride;
                Show(url, title);
                if (!ignored) {
                    RoomFullH5Controller.this.type = type;
                }
            }
        }
    };



}
