/*
 * Shows each KwDownloadItemBean as a group header and its entries as child rows, choosing how to
 * bind a child by its runtime type. A null child shows an empty-group message, a DownloadTask
 * shows state and percent progress, and a Music shows the artist and hides the progress bar. Row
 * taps and delete taps go to mOnDownloadItemListener with the group and child positions. Each
 * download observer callback just rebinds every row through notifyDataSetChanged.
 */
package cn.zenrevik.ui.mine.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwProgressBar;

import java.util.List;

/**
 * The song download list: a group of tasks still downloading (DownloadTask rows with state and
 * progress) and a group of downloaded songs (Music rows). For MVs (mv set) the rows also show the
 * MV quality.
 */
public class KwMusicDownloadItemAdapter extends KwDownloadItemAdapter {
    private final Context context;
    /**
     * Set only through the protected constructor; it switches empty-group text to MV wording and
     * adds the MV quality to rows.
     */
    private final boolean mv;

    public KwMusicDownloadItemAdapter(Context context, List<KwDownloadItemBean> datas) {
        this(context, datas, false);
    }

    protected KwMusicDownloadItemAdapter(Context context, List<KwDownloadItemBean> datas, boolean mv) {
        super(context, datas);
        this.context = context;
        this.mv = mv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the header only when the recycled view is a TextView; anything else is replaced
        // by a new plain TextView.
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // As high as the pinned header over it (fragment_download_headers), which the list's scroll places by this row
        title.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.download_head_height));
        KwDownloadItemBean group = getGroup(groupPosition);
        List<?> items = group.getDatas();
        // The title counts the group's entries, so three tasks show "正在下载 (3)"; a null entry list
        // counts as 0.
        int count = items == null ? 0 : items.size();
        String name = group.getType() == KwDownloadItemBean.TYPE_DOWNLOADING ? "正在下载" : "已下载";
        title.setText(name + " (" + count + ")");
        // the page's pinned header over this row shows the same group
        if (mOnDownloadItemListener != null) {
            mOnDownloadItemListener.onGroupChanged(groupPosition, group);
        }
        return title;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        Object item = getChild(groupPosition, childPosition);
        // A null child stands for an empty group and gets a text row whose wording depends on the
        // group type and the mv flag.
        if (item == null) {
            TextView empty = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            empty.setText(getGroup(groupPosition).getType() == KwDownloadItemBean.TYPE_DOWNLOADING
                    ? "没有正在下载的" + (mv ? "MV" : "歌曲") : "没有已下载的" + (mv ? "MV" : "歌曲"));
            return empty;
        }
        // The recycled view may be a header or an empty-group TextView, so only a view tagged with
        // a ViewHolder is reused and anything else is inflated anew.
        View view = convertView != null && convertView.getTag() instanceof ViewHolder ? convertView
                : newRow(parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        // Both listeners are rebuilt on each bind so they carry this row's positions rather than
        // those of a recycled row's past.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDownloadItemListener != null) {
                    mOnDownloadItemListener.onChildOptClick(groupPosition, childPosition, ACTION_DELETE);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDownloadItemListener != null) {
                    mOnDownloadItemListener.onChildOptClick(groupPosition, childPosition, ACTION_CLICK);
                }
            }
        });
        if (item instanceof DownloadTask) {
            bindTask(holder, (DownloadTask) item);
        } else if (item instanceof Music) {
            bindMusic(holder, (Music) item);
        }
        return view;
    }

    private View newRow(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_downloading, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.name = (TextView) view.findViewById(R.id.list_music_name);
        holder.status = (TextView) view.findViewById(R.id.list_dl_task_status);
        holder.count = (TextView) view.findViewById(R.id.list_dl_count);
        holder.delete = (ImageView) view.findViewById(R.id.mine_list_item_delete);
        holder.progress = (KwProgressBar) view.findViewById(R.id.pb_mine_downloading_progress);
        view.setTag(holder);
        return view;
    }

    private void bindTask(ViewHolder holder, DownloadTask task) {
        holder.name.setText(task.music == null ? "" : task.music.name);
        holder.progress.setVisibility(View.VISIBLE);
        // progress is a fraction, so 0.456 gives 45 on the bar and "45%", truncated rather than
        // rounded.
        holder.progress.setProgress((int) (task.progress * 100));
        holder.count.setText((int) (task.progress * 100) + "%");
        String state;
        switch (task.state) {
            case Downloading:
                state = "正在下载";
                break;
            case Waiting:
                state = "等待下载";
                break;
            case Paused:
                state = "已暂停";
                break;
            case Failed:
                state = "下载失败";
                break;
            case NoFree:
                state = "付费歌曲";
                break;
            default:
                state = "";
                break;
        }
        // Quality is appended to the state only for MVs with a non-empty mvQuality, e.g. "已暂停 "
        // followed by the quality text.
        String quality = mv && task.music != null ? task.music.mvQuality : null;
        holder.status.setText(TextUtils.isEmpty(quality) ? state : state + " " + quality);
    }

    private void bindMusic(ViewHolder holder, Music music) {
        holder.name.setText(music.name);
        holder.status.setText(music.artist);
        // Non-MV rows clear the count text, so a recycled row does not keep an old percentage.
        holder.count.setText(mv && music.mvQuality != null ? music.mvQuality : "");
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void IDownloadObserver_OnListChanged(int count) {
        notifyDataSetChanged();
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        notifyDataSetChanged();
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView name;
        TextView status;
        TextView count;
        ImageView delete;
        KwProgressBar progress;
    }
}
