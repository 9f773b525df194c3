/*
 * Supplies share targets for a grid or list: each adapter fills its own list with five fixed
 * ShareProvider entries and renders each as an icon with a label. The constructors differ in which
 * item layout and inflation context getView uses. A ShareProvider's type is the value
 * ServiceShareUtils hands to ShareUtils.replaceTargetUrl.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareAppAdapter extends BaseAdapter {

	public static final int OTHER_SHARE = 0;
	public static final int SONG_LIST_CARD = -1;
	public static final int TEMPLATE_AREA_CARD = -2;
	public static final int KSING_CHORUS_SHARE = -3;
	public static final int GAME_SHARE = -4;
	public static final int KSING_STORY_SHARE = -5;
	public static final int KUWO_IXROVIK_SHARE = -6;

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, since the list is fixed once init has run.
		return position;
	}

	/**
	 * One share target: a drawable resource, a label and a numeric type. It is Serializable with a
	 * fixed serialVersionUID, so serialized forms stay compatible while the fields are unchanged.
	 */
	public static class ShareProvider implements Serializable {
		private static final long serialVersionUID = 1383453713093558451L;
		public int icon;
		public String name;
		public int type;

		public ShareProvider(int icon, String name, int type) {
			this.icon = icon;
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * View holder kept in each row's tag, so a recycled row skips findViewById.
	 */
	private class ShareProviderHolder {
		public ImageView icon;
		public TextView name;
	}

	private final ArrayList<ShareProvider> mProviders;
	private final Context mContext;

	/**
	 * A positive value selects a custom row layout. Constructors that take no itemResource leave
	 * it at 0, which means the default share_provider_item layout.
	 */
	private int mItemResource;
	/**
	 * Defaults to true. It only matters for the default layout, where it picks mContext over the
	 * application context for inflation.
	 */
	private boolean isSkin = true;
	private int bgType = 0;

	public ShareAppAdapter(Context context, int style, int itemResource) {
		mContext = context;
		mProviders = new ArrayList<ShareProvider>();
		this.mItemResource = itemResource;
		init(style, false);
	}

	public ShareAppAdapter(Context context, int style, int itemResource, boolean isFromNet) {
		mContext = context;
		mProviders = new ArrayList<ShareProvider>();
		this.mItemResource = itemResource;
		init(style, isFromNet);
	}

	public ShareAppAdapter(Context context, int type, boolean isSkin) {
		mContext = context;
		this.isSkin = isSkin;
		mProviders = new ArrayList<ShareProvider>();
		init(type, false);
	}

	public ShareAppAdapter(Context context, int type, boolean isSkin, boolean isFromNet) {
		mContext = context;
		this.isSkin = isSkin;
		mProviders = new ArrayList<ShareProvider>();
		init(type, isFromNet);
	}

	public ShareAppAdapter(Context context, int type) {
		mContext = context;
		mProviders = new ArrayList<ShareProvider>();
		init(type, false);
	}

	/**
	 * Order here is display order: 微信好友 (1), 朋友圈 (2), QQ空间 (5), QQ好友 (6), 新浪微博 (3); the type
	 * numbers are not positions.
	 */
	private void init(int type, boolean isFromNet) {
		ShareProvider weixin = new ShareProvider(R.drawable.weixin_normal,
				"微信好友", 1);
		ShareProvider pengyouquan = new ShareProvider(
				R.drawable.pengyouquan_normal, "朋友圈",
				2);
		mProviders.add(weixin);
		mProviders.add(pengyouquan);

		ShareProvider qzone = new ShareProvider(R.drawable.qzone_normal, "QQ空间", 5);
		mProviders.add(qzone);
		
		ShareProvider qqFriend = new ShareProvider(R.drawable.qq_normal, "QQ好友", 6);
		mProviders.add(qqFriend);

		ShareProvider sina = new ShareProvider(R.drawable.sina_normal,
				"新浪微博", 3);
		mProviders.add(sina);
	}

	@Override
	public int getCount() {
		return mProviders.size();
	}

	@Override
	public ShareProvider getItem(int position) {
		return mProviders.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareProviderHolder holder;
		View view;
		// New rows are inflated and given a holder; a convertView already carries its holder in
		// the tag.
		if (convertView == null) {
			if (mItemResource > 0) {
				view = LayoutInflater.from(App.getInstance()).inflate(
						mItemResource, parent, false);
			} else {
				if (isSkin) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.share_provider_item, parent, false);
				} else {
					view = LayoutInflater.from(App.getInstance()).inflate(
							R.layout.share_provider_item, parent, false);
				}
			}
			holder = new ShareProviderHolder();
			holder.icon = (ImageView) view.findViewById(androidx.media.R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			// Screens below 160 dpi get a 13 sp label.
			if (DisplayUtils.densityDpi < 160) {
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			view.setTag(holder);
		} else {
			view = convertView;
		}

		// Read back from the tag for both new and recycled rows, then bound to the provider at
		// this position.
		holder = (ShareProviderHolder) view.getTag();
		holder.icon.setImageResource(getItem(position).icon);
		holder.name.setText(getItem(position).name);
		if (bgType == 1) {
			holder.name.setTextColor(0xccffffff);
		}
		return view;
	}

	/**
	 * 背景类型，为 1 时名称文字使用半透明白色
	 * @param bgType
	 */
	public void setBgType(int bgType) {
		this.bgType = bgType;
	}
}
