package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineMusicBatchItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.push.PushCenterUtils;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.BehaviorLogger;
import app.log.ListTypeHelper;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.PlayMusicListener;
import app.vip.charge.PayTrackLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicBatchAdapter extends SingleViewAdapterV3<OnlineMusicBatchItem> {
	/**
	 * Holder of the row bound most recently by getView; it is replaced on every bind.
	 */
	private ViewHolder mViewHolder;
	private OnlineTask.OnlineThread mThread;
	private static final String COLLECT = "收藏";
	private static final String HAS_COLLECT = "已收藏";
	/**
	 * Recomputed in getView from whether a list named after the extra's title exists.
	 */
	private String mCollectString = COLLECT;
	private OnlineExtra mExtra;

	/**
	 * Cached child views of the inflated header, stored as the root view's tag so recycled rows
	 * skip the lookups.
	 */
	private static final class ViewHolder {
		public View batchOpBtn;
		public View batchPlayBtn;
		public ImageView batchPlayIcon;
		View batchDownload;
		TextView batchPlayText;
		View lineView;
	}

	/**
	 * One instance serves all three buttons. The common filtering runs first, then the switch on
	 * the view id picks the action.
	 */
	private class MusicListBatchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only a positive push id is reported, so zero or negative means the page was not
			// opened from a push.
			if (mExtra.getFromPushId() > 0) {
				ActivityHelper.sendPushClickLog(mContext, "" + mExtra.getFromPushId());
			}

			// Only item 0 is read, because this adapter shows a single header built from one batch
			// item.
			OnlineMusicBatchItem itemMusic = MusicBatchAdapter.this.getItem(0);
			List<Music> music = getAllMusic(itemMusic);
			if (music == null || music.isEmpty()) {
				return;
			}
			boolean allNoCopyright = true;
			for (Music m : music) {
				if (!m.noCopyright) {
					allNoCopyright = false;
				}
			}
			if (allNoCopyright) {
				UIUtils.showSonglistNoCopyrightDialog();
				return;
			}
			// 播放预告版过滤
			boolean allPreSell = true;
			// A song counts as presale when its preSell text is non-empty, so the first song with
			// empty preSell ends the scan.
			for (Music m : music) {
				if (TextUtils.isEmpty(m.preSell)) {
					allPreSell = false;
					break;
				}
			}
			if (allPreSell) {
				UIUtils.showPreSellDialog();
				return;
			}
			// 去掉预告版音乐
			for (Iterator<Music> iterator = music.iterator(); iterator.hasNext();) {
				Music m = iterator.next();
				if (!TextUtils.isEmpty(m.preSell)) {
					iterator.remove();
				}
			}

			OnlineExtra extra = getOnlineExra();

			switch (v.getId()) {
			case R.id.library_music_list_batch_download_btn://跳转到batch页，下载全部
				// Download needs a logged-in user unless the auto-function value is 2, which is
				// the auto-download path started from inflaterNewView.
				if((mExtra!=null&&(2!=mExtra.getAutoFunction()))&&(UserInfo.STATUS_LOGIN!=UserManager.getUserInfoManager().getLoginStatus())) {
					LoginJumperUtils.jumpToLoginWithToast(25, R.string.login_to_download, null);
					return;
				}
				jumpToBatchFragment(music, true);
				// Fee tracking is keyed by the extra's from value; other values send no fee log.
				if ((124 == extra.getFrom())) {
					PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SHEET", "BATCH_DOWNLOAD", mPsrc, music);
				}
				else if ((121 == extra.getFrom())) {
					PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_ALB", "BATCH_DOWNLOAD", mPsrc, music);
				}
				else if ((128 == extra.getFrom())) {
					PayTrackLogger.logFeeDetail("BATCH_DOWNLOADALL_SINGER", "BATCH_DOWNLOAD", mPsrc, music);
				}
				break;
			case R.id.library_music_list_batch_op_btn:// 跳转到batch页，多选
				jumpToBatchFragment(music, false);
				if ((124 == extra.getFrom())) {
					BehaviorLogger.logBehavior("SELECT_ALL", 1, extra.getPsrc(), extra.getId(), extra.getTitle(), "");
				}
				else if ((121 == extra.getFrom())) {
					BehaviorLogger.logBehavior("SELECT_ALL", 4, extra.getPsrc(), extra.getId(), extra.getTitle(), "");
				}
				break;

			case R.id.library_music_list_batch_play_btn:// 播放全部
				// Plays the filtered list, so presale songs are never queued.
				TemporaryPlayUtils.playOnlineMusic(getContext(), null, music, extra.getPsrc(), null, extra);
				UIUtils.showCutDownQualityToast(getContext(), music);
				// 播放全部发送log
				sendPlayAllLog(extra.getFrom());
				// Each registered PlayMusicListener on the song-list channel gets playMusic,
				// called on the callback's observer.
				ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_LISTEN_SONGLIST,
						new ObserverCenter.ObserverCallback<PlayMusicListener>() {
							@Override
							public void call() {
								ob.playMusic();
							}
						});
				if ((124 == extra.getFrom())) {
					BehaviorLogger.logBehavior("PLAY_ALL", 1, extra.getPsrc(), extra.getId(), extra.getTitle(), "");
				}
				else if ((121 == extra.getFrom())) {
					BehaviorLogger.logBehavior("PLAY_ALL", 4, extra.getPsrc(), extra.getId(), extra.getTitle(), "");
				}
				break;
			}
		}
	}

	public MusicBatchAdapter(Context context, OnlineMusicBatchItem item, String name, OnlineExtra extra,
			MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
		super(context, item, name, extra, listener, parent);
		mExtra = extra;
	}

	/**
	 * Collects only MusicInfo entries and skips other quku item kinds. It returns a new list,
	 * empty when the section has no songs, so callers may remove from it.
	 */
	private List<Music> getAllMusic(OnlineMusicBatchItem groupItem) {
		List<Music> result = new ArrayList<Music>();
		for (BaseQukuItem item : groupItem.getSection().getOnlineInfos()) {
			if (item instanceof MusicInfo) {
				MusicInfo ii = (MusicInfo) item;
				result.add(ii.getMusic());
			}
		}
		return result;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		int position = index;
		// Inflates a new row only when there is nothing to recycle; otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflaterNewView(parent, holder, position);
			mViewHolder = holder;
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		int listType = getOnlineExra().getFrom();
		mViewHolder.batchDownload.setVisibility(View.GONE);
		// For from values 124, 121 and 128, the play label shows the section's total count,
		// formatted through the string resource.
		if (listType == 124 || listType == 121 || listType == 128) {
			mViewHolder.batchPlayText.setText(String.format(getContext().getString(
					R.string.songlist_library_songlist_num), getItem(0).getSection().getTotal()));
		}

		String name = getOnlineExra().getTitle();
		// The collect status is decided only by looking up a list whose name equals the page
		// title.
		if (UserManager.getListManager().getList(name) == null) {
			mCollectString = COLLECT;
		} else {
			mCollectString = HAS_COLLECT;
		}

		return convertView;
	}

	private View inflaterNewView(ViewGroup parent, ViewHolder holder, int type) {
		View rootView = getLayoutInflater().inflate(R.layout.library_list_music_header, parent, false);
		holder.batchOpBtn = rootView.findViewById(R.id.library_music_list_batch_op_btn);
		holder.batchPlayBtn = rootView.findViewById(R.id.library_music_list_batch_play_btn);
		holder.batchPlayIcon = (ImageView) rootView.findViewById(R.id.library_music_list_batch_play_icon);
		holder.lineView = rootView.findViewById(R.id.view);
		holder.batchDownload = rootView.findViewById(R.id.library_music_list_batch_download_btn);
		holder.batchPlayText = (TextView) rootView.findViewById(R.id.library_music_list_batch_play_text);

		MusicListBatchClickListener clickListener = new MusicListBatchClickListener();
		holder.batchOpBtn.setOnClickListener(clickListener);
		holder.batchPlayBtn.setOnClickListener(clickListener);
		holder.batchDownload.setOnClickListener(clickListener);

		// Auto-play needs the config flag (true by default), a player that is neither playing nor
		// buffering, and no silent state from the push center.
		boolean autoPlay = ConfigStore.getBoolean("appconfig", "open_play_auto", true); 
		if (autoPlay && UserManager.getPlayControl().getStatus()!=PlayProxy.Status.PLAYING && UserManager.getPlayControl().getStatus()!=PlayProxy.Status.BUFFERING 
				&& !PushCenterUtils.isSilent(mContext) && holder.batchPlayBtn != null) {
			// 自动播放
			if ((null != mExtra) && (1 == mExtra.getAutoFunction())) {
				// performClick runs the listener right away, before the holder is tagged and the
				// view returned. Resetting the value to 0 stops a later inflation from playing
				// again.
				holder.batchPlayBtn.performClick();
				mExtra.setAutoFunction(0);
			} 
		}
		// Auto-download does not depend on the auto-play config or the player state, only on the
		// value 2.
		if (holder.batchDownload != null) {
			// 自动下载
			if ((null != mExtra) && (2 == mExtra.getAutoFunction())) {
				holder.batchDownload.performClick();
				mExtra.setAutoFunction(0);
			}
		}
		rootView.setTag(holder);
		return rootView;
	}

	// 跳转fragment
	private void jumpToBatchFragment(List<Music> list, boolean isFromDownload) {
		OnlineExtra extra = getOnlineExra();
		// An empty list opens nothing.
		if(list.size()==0){
    		return;
    	}
		for (Music m : list) {
			// Stamps the adapter's psrc on every song, so the batch screen's entries carry the
			// page source.
			m.psrc = mPsrc;
		}
		// The temporary list takes the page title as both its name and its display name.
		MusicListMem mListMem = new MusicListMem(ListType.LIST_TEMP);
		mListMem.setName(extra.getTitle());
		mListMem.setShowName(extra.getTitle());
		mListMem.addAll(list);
		JumperUtils.JumpToBatch(mListMem, isFromDownload);
	}

	/**
	 * 播放全部发送log到日志
	 */
	private void sendPlayAllLog(int from) {
		// Only from value 135 sends the play-all action log; other sources send nothing here.
		if (from == 135) {
			ListTypeHelper.getInstance().sendActionLog(ListTypeHelper.StatAction.PLAYALL.toString());
		}
	}

	/**
	 * This header has no image, text or shade refresh work, so the hooks are empty.
	 */
	@Override
	public void onImageChange() {
	}

	@Override
	public void onTextChange() {
	}

	@Override
	public void onShadeChange() {
	}
}
