/*
 * Shows one MV card with a cover, a title and an artist or description, highlighting the search
 * key in both texts. A tap sends at most one statistics log, then passes the click to the shared
 * multi-type listener. getView sets mViewHolder before calling the image, shade and text refresh
 * hooks, because they all write through that holder.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.utils.HighlightUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.ListTypeHelper;
import skin.lib.base.color.HighlightConfig;

public class MvAdapter extends SingleViewAdapterV3<BaseQukuItem> {

	/**
	 * Holder of the row bound last; the on*Change methods depend on it being current.
	 */
	private ViewHolder mViewHolder;

	private static class ViewHolder {
		public SimpleDraweeView mvImg;
		public TextView mvTitle;
		public TextView mvDesc;
	}

	public MvAdapter(Context context, BaseQukuItem item, String name, OnlineExtra extra,
			MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parent) {
		super(context, item, name, extra, listener, parent);
	}

	private View inflaterNewView(ViewGroup parent, ViewHolder holder, int type) {
		View rootView = getLayoutInflater().inflate(R.layout.online_mv_v3, parent, false);
		holder.mvImg = (SimpleDraweeView) rootView.findViewById(R.id.mv_img_v3);
		holder.mvTitle = (TextView) rootView.findViewById(R.id.mv_title_v3);
		holder.mvDesc = (TextView) rootView.findViewById(R.id.mv_desc_v3);
		rootView.setTag(holder);
		return rootView;
	}

	@Override
	public View getView(final int idx, View convertView, ViewGroup parent) {
		final int position = idx;
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflaterNewView(parent, holder, position);
			mViewHolder = holder;
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind, so the captured position always matches the
		// current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineExtra extra = getOnlineExra();
				// Only one log is sent, in this order: a search key plus a DHJ type first, then
				// from value 138, then a psrc containing the search label. Each branch casts item
				// 0 to MvInfo to get its rid.
				if (!TextUtils.isEmpty(extra.getSearchKey()) && !TextUtils.isEmpty(extra.getmDHJType())) {
					ListTypeHelper.getInstance().sendDhjClickLog(ListTypeHelper.StatAction.MV.toString(), extra.getmDHJType(), extra.getmDHJName(),
							((MvInfo) getItem(0)).getRid(), position, extra.getPsrc());
				} else if (extra.getFrom() == 138) {
					ListTypeHelper.getInstance().sendClickLog("MV", position, String.valueOf(((MvInfo) getItem(0)).getRid()),
							mPsrc);
				}
				else if(extra.getPsrc() != null && extra.getPsrc().contains("搜索")) {
					ListTypeHelper.getInstance().sendSearchClickLog(ListTypeHelper.StatAction.CLICK.toString(),position,"",((MvInfo) getItem(0)).getRid(),extra.getPsrc(), "MV");
				}
				// Passes position plus ",0" as the index string and the item at position, whether
				// or not any log branch matched.
				getMultiTypeClickListener().onMultiTypeClick(getContext(), v, mPsrc, getOnlineExra(),
						position + "," + 0, getItem(position));
			}
		});

		onImageChange();
		onShadeChange();
		onTextChange();
		return convertView;
	}

	@Override
	public void onImageChange() {
		BaseQukuItem item = getItem(0);
		ImageLoader.getInstance().load(mViewHolder.mvImg, item.getImageUrl());
	}

	@Override
	public void onTextChange() {
		BaseQukuItem item = getItem(0);
		String name = item.getName();
		String desc = null;
		// MvInfo items show their artist; any other item falls back to its description.
		if (item instanceof MvInfo) {
			MvInfo ii = (MvInfo) item;
			desc = ii.getArtist();
		} else {
			desc = item.getDescription();
		}
		// Both title and description are highlighted with the current search key and the skin's
		// highlight color.
		mViewHolder.mvTitle.setText(HighlightUtils.highlight(name, getOnlineExra().getSearchKey(), HighlightConfig
				.getInstance().getHighlightColor()));
		mViewHolder.mvDesc.setText(HighlightUtils.highlight(desc, getOnlineExra().getSearchKey(), HighlightConfig
				.getInstance().getHighlightColor()));
	}

	@Override
	public void onShadeChange() {
	}

}
