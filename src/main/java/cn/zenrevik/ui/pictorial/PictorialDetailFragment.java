/*
 * Shows a swipeable pager of pictorial days with a bottom bar to play, like, comment on, save or
 * share the current day's picture. Each action goes to a presenter created in onCreateView, and
 * results come back through the view callbacks. The caller hands in the list, start position and
 * paging state with initPictorialDatas before the view is built. When more pages exist, the
 * adapter appends a placeholder day; building its page asks the presenter for the next page, and
 * on success the placeholder is replaced by the new days and re-added while pages remain. Buttons
 * that start async work stay disabled until their result callback re-enables them.
 */
package cn.zenrevik.ui.pictorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.pictorial.presenter.PictorialDetailPresenter;
import cn.zenrevik.ui.utils.KwDateFormater;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.ZoomImageView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;

import java.util.List;

public class PictorialDetailFragment extends BaseFragment implements IPictorialDetailContract.View {

	/**
	 * Shared with the adapter: the same list instance is handed to it and grows as pages load, so
	 * pager positions index straight into it, placeholder included.
	 */
	private List<PictorialDay> mDays;
	/**
	 * Start position in mDays, used both to select the page and to fill the bottom bar in
	 * onViewCreated.
	 */
	private int mDefIndex;

	private TextView tvTitle;

	private ViewPager picPager;

	// 底部按钮
	private View bottomPanel;
	private TextView tvPlayBtn, tvLikeBtn, tvCommentBtn, tvSaveBtn, tvShareBtn;

	private PagePicAdapter newsPicAdapter;

	protected IPictorialDetailContract.Presenter mPresenter;

	@Override
	public void Resume() {
		super.Resume();
		// Swipe-back is turned off each time the page resumes, so horizontal swipes go to the
		// pager.
		setSwipeBackEnable(false);
	}

