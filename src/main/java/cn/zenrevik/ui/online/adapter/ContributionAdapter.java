package cn.zenrevik.ui.online.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;

/**
 * The user's song lists that can be submitted to a collection campaign: name and number of
 * songs; a tap submits the list.
 */
public class ContributionAdapter extends BaseAdapter {
    /** The single section the lists are shown in. */
    public static final int SECTION_LISTS = 0;

    /** Told which list was tapped. */
    public interface OnClickListener {
        /**
         * @param sectionId the section of the row
         * @param position  the row
         * @param index     the list's index in the adapter's list
         */
        void onItemClick(int sectionId, int position, int index);
    }

    private final Activity activity;
    private List<MusicList> lists;
    private OnClickListener listener;

    public ContributionAdapter(Activity activity, List<MusicList> lists) {
        this.activity = activity;
        this.lists = lists != null ? new ArrayList<MusicList>(lists) : new ArrayList<MusicList>();
    }

    public void setList(List<MusicList> list) {
        lists = list != null ? new ArrayList<MusicList>(list) : new ArrayList<MusicList>();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public MusicList getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_mine, parent, false);
            View delete = convertView.findViewById(R.id.iv_mine_delete_list_icon);
            if (delete != null) {
                delete.setVisibility(View.GONE);
            }
        }
        MusicList list = getItem(position);
        String name = list.getShowName();
        ((TextView) convertView.findViewById(R.id.tv_mine_list_name))
                .setText(TextUtils.isEmpty(name) ? list.getName() : name);
        ((TextView) convertView.findViewById(R.id.tv_mine_list_count)).setText(list.size() + "首");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(SECTION_LISTS, position, position);
                }
            }
        });
        return convertView;
    }
}
