/*
 * Abstract base fragment for the header of a song-list detail page: cover, play count, tags,
 * owner, and the collect, comment, download and share labels. It is the view side of
 * ISonglistContract. setPresenter stores and starts the presenter, parseChildJsonData forwards the
 * response JSON to it, and the presenter pushes results back through setSongListInfo, setUserInfo,
 * setPicOnclickListener, onAdloaded and onCommentNumChange. Those setters use views bound in
 * onCreateHeadView, so they must run after it. A cover tap opens the ad target when the info has
 * an ad, otherwise the share card.
 */
package cn.zenrevik.ui.online.songlist.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.LibrarySongListInfo;
import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.nowplay.similar.TagLayout;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.mine.widget.TalentLayout;
import cn.zenrevik.ui.online.library.LibraryBaseTabFragment;
import cn.zenrevik.ui.online.library.LibrarySongListFragment;
import cn.zenrevik.ui.online.songlist.ISonglistContract;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.core.base.database.event.MusicEventBus;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.user.social.CountFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract  class LibrarySongListTabBaseFragment extends LibraryBaseTabFragment implements
		ISonglistContract.View {

	public LibrarySongListTabBaseFragment() {
		super();
	}

	protected ImageView isVipIcon;

	/**
	 * Makes onPlayMusic send its play-count report at most once per fragment instance.
	 */
	private boolean isSend;

	protected SimpleDraweeView mSonglistSmallCover;
	protected TextView mSonglistCollection;
	protected TextView mSonglistComment;
	protected TextView mSonglistDownLoadAll;
	protected TextView mSongListShare;
	protected TextView mSongListPlayNum;
	protected TextView mSonglistCenterTitle;
	private ISonglistContract.Presenter mPresenter;

	protected View mSonglistHeaderPanel;
	protected View mSongListUserFl;
	protected SimpleDraweeView mSongListUserImg;
	protected TextView mSongListUserName;

	/**
	 * Can be null; onAdloaded checks it before passing the ad on.
	 */
	protected LibrarySongListFragment songListFragment;

	protected SongListInfo mItemList;

	protected String mPsrc;

	protected TalentLayout mTalentlayout;

	private TagLayout mTagsContainer;

	protected String uname;

	protected long mSongListUid;

	/**
	 * A positive value makes every cover tap report the push click first.
	 */
	protected long fromPushId;

	/**
	 * Returns early on an empty ad url. An ad op matching neither the inner nor the open action
	 * does nothing.
	 */
	private void jumpAd(final LibrarySongListInfo info) {
		
		String url = info.getAdUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Prepends a scheme only when missing; "https" urls also start with "http" and stay
		// unchanged.
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		if (AppInfo.ACTION_INNER.equalsIgnoreCase(info.getAdOp())) {
			// 跳内部webview
			JumperUtils.JumpToWebFragment(url, info.getAdText(), null);
		} else if (AppInfo.ACTION_OPEN.equalsIgnoreCase(info.getAdOp())) {
			// 跳外部webview
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			Uri uri = Uri.parse(url);
			intent.setData(uri); 
			getActivity().startActivity(intent); 
		}
	}
	

	@Override
	public void onAdloaded(SongListInfo info) {
		if (songListFragment != null) {
			songListFragment.addLad(info);
		}
	}

	@Override
	public void onCommentNumChange(String number) {

		// A zero count shows the plain comment label instead of the digit.
		if ("0".equals(number)) {
			number = "评论";
		}
		mSonglistComment.setText(number);
	}

	@Override
	protected View onCreateHeadView(LayoutInflater inflater, ViewGroup container)
			throws Exception {
		// Binds every header view the setters below rely on; calling them before this runs would
		// dereference null fields.
		View view = inflater.inflate(R.layout.songlist_tab_head, container,
				false);

		mSongListUserFl = view.findViewById(R.id.titlebar_right_view_id);

		mSongListUserImg = (SimpleDraweeView) mSongListUserFl
				.findViewById(R.id.songlist_user_image);
		mSongListUserName = (TextView) mSongListUserFl
				.findViewById(R.id.songlist_user_name);
		
		mSonglistSmallCover = (SimpleDraweeView) view
				.findViewById(R.id.songlist_small_cover);
		mSonglistHeaderPanel = view
				.findViewById(R.id.songlist_head_panel);
		mSonglistCollection = (TextView) view
				.findViewById(R.id.songlist_collection_icon);
		mSonglistComment = (TextView) view
				.findViewById(R.id.songlist_comment_icon);
		mSonglistDownLoadAll = (TextView) view
				.findViewById(R.id.songlist_download_icon);
		mSongListShare = (TextView) view.findViewById(R.id.songlist_share_icon);
		mSonglistCenterTitle = (TextView) view
				.findViewById(R.id.songlist_center_title);
		mSongListPlayNum = (TextView) view.findViewById(R.id.songlist_play_num);

		isVipIcon = (ImageView) view.findViewById(R.id.img_user_isvip);
		mTalentlayout = (TalentLayout) view.findViewById(R.id.talent_layout);
		mTagsContainer = (TagLayout) view.findViewById(R.id.songlist_tag_layout);
		return view;
	}

	@Override
	public void onDestroy() {
		// Guarded because the presenter exists only after setPresenter has run.
		if (mPresenter != null) {
			mPresenter.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onHeadDefaultPic(int defaultResId) {
		if (mSonglistSmallCover != null)
			ImageLoader.getInstance().showDefault(mSonglistSmallCover, defaultResId);
	}

	@Override
	protected void onLoadImageSuccess(String path) {
		if (mSonglistSmallCover != null) {
			ImageLoader.getInstance().loadImage(mSonglistSmallCover, path);
		}
	}

	@Override
	public void onPlayMusic() {
		// mItemList is assigned by setSongListInfo, so plays before the data arrives are not
		// reported.
		if (mItemList != null && !isSend) {
			SimpleNetworkUtil.request(
					UrlManager.getPsNumAddUrl(mItemList.getId(), 0),
					null);
			// Set as soon as the request is issued, not when it succeeds, so a failed report is
			// not retried.
			isSend = true;
			// The source recorded is the page path plus "->" plus the list name; for example, psrc
			// "A" and name "B" give "A->B".
			MusicEventBus.getInstance().recordSongListPlay(mItemList, mPsrc+"->"+mItemList.getName());
		}
	}


	private void jumpShareCard() {
		// Without a big picture url there is nothing to share, so the tap does nothing.
		if (TextUtils.isEmpty(mBigPicUrl)) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString("big_pic_url", mItemList.getImageUrl());
		arguments.putSerializable("songListInfo", mItemList);
		arguments.putString("from", "SONGLIST");
		Intent intent = new Intent(getActivity(), SonglistCardShareActivity.class);
		intent.putExtras(arguments);
		startActivity(intent);
	}

	@Override
	protected void parseChildJsonData(JSONObject jsonObject) {
		// Copies the big picture url into the info before parsing, so the share card's big_pic_url
		// comes from it.
		if (!TextUtils.isEmpty(mBigPicUrl)) {
			mItemList.setImageUrl(mBigPicUrl);
		}
		mPresenter.parseChildJsonData(jsonObject);
	}

	@Override
	public void setPicOnclickListener(final LibrarySongListInfo info) {
		mSonglistSmallCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fromPushId > 0) {
					ActivityHelper.handlePushClick(getActivity(), fromPushId + "");
				}
				// An ad always takes priority. The share card opens only when there is no ad and
				// the cover image has loaded.
				if (!info.hasAd() && isLoadingPicSuccess) {
					jumpShareCard();
				} else if (info.hasAd()) {
					jumpAd(info);
				}
			}
		});
	}

	@Override
	public void setSongListInfo(SongListInfo info) {
		mItemList = info;
		mSongListPlayNum.setText(CountFormatter.formatCount(info.getPlayNum()));
		setSongListTag(info.getTags());

	}

	protected void setSongListTag(List<Tag> tags) {
		// A null or empty list hides the whole tag row.
		if (tags == null || tags.isEmpty()) {
			mTagsContainer.setVisibility(View.GONE);
			return;
		}
		mTagsContainer.setVisibility(View.VISIBLE);

		List<String> list = new ArrayList<String>(tags.size());
		for (Tag tag : tags) {
			list.add(tag.getName());
		}
		mTagsContainer.setTags(list);
	}

	@Override
	public void setUserInfo(LibrarySongListInfo info) {
		// The uid must be numeric text; Long.valueOf throws on empty or non-numeric values.
		mSongListUid =  Long.valueOf(info.getUid());
		uname = info.getUserName();
		mSongListUserName.setText(info.getUserName());;
		ImageLoader.getInstance().loadImageWithOptions(mSongListUserImg, info.getUserPic(), ImageOptions.create(1));
		UIUtils.setVipIcon(isVipIcon, info.getVip(), info.getVip2(), info.getVip3());
		mTalentlayout.setTalentInfo(info.getTalentInfo());
	}

	@Override
	public void showHeadDefaultPic() {
		setHeadDefaultPic();
	}


	@Override
	public void setPresenter(@NonNull ISonglistContract.Presenter presenter) {
		mPresenter = presenter;
		// Started as soon as it is attached, and stopped in onDestroy.
		mPresenter.start();
	}
}
