/*
 * Shows one page of an artist's fans, newest or earliest, selected by a type argument stored with
 * the artist id in the fragment's arguments. When the JSON loads, it builds the list view on first
 * use, parses the root info and sends the section total with the type to the fans-count observers,
 * so the tab page can update its labels. An empty result switches to the empty state, and a parse
 * failure is logged and handed to the base class's exception path.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import app.log.AppLogger;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.lib.mod.observers.FansNumObserver;

/**
 * 艺人粉丝列表
 */
public class ArtistFansListFragment extends ListViewFragment {
    /**
     * Page size passed to both the URL and the list view.
     */
    public static final int COUNT = 20;
    private int type;

    /**
     * The id is stored under "id" and the type under "type"; onCreate reads the type back.
     */
    public static ArtistFansListFragment newInstance(long artistid, int type){
        ArtistFansListFragment artistFansListFragment = new ArtistFansListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id",artistid);
        bundle.putInt("type",type);
        artistFansListFragment.setArguments(bundle);
        return artistFansListFragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        // Any type other than TYPE_FIRST, including the default 0 from a missing argument, which
        // equals TYPE_NEW, selects the newest-fans list.
        if(type == ArtistFansTabFragment.TYPE_FIRST){
            return OnlineType.ARTIST_FIRST_FANS;
        }
        return OnlineType.ARTIST_NEW_FANS;
    }

    @Override
    protected String getUrl() {
        // Always asks for the first page: offset 0 and COUNT items.
        return UrlManager.getArtistLikeUserUrl(mId,0,COUNT,type);
    }

    @Override
    protected boolean isUseTitleView() {
        return false;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String json) {
        View rootView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(),false);
        // The list view wrapper is created once and reused when the content view is rebuilt.
        if (mOnlineListView == null) {
            ListView listView = (ListView) rootView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
            mOnlineListView.setCount(COUNT);
        }
        try {
            mOnlineListView.parserRootInfo(json);
            // The total and the type go to every attached fans-count observer, so the tab page can
            // put the count in the label of the matching tab.
            ObserverCenter.getInstance().sendNotify(ObserverType.OBSERVER_ARTISTFANS_NUM, new ObserverCenter.ObserverCallback<FansNumObserver>() {
                @Override
                public void call() {
                    ob.getNumSuccess(mOnlineListView.getOnlineRootInfo().getRootSection().getTotal(),type);
                }
            });
            if(mOnlineListView.getOnlineRootInfo().isEmpty()){
                showOnlineView(OnlineFragmentState.EMPTY);
            }else{
                display(inflater, mOnlineListView);
            }
            return rootView;
        } catch (Exception e) {
        	AppLogger.logException(e);
        	dealExceptionOnCreateContentView();
            return null;
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected int getFrom() {
        return 128;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The type is read before super.onCreate, so it is already set when the base class's
            // onCreate runs.
            type = bundle.getInt("type");
        }
        super.onCreate(savedInstanceState);
    }

}
