/*
 * Binds album upload tasks to list rows showing a cover, name, song count, state icon and text,
 * and a progress bar. getView recycles rows through ViewHolder and remembers, in curTask and
 * curHolder, the row bound to an Uploading task. refreshProgess writes progress into that one row,
 * so progress updates skip a full rebind. reFreshData swaps the list and rebinds, and getCount
 * drops the tracked row when the list is empty.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.UGCUploadTask;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.ugc.UGCUploadState;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import ui.skin.core.helper.SkinHelper;

import java.util.List;

public class UserUploadUploadingAlbumAdapter extends BaseAdapter {

	/**
	 * A single handler is set on every row's delete icon; each icon carries its row's task as the
	 * tag.
	 */
	private final View.OnClickListener btnListener;
	private final Activity context;
	private List<UGCUploadTask> uploadingTasks;
	/**
	 * The last row seen bound to an Uploading task, together with its holder; both are null when
	 * no row is tracked.
	 */
	private UGCUploadAlbumTask curTask;
	private ViewHolder curHolder;

	public UserUploadUploadingAlbumAdapter(List<UGCUploadTask> ugcTasks, Activity context,
			View.OnClickListener btnListener) {
		this.btnListener = btnListener;
		this.context = context;
		this.uploadingTasks = ugcTasks;
	}

	static class ViewHolder {
		public TextView nameText;
		public TextView statusText;
		public TextView countText;
		public ImageView ivStatus;
		public KwProgressBar pbProgress;
		public ImageView ivDelete;
		public SimpleDraweeView cover;
	}

	private View inflateNewItem(ViewHolder holder) {
		View newView = context.getLayoutInflater().inflate(R.layout.list_item_mvdownloading, null);
		holder.nameText = (TextView) newView.findViewById(R.id.list_music_name);
		holder.statusText = (TextView) newView.findViewById(R.id.list_dl_task_status);
		holder.countText = (TextView) newView.findViewById(R.id.list_dl_count);
		holder.ivStatus = (ImageView) newView.findViewById(R.id.icon_state);
		holder.cover = (SimpleDraweeView) newView.findViewById(R.id.icon_mv);
		// Forces the cover to a 60dp square whatever the layout says. The holder is stored as the
		// view's tag so getView can reuse it.
		int size = DensityUtils.dp2px(60.0F);
		ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
		params.width = params.height = size;
		holder.ivDelete = (ImageView) newView.findViewById(R.id.mine_list_item_delete);
		holder.ivDelete.setOnClickListener(btnListener);
		holder.pbProgress = (KwProgressBar) newView
				.findViewById(R.id.pb_mine_downloading_progress);
		SkinHelper.getInstance().applySkin(holder.pbProgress);
		newView.setTag(holder);
		return newView;
	}

	private void setDlStateImage(ViewHolder holder, UGCUploadAlbumTask task) {
		// The song count prefers the task's own count and falls back to the album info's count; a
		// negative value means unknown. For example, task -1 and album 12 give 共12首, and -1 for
		// both leaves the text empty.
		int counts = -1;
		if (task.getMusicCount() >= 0) {
			counts = task.getMusicCount();
		} else if (task.albumInfo.getMusicCount() >= 0) {
			counts = task.albumInfo.getMusicCount();
		}
		if (counts >= 0) {
			holder.countText.setText("共" + counts + "首");
		} else {
			holder.countText.setText("");
		}
		switch (task.state) {
		case Waiting:
			holder.ivStatus.setImageResource(R.drawable.list_item_downloading_waitting);
			holder.pbProgress.setVisibility(View.GONE);
			holder.statusText.setText("待上传");
			break;
		// Uploading leaves statusText untouched here; refreshProgess fills it with the percentage.
		case Uploading:
			holder.ivStatus.setImageResource(R.drawable.uploading_status_uploading);
			holder.pbProgress.setVisibility(View.VISIBLE);
			break;
		case Paused:
			holder.ivStatus.setImageResource(R.drawable.list_item_downloading_paused);
			holder.pbProgress.setVisibility(View.GONE);
			holder.statusText.setText("已暂停");
			break;
		case Failed:
			holder.ivStatus.setImageResource(R.drawable.list_item_downloading_failed);
			holder.pbProgress.setVisibility(View.GONE);
			holder.statusText.setText("上传失败");
			break;
		}
		SkinHelper.getInstance().applySkin(holder.ivStatus);
	}

	@Override
	public int getCount() {
		// An empty list clears the tracked row, so later progress callbacks find curTask null and
		// do nothing.
		int count = uploadingTasks.size();
		if (count <= 0) {
			curHolder = null;
			curTask = null;
		}
		return count;
	}

	@Override
	public UGCUploadAlbumTask getItem(int position) {
		// The cast requires every list element to be a UGCUploadAlbumTask; any other element
		// throws ClassCastException.
		return (UGCUploadAlbumTask) uploadingTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			v = inflateNewItem(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UGCUploadAlbumTask task = getItem(position);
		// A recycled holder may have been curHolder before. If it is now bound to a task that is
		// not uploading, tracking is dropped so progress does not land on the wrong row.
		if (UGCUploadState.Uploading == task.state) {
			curTask = task;
			curHolder = holder;
		} else if (holder == curHolder) {
			curTask = null;
			curHolder = null;
		}

		ImageLoader.getInstance().displayImage(holder.cover, task.albumInfo.getImageUrl());
		holder.ivDelete.setTag(task);
		holder.nameText.setText(task.albumInfo.getName());
		// Progress is scaled by 100 and truncated, so 0.456 sets the bar to 45.
		holder.pbProgress.setProgress((int) (task.progress * 100.0F));
		setDlStateImage(holder, task);
		return v;
	}

	/**
	 * Replaces the list reference and rebinds the visible rows; the rebind sets curHolder again.
	 */
	public void reFreshData(List<UGCUploadTask> ugcTasks) {
		this.uploadingTasks = ugcTasks;
		this.notifyDataSetChanged();
	}

	public void refreshProgess(UGCUploadAlbumTask task, float percent, int currentRequest,
			int totalRequest) {
		// Writes only to the row held in curHolder. It does nothing when no row is tracked, when
		// albumInfo is null, or when the reported task is not Uploading.
		if (curTask != null && task.albumInfo != null) {
			if (task.state != UGCUploadState.Uploading)
				return;
			// For example, currentRequest 3, totalRequest 10 and percent 0.4567 give 已上传3首/共10首, a
			// bar at 45 and the text 45.67%.
			String countStr = "已上传" + currentRequest + "首/共" + totalRequest + "首";
			float percentNum = percent * 100;
			curHolder.pbProgress.setProgress((int) percentNum);
			curHolder.statusText.setText(String.format("%.2f", percentNum) + "%");
			curHolder.countText.setText(countStr);
		}
	}
}
