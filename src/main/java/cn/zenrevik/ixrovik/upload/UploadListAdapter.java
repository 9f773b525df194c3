/*
 * Renders one list row per chapter of the album at currentAblumPos in UploadInfoManager's shared
 * upload bean, picking the status text, colors and icon from the chapter's numeric status string.
 * Each row's retry button either asks the handler to retry transcoding or, on Wi-Fi, starts a new
 * HttpMultipartPost for the chapter's file, marks the chapter "8", adds the post to posts and
 * raises the app's uploading count. The row count comes from the constructor rather than from the
 * chapter list, so the caller must keep it in step with that list.
 */
package cn.zenrevik.ixrovik.upload;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.uilib.ToastUtils;

class UploadListAdapter extends BaseAdapter {
	private Fragment fragment;
	/**
	 * Set as a side effect of getView to the last drawn row whose status is "2", so it only
	 * reflects rows that have been rendered.
	 */
	public int curUploadPos = 0;
	private int count;
	int currentAblumPos;
	Handler handler;
	/**
	 * Replaced by each upload retry; earlier posts stay reachable only through posts.
	 */
	HttpMultipartPost post;
	ArrayList posts;
	String ablumid;

	public UploadListAdapter(Fragment fragment, String ablumid, int count, int currentAblumPos, Handler handler, HttpMultipartPost post, ArrayList posts) {
		this.fragment = fragment;
		this.ablumid = ablumid;
		this.count = count;
		this.currentAblumPos = currentAblumPos;
		this.handler = handler;
		this.post = post;
		this.posts = posts;
	}

	@Override
	public int getCount() {
		// Fixed at construction, so getView can fail on a chapter index past the end of the list
		// if chapters are removed without a new adapter.
		return count;
	}

	public int getCurrtntUploadPos() {
		return curUploadPos;
	}

	@Override
	public Object getItem(int arg0) {
		// The position itself serves as both item and id.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows keep the previous row's state, which is why every status branch below
		// resets visibility, color and text.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(fragment.getActivity(), R.layout.upload_list_item, null);
			viewHolder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_upload_name);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_upload_status);
			viewHolder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_upload_flag);
			viewHolder.tv_retry = (TextView) convertView.findViewById(R.id.tv_retry);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Shown numbering is 1-based: position 0 shows "1".
		viewHolder.tv_sort.setText(position + 1 + "");
		viewHolder.tv_name.setText(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getName());
		if ("6".equals(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getStatus())) {//上传失败
			viewHolder.tv_status.setText(getTxt("6") + ":" + UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getMsg());
			viewHolder.tv_sort.setVisibility(View.INVISIBLE);
			viewHolder.tv_sort.setTextColor(0xfff23a3a);
			viewHolder.tv_name.setTextColor(0xff333333);
			viewHolder.tv_status.setTextColor(0xfff23a3a);
			viewHolder.iv_flag.setVisibility(View.VISIBLE);
			viewHolder.iv_flag.setImageResource(R.drawable.upload_fail_icon);
			viewHolder.tv_retry.setVisibility(View.VISIBLE);
		} else if ("2".equals(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getStatus())) {//上传中
			curUploadPos = position;
			viewHolder.tv_status.setText(getTxt("2") + " : " + UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getPercent() + "%");
			viewHolder.tv_sort.setVisibility(View.INVISIBLE);
			viewHolder.tv_sort.setTextColor(0xfff35119);
			viewHolder.tv_name.setTextColor(0xfff35119);
			viewHolder.tv_status.setTextColor(0xfff35119);
			viewHolder.iv_flag.setVisibility(View.VISIBLE);
			viewHolder.iv_flag.setImageResource(R.drawable.upload_ing_icon);
			viewHolder.tv_retry.setVisibility(View.GONE);
		} else if ("5".equals(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getStatus())) {//失败
			viewHolder.tv_retry.setVisibility(View.VISIBLE);
			viewHolder.tv_sort.setTextColor(0xff333333);
			viewHolder.tv_name.setTextColor(0xff333333);
			viewHolder.tv_status.setTextColor(0xfff23a3a);
			viewHolder.tv_sort.setVisibility(View.VISIBLE);
			viewHolder.iv_flag.setVisibility(View.INVISIBLE);
			viewHolder.tv_status.setText(getTxt(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getStatus()));
		} else {
			viewHolder.tv_retry.setVisibility(View.GONE);
			viewHolder.tv_sort.setTextColor(0xff333333);
			viewHolder.tv_name.setTextColor(0xff333333);
			viewHolder.tv_status.setTextColor(0xff999999);
			viewHolder.tv_sort.setVisibility(View.VISIBLE);
			viewHolder.iv_flag.setVisibility(View.INVISIBLE);
			viewHolder.tv_status.setText(getTxt(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getStatus()));
		}

		// The status text at bind time decides which retry path the click takes; only status "5"
		// yields exactly getTxt("5"), since status "6" appends a message.
		final String s = viewHolder.tv_status.getText().toString();
		viewHolder.tv_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils.show("当前网络不可用");
					return;
				}
				// The transcoding retry sends message 4444 with the chapter's cid to the handler
				// and needs a network but not Wi-Fi.
				if (getTxt("5").equals(s)) {
					Message message = Message.obtain();
					message.what = 4444;
					message.obj = UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getCid();
					handler.sendMessage(message);
					ToastUtils.show("正在重试转码");
					return;
				}
				if (!NetworkStateUtil.isWifi()) {
					ToastUtils.show("当前网络不是wifi");
					return;
				}

				post = new HttpMultipartPost(UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).getFilepath(), position, ablumid, handler);
				// Setting "8" before notifyDataSetChanged redraws the row through the else branch,
				// so it shows "正在重试" with the retry button hidden.
				UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).setStatus("8");
				UploadInfoManager.getUploadBean().getAblums().get(currentAblumPos).getChapters().get(position).setMsg("正在重试");
				ToastUtils.show("正在重试");
				notifyDataSetChanged();
				posts.add(post);
				post.execute();
				App.getInstance().uploadingCount++;
			}
		});

		return convertView;
	}

	private String getTxt(String a) {
		String type = "";
		// A non-numeric status makes parseInt throw; a number outside 1 to 8 yields an empty
		// string.
		switch (Integer.parseInt(a)) {
		case 1:
			type = "等待中";
			break;
		case 2:
			type = "上传中";
			break;
		case 3:
			type = "上传成功，待审核";
			break;
		case 4:
			type = "成功";
			break;
		case 5:
			type = "失败";
			break;
		case 6:
			type = "上传失败";
			break;
		case 7:
			type = "暂停中";
			break;
		case 8:
			type = "正在重试";
			break;
		}
		return type;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_sort;
		TextView tv_name;
		TextView tv_status;
		ImageView iv_flag;
		TextView tv_retry;
	}
}
