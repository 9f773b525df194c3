/*
 * Abstract base for online list screens. onCreate copies the argument bundle into fields, resolves
 * the source code and the psrc path, and packs them into mExtra. getUrl turns mExtra into the
 * request for the first page. display attaches the head view and adapter to the OnlineListView
 * once; mDisplay blocks repeats until forceRefresh or doForceRefresh clears it, resets the list
 * and requests again. Visibility changes, Pause and Resume switch the adapter's carousel on or
 * off, and onDestroy releases the list view.
 */
package cn.zenrevik.ui.online;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;

import java.util.List;

public abstract class ListViewFragment extends OnlineFragment {
	protected boolean mEmpty;

	protected String mTitle;
	protected String mClassify;
	protected String mImageUrl;
	protected String mAutoTagData;

	protected long mId = 0;
	protected String mDesc;
	protected String mType;
	protected String mPsrc;
	protected String mDigest;
	protected boolean mInnerFragment;
	protected boolean isNewList;

	protected int mFrom;
	protected OnlineExtra mExtra;
	protected OnlineListView mOnlineListView;
	/**
	 * True once display has built the adapter. Both refresh methods set it back to false so the
	 * next display call rebuilds the head view and adapter.
	 */
	private boolean mDisplay;
	protected List<TabInfo> mBillboardInfos;

	protected void dealExceptionOnCreateContentView() {
		showOnlineView(OnlineFragmentState.FAILURE);
	}

	/**
	 * Runs at most once until a refresh resets mDisplay. It needs the list's root info to be
	 * loaded, except for the FROM_LIBRARY_KUBILLBOARD source, which feeds the adapter from
	 * mBillboardInfos taken from the arguments.
	 */
	protected void display(LayoutInflater inflater, OnlineListView listView) {
		if (!mDisplay && !isDetached() && listView != null && (listView.getOnlineRootInfo() != null || mExtra.getFrom() == FROM_LIBRARY_KUBILLBOARD)) {
			View headView = onCreateListHeadView(inflater, listView.getListView());
			if (headView != null) {
				listView.addHeadView(headView);
			}
			if (mExtra.getFrom() == FROM_LIBRARY_KUBILLBOARD) {
				listView.setAdapter(inflater, mBillboardInfos);
			} else {
				listView.setAdapter(inflater);
			}
			listView.setOnLoadMoreListener();
			mDisplay = true;
		}
	}

	/**
	 * Refreshes only when the URL is already in QUKU_CACHE and the network is up but not mobile;
	 * otherwise it does nothing. The cache entry is invalidated before requestNetData so the
	 * request cannot be answered from stale cached data.
	 */
	protected void doForceRefresh() {
		boolean isNet = NetworkStateUtil.isNetworkAvailable();
		boolean is3G = NetworkStateUtil.isMobileNetwork();
		boolean isCached = CacheManager.getInstance().isCached("QUKU_CACHE", getUrl());
		if (isDetached()) {
			return;
		} else if (isCached && isNet && !is3G) {
			if (null != mOnlineListView){
				mDisplay = false;
				mOnlineListView.reset();
			}
			CacheManager.getInstance().invalidate("QUKU_CACHE", getUrl());
			requestNetData();
		}
	}

	/**
	 * Same network rule as doForceRefresh (network available and not mobile), but without the
	 * cache check or invalidation.
	 */
	protected void forceRefresh() {
		if (isDetached()) {
			return;
		} else if (NetworkStateUtil.isNetworkAvailable() && !NetworkStateUtil.isMobileNetwork()) {
			if(null != mOnlineListView){
				mDisplay = false;
				mOnlineListView.reset();
			}
			requestNetData();
		}
	}

	@Override
	protected OnlineExtra getOnlineExtra() {
		return mExtra;
	}

	protected OnlineRootInfo getOnlineRootInfo() {
		if (mOnlineListView != null) {
			return mOnlineListView.getOnlineRootInfo();
		} else {
			return null;
		}
	}

	@Override
	protected String getUrl() {
		return OnlineUrlUtils.createOnlineUrl(mExtra, 0, COUNT);
	}

	public long getmId() {
		return mId;
	}

	/**
	 * 是否需要皮肤
	 * */
	@Override
	public boolean isNeedSkin() {
		// An inner fragment embedded in another screen gets no skin and, below, no title view of
		// its own.
		return !mInnerFragment;
	}