	private View.OnClickListener bottomBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clicks that arrive before the data, pager or presenter exist are ignored.
			if (mDays == null || picPager == null || mPresenter == null) {
				return;
			}
			// The item acted on is the one at the pager's current position, which can be the
			// placeholder day when the last page is showing.
			final PictorialDay item = mDays.get(picPager.getCurrentItem());
			if (item == null) {
				return;
			}
			switch (view.getId()) {
				case R.id.pictorialdetail_playbtn:
					// Unchecked items don't play; a dialog from UIUtils is shown instead.
					if (item.isChecked) {
						mPresenter.playMusic(item.getMusic(false));
						ActivityHelper.reportClick(getActivity(), "\u542c\u6b4c");
					} else {
						UIUtils.showNoCopyrightDialog();
					}
					break;
				case R.id.pictorialdetail_likebtn:
					// Stays disabled until the presenter answers through setLikeBtnState, which
					// re-enables it, so repeated taps can't send several like changes.
					view.setEnabled(false);
					mPresenter.changeMusicLike(item.getMusic(false), item);
					ActivityHelper.reportClick(getActivity(), "\u6536\u85cf");
					break;
				case R.id.pictorialdetail_commentbtn:
					mPresenter.openCommentList(item.getMusic(false));
					ActivityHelper.reportClick(getActivity(), "\u8bc4\u8bba");
					break;
				case R.id.pictorialdetail_savebtn:
					// Saving goes ahead only when the storage check reports available; otherwise
					// nothing happens and the button stays enabled.
					SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
						@Override
						public void onSdcardAvailable() {
							// Stays disabled until savePictureToAlbumResult re-enables it.
							view.setEnabled(false);
							mPresenter.savePictureToAlbum(getActivity(), item);
							ActivityHelper.reportClick(getActivity(), "\u4fdd\u5b58");
						}

						@Override
						public void onSdcardUnavailable(String status) {
						}
					});
					break;
				case R.id.pictorialdetail_sharebtn:
					// Re-enabled by sharePictureResult, or right away below when there is no
					// bitmap.
					view.setEnabled(false);
					Bitmap bitmap = null;
					if (newsPicAdapter != null) {
						// The bitmap comes from the page the adapter last marked as primary, so a
						// page whose image hasn't loaded yields null.
						bitmap = newsPicAdapter.getCurrentBitmap();
					}
					if (null != bitmap) {
						mPresenter.sharePicture(getActivity(), item, bitmap);
					} else {
						ToastUtils.show("\u52a0\u8f7d\u753b\u62a5\u5931\u8d25");
						view.setEnabled(true);
					}
					ActivityHelper.reportClick(getActivity(), "\u5206\u4eab");
					break;
				default:
					break;
			}
		}
	};

	public PictorialDetailFragment() {
		super();
	}

	/**
	 * Must be called before onCreateView, because initViewPager reads these fields to build the
	 * adapter and select the start page; loadedIndex is the last page already fetched and
	 * totalPages the page count.
	 */
	public void initPictorialDatas(int mDefIndex, List<PictorialDay> mDays, int loadedIndex, int totalPages) {
		this.mDefIndex = mDefIndex;
		this.mDays = mDays;
		this.loadedIndex = loadedIndex;
		this.totalPages = totalPages;
	}

	protected void initBottom(View root) {

		bottomPanel = root.findViewById(R.id.pictorialdetail_bottompanel);
		tvPlayBtn = (TextView) root.findViewById(R.id.pictorialdetail_playbtn);
		tvLikeBtn = (TextView) root.findViewById(R.id.pictorialdetail_likebtn);
		tvCommentBtn = (TextView) root.findViewById(R.id.pictorialdetail_commentbtn);
		tvSaveBtn = (TextView) root.findViewById(R.id.pictorialdetail_savebtn);
		tvShareBtn = (TextView) root.findViewById(R.id.pictorialdetail_sharebtn);

		tvPlayBtn.setOnClickListener(bottomBtnClickListener);
		tvLikeBtn.setOnClickListener(bottomBtnClickListener);
		tvCommentBtn.setOnClickListener(bottomBtnClickListener);
		tvSaveBtn.setOnClickListener(bottomBtnClickListener);
		tvShareBtn.setOnClickListener(bottomBtnClickListener);
	}

	/**
	 * Paging state: loadedIndex goes up by one on each successful load, and more pages exist while
	 * it is below totalPages.
	 */
	private int loadedIndex = 0;
	private int totalPages = 0;
	private PagePicAdapter.OnPageAdapterLoadMoreListener viewpagerLoadMoreListener = new PagePicAdapter.OnPageAdapterLoadMoreListener() {

		@Override
		public void onLoadMoreEvent() {
			// Asks for the page after the last one loaded. loadedIndex advances only in
			// loadPictorialListSuccess, so a failed request is retried for the same page.
			mPresenter.requestPictorialList(loadedIndex + 1);
		}

	};

	protected void initViewPager(View root) {
		picPager = (ViewPager) root.findViewById(R.id.pictorialdetail_viewpager);

		newsPicAdapter = new PagePicAdapter(getActivity(), mDays, preDbClickListener);
		newsPicAdapter.setLoadMoreListener(viewpagerLoadMoreListener);
		// The placeholder is added only if pages remain. For example, loadedIndex 1 with
		// totalPages 3 adds it, loadedIndex 3 with totalPages 3 doesn't, and totalPages 0 never
		// does.
		if (loadedIndex < totalPages && totalPages > 0) {
			newsPicAdapter.setHasMore(true);
		}
		picPager.setAdapter(newsPicAdapter);
		picPager.setOnPageChangeListener(picPagerPageChangeListener);
		// setCurrentItem can fire onPageSelected, which uses tvTitle and the bottom buttons, so
		// those must be found before this method runs.
		picPager.setCurrentItem(mDefIndex);
	}

	private ViewPager.OnPageChangeListener picPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The bounds check covers a position past the end of the list after it shrinks, such
			// as when the placeholder is removed.
			if (mDays != null && arg0 < mDays.size()) {
				PictorialDay item = mDays.get(arg0);
				updateBottomInfo(item);
			}
		}

	};

	/**
	 * Refreshes the title and bottom bar for the shown day. The panel becomes INVISIBLE rather
	 * than GONE when the day has no music with a positive rid, so it keeps its space. The comment
	 * count is requested only for such music.
	 */
	private void updateBottomInfo(PictorialDay item) {
		tvTitle.setText(KwDateFormater.getFormatMonthAndDay(item.time));
		Music musicData = item.getMusic(false);
		if (musicData != null && musicData.rid > 0) {
			mPresenter.requestCommentBtnTitleNum(musicData);
			bottomPanel.setVisibility(View.VISIBLE);
		} else {
			bottomPanel.setVisibility(View.INVISIBLE);
		}
		// The like button's state comes from the item's isToday field, and this call also
		// re-enables the button.
		setLikeBtnState(item.isToday);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The presenter is created and started before any view is built, so the click and
		// load-more handlers find it; onDestroyView stops it.
		mPresenter = new PictorialDetailPresenter(this);
		mPresenter.start();
		View root = inflater.inflate(R.layout.fragment_pictorialdetail, null);
		tvTitle = (TextView) root.findViewById(R.id.zoom_image_title);
		initBottom(root);
		// initBottom must run before initViewPager; see the note on setCurrentItem.
		initViewPager(root);
		return root;
	}

	@Override
	public void onDestroyView() {
		mPresenter.stop();
		super.onDestroyView();
	}

	private ZoomImageView.OnDoubleClickListener preDbClickListener = new ZoomImageView.OnDoubleClickListener() {

		@Override
		public boolean OnDoubleClick(View v) {
			return false;
		}

		@Override
		public void OnSingleClick(View v) {
			// A single tap on a picture navigates back.
			FragmentNavigator.getInstance().navigateBack();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Title and bottom bar for the start page. The page listener gets no selection event when the start
		// index is 0.
		if (mDays != null && mDefIndex < mDays.size()) {
			updateBottomInfo(mDays.get(mDefIndex));
		}
	}

	@Override
	public void savePictureToAlbumResult(boolean success) {
		if (success) {
			ToastUtils.show("\u753b\u62a5\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
		} else {
			ToastUtils.show("\u753b\u62a5\u4fdd\u5b58\u5931\u8d25");
		}
		// Re-enables the save button that the click handler disabled, whatever the outcome.
		tvSaveBtn.setEnabled(true);
	}

	@Override
	public void sharePictureResult(boolean success) {
		tvShareBtn.setEnabled(true);
	}

	@Override
	public void setCommentNumTitle(String count) {
		if (tvCommentBtn != null) {
			// The count is put in front of a fixed label.
			tvCommentBtn.setText(count + "\u8bc4\u8bba");
		}
	}

	@Override
	public void setLikeBtnState(boolean like) {
		tvLikeBtn.setText(like ? "\u5df2\u559c\u6b22" : "\u559c\u6b22");
		tvLikeBtn.setSelected(like);
		// This also ends the wait begun by the like click, which disabled the button.
		tvLikeBtn.setEnabled(true);
	}

	@Override
	public void loadPictorialListError(int errorCode, String error) {
		// The error shows on the placeholder page that triggered the load.
		if (newsPicAdapter != null) {
			newsPicAdapter.showErrorView();
		}
	}

	@Override
	public void loadPictorialListSuccess(List<PictorialDay> list) {
		// loadedIndex advances only here, so the next load-more request asks for the following
		// page.
		loadedIndex++;
		if (newsPicAdapter != null) {
			// addPicLists removes the placeholder before appending, and setHasMore then re-adds it
			// at the end if pages remain. With totalPages 3, going from loadedIndex 2 to 3 leaves
			// no placeholder.
			newsPicAdapter.addPicLists(list);
			newsPicAdapter.setHasMore(loadedIndex < totalPages);
		}
	}

	@Override
	public void setPresenter(IPictorialDetailContract.Presenter presenter) {
		// Replaces the presenter built in onCreateView if called after it.
		mPresenter = presenter;
	}
	/******************************************************** PAGE ADAPTER ********************************************************/
	/*
	 * Page Adapter
	 */
	private static class PagePicAdapter extends PagerAdapter {
		/**
		 * Same list object as the fragment's mDays, so changes made here are seen by the click
		 * handler.
		 */
		private List<PictorialDay> mPicList;
		private Context mContext;
		/**
		 * currentViewHolder tracks the primary page for sharing. moreViewHolder is the page
		 * showing the placeholder, so a load result can be drawn into it.
		 */
		private ViewHolder currentViewHolder, moreViewHolder;
		private OnPageAdapterLoadMoreListener loadMoreListener;
		private ZoomImageView.OnDoubleClickListener dbClickListener;
		/**
		 * Placeholder day, marked by isFavorite being true and found in the list with contains and
		 * remove, which rely on PictorialDay equality.
		 */
		private PictorialDay moreDay;
		private boolean hasMore;

		public void setLoadMoreListener(OnPageAdapterLoadMoreListener listener) {
			this.loadMoreListener = listener;
		}

		public OnPageAdapterLoadMoreListener getLoadMoreListener() {
			return this.loadMoreListener;
		}

		public PagePicAdapter(Context context, List<PictorialDay> data, ZoomImageView.OnDoubleClickListener dbClickListener) {
			mContext = context;
			mPicList = data;
			this.dbClickListener = dbClickListener;
			// One placeholder instance per adapter, reused each time pages remain.
			moreDay = new PictorialDay();
			moreDay.isFavorite = true;
			moreDay.dayTitle = "";
		}

		/**
		 * Replaces the placeholder with the loaded days. If the placeholder page exists, its
		 * holder is reloaded with the first new day, so that page shows content without being
		 * rebuilt. The new days are then appended and the pager refreshed.
		 */
		public void addPicLists(List<PictorialDay> list) {
			if (mPicList != null) {
				if (mPicList.contains(this.moreDay)) {
					mPicList.remove(moreDay);
					if (moreViewHolder != null) {
						moreViewHolder.initData(list.get(0));
						moreViewHolder = null;
					}
				}
				mPicList.addAll(list);
				notifyDataSetChanged();
			}
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their root view, which instantiateItem returns.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			AppLogger.logToDebugFile("PagerAdapter", "destroyItem-->" + position);
		}

		public int getCount() {
			// The placeholder is counted when present.
			return mPicList != null ? mPicList.size() : 0;
		}

		public Object instantiateItem(ViewGroup container, int position) {

			AppLogger.logToDebugFile("Pictorial", "---instantiateItem---");

			// A fresh page and holder are built for every position; pages are not recycled.
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pictorial_pager, null);
			ViewHolder holder = new ViewHolder();
			holder.initUI(convertView);
			if (mPicList != null) {
				PictorialDay day = mPicList.get(position);
				holder.initData(day);
				// The placeholder's holder is remembered; its initData has just fired the
				// load-more request.
				if (day.isFavorite) {
					moreViewHolder = holder;
				}
			}
			// The holder is stored as the tag so setPrimaryItem can find it.
			convertView.setTag(holder);
			container.addView(convertView);
			return convertView;
		}

		public boolean isHasMore() {
			return hasMore;
		}

		/**
		 * Adds or removes the placeholder at the end of the list. Adding needs a non-empty list
		 * and skips when the placeholder is already present, so repeated calls add it once.
		 * Removing also drops moreViewHolder.
		 */
		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
			if (hasMore) {
				if (mPicList != null && mPicList.size() > 0 && !mPicList.contains(moreDay)) {
					// 占位项的时间取最后一项的前一天
					moreDay.time = mPicList.get(mPicList.size() - 1).time - 86400000L;
					mPicList.add(moreDay);
					notifyDataSetChanged();
				}
			} else {
				if (mPicList != null && mPicList.contains(moreDay)) {
					mPicList.remove(moreDay);
					moreViewHolder = null;
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * ViewPager calls this with the page in front, and its holder becomes the source for
		 * getCurrentBitmap.
		 */
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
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

		public ViewHolder getCurrentView() {
			return currentViewHolder;
		}

		/**
		 * Returns null when there is no primary page or its image view holds no bitmap.
		 */
		public Bitmap getCurrentBitmap() {
			if (currentViewHolder != null) {
				return currentViewHolder.getZoomBitmap();
			}
			return null;
		}

		/**
		 * Shows the retry view on the placeholder page only; if that page hasn't been built,
		 * nothing changes.
		 */
		public void showErrorView() {
			if (moreViewHolder != null) {
				moreViewHolder.showError();
			}
		}

		private class ViewHolder {
			protected View loadingView;
			protected View netErrorView;
			ZoomImageView imageView;

			PictorialDay holderItem = null;

			/**
			 * Every load starts from the loading state. A real day loads its picture at screen
			 * size from item.dayTitle, then switches to content or error. The placeholder instead
			 * asks for the next page, whose result arrives through addPicLists or showErrorView.
			 */
			public void initData(PictorialDay item) {
				BitmapChecker.check(item);
				showLoading();
				this.holderItem = item;
				if (!item.isFavorite) {
					ImageLoader.getInstance().loadBitmap(item.dayTitle, DisplayUtils.screenWidth, DisplayUtils.screenHeight, new BitmapLoadListener() {

						@Override
						public void onSuccess(Bitmap bmp) {
							if (imageView != null) {
								imageView.setImageBitmap(bmp);
								showContent();
							}
						}

						@Override
						public void onFailure(Throwable t) {
							showError();
						}
					});
				} else {
					if (loadMoreListener != null) {
						loadMoreListener.onLoadMoreEvent();
					}
				}
			}

			/**
			 * Retry re-runs initData with the last item, so a placeholder page repeats the page
			 * request and a real page reloads its picture.
			 */
			private View.OnClickListener reloadBtnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holderItem != null) {
						ViewHolder.this.initData(holderItem);
					}
				}
			};

			public void initUI(View view) {
				imageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
				imageView.setDoubleClickListener(dbClickListener);
				loadingView = view.findViewById(R.id.star_loading);
				netErrorView = view.findViewById(R.id.star_error);
				if (loadingView != null) {
					ProgressBar pb = ((ProgressBar) view.findViewById(R.id.player_loading));
					pb.setIndeterminate(true);
				}
				// netErrorView is used without a null check here, so the page layout must contain
				// it and its retry button.
				netErrorView.findViewById(R.id.btn_quku_empty).setOnClickListener(reloadBtnClickListener);
			}

			public Bitmap getZoomBitmap() {
				return imageView != null ? imageView.getOriBitmap() : null;
			}

			/**
			 * showLoading, showContent and showError each leave exactly one of the three views
			 * visible.
			 */
			public void showLoading() {
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				if (netErrorView != null) {
					netErrorView.setVisibility(View.GONE);
				}
			}

			public void showContent() {
				if (imageView != null) {
					imageView.setVisibility(View.VISIBLE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (netErrorView != null) {
					netErrorView.setVisibility(View.GONE);
				}
			}

			public void showError() {
				if (imageView != null) {
					imageView.setVisibility(View.GONE);
				}
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (netErrorView != null) {
					netErrorView.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Fired from the placeholder page's initData; the fragment turns it into a request for the
		 * next page.
		 */
		public interface OnPageAdapterLoadMoreListener {

			void onLoadMoreEvent();
		}
	}
}
