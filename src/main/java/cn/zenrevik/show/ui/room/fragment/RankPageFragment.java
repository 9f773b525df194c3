package cn.zenrevik.show.ui.room.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.ui.room.adapter.FansListAdapter;
import cn.zenrevik.show.ui.utils.ItemNavigator;

/**
 * A page of a room's rank tabs: asks the room for one rank and lists it; a tap opens the user's
 * card. Subclasses say which rank and pick its answer from the room's data.
 */
abstract class RankPageFragment extends Fragment {

    private final List<AnchorInfo> items = new ArrayList<>();
    private FansListAdapter adapter;
    private TextView stateView;
    private boolean requested;

    /** The room's answers; subclasses call {@link #showRank(boolean, List)} from theirs. */
    protected final RankDataListener dataListener = createListener();

    /** Listener picking this page's rank out of the room's answers. */
    protected abstract RankDataListener createListener();

    /** Asks the room for this page's rank. */
    protected abstract void requestRank();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        adapter = new FansListAdapter(items, getActivity(), null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnchorInfo item = adapter.getItem(position);
                if (!"-1".equals(item.getId())) {
                    ItemNavigator.showUserInfo(item);
                }
            }
        });
        root.addView(list);
        stateView = new TextView(inflater.getContext());
        stateView.setTextColor(Color.GRAY);
        stateView.setText("加载中…");
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, dataListener);
        if (!requested) {
            requested = true;
            requestRank();
        }
    }

    @Override
    public void onDestroyView() {
        ObserverCenter.detach(ObserverType.OBSERVER_ROOM, dataListener);
        requested = false;
        super.onDestroyView();
    }

    /** Shows the rank that arrived. */
    protected void showRank(boolean success, List<AnchorInfo> rank) {
        if (adapter == null) {
            return;
        }
        items.clear();
        if (success && rank != null) {
            items.addAll(rank);
        }
        adapter.notifyDataSetChanged();
        stateView.setText(success ? "暂无数据" : "加载失败");
        stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
