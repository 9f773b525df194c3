/*
 * Binds CD album download tasks into grid cells showing cover, album and artist names, a round
 * progress bar and a state icon, and routes taps and long presses to a CallBack. Each bound task
 * keeps a reference to its holder, so progress events update that cell directly without a rebind,
 * while state changes rebind the whole item. In manager mode every cell shows a delete button
 * whose confirm dialog removes the task from the download manager, this list and the CD play list,
 * then notifies download observers. The task list is shared with the caller, so removals made here
 * are visible to it.
 */
package cn.zenrevik.ui.cdmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.CDAlbumTask;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.RoundProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observers.IDownloadObserver;

import java.util.List;

public class DownloadCDAdapter extends RecyclerView.Adapter<DownloadCDAdapter.ViewHolder> {

    private Context mContext;

    /**
     * When true, cells show the shade and delete button; setIsManager does not refresh the grid,
     * so callers follow it with notifyDataSetChanged.
     */
    private boolean mIsManager;

    /**
     * Held by reference, not copied: deletions in showDeleteTipDialog change the caller's list
     * too.
     */
    private List<CDAlbumTask> mAlbumTaskList;

    private CallBack mCallBack;

    /**
     * Square (1:1) image options reused for every cover load.
     */
    private ImageOptions2 config;

    public DownloadCDAdapter(Context context, List<CDAlbumTask> albumTaskList) {
        mContext = context;
        mAlbumTaskList = albumTaskList;
        config = new ImageOptions2.ImageOptionsBuilder().setAspectRatio(1.0f).build();
    }

    public void IDownloadObserver_OnListChanged(int sate) {
    }

    /**
     * Touches only the progress bar and text of the holder last bound to this task, avoiding a
     * full rebind on every progress tick.
     */
    public void IDownloadObserver_OnProgressChanged(final CDAlbumTask albumTask) {
        if (null == albumTask) {
            return;
        }
        // holder is null until the task is bound and after the fragment clears it on destroy; the
        // albumId check skips a holder that RecyclerView has since recycled for a different album.
        ViewHolder holder = (ViewHolder) albumTask.holder;
        if (holder != null && holder.albumId.equals(albumTask.getAlbum().getAlbumId())) {
            holder.progressBar.setProgress(albumTask.progress);
            String text = String.format(mContext.getString(R.string.download_cd_downloading), albumTask.progress);
            holder.mProgressView.setText(text);
        }
    }

    public void IDownloadObserver_OnStateChanged(CDAlbumTask albumTask) {
        // Rebinds the whole cell so the icon, text and visibilities follow the new state.
        notifyItemChanged(mAlbumTaskList.indexOf(albumTask));
    }

    @Override
    public int getItemCount() {
        return mAlbumTaskList.size();
    }

    public boolean isManager() {
        return mIsManager;
    }

    public void setIsManager(boolean isManager) {
        mIsManager = isManager;
    }

