/*
 * Shows the user's bought albums as a titled list screen: newInstance puts a psrc and a fixed
 * digest into the arguments, and onCreate reads them back into mPsrc and mDigest and builds the
 * OnlineExtra that getOnlineExtra and getUrl hand to the ListViewFragment base. When content
 * arrives, onCreateContentView parses it with OnlineParser.analysisVipBuyedAlbum. It then either
 * switches to the EMPTY state or fills the list through a VipBuyAlbumListAdapter, and on any
 * failure it deletes the QUKU_CACHE entry keyed by getUrl(). The title bar has a back button and a
 * right text button that opens a LibraryTemplateAreaFragment through FragmentNavigator.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.parser.OnlineParser;

import cn.zenrevik.ixrovik.db.CacheManager;

public class BoughtAlbumFragment extends ListViewFragment implements IDragCallBack {
    private static final String FRAGMENT_TITLE = "我的数字专辑";
    private static final String FRAGMENT_RIGHT_BUTTON = "唱片店";
    private static final String FRAGMENT_RIGHT_PSRC = "机动位->我的数字专辑";

    /**
     * Null until onCreate runs, so getUrl and getOnlineExtra depend on onCreate having been called
     * first.
     */
    protected OnlineExtra mExtra;

    /**
     * The digest is fixed here; onCreate copies both argument strings into mPsrc and mDigest
     * before it builds mExtra.
     */
    public static BoughtAlbumFragment newInstance(String parentPsrc) {
        BoughtAlbumFragment f = new BoughtAlbumFragment();
        Bundle bl = new Bundle();
        bl.putString("psrc", parentPsrc);
        bl.putString("digest", "76");
        f.setArguments(bl);
        return f;
    }

    @Override
    protected OnlineExtra getOnlineExtra() {
        return mExtra;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.VIP_BUYED_ALBUM;
    }

    @Override
    protected int getFrom() {
        return 137;
    }

    /**
     * 得到URL
     */
    @Override
    protected String getUrl() {
        // Builds the URL from mExtra with 0 and 30 as the paging arguments; the same string is the
        // cache key removed in onCreateContentView's failure path, so the two must match.
        return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them mPsrc and mDigest keep whatever the base class
        // holds, and mExtra is still created.
        Bundle bl = getArguments();
        if (bl != null) {
            this.mPsrc = bl.getString("psrc");
            this.mDigest = bl.getString("digest");
        }
        // Every instance uses the same source id of -1.
        long sourceId = -1;
        this.mExtra = OnlineExtra.createOnlineExtra(sourceId, mDigest, getOnlineType());
        mExtra.setPsrc(mPsrc);
        mExtra.setTitle(FRAGMENT_TITLE);
    }

    /**
     * 创建内容View
     *
     * @return 根View对象
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View rootView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        ListView lv = (ListView) rootView.findViewById(R.id.online_content_listview_v3);
        // Moves the list down by 15 pixels from its laid-out position.
        lv.setTranslationY(15f);
        try {
            OnlineList onlineItem = OnlineParser.analysisVipBuyedAlbum(content);
            // An empty result switches the base view to EMPTY but still returns rootView, whose
            // list then has no adapter.
            if (onlineItem.size() <= 0) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                VipBuyAlbumListAdapter adpter = new VipBuyAlbumListAdapter(getActivity(), onlineItem, true);
                lv.setAdapter(adpter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or adapter failure hands the error display to the base class, removes the
            // cached response stored under getUrl(), and returns null instead of the half-built
            // view.
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().deleteCache("QUKU_CACHE", getUrl());
            return null;
        }
        return rootView;
    }

    /**
     * 创建顶层View
     */
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);

        // The cast requires the inflated layout's root to be a KwTitleBar.
        KwTitleBar title = (KwTitleBar) rootView;

        title.setMainTitle(FRAGMENT_TITLE);
        title.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        title.setRightTextBtn(FRAGMENT_RIGHT_BUTTON);
        title.setRightListener(new KwTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // 数字专辑-唱片店
                TemplateAreaInfo info = new TemplateAreaInfo();
                // Builds the area descriptor that the library fragment opens with, named after the
                // button text; FRAGMENT_RIGHT_PSRC is passed as its psrc.
                info.setId("48");
                info.setName(FRAGMENT_RIGHT_BUTTON);
                info.setDigest("43");
                LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance(FRAGMENT_RIGHT_PSRC, info, false);
                FragmentNavigator.getInstance().showFragment(fragment);
            }
        });

        return rootView;
    }

    @Override
    protected boolean isUseTitleView() {
        // Tells the base class to call onCreateTitleView.
        return true;
    }

    @Override
    public boolean isFirstItem() {
        // Returns false whatever the list's scroll position is, unlike VipBuyAlbumFragment, which
        // checks its ListView.
        return false;
    }
}
