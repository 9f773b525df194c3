/*
 * Shows two quku items side by side in one list row, taken from item 0's left and right items.
 * getView records the row position and assigns the mViewHolder field, then in turn sets the bottom
 * padding, loads both images, writes the text overlays and tags, and attaches click listeners.
 * Every one of those steps reads the mViewHolder field, so they are only valid after getView has
 * assigned it. Both image slots are sized once per adapter from the screen width, and those sizes
 * feed both the view layout params and the image loader options. Taps are forwarded to the
 * multi-type click listener with a "row,column" position string.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineMvSquareItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.user.social.CountFormatter;

public class MvSquareAdapter extends SingleViewAdapterV3<OnlineMvSquareItem> {

	private ViewHolder mViewHolder;

	/**
	 * These are the bottom paddings that dynamicDealDivider chooses between: 15dp for a row with a
	 * divider and 5dp for one without.
	 */
	int dp_15 = DensityUtils.dip2px(15);
	int dp_5 = DensityUtils.dip2px(5);

	/**
	 * left and right image with is same;
	 */
	private int width = (DisplayUtils.screenWidth - DensityUtils.dip2px(5)) / 2;
	/**
	 * The height is three fifths of the width, but the integer division runs first. For example, a
	 * width of 532 gives 532 / 5 = 106, then 106 * 3 = 318 rather than 319.
	 */
	private int height = (width / 5) * 3;

	/**
	 * The image is decoded at the same width and height that inflaterNewView gives the image
	 * views.
	 */
	private ImageOptions2 config = new ImageOptions2.ImageOptionsBuilder()
			.setWidth(width).setHeight(height).build();

	/**
	 * Recorded by getView so that setOnClickListener can build the position strings.
	 */
	private int mRowPosition;

	public MvSquareAdapter(Context context, OnlineMvSquareItem bundle,
			String psrc, OnlineExtra extra,
			MultiTypeClickListenerV3 multiTypeClickListener,
			MultiTypeAdapterV3 mMultiTypeAdapter) {
		super(context, bundle, psrc, extra, multiTypeClickListener,
				mMultiTypeAdapter);
	}

	@Override
	public void onTextChange() {
		// Like the other binders, this reads item 0 whatever the row position is.
		OnlineMvSquareItem bundle = getItem(0);
		BaseQukuItem i1 = bundle.getLeftItem();
		BaseQukuItem i2 = bundle.getRightItem();

		displayShade1(i1, mViewHolder.leftShade1);
		displayShade1(i2, mViewHolder.rightShade1);

		displayShade2(i1, mViewHolder.leftShade2, mViewHolder.leftShade2Layout);
		displayShade2(i2, mViewHolder.rightShade2,
				mViewHolder.rightShade2Layout);
		SquareAdapter.displayTag(i1, mViewHolder.leftTag);
		SquareAdapter.displayTag(i2, mViewHolder.rightTag);
	}

	@Override
	public void onImageChange() {
		// getLeftItem() and getRightItem() are dereferenced directly, so both must be non-null.
		OnlineMvSquareItem bundle = getItem(0);
		String url1 = bundle.getLeftItem().getImageUrl();
		String url2 = bundle.getRightItem().getImageUrl();

		ImageLoader.getInstance().displayWithOptions(mViewHolder.leftImg, url1, config);
		ImageLoader.getInstance().displayWithOptions(mViewHolder.rightImg, url2, config);
	}

	@Override
	public void onShadeChange() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mRowPosition = position;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflaterNewView(parent, mViewHolder, position);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// onImageChange, onTextChange and setOnClickListener all use mViewHolder and mRowPosition,
		// so they must come after the assignments above.
		dynamicDealDivider();
		onImageChange();
		onShadeChange();
		onTextChange();
		setOnClickListener();
		return convertView;
	}

	private void setOnClickListener() {
		OnlineMvSquareItem bundle = getItem(0);

		// The column suffix distinguishes the two tiles. For example, row 3 gives "3,0" for the
		// left tile and "3,1" for the right tile.
		setOnClickListener(mViewHolder.leftImg, mRowPosition + ",0",
				bundle.getLeftItem());
		setOnClickListener(mViewHolder.rightImg, mRowPosition + ",1",
				bundle.getRightItem());
	}

	private void setOnClickListener(ImageView v, String pos,
			final BaseQukuItem item) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra and context are read when the tap happens, not when the row is bound.
				OnlineExtra extra = getOnlineExra();
				getMultiTypeClickListener().onMultiTypeClick(getContext(), v,
						mPsrc, extra, pos, item);
			}
		});
	}

	private View inflaterNewView(ViewGroup parent, ViewHolder holder,
			int itemLayoutId) {
		// The layout is always online_mv_square_v3, whatever value is passed in.
		View view = getLayoutInflater().inflate(R.layout.online_mv_square_v3,
				parent, false);

		// The root view is kept so that dynamicDealDivider can change its bottom padding.
		holder.containor = view;
		holder.leftImg = (SimpleDraweeView) view
				.findViewById(R.id.mv_square_left_img);
		holder.leftShade1 = (TextView) view
				.findViewById(R.id.mv_square_left_shade_1);
		holder.leftTag = (TextView) view.findViewById(R.id.mv_square_left_tag);
		holder.leftShade2 = (TextView) view
				.findViewById(R.id.mv_square_left_shade_2);
		holder.leftShade2Layout = (LinearLayout) view
				.findViewById(R.id.mv_square_left_shade2_layout);

		holder.rightImg = (SimpleDraweeView) view
				.findViewById(R.id.mv_square_right_img);
		holder.rightShade1 = (TextView) view
				.findViewById(R.id.mv_square_right_shade_1);
		holder.rightTag = (TextView) view
				.findViewById(R.id.mv_square_right_tag);
		holder.rightShade2 = (TextView) view
				.findViewById(R.id.mv_square_right_shade_2);
		holder.rightShade2Layout = (LinearLayout) view
				.findViewById(R.id.mv_square_right_shade2_layout);

		// Both images share one params object of the precomputed width and height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		holder.leftImg.setLayoutParams(params);
		holder.rightImg.setLayoutParams(params);

		// Each column gets its own params because only the right column has a 5dp left margin.
		// That margin matches the 5dp subtracted from the screen width when computing the width.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.mv_square_left).setLayoutParams(params1);
		params2.leftMargin = DensityUtils.dip2px(5);
		view.findViewById(R.id.mv_square_right).setLayoutParams(params2);

		view.setTag(holder);
		return view;
	}

	/**
	 * For an MvInfo, the overlay shows "artist-name", or just the name when the artist is empty.
	 * For example, artist "A" and name "B" give "A-B". Any other item shows its name, with "" as
	 * the default passed to getDefaultString.
	 */
	private void displayShade1(BaseQukuItem bundle, TextView sh1) {
		String str1 = "";
		if (bundle instanceof MvInfo) {
			MvInfo mvInfo = (MvInfo) bundle;
			str1 = TextUtils.isEmpty(mvInfo.getArtist()) ? mvInfo.getName()
					: mvInfo.getArtist() + "-" + mvInfo.getName();
		} else {
			str1 = OnlineUtils.getDefaultString(bundle.getName(), "");
		}
		sh1.setText(str1);
	}

	/**
	 * The count layout is shown only for an MvInfo whose listen count is above zero, with the
	 * count formatted by CountFormatter. Every other case hides the whole layout.
	 */
	private void displayShade2(BaseQukuItem bundle, TextView sh1,
			LinearLayout sh1Layout) {
		if (bundle instanceof MvInfo) {
			MvInfo mvInfo = (MvInfo) bundle;
			if (mvInfo.getListenCnt() > 0) {
				sh1Layout.setVisibility(View.VISIBLE);
				sh1.setText(CountFormatter.formatCount(mvInfo.getListenCnt()));
			} else {
				sh1Layout.setVisibility(View.GONE);
			}
		} else {
			sh1Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The bottom padding is 15dp when the item has a divider and 5dp otherwise. The top padding is
	 * kept, and the left and right padding are forced to 0. setPadding is called only when the
	 * current bottom differs, so a recycled row with the right padding is left alone.
	 */
	protected void dynamicDealDivider() {
		OnlineMvSquareItem bundle = getItem(0);
		if (bundle.hasDivider()) {
			if (mViewHolder.containor.getPaddingBottom() != dp_15) {
				mViewHolder.containor.setPadding(0,
						mViewHolder.containor.getPaddingTop(), 0, dp_15);
			}
		} else {
			if (mViewHolder.containor.getPaddingBottom() != dp_5) {
				mViewHolder.containor.setPadding(0,
						mViewHolder.containor.getPaddingTop(), 0, dp_5);
			}
		}
	}

	/**
	 * The holder is attached as the row view's tag and holds the views of both tiles.
	 */
	private static class ViewHolder {
		public View containor;
		public SimpleDraweeView leftImg;
		public TextView leftShade1;
		public TextView leftTag;
		public TextView leftShade2;
		public LinearLayout leftShade2Layout;

		public SimpleDraweeView rightImg;
		public TextView rightShade1;
		public TextView rightTag;
		public TextView rightShade2;
		public LinearLayout rightShade2Layout;

	}

}