    public void setOnItemClickLitener(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.download_cd_listitem_layout, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Listeners are attached only if a CallBack was set before binding; the owning fragment
        // sets it before setAdapter.
        if (mCallBack != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time rather than the captured i, which can be
                    // stale after items are removed.
                    int position = viewHolder.getLayoutPosition();
                    mCallBack.onItemClick(viewHolder.itemView, position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no tap follows it.
                    mCallBack.onLongClick();
                    return true;
                }
            });
        }

        final CDAlbumTask task = mAlbumTaskList.get(i);
        viewHolder.albumId = task.getAlbum().getAlbumId();
        // Links the task back to this holder for progress updates; when the holder is recycled the
        // next bind relinks it, and the albumId guard rejects the stale link.
        task.holder = viewHolder;

        // Everything is reset to visible because holders are recycled; only the Finished branch
        // hides these views again.
        viewHolder.progressBar.setMax(100);
        viewHolder.progressBar.setProgress(task.progress);
        viewHolder.ivDownloadState.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.mProgressView.setVisibility(View.VISIBLE);
        viewHolder.mShadeView.setVisibility(View.VISIBLE);

        // Any state other than these five keeps the icon and text from the holder's previous bind.
        if (task.state == DownloadState.Downloading) {
            viewHolder.ivDownloadState.setImageResource(R.drawable.download_cd_stop);
            String text = String.format(mContext.getString(R.string.download_cd_downloading), task.progress);
            viewHolder.mProgressView.setText(text);
        } else if (task.state == DownloadState.Waiting) {
            viewHolder.ivDownloadState.setImageResource(R.drawable.download_cd_wait);
            String text = String.format(mContext.getString(R.string.download_cd_waiting), task.progress);
            viewHolder.mProgressView.setText(text);
        } else if (task.state == DownloadState.Failed) {
            viewHolder.ivDownloadState.setImageResource(R.drawable.download_cd_fail);
            String text = mContext.getString(R.string.download_cd_fail);
            viewHolder.mProgressView.setText(text);
        } else if (task.state == DownloadState.Paused) {
            viewHolder.ivDownloadState.setImageResource(R.drawable.download_cd_start);
            String text = String.format(mContext.getString(R.string.download_cd_pause), task.progress);
            viewHolder.mProgressView.setText(text);
        } else if (task.state == DownloadState.Finished) {
            // A finished album shows only its cover and names.
            viewHolder.ivDownloadState.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.mProgressView.setVisibility(View.GONE);
            viewHolder.mShadeView.setVisibility(View.GONE);
        }

        if (mIsManager) {
            // Manager mode turns the shade back on even for finished albums, so every cell is
            // shaded while deleting.
            viewHolder.mShadeView.setVisibility(View.VISIBLE);
            viewHolder.ivDeleteView.setVisibility(View.VISIBLE);
            viewHolder.ivDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finished and unfinished albums get different confirmation messages.
                    if (task.state == DownloadState.Finished) {
                        showDeleteTipDialog(R.string.delete_downloaded_CD, task);
                    } else {
                        showDeleteTipDialog(R.string.delete_download_CD, task);
                    }
                }
            });
        } else {
            viewHolder.ivDeleteView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().display(viewHolder.ivAlbumImg, task.getAlbum().getImageUrl(), config);
        viewHolder.mAlbumName.setText(task.getAlbum().getAlbumName());
        viewHolder.mArtistName.setText(task.getAlbum().getArtistName());
    }

    /**
     * Deletion runs only from the OK button; the cancel button is given no listener.
     */
    private void showDeleteTipDialog(int message, final CDAlbumTask task) {
        KwDialog dialog = new KwDialog(mContext, 0);
        dialog.setOnlyMessage(mContext.getString(message));
        dialog.setCancelBtn("取消", null);
        dialog.setOkBtn("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: the download manager drops the task first, then this list and the grid,
                // then the owner updates its count or empty view, then the album's play list is
                // removed and observers get a list change with state 0.
                UserManager.getDownloadCDMgr().deleteTask(task);
                mAlbumTaskList.remove(task);
                notifyDataSetChanged();
                if (mCallBack != null) {
                    mCallBack.onDataSetChanged();
                }
                UserManager.getCDPlayListMgr().deleteCurCDPlayList(task.getAlbum().getAlbumId());
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DOWNLOAD_CD, new ObserverCenter.ObserverCallback<IDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnListChanged(0);
                    }
                });
            }
        });
        dialog.show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView ivAlbumImg;
        TextView mAlbumName;
        TextView mArtistName;
        RoundProgressBar progressBar;
        ImageView ivDownloadState;
        ImageView ivDeleteView;
        TextView mProgressView;
        View mShadeView;
        /**
         * The album this holder was last bound to, used to reject stale progress updates.
         */
        String albumId;

        public ViewHolder(View view) {
            super(view);
            ivAlbumImg = (SimpleDraweeView) view.findViewById(R.id.iv_album_img);
            ivDownloadState = (ImageView) view.findViewById(R.id.iv_download_state);
            mAlbumName = (TextView) view.findViewById(R.id.tv_album_name);
            mArtistName = (TextView) view.findViewById(R.id.tv_artist_name);
            progressBar = (RoundProgressBar) view.findViewById(R.id.pb_loading_progress);
            ivDeleteView = (ImageView) view.findViewById(R.id.iv_delete_cd);
            mProgressView = (TextView) view.findViewById(R.id.tv_progress);
            mShadeView = view.findViewById(R.id.siv_shade);
        }

    }

    /**
     * Implemented by the hosting fragment: onItemClick gets the live layout position,
     * onDataSetChanged follows a deletion, onLongClick carries no arguments.
     */
    public interface CallBack {
        public void onItemClick(View view, int pos);

        public void onDataSetChanged();

        public void onLongClick();
    }

}
