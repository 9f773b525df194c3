package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.show.adapter.Item.DoubleLiveAdapterItem;
import cn.zenrevik.show.adapter.Item.utils.LiveRoomJump;
import cn.zenrevik.show.base.bean.Singer;

/**
 * The singers of one kind of show, two to a row, as the request loads them; a tap opens the
 * singer's room.
 */
public class LibListAdapter extends BaseAdapter {

    private ShowLibRequest request;

    public LibListAdapter() {
    }

    public void setRequest(ShowLibRequest request) {
        this.request = request;
    }

    private List<Singer> singers() {
        return request == null ? new ArrayList<Singer>() : request.getItems();
    }

    /** Opens the singer's room (after the mobile data warning); {@code listType} names the list. */
    public void jumpToShowWithAlert(Singer singer, int listType) {
        LiveRoomJump.jumpToShowWithAlert(singer, listType);
    }

    @Override
    public int getCount() {
        return (singers().size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        List<Singer> all = singers();
        return all.subList(position * 2, Math.min(position * 2 + 2, all.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        List<Singer> row = (List<Singer>) getItem(position);
        return new DoubleLiveAdapterItem(new ArrayList<>(row), parent.getContext(), false)
                .getView(position, convertView, parent);
    }
}
