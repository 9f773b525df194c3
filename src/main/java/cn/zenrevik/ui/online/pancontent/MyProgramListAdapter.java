/*
 * Binds ProgramInfo rows in one of two modes fixed at construction. Edit mode shows a delete icon
 * tagged with its ProgramInfo and wired to a listener set from outside. Play mode shows a label
 * whose text follows the current playback and the program's listen time; tapping it asks the
 * manager to play or pause that position. The adapter keeps the host ListView so updateSingleItem
 * can rebind one visible row without redrawing the whole list.
 */
package cn.zenrevik.ui.online.pancontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.pancontent.ProgramInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyProgramListAdapter extends BaseAdapter {
    public static final String TAG = "MyProgramListAdapter";
    /**
     * Stored as each row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        SimpleDraweeView imageIcon;
        ImageView deleteImg;
        TextView titleText;
        TextView programText;
        TextView playimage;


    }

    /**
     * Holds the caller's list by reference, so a caller that changes it must call
     * notifyDataSetChanged.
     */
    private List<ProgramInfo> items = new ArrayList<>();
    private boolean isEdit = false;
    private ListView fatherView = null;
    private View.OnClickListener listener;

    public MyProgramListAdapter(List<ProgramInfo> items, boolean isEdit, ListView fatherView) {
        super();
        // A null list becomes an empty one, so getCount returns 0 and nothing is drawn.
        if (items == null) {
            items = new ArrayList<>();
        }

        this.items = items;
        this.isEdit = isEdit;
        this.fatherView = fatherView;
    }

    public List<ProgramInfo> getListData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProgramInfo getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the program id, or 0 for an out-of-range position or a null entry.
        if (items != null && items.size() > 0 && position >= 0 && position < items.size() && items.get(position) !=
                null) {
            return items.get(position).getId();
        }
        return 0;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            // The tag is the row position that getView sets each time it binds the row.
            int pos = ((Integer) v.getTag()).intValue();
            switch (id) {
                case R.id.iv_program_play:
                    UserManager.getMyProgramMgr().playOrPauseMyProgram(pos);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.my_program_item, null);
            holder.imageIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_program_list_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_program_list_title);
            holder.programText = (TextView) convertView.findViewById(R.id.tv_program_list_desc);
            holder.playimage = (TextView) convertView.findViewById(R.id.iv_program_play);
            holder.deleteImg = (ImageView) convertView.findViewById(R.id.iv_delete_list_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProgramInfo info = items.get(position);
        if (isEdit) {
            holder.playimage.setVisibility(View.GONE);
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setOnClickListener(listener);
            holder.deleteImg.setTag(info);
        } else {
            holder.playimage.setVisibility(View.VISIBLE);
            PlayProxy.Status status = UserManager.getPlayControl().getStatus();
            MusicList musicList = UserManager.getPlayControl().getNowPlayingList();
            // The playing label needs three things: the now-playing list is the my-program list,
            // its program id equals this row's, and the status is PLAYING. Otherwise a listen time
            // of 0 or more gives the continue label and a negative one the start label; for
            // example 0 gives continue and -1 gives start.
            if (musicList != null && musicList.getType().equals(ListType.LIST_MY_PROGRAM) && musicList.getProgramId()
                    == info.getId() && status.equals(PlayProxy.Status.PLAYING)) {
                holder.playimage.setText("正在播放");
            } else if (info.getListentime() >= 0) {
                holder.playimage.setText("继续播放");

            } else {
                holder.playimage.setText("开始播放");
            }

        }

        // The position tag and play listener are set in both modes, though the label is hidden in
        // edit mode.
        holder.playimage.setTag(position);
        holder.playimage.setOnClickListener(mOnClickListener);
        holder.titleText.setText(info.getName());
        // The latest episode text is appended to a fixed prefix.
        holder.programText.setText("更新到" + info.getLatest());
        ImageLoader.getInstance().loadImage(holder.imageIcon, info.getImageUrl());

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the checked flag on every item, then redraws; with an empty list it only notifies.
     */
    public void selectAll(boolean isAll) {
        for (int i = 0; i < items.size(); i++) {
            ProgramInfo info = getItem(i);
            info.setChecked(isAll);
        }
        notifyDataSetChanged();
    }

    public void updateSingleItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        // Turns the adapter index into a child index as index − first visible position + header
        // count; for example index 7, first visible 5 and one header give child 3, which getView
        // then rebinds in place.
        getView(index, fatherView.getChildAt(index - fatherView.getFirstVisiblePosition() + fatherView
                .getHeaderViewsCount()), fatherView);
    }

}
