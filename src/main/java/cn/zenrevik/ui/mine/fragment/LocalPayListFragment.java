/*
 * Shows the paid songs in a subclass of the local list that uses its own layout, a "付费歌曲" title
 * bar with a back action, and VIP tips bound for the personal page. It sets mNotNeedShowIndex in
 * onCreate, before the parent's onCreateView reads it, so the index is off. It keeps its own
 * ListObserver registered from onCreate to onDestroy, outliving the view. initData only reloads
 * the music data, skipping the footer totals and tip refresh of the parent. When the list named on
 * this page gets new songs, matching songs are removed from the MusicList argument.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.adapter.ListObserver;
import app.vip.charge.DownloadVipHelper;

import java.util.Iterator;
import java.util.List;

public class LocalPayListFragment extends LocalMusicListFragment {

    /**
     * This private field hides the inherited listObserver. The parent's onCreateView still
     * registers the inherited one, and this one is registered separately in onCreate.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String name, List<Music> newAddMusics, List<Music> deleteMusics) {
            resetDataAndNotify(name, newAddMusics);
        }
    };

    public static LocalPayListFragment newInstance(String name) {
        LocalPayListFragment myFrg = new LocalPayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        myFrg.setArguments(bundle);
        return myFrg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_local_pay;
    }

    @Override
    public boolean isNeedSkin() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        KwTitleBar titleBar = view.findViewById(R.id.mine_header);
        titleBar.setMainTitle("付费歌曲").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        mScrollFlag = false;
        // This local variable looks up the same tip view the parent already set up and rebinds it
        // for the personal page.
        View rlVipTips = view.findViewById(R.id.sub_local_vip);
        DownloadVipHelper.bindMyPageVipTips(rlVipTips);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LIST, listObserver);

        mNotNeedShowIndex = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LIST, listObserver);
    }

    @Override
    protected void initData() {
        showMusicList = true;
        initMusicData();
    }

    /**
     * Returns early unless the argument is a MusicList and the name matches this page's list. For
     * each new song, the first argument entry with the same rid is removed. For example, new rids
     * 5 and 9 against argument rids 5 and 7 leave only 7, because 9 finds nothing.
     */
    private void resetDataAndNotify(String name, List<Music> newAddMusics) {
        if(!(this.argument instanceof MusicList))
            return;

        if(musicList == null || musicList.getName() == null ||!musicList.getName().equals(name))
            return;

        if(newAddMusics != null && !newAddMusics.isEmpty()) {
            for(Music m : newAddMusics) {
                MusicList list = (MusicList) this.argument;
                Iterator<Music> iterator = list.iterator();

                while(iterator.hasNext()) {
                    Music b = iterator.next();
                    if(m.rid == b.rid) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
}
