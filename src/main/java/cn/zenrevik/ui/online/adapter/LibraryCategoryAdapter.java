/*
 * Renders one list row for a single online library category as a nested RecyclerView, choosing
 * between two grid layouts by whether the category has a label. getView reuses a tagged holder,
 * then a labeled category gets a four-column grid whose first cell shows the label and its icon
 * while the remaining cells show item names with HOT/NEW badges. An unlabeled category gets a
 * two-column grid of at most three titles. Each inner adapter is kept and refreshed with new data
 * when the RecyclerView already holds that adapter type; otherwise a new layout manager and
 * adapter are installed. Clicks in either grid go through performClick, which forwards to the
 * shared multi-type click listener and logs a behavior event.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.log.BehaviorLogger;
import cn.zenrevik.base.bean.online.OnlineLibraryMain;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LibraryCategoryAdapter extends SingleViewAdapterV3<OnlineLibraryMain> {

	/**
	 * Pixel sizes are converted from dip once, when the class loads; RECYCLER_ITEM_HEIGHT is the
	 * height of one row in the labeled grid.
	 */
	private static final int RECYCLER_ITEM_HEIGHT = DensityUtils.dip2px(50.0f);
	private static final int RECYCLER_BOTTOM_OFFSET = DensityUtils.dip2px(8.0f);
	private static final int RECYCLER_BOTTOM_HEIGHT = DensityUtils.dip2px(40.0f);
	private LayoutInflater mInflater;
	/**
	 * The one category this adapter shows; getView renders it for every position.
	 */
	private OnlineLibraryMain mItemView;

	public LibraryCategoryAdapter(Context context, OnlineLibraryMain itemView, OnlineExtra extra,
			MultiTypeClickListenerV3 multitypeListener, MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, itemView, itemView.getCategoryLabel(), extra, multitypeListener, multiTypeAdapter);
		this.mContext = context;
		this.mItemView = itemView;
		mInflater = getLayoutInflater();

	}

	/**
	 * Kept as the row view's tag so a recycled convertView skips the findViewById lookup.
	 */
	private static class ListHolder {
		RecyclerView recyclerView;
	}
	
	/**
	 * The grid cannot scroll, so its height is set up front from the item count: up to six items
	 * take two rows, and each further group of up to four adds a row. For 11 items that is 2 +
	 * ceil(5 / 4) = 4 rows, or 4 * RECYCLER_ITEM_HEIGHT. An empty list still gets two rows. The
	 * cast requires the RecyclerView's parent to be a LinearLayout.
	 */
	private void calculateRecyclerViewHeight(RecyclerView recyclerView, int itemSize) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
		if (itemSize <= 6) {
			params.height = RECYCLER_ITEM_HEIGHT * 2;
		} else {
			int itemRow = 2 + (int) Math.ceil((itemSize - 6) / 4.0d);
			params.height = RECYCLER_ITEM_HEIGHT * itemRow;
		}
		// The half-dip negative top margin moves the grid up slightly. Both margins are reset
		// because the bottom layout may have set them on this same recycled view.
		params.topMargin = -DensityUtils.dip2px(0.5f);
		params.rightMargin = 0;
		params.leftMargin = 0;
		recyclerView.setLayoutParams(params);
		recyclerView.setBackgroundResource(R.color.skin_splite_color_eb);
	}

	/**
	 * Height, side margins and background are all set here because a recycled row may last have
	 * been set up by initRecyclerItemAdapter with different values.
	 */
	private void initRecyclerBottomAdapter(ListHolder listHolder, List<BaseQukuItem> baseQukuItem) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listHolder.recyclerView.getLayoutParams();
		params.height = RECYCLER_BOTTOM_HEIGHT;
		params.leftMargin = params.rightMargin = RECYCLER_BOTTOM_OFFSET;
		listHolder.recyclerView.setLayoutParams(params);
		listHolder.recyclerView.setBackgroundResource(0);

		// The existing adapter is reused only if it is a RecyclerBottomAdapter; the instanceof
		// check alone already rejects null.
		if (listHolder.recyclerView.getAdapter() != null
				&& listHolder.recyclerView.getAdapter() instanceof RecyclerBottomAdapter) {
			RecyclerBottomAdapter adapter = (RecyclerBottomAdapter) listHolder.recyclerView.getAdapter();
			adapter.setData(baseQukuItem);
			adapter.notifyDataSetChanged();
		} else {
			// Replacing the adapter also replaces the layout manager, since the other path
			// installs a four-column staggered grid.
			GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
			RecyclerBottomAdapter adapter = new RecyclerBottomAdapter(baseQukuItem);
			listHolder.recyclerView.setLayoutManager(layoutManager);
			listHolder.recyclerView.setAdapter(adapter);
		}
	}
	
	/**
	 * The list must not be null here, because its size() is read before anything else.
	 */
	private void initRecyclerItemAdapter(ListHolder listHolder, List<BaseQukuItem> baseQukuItem, String labelContent) {
		calculateRecyclerViewHeight(listHolder.recyclerView, baseQukuItem.size());

		if (listHolder.recyclerView.getAdapter() != null
				&& listHolder.recyclerView.getAdapter() instanceof RecyclerAdapter) {
			RecyclerAdapter adapter = (RecyclerAdapter) listHolder.recyclerView.getAdapter();
			adapter.setData(baseQukuItem, labelContent);
			adapter.notifyDataSetChanged();
		} else {
			// Vertical scrolling is turned off so the grid stays at the computed height inside the
			// outer list and does not take scroll gestures.
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,
					StaggeredGridLayoutManager.VERTICAL) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			listHolder.recyclerView.setLayoutManager(layoutManager);
			RecyclerAdapter adapter = new RecyclerAdapter(baseQukuItem, labelContent);
			listHolder.recyclerView.setAdapter(adapter);
		}
	}
	
	/**
	 * The position argument is not used, since the adapter holds one category. A null or empty
	 * label picks the bottom layout, and any other label picks the labeled grid.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListHolder listHolder = null;
		if (convertView == null) {
			listHolder = new ListHolder();
			convertView = mInflater.inflate(R.layout.online_library_category_item, parent, false);
			listHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListHolder) convertView.getTag();
		}

		List<BaseQukuItem> baseQukuItem = mItemView.getCategoryItems();
		String labelContent = mItemView.getCategoryLabel();
		if (TextUtils.isEmpty(labelContent)) {
			initRecyclerBottomAdapter(listHolder, baseQukuItem);
		} else {
			initRecyclerItemAdapter(listHolder, baseQukuItem, labelContent);
		}

		return convertView;
	}

	/**
	 * Cell 0 is the label and data items start at cell 1, so item indexes are the adapter position
	 * minus one. Trailing blank cells fill out the grid.
	 */
	private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private static final int ITEM_TYPE_LABEL = 0;
		private static final int ITEM_TYPE_NORMAL = 1;
		/**
		 * The constructor and setData copy the elements into this list, so later changes to the
		 * caller's list do not show here.
		 */
		private List<BaseQukuItem> mItems = new ArrayList<BaseQukuItem>();
		private String mLabel;

		RecyclerAdapter(List<BaseQukuItem> category, String labelText) {
			mItems.addAll(category);
			mLabel = labelText;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == ITEM_TYPE_LABEL) {
				view = mInflater.inflate(R.layout.online_library_cate_item_label, parent, false);
				RecyclerLabelHolder labelHolder = new RecyclerLabelHolder(view);
				return labelHolder;
			} else {
				view = mInflater.inflate(R.layout.online_library_item, parent, false);
				RecyclerItemHolder itemHolder = new RecyclerItemHolder(view);
				return itemHolder;
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof RecyclerLabelHolder) {
				RecyclerLabelHolder labelHolder = (RecyclerLabelHolder) holder;
				labelHolder.tvLebel.setText(mLabel);
				setLabelIcon(mLabel, labelHolder.ivLebelDrawable);
				return;
			}
			if (holder instanceof RecyclerItemHolder) {
				// position 0 is the label cell
				final int newPosition = position - 1;
				final RecyclerItemHolder itemHolder = (RecyclerItemHolder) holder;
				// Cells past the data are padding added by getItemCount. Their text, badge and
				// click listener are cleared so a recycled holder shows nothing stale.
				if (newPosition >= mItems.size()) {
					itemHolder.tvItem.setText(null);
					itemHolder.imageView.setImageDrawable(null);
					itemHolder.itemRoot.setOnClickListener(null);
					return;
				}
				final BaseQukuItem item = mItems.get(newPosition);
				// getIsNew() is read only when extend is non-empty and lacks "HOT".
				String extend = item.getExtend();
				// With an empty extend no badge is shown. HOT wins over NEW.
				if (!TextUtils.isEmpty(extend)) {
					if (extend.contains("HOT")) {
						itemHolder.imageView.setImageResource(R.drawable.rec_hot);
					} else if (item.getIsNew().equals("1") || extend.contains("NEW")) {
						itemHolder.imageView.setImageResource(R.drawable.rec_new);
					} else {
						itemHolder.imageView.setImageDrawable(null);
					}
				} else {
					itemHolder.imageView.setImageDrawable(null);
				}
				itemHolder.tvItem.setText(item.getName());
				itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position passed on is the adapter position, which counts the label
						// cell, not the index into mItems.
						performClick(v, position, item);
					}

				});
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return ITEM_TYPE_LABEL;
			}
			return ITEM_TYPE_NORMAL;
		}

		@Override
		public int getItemCount() {
			// An empty list gives 0 cells. Up to six items always give 7 cells, the label plus
			// six. Beyond that, n items give n + 1 cells when (n - 6) is a multiple of 4, for
			// example 10 gives 11, and otherwise n + 5, for example 9 gives 14, with the extra
			// cells bound blank.
			return mItems.isEmpty() ? 0 : (mItems.size()<=6?7:((mItems.size() - 6) % 4 == 0 ? mItems.size() + 1 : mItems.size() + 4 + 1));
		}

		/**
		 * A null list keeps the previous items, but the label is still replaced.
		 */
		public void setData(List<BaseQukuItem> category, String label) {
			if (category != null) {
				mItems.clear();
				mItems.addAll(category);
			}
			mLabel = label;
		}
		
		/**
		 * The label is matched exactly against fixed strings to choose an icon. A null or
		 * unmatched label gets the default icon.
		 */
		private void setLabelIcon(String label, ImageView ivLebelDrawable) {
			if ("专区".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_perfactuer);
			} else if ("场景".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_scene);
			} else if ("特色".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_feature);
			} else if ("热门".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_hot);
			} else if ("主题".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_theme);
			} else if ("曲风流派".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_genre);
			} else if ("心情".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_mood);
			} else if ("语言".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_language);
			} else if ("音乐综艺".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_musicvariety);
			} else if ("有声系列".equals(label)) {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_talk);
			} else {
				loadIconSkin(ivLebelDrawable, R.drawable.classification_default);
			}
		}
		
		private void loadIconSkin(ImageView ivLebelDrawable, int id) {
			ivLebelDrawable.setImageResource(id);
		}

	}

	private class RecyclerLabelHolder extends RecyclerView.ViewHolder {
		TextView tvLebel;
		ImageView ivLebelDrawable;

		private RecyclerLabelHolder(View view) {
			super(view);
			tvLebel = (TextView) view.findViewById(R.id.tv_label);
			ivLebelDrawable = (ImageView) view.findViewById(R.id.iv_label_image);
		}
	}

	private class RecyclerItemHolder extends RecyclerView.ViewHolder {
		FrameLayout itemRoot;
		SimpleDraweeView imageView;
		TextView tvItem;

		RecyclerItemHolder(View view) {
			super(view);
			tvItem = (TextView) view.findViewById(R.id.online_library_item_text);
			imageView = (SimpleDraweeView) view.findViewById(R.id.online_library_item_image);
			itemRoot = (FrameLayout) view.findViewById(R.id.online_library_item_layout);
		}
	}

	/**
	 * Serves unlabeled categories as a two-column list of names without badges or a label cell.
	 */
	private class RecyclerBottomAdapter extends RecyclerView.Adapter<RecyclerBottomHolder> {

		private List<BaseQukuItem> mItems = new ArrayList<BaseQukuItem>();

		RecyclerBottomAdapter(List<BaseQukuItem> category) {
			if (category != null) {
				mItems.addAll(category);
			}
		}

		@Override
		public RecyclerBottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.online_library_cate_item_bottom, parent, false);
			return new RecyclerBottomHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerBottomHolder holder, final int position) {
			// The position is always below getItemCount, which never exceeds mItems.size(), so
			// get() stays in range.
			final BaseQukuItem item = mItems.get(position);
			holder.tvTitle.setText(item.getName());
			holder.itemRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					performClick(v, position, item);
				}

			});
		}

		@Override
		public int getItemCount() {
			// At most the first three items are shown, whatever the list length.
			return mItems.size() <= 3 ? mItems.size() : 3;
		}

		/**
		 * As in RecyclerAdapter, a null list leaves the current items unchanged.
		 */
		public void setData(List<BaseQukuItem> category) {
			if (category != null) {
				mItems.clear();
				mItems.addAll(category);
			}
		}

	}

	private class RecyclerBottomHolder extends RecyclerView.ViewHolder {
		LinearLayout itemRoot;
		TextView tvTitle;

		RecyclerBottomHolder(View view) {
			super(view);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			itemRoot = (LinearLayout) view.findViewById(R.id.online_library_item_layout);
		}
	}
	
	/**
	 * The position goes to the listener as a string. The log entry joins mPsrc and the item name
	 * with "->", followed by the item's id and name.
	 */
	private void performClick(View v, int position, BaseQukuItem item) {
		getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, getOnlineExra(), "" + position, item);
		BehaviorLogger.logBehavior("CLICK", 8, mPsrc + "->" + item.getName(), item.getId(), item.getName(),
				"");
	}

	/**
	 * The three change callbacks from the base class do no work in this adapter.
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
