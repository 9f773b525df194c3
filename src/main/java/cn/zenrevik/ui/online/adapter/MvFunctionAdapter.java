/*
 * Binds the MV info and action row: the title as name-artist, a play count, and download and share
 * buttons whose listeners come from the OnlineMvFunction section. The inner ViewHolder switches
 * the download icon between idle, in progress, done and failed. Each switch also writes status 0,
 * 1 or 2 into MvPlayMusicData and a boolean tag on downAll. getView keeps the last bound holder in
 * the public tempHolder, and checkDownBtnState picks done or idle from the download manager's
 * result for the MV currently playing.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMvFunction;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.mvcache.MvPlayMusicData;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import app.core.mod.manager.UserManager;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.math.BigDecimal;

public class MvFunctionAdapter extends SingleViewAdapterV3<BaseOnlineSection> {
	private OnlineMvFunction function;
	/**
	 * Stays true unless the function section says otherwise.
	 */
	private boolean showDownload = true; // 显示下载按钮
	public ViewHolder tempHolder;

	public MvFunctionAdapter(Context context, BaseOnlineSection item, String name, OnlineExtra extra,
			MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
		super(context, item, name, extra, listener, parent);
		// When the item is null, function stays null, and getView leaves the row unbound.
		function = (OnlineMvFunction) item;
		if(function!=null) {
			showDownload = function.isShowDownload();
		}
	}
	
	/**
	 * Counts under 10000 are shown as-is, for example 9999 gives "9999". Larger counts are divided
	 * by 10000 and rounded half-up to one decimal: 123456 gives 12.3456, shown as 12.3万, and 15550
	 * gives 1.555, shown as 1.6万. Building the BigDecimal from the string keeps 1.555 exact before
	 * rounding.
	 */
	private String getListenCnt(int cnt) {
		if (cnt < 10000)      return String.valueOf(cnt);
		else {
			double val = (cnt / 10000.0);
			BigDecimal cntBig = new BigDecimal(String.valueOf(val));
			return String.valueOf(cntBig.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "万";
		}
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		int position = index;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.online_mv_function, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.tv_mv_function_title);
			mViewHolder.listenCtn = (TextView) convertView.findViewById(R.id.tv_mv_function_play_num);
			mViewHolder.download = (ImageView) convertView.findViewById(R.id.iv_mv_download);
			mViewHolder.downAll = (LinearLayout) convertView.findViewById(R.id.ll_mv_down);
			mViewHolder.share = (LinearLayout) convertView.findViewById(R.id.ll_mv_share);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (function != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(function.getMvName());
			// With an empty artist the title is the MV name alone, with no dash.
			if (!TextUtils.isEmpty(function.getArtist())) {
				sb.append("-");
				sb.append(function.getArtist());
			}
			mViewHolder.title.setText(sb.toString());
			int cnt = function.getPlayCount();
			// A zero or negative count hides the play-count text entirely.
			if (cnt > 0) {
				mViewHolder.listenCtn.setText("播放量: " + getListenCnt(cnt));
				mViewHolder.listenCtn.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.listenCtn.setVisibility(View.GONE);
			}
			mViewHolder.downAll.setVisibility(showDownload ? View.VISIBLE : View.GONE);
			mViewHolder.downAll.setOnClickListener(function.getDownloadClickListener());
			mViewHolder.share.setOnClickListener(function.getShareClickListener());
			// Syncs the download icon with the stored download state on every bind.
			mViewHolder.checkDownBtnState();
		}
		// Exposes the last bound holder so outside code can move the download button between
		// states.
		tempHolder = mViewHolder;
		return convertView;
	}

	@Override
	public void onImageChange() {
	}

	@Override
	public void onTextChange() {
	}

	@Override
	public void onShadeChange() {
	}

	public class ViewHolder {
		/**
		 * Idle state: status 0 and tag true. The tag is true only in the idle and failed states.
		 */
		public void resetDownBtn() {
			if (download != null) {
				MvPlayMusicData.getInstance().setmDownloadStatus(0);
				DrawableUtils.setImageSelector(download, R.drawable.mv_download_selector);
				downAll.setTag(R.id.tag_mv_function, true);
			}
		}

		/**
		 * Done state: status 2, a completion image, and tag false.
		 */
		public void setDownBtnDowned() {
			if (download != null) {
				MvPlayMusicData.getInstance().setmDownloadStatus(2);
				DrawableUtils.setImage(download, R.drawable.mv_download_complete);
				downAll.setTag(R.id.tag_mv_function, false);
			}
		}

		/**
		 * The error log and the "download failed" toast happen even when there is no download
		 * view; only the icon reset depends on it.
		 */
		public void setDownloadFailed(int code) {
			ActivityHelper.logError(getContext(), "setDownloadFailed()->Error:" + code);
			ToastUtils.show("下载失败");
			if (download != null) {
				MvPlayMusicData.getInstance().setmDownloadStatus(0);
				DrawableUtils.setImageSelector(download, R.drawable.mv_download_selector);
				download.setImageResource(R.drawable.mv_download_selector);
				download.setBackgroundResource(android.R.color.transparent);
				downAll.setTag(R.id.tag_mv_function, true);
			}
		}

		/**
		 * The start toast appears only when byShowPopWindow is true. The state change itself is
		 * status 1 with tag false.
		 */
		public void updateDownloadStart(boolean byShowPopWindow) {
			if (byShowPopWindow) {
				ToastUtils.show(getContext().getResources().getString(R.string.mv_toast_startdown));
			}

			if (download != null) {
				MvPlayMusicData.getInstance().setmDownloadStatus(1);
				download.setImageResource(android.R.color.transparent);
				DrawableUtils.setImage(download, R.drawable.mv_download_selector);
				downAll.setTag(R.id.tag_mv_function, false);
			}
		}

		public void checkDownBtnState() {
			Music music = MvPlayMusicData.getInstance().getPlayMv();
			if (null != music) {
				int state = UserManager.getMVDownloadMgr().hasQualityDownedFile(music);
				// A state of 0 or more counts as a downloaded file in some quality; a negative
				// state resets the button to idle.
				if (state >= 0) {
					setDownBtnDowned();
				} else {
					resetDownBtn();
				}
			}
		}

		private TextView listenCtn, title;
		private ImageView download;
		private LinearLayout downAll;
		private LinearLayout share;
	}
}
