/*
 * A half-screen page that lists the rooms stored under one label id in a two-column grid.
 * newInstance puts the id in the fragment's arguments; rooms reads it back and looks it up in the
 * room manager's map; createContentView builds a RecyclerView with a grid layout and the label
 * adapter over that list. Missing arguments fall back to label 0, and a label with no entry in the
 * map gives an empty list.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.room.adapter.RecyclerAdapter.LiveLabelRecyclerAdapter;

/**
 * The rooms with one label (of the room's label strip), two to a row; a tap enters the room.
 */
public class LiveLabelFragment extends HalfScreenBaseFragment {

    private static final String ARG_LABEL = "label";
    private static final int COLUMNS = 2;

    public static LiveLabelFragment newInstance(int labelId) {
        LiveLabelFragment fragment = new LiveLabelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LABEL, labelId);
        // Arguments are kept when the system recreates the fragment, which a constructor parameter
        // would not be.
        fragment.setArguments(args);
        return fragment;
    }

    /** The rooms the room manager keeps for the label. */
    List<ArtistInfo> rooms() {
        int label = getArguments() == null ? 0 : getArguments().getInt(ARG_LABEL);
        List<ArtistInfo> rooms = LiveManager.getRoomMgr().getRoomListMap().get(label);
        // The fresh empty list keeps the adapter from getting null; a list found in the map is
        // handed over as the same object.
        return rooms == null ? new ArrayList<ArtistInfo>() : rooms;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        RecyclerView recycler = new RecyclerView(inflater.getContext());
        recycler.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        recycler.setBackgroundColor(0xFFFFFFFF);
        recycler.setAdapter(new LiveLabelRecyclerAdapter(rooms(), inflater.getContext()));
        return recycler;
    }
}
