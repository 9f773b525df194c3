/*
 * Binds upload-queue tasks to list rows, each with a name, a status icon, a progress bar, a size
 * text and a delete icon. The list is held by reference: the fragment passes it to the constructor
 * and can replace it through reFreshData. getView remembers the row that is bound to an Uploading
 * task in curTask and curHolder. refreshProgress uses that cache to update that one row's bar,
 * percentage and size without a redraw, and getCount clears the cache when the list is empty.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UGCUploadSongTask;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.mod.ugc.UGCUploadState;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.utils.AdapterUtils;
import cn.zenrevik.ui.utils.KwProgressBar;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

import java.util.List;

public class UserUploadUploadingSongAdapter extends BaseAdapter {
    /**
     * getItem casts every element to UGCUploadSongTask, so the list may only hold that subtype.
     */
    private List<UGCUploadTask> uploadingTasks; // 数据
    private final Activity context; // 所在的actvity
    private final View.OnClickListener btnListener;

    /**
     * curTask is the Uploading task most recently bound in getView, and curHolder is its row
     * holder. Both are null when no such row is known.
     */
    private UGCUploadSongTask curTask;
    private ViewHolder curHolder;

    public UserUploadUploadingSongAdapter(List<UGCUploadTask> uploadingTasks, Activity context, View.OnClickListener
            btnListener) {
        this.btnListener = btnListener;
        this.context = context;
        this.uploadingTasks = uploadingTasks;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, because its size is read directly.
        int count = uploadingTasks.size();
        if (count <= 0) {
            // With the cache cleared, refreshProgress ignores progress events until an Uploading
            // row is bound again.
            curHolder = null;
            curTask = null;
        }
        return count;
    }

    @Override
    public UGCUploadSongTask getItem(int position) {
        return (UGCUploadSongTask) uploadingTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id shifts after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflateNewItem(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        UGCUploadSongTask task = getItem(position);
        // An Uploading row becomes the current one. If a recycled holder that was current now
        // shows another state, the cache is cleared so that progress is not written into a row
        // showing a different task.
        if (UGCUploadState.Uploading == task.state) {
            curTask = task;
            curHolder = vHolder;
        } else if (vHolder == curHolder) {
            curTask = null;
            curHolder = null;
        }
        vHolder.ivDelete.setTag(task);
        vHolder.nameText.setText(task.music.name);
        // task.progress is a fraction; for example, 0.375 becomes 37 on the bar.
        vHolder.pbProgress.setProgress((int) (task.progress * 100));
        setDlStateImage(vHolder, task);
        return convertView;
    }

    private View inflateNewItem(ViewHolder holder) {
        View view = context.getLayoutInflater().inflate(R.layout.list_item_downloading, null);
        holder.nameText = (TextView) view.findViewById(R.id.list_music_name);
        holder.statusText = (TextView) view.findViewById(R.id.list_dl_task_status);
        holder.countText = (TextView) view.findViewById(R.id.list_dl_count);
        holder.ivStatus = (ImageView) view.findViewById(R.id.frame_left);
        holder.ivDelete = (ImageView) view.findViewById(R.id.mine_list_item_delete);
        // Every row's delete icon shares the fragment's listener, which reads the task from the
        // tag set in getView.
        holder.ivDelete.setOnClickListener(btnListener);
        holder.pbProgress = (KwProgressBar) view.findViewById(R.id.pb_mine_downloading_progress);

        ControlsHider.getInstance().apply(holder.pbProgress);
        view.setTag(holder);
        return view;
    }

    static class ViewHolder {
        ImageView ivStatus;
        TextView statusText;
        TextView nameText;
        KwProgressBar pbProgress;
        TextView countText;
        ImageView ivDelete;
    }

    /**
     * 设置各种状态
     */
    private void setDlStateImage(ViewHolder holder, UGCUploadSongTask task) {
        // The uploaded and total sizes form the size text, which is shown only in the Uploading
        // state.
        String processStr = AdapterUtils.formatSize(task.music.uploadedSize);
        String totalStr = AdapterUtils.formatSize(task.music.fileSize);
        String fullsize = processStr + "/" + totalStr + " ";

        // In the Uploading case statusText is not set here, because refreshProgress writes the
        // percentage into it.
        switch (task.state) {
            case Failed:
                holder.ivStatus.setImageResource(R.drawable.list_item_downloading_failed);
                holder.pbProgress.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.statusText.setText("上传失败");
                break;
            case Uploading:
                holder.ivStatus.setImageResource(R.drawable.uploading_status_uploading);
                holder.pbProgress.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(fullsize);
                break;
            case Paused:
                holder.ivStatus.setImageResource(R.drawable.list_item_downloading_paused);
                holder.pbProgress.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.statusText.setText("已暂停");
                break;
            case Waiting:
                holder.ivStatus.setImageResource(R.drawable.list_item_downloading_waitting);
                holder.pbProgress.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.statusText.setText("待上传");
                break;
        }
        ControlsHider.getInstance().apply(holder.ivStatus);
    }

    public void reFreshData(List<UGCUploadTask> data) {
        // The stored reference is replaced, and the following getView calls recompute curTask and
        // curHolder.
        this.uploadingTasks = data;
        notifyDataSetChanged();
    }

    /**
     * 刷新进度
     */
    public void refreshProgress(UGCUploadSongTask task, float percent, long total, long process) {
        // An event is applied only when a current row exists, its file path matches the event's
        // task, and that task is still Uploading.
        if (curTask != null && task.music != null) {
            if (curTask.music.filePath.equals(task.music.filePath) && task.state == UGCUploadState.Uploading) {
                String processStr = AdapterUtils.formatSize(process);
                String totalStr = AdapterUtils.formatSize(total);
                String fullsize = processStr + "/" + totalStr + " ";
                // percent is a fraction. For example, 0.4567 gives value 45.67, which sets the bar
                // to 45 and the text to "45.67%".
                float value = percent * 100;
                curHolder.pbProgress.setProgress((int) value);
                curHolder.statusText.setText(String.format("%.2f", value) + "%");
                curHolder.countText.setText(fullsize);
            }
        }
    }
}