	@Override
	protected boolean isUseTitleView() {
		return mInnerFragment ? false : super.isUseTitleView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments every field keeps its default, so mId stays 0 and mFrom stays 0.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFrom = bundle.getInt(FROM);
			mId = bundle.getLong(ID, 0);
			mPsrc = bundle.getString(PSRC);
			mDesc = bundle.getString(DESC);
			mEmpty = bundle.getBoolean(EMPTY);
			mTitle = bundle.getString(TITLE);
			mDigest = bundle.getString(DIGEST);
			mClassify = bundle.getString(CLASSIFY);
			mImageUrl = bundle.getString(IMAGE_URL);
			mAutoTagData = bundle.getString(AUTO_TAG_DATA);
			mInnerFragment = bundle.getBoolean(INNER_FRAGMENT);
			isNewList = bundle.getBoolean("ISNEW");
			mBillboardInfos = (List<TabInfo>) bundle.getSerializable(KUBILLBOARD_INFOS);
			mType = bundle.getString(MTYPE);
		}

		// mExtra is built before mFrom is resolved; the final source is set on it a few lines
		// below.
		mExtra = OnlineExtra.createOnlineExtra(mId, mDigest, getOnlineType());

		// 0 means the caller passed no source, so the subclass's getFrom supplies it.
		if (mFrom == 0) {
			mFrom = getFrom();
		}

		if (mFrom == OnlineFragment.FROM_LIBRARY_SONGLIST) {
			// Songlist-sourced lists get a cache lifetime of 0 hours.
			mExtra.setCacheHours(0);
		}

		mExtra.setFrom(mFrom);
		// 重置 PSRC
		switch (getOnlineType()) {
		case LIBRARY_RECOMMEND:
			mPsrc = "乐库->推荐";
			break;
		case MORE_SONGLIST:
			mPsrc = "乐库->推荐->今日精华->更多";
			break;
		case PANCONTENT:
			mTitle = OnlineUtils.getDefaultString(mTitle, "示例有声专区");
			mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->泛内容";
			break;
		case LIBRARY_SUBLIST:
		case LIBRARY_AUTO_TAG:
		case PANCONTENT_SUBLIST:
		case LIBRARY_TEMPLATE_AREA:
		case LIBRARY_ARTIST_ALBUM_LIST:
		case LIBRARY_ARTIST_MUSIC_LIST:
		case SONG_LIST_INFO_RCM:
			// These types need an id or auto-tag data unless opened from hot artists. With mId 0
			// and no tag data, the error state makes executeFollowOnCreateView show the error view
			// instead of requesting.
			if (FROM_LIBRARY_CATEGORY_HOT_ARTISTS != mFrom) {
				if (mId == 0 && TextUtils.isEmpty(mAutoTagData)) {
					setFragmentStateError();
				}
			}
			String name = OnlineUtils.getDefaultString(mTitle, "未知");
			// Example: with psrc and title both null, the result is "其他->未知".
			mPsrc = OnlineUtils.getDefaultString(mPsrc, "其他") + "->" + name;
			break;
		}
		// Copied into mExtra only after the switch, so the request carries the final psrc and
		// title.
		mExtra.setPsrc(mPsrc);
		mExtra.setDesc(mDesc);
		mExtra.setTitle(mTitle);
		mExtra.setImageUrl(mImageUrl);
		mExtra.setClassify(mClassify);
		mExtra.setAutoTagData(mAutoTagData);
		AppLogger.logInfo("OnlineFragment", this.getClass().getSimpleName() + " psrc: " + mPsrc);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mOnlineListView != null) {
			mOnlineListView.release();
		}
	}

	@Override
	protected void onInVisibleInViewPager() {
		super.onInVisibleInViewPager();
		handlerCarousel(false);
	}

	@Override
	protected void onVisibleInViewPager() {
		super.onVisibleInViewPager();
		handlerCarousel(true);
	}

	@Override
	public void Pause() {
		super.Pause();
		handlerCarousel(false);
	}

	@Override
	public void Resume() {
		super.Resume();
		handlerCarousel(true);
	}

	protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * Does nothing until both the list view and its multi-type adapter exist.
	 */
	private void handlerCarousel(boolean open) {
		if (mOnlineListView != null){
			if (mOnlineListView.getMultiTypeAdapter() != null) {
				mOnlineListView.getMultiTypeAdapter().handlerCarousel(open);
			}
		}
	}

}
