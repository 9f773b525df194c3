/*
 * Shows a list of pictures full screen, one per page of a ViewPager, with a "current/total"
 * counter and a button that saves the current page's image to the phone album. Callers configure
 * it before its view is built, with setLocalPictures (list, type, start index) or setArtistInfos
 * (artist id, name and an optional default picture). In artist mode onViewCreated requests the
 * artist's big picture list, and bigPicObserver appends the returned URLs through the adapter. The
 * fragment and NewsPicAdapter hold the same list object, so the setters must run before
 * onCreateView hands that reference to the adapter. Each page loads its bitmap itself and switches
 * between loading, error, wifi-only and content states.
 */
package cn.zenrevik.ui.picbrower;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.LyricObserver;
import core.app.mod.observers.adapter.LyricObserverAdapter;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class PicBrowerFragment extends BaseFragment {
	private ViewPager picPager;
	private TextView tvCount;
	private View btnDown;
	/**
	 * Page selected when the pager is built; only setLocalPictures sets it, otherwise it stays 0.
	 */
	private int startIndex;
	private NewsPicAdapter newsPicAdapter;
	/**
	 * Set on drag and cleared when the pager settles, so the idle state sees true only when a drag
	 * ended without the pager moving to another page.
	 */
	protected boolean enableShowToast;

	/**
	 * The adapter receives this same reference in initViewPager, so later appends through
	 * addPicLists show up here too.
	 */
	protected List<PicInfo> newsPicList = new ArrayList<PicInfo>();
	/**
	 * Holds IS_LOCALLIST, IS_WEBLIST or IS_ARTIST, or 0 when neither setter was called.
	 */
	private int type;
	private long mArtistId;
	private String mArtistName;
	private static final String TAG = "NewsPicsFragment";
	// 本地列表
	public static final int IS_LOCALLIST = 1;
	// 网络列表
	public static final int IS_WEBLIST = 2;
	// 歌手大图
	public static final int IS_ARTIST = 3;

	private boolean isLocalList;

	private ViewPager.OnPageChangeListener picPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Guards against a position past the end of the list; the counter text is rebuilt from
			// the pager's current item.
			if (newsPicList != null && position < newsPicList.size()) {
				PicInfo newsDetailPicItem = newsPicList.get(position);
				setNewsPicDesc(newsDetailPicItem.getPicDesc());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Example: on the first page the user drags right. DRAGGING sets the flag, nothing
			// settles because there is no earlier page, and IDLE then shows the "first picture"
			// toast. A normal swipe passes through SETTLING, which clears the flag, so no toast
			// appears.
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				// 不滚动状态
				if (enableShowToast && type == IS_ARTIST) {
					// Edge toasts are limited to artist mode.
					if (picPager.getCurrentItem() == 0) {

						showToast("已经是第一张了~");
					} else if (picPager.getCurrentItem() == newsPicAdapter
							.getCount() - 1) {
						showToast("已经是最后一张了~");
					}
				}
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				// 拖拽状态
				enableShowToast = true;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				// 惯性滚动
				enableShowToast = false;
				break;
			}
		}

	};

	/**
	 * Double taps are not consumed here; a single tap closes the browser by navigating back.
	 */
	private ZoomImageView.OnDoubleClickListener preDbClickListener = new ZoomImageView.OnDoubleClickListener() {

		@Override
		public boolean OnDoubleClick(View v) {
			return false;
		}

		@Override
		public void OnSingleClick(View v) {
			FragmentNavigator.getInstance().back();
		}

	};

	private View.OnClickListener downClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			downPicToAlbum(v);
		}
	};

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
		// Swipe-back is turned off on every resume, not only the first.
		setSwipeBackEnable(false);
	}

	private void downPicToAlbum(View v) {
		int index = picPager.getCurrentItem();
		// Does nothing when the pager index has no matching entry, for example while the list is
		// still empty.
		if (newsPicList == null || index < 0 || index >= newsPicList.size()) {
			return;
		}
		final PicInfo info = newsPicList.get(index);
		// Entries without a URL cannot be saved and are skipped without any message.
		if (info != null && !TextUtils.isEmpty(info.getPicUrl())) {
			saveImageToAlbum(v, info.getPicUrl());
		}

	}

	protected void initBottom(View root) {
		tvCount = (TextView) root.findViewById(R.id.newspic_count);
		btnDown = root.findViewById(R.id.newspic_downbtn);
		btnDown.setOnClickListener(downClickListener);
		// Local lists hide the counter, and setNewsPicDesc does nothing while tvCount is null.
		if (type == IS_LOCALLIST) {
			tvCount.setVisibility(View.GONE);
		}
	}

	protected void initViewPager(View root) {
		picPager = (ViewPager) root.findViewById(R.id.newspic_viewpager);
		newsPicAdapter = new NewsPicAdapter(getActivity(), newsPicList,
				preDbClickListener);
		picPager.setAdapter(newsPicAdapter);
		// The page listener is attached after setCurrentItem, so the start page raises no
		// onPageSelected; the counter is filled explicitly on the next line instead.
		picPager.setCurrentItem(startIndex);
		setNewsPicDesc("");
		picPager.setOnPageChangeListener(picPagerPageChangeListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_pic, container, false);
		// initBottom must run first: setNewsPicDesc, called inside initViewPager, writes to
		// tvCount and skips all work while it is null.
		initBottom(root);
		initViewPager(root);
		// Paired with the detach in onDestroyView, so the observer only receives results while
		// this view exists.
		ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LYRICS, bigPicObserver);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request's result arrives asynchronously through
		// bigPicObserver.ILyricObserver_ArtistPicList.
		if (type == IS_ARTIST) {
			String url = UrlManager.getBigPicUrl(mArtistId, mArtistName, null);
			AppLogger.debug("HeadPicUrl", "" + url);
			UserManager.getLyricsManager().requestArtistBigPicList(url);
		}

	}

	@Override
	public void onDestroyView() {
		ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LYRICS, bigPicObserver);
		super.onDestroyView();
	}

	/**
	 * Loads the image again at screen size and writes it to the album. The view is disabled while
	 * loading and re-enabled on success or failure, which blocks repeated taps. Nothing happens
	 * when the storage check reports it unavailable.
	 */
	public void saveImageToAlbum(final View v, final String imageUrl) {
		SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

			@Override
			public void onSdcardUnavailable(String msg) {

			}

			@Override
			public void onSdcardAvailable() {
				if (!TextUtils.isEmpty(imageUrl)) {
					if (v != null)
						v.setEnabled(false);

					ImageLoader.getInstance().loadBitmap(imageUrl, DisplayUtils.screenWidth,
							DisplayUtils.screenHeight, new BitmapLoadListener() {

								@Override
								public void onSuccess(Bitmap bitmap) {
									// The callback may arrive after the fragment has left its
									// activity, in which case nothing is saved but the button is
									// still re-enabled.
									if (bitmap != null
											&& PicBrowerFragment.this
													.getActivity() != null) {
										if (DensityUtils.saveToAlbum(
												PicBrowerFragment.this.getActivity(),
												bitmap) != null) {
											showToast("图片已保存到手机相册");
										} else {
											showToast("图片保存到相册失败！");
										}
									}
									if (v != null)
										v.setEnabled(true);
								}

								@Override
								public void onFailure(Throwable t) {
									if (v != null)
										v.setEnabled(true);
								}
							});
				}
			}
		});
	}

	/**
	 * On SUCCESS with a non-empty list, each URL becomes a PicInfo tagged with the artist id and
	 * name and is appended after existing entries. Example: a default picture from setArtistInfos
	 * plus three URLs gives four pages and "1/4". Any other status only refreshes the counter.
	 */
	LyricObserver bigPicObserver = new LyricObserverAdapter() {
		@Override
		public void ILyricObserver_ArtistPicList(LyricsDefine.DownloadStatus status,
				List<String> picList) {

			if (LyricsDefine.DownloadStatus.SUCCESS == status) {

				if (picList != null && picList.size() > 0) {
					ArrayList<PicInfo> lists = new ArrayList<PicInfo>(
							picList.size());

					for (int i = 0; i < picList.size(); i++) {
						PicInfo info = new PicInfo();
						info.setPicUrl(picList.get(i));
						info.setAuthorId(mArtistId);
						info.setAuthorName(mArtistName);
						lists.add(info);
					}
					newsPicAdapter.addPicLists(lists);
					setNewsPicDesc("");
				}
			} else {
				setNewsPicDesc("");
			}
		}

	};

	/**
	 * Builds one page per PicInfo and tracks the ViewHolder of the primary page; it reads the list
	 * it was given and never copies it.
	 */
	private static class NewsPicAdapter extends PagerAdapter {
		private List<PicInfo> mPicList;
		private Context mContext;
		private ViewHolder currentViewHolder;
		private ZoomImageView.OnDoubleClickListener dbClickListener;

		public NewsPicAdapter(Context context, List<PicInfo> picList,
				ZoomImageView.OnDoubleClickListener preDbClickListener) {
			mContext = context;
			mPicList = picList;
			dbClickListener = preDbClickListener;
		}

		/**
		 * Appends and notifies so the pager recounts. A null backing list makes this a no-op.
		 */
		public void addPicLists(List<PicInfo> picList) {
			if (mPicList != null) {
				mPicList.addAll(picList);
				notifyDataSetChanged();
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

			AppLogger.debug("PagerAdapter", "destroyItem-->" + position);
		}

		@Override
		public int getCount() {
			if (mPicList != null) {
				return mPicList.size();
			} else {
				return 0;
			}
		}

		public ViewHolder getCurrentView() {
			return currentViewHolder;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and not recycled; the holder is stored as the view's tag
			// so setPrimaryItem can recover it.
			View root = LayoutInflater.from(mContext).inflate(
					R.layout.item_zoom_image_pager, null);
			ViewHolder vh = new ViewHolder();
			vh.initUI(root);
			if (mPicList != null) {
				vh.initData(mPicList.get(position));
			}
			root.setTag(vh);
			container.addView(root);
			return root;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// A view without a tag, or no object at all, clears the current holder instead of
			// keeping a stale one.
			if (object != null) {
				View view = (View) object;
				if (view.getTag() != null) {
					currentViewHolder = (ViewHolder) view.getTag();
				} else {
					currentViewHolder = null;
				}
			} else {
				currentViewHolder = null;
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, since instantiateItem returns the page's root view itself as the key
			// object.
			return view == object;
		}

		private class ViewHolder {
			ZoomImageView imageView;
			protected View loadingView;
			protected View netErrorView;
			protected KwTipView kwTipView;

			public void initUI(View root) {
				imageView = (ZoomImageView) root
						.findViewById(R.id.zoom_image_view);
				imageView.setDoubleClickListener(dbClickListener);
				loadingView = root.findViewById(R.id.star_loading);
				netErrorView = root.findViewById(R.id.star_error);
				kwTipView = (KwTipView) root.findViewById(R.id.kw_tip_view);
				kwTipView.setOnButtonClickListener(mButtonClickListener);
				if (loadingView != null) {
					ProgressBar waitPb = (ProgressBar) root
							.findViewById(R.id.player_loading);
					waitPb.setIndeterminate(true);
				}
				netErrorView.findViewById(R.id.btn_quku_empty)
						.setOnClickListener(reloadBtnClickListener);
			}

			/**
			 * Kept so the error view's reload button can rerun initData for the same picture.
			 */
			PicInfo holderItem = null;

			private View.OnClickListener reloadBtnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holderItem != null) {
						initData(holderItem);
					}
				}
			};

			private KwTipView.OnButtonClickListener mButtonClickListener = new KwTipView.OnButtonClickListener() {
				@Override
				public void onTopButtonClick(View view) {
				}

				@Override
				public void onBottomButtonClick(View view) {
					ViewHolder.this.showWifiLimitDialog();
				}
			};

			/**
			 * Shows loading first, then either the wifi-only tip or the actual load. Calling it
			 * again restarts the whole sequence.
			 */
			public void initData(final PicInfo item) {
				BitmapChecker.check(item);
				showLoading();
				this.holderItem = item;
				// When loading is limited to wifi, no request is made; the tip's bottom button
				// leads to showWifiLimitDialog.
				if (NetworkStateUtil.isOnlyWifiLimited()) {
					showOnlyWifiConnect();
				} else {
					loadImg();
				}
			}

			private void loadImg() {
				ImageLoader.getInstance().loadBitmap(holderItem.getPicUrl(), DisplayUtils.screenWidth,
						DisplayUtils.screenHeight, new BitmapLoadListener() {

							@Override
							public void onSuccess(Bitmap bitmap) {
								if (imageView != null) {
									imageView.setImageBitmap(bitmap);
									showContent();
								}
							}

							@Override
							public void onProgress(float progress) {

							}

							@Override
							public void onFailure(Throwable t) {
								showError();
							}
						});
			}

			/**
			 * showContent, showError and showLoading each make one of image, loading or error
			 * visible and hide the other views, including the tip.
			 */
			public void showContent() {
				if (imageView != null)
					imageView.setVisibility(View.VISIBLE);
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
				if (netErrorView != null)
					netErrorView.setVisibility(View.GONE);
				if (kwTipView != null)
					kwTipView.setVisibility(View.GONE);
			}

			public void showError() {
				if (imageView != null)
					imageView.setVisibility(View.GONE);
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
				if (netErrorView != null)
					netErrorView.setVisibility(View.VISIBLE);
				if (kwTipView != null)
					kwTipView.setVisibility(View.GONE);
			}

			public void showLoading() {
				if (imageView != null)
					imageView.setVisibility(View.GONE);
				if (loadingView != null)
					loadingView.setVisibility(View.VISIBLE);
				if (netErrorView != null)
					netErrorView.setVisibility(View.GONE);
				if (kwTipView != null)
					kwTipView.setVisibility(View.GONE);
			}

			/**
			 * Shows the tip with wifi-only text and a network settings button, and hides the other
			 * three views.
			 */
			public void showOnlyWifiConnect() {
				if (kwTipView != null) {
					kwTipView.setVisibility(View.VISIBLE);
					kwTipView.setTipImage(R.drawable.net_unavailable);
					kwTipView.setTopTextTip(R.string.list_onlywifi);
					kwTipView.setBottomButtonText(R.string.set_net_connection);
				}
				if (imageView != null)
					imageView.setVisibility(View.GONE);
				if (loadingView != null)
					loadingView.setVisibility(View.GONE);
				if (netErrorView != null)
					netErrorView.setVisibility(View.GONE);
			}

			/**
			 * 当前由WIFI限制加载
			 */
			protected void showWifiLimitDialog() {
				// The condition is checked again because the setting may have changed since the
				// tip appeared. Confirming hides the tip and retries the load with the loading
				// view shown.
				if (NetworkStateUtil.isOnlyWifiLimited()) {
					OnlineUtils.showWifiOnlyDialog(mContext,
							new OnClickConnectListener() {
								@Override
								public void onClickConnect() {
									if (kwTipView != null) {
										kwTipView.setVisibility(View.GONE);
									}
									showLoading();
									loadImg();
								}
							});
				}
			}

		}

	}

	/**
	 * Adds the default picture to the current list, so it becomes page one and the fetched artist
	 * pictures follow it.
	 */
	public void setArtistInfos(long artistId, String artistName,
			PicInfo mDefaultPic) {
		mArtistId = artistId;
		mArtistName = artistName;
		if (mDefaultPic != null) {
			newsPicList.add(mDefaultPic);
		}
		type = IS_ARTIST;
	}

	/**
	 * Replaces the list reference, so a call after onCreateView would leave the adapter on the old
	 * list. A null list gives zero pages.
	 */
	public void setLocalPictures(List<PicInfo> picInfors, int type,
			int currentIndex) {
		newsPicList = picInfors;
		this.type = type;
		startIndex = currentIndex;

	}

	/**
	 * Example: current item 2 of 10 pages gives "3/10" with "3" drawn 1.19 times larger. The
	 * string argument does not change the text.
	 */
	public void setNewsPicDesc(String desc) {
		if (tvCount != null) {
			AppLogger.debug(TAG, "desc-->");
			String count = "" + (picPager.getCurrentItem() + 1);
			String totalCount = count + "/" + newsPicAdapter.getCount();
			SpannableString ssb = new SpannableString(totalCount);
			RelativeSizeSpan rss = new RelativeSizeSpan(1.19f);
			ssb.setSpan(rss, 0, count.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvCount.setText(ssb);
		}
	}

	protected void showToast(String toast) {
		// The toast is skipped only when neither this fragment's activity nor
		// MainActivity.getInstance() exists.
		if (getActivity() == null && MainActivity.getInstance() == null) {
			return;
		}
		ToastUtils.show(toast);
	}

	public void showWifiOnlyDialog(final OnClickConnectListener listener) {
		UIUtils.showWifiLimitDialog(getActivity(),
				new UIUtils.WifiLimitDialogListener() {

					@Override
					public void WifiLimitDialogListener_OnClick(int which) {
						// Choice 0 runs the caller's connect callback, choice 1 calls
						// JumperUtils.JumpToMine, and any other value does nothing.
						switch (which) {
						case 0:
							if (listener != null) {
								listener.onClickConnect();
							}
							break;
						case 1:
							JumperUtils.JumpToMine();
							break;
						default:
							break;
						}
					}
				});
	}
}
