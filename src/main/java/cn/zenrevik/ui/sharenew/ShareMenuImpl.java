/*
 * Shows a list of share targets in a dialog and reports the user's choice to an IShareMenu
 * listener. Callers build the provider list, often from getProviderList, and pass it to the
 * constructor. They can then set a title, a row layout and a listener before calling show. show
 * creates a ShareDialog and a ShareAppAdapter over the same list; the adapter renders the rows and
 * maps a clicked position back to its provider. The shared isCancelWhenDis flag decides whether
 * closing the dialog reaches the listener as onCancel or as onDismiss.
 */
package cn.zenrevik.ui.sharenew;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.core.CommonProvider;
import cn.zenrevik.ui.sharenew.core.IShareMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class ShareMenuImpl implements IShareMenu {

	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
	private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
	/**
	 * -1 means no custom row layout; any value of 0 or below makes the adapter fall back to
	 * share_provider_item.
	 */
	private int mItemResource = -1;
	private List<ShareProvider> mMenuData = null;
	private String mTitle;
	private Context mContext;

	public ShareMenuImpl(Context context, @NonNull List<ShareProvider> data) {
		this.mContext = context;
		this.mMenuData = data;
	}

	/**
	 * Reads build.prop under the system root directory and returns true when any one of the three
	 * property keys is present; a read failure is printed and returns false.
	 */
	private static boolean isEmui() {
		boolean isEmui = false;
		try {
			Properties prop = new Properties();
			prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
			boolean isEmuiApiLevel = prop.getProperty(KEY_EMUI_API_LEVEL, null) != null;
			boolean isEmuiVer = prop.getProperty(KEY_EMUI_VERSION, null) != null;
			boolean isEmuiConfigHwSysVersion = prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null;
			isEmui = isEmuiApiLevel || isEmuiVer || isEmuiConfigHwSysVersion;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isEmui;
	}

	private IShareMenu.OnItemClickListener mListener;

	public void setItemResource(int resource) {
		this.mItemResource = resource;
	}

	@Override
	public void setOnItemClickListener(IShareMenu.OnItemClickListener onItemClickListener) {
		this.mListener = onItemClickListener;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * Stays true unless the last close came from picking an item; the dismiss listener reads it to
	 * choose between onCancel and onDismiss.
	 */
	private boolean isCancelWhenDis = true;

	@Override
	public void show() {
		// Reset on every show so that an item pick in an earlier showing does not make a later
		// plain close report onDismiss.
		isCancelWhenDis = true;
		// Built over the same list as the dialog, so a position from the dialog's item click
		// resolves to the provider shown at that row.
		final ShareAppAdapter shareAdapter = new ShareAppAdapter(mContext, mMenuData, mItemResource);
		final ShareDialog shareDialog = new ShareDialog(mContext, mMenuData, mItemResource);
		//判断是否有自定义标题
		if(TextUtils.isEmpty(this.mTitle)){
			shareDialog.setTitle(mContext.getResources().getString(
					R.string.music_share_chooser_title));
		}
		else{
			shareDialog.setTitle(this.mTitle);
		}
		shareDialog.setCancelBtn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCancelWhenDis = true;
				shareDialog.dismiss();
			}
		});
		// Runs however the dialog closes, whether by the cancel button, an item pick or any other
		// path; with no listener set, nothing is reported.
		shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					if (isCancelWhenDis) {
						mListener.onCancel();
					} else {
						mListener.onDismiss();
					}
				}
			}
		});
		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cleared before dismiss because dismissing leads to the dismiss listener, which
				// reads this flag; without it an item pick would also report onCancel. The
				// listener then gets the provider's type code, for example 2 for the second entry.
				isCancelWhenDis = false;
				shareDialog.dismiss();
				if (mListener != null) {
					final CommonProvider item = shareAdapter.getItem(position);
					mListener.onItemClick(item.type);
				}
			}
		});
		shareDialog.show();
	}

	public static ArrayList<ShareProvider> getProviderList(Context context, boolean fetchAppIcon) {
		return getProviderList(context, fetchAppIcon, true);
	}

	/**
	 * Neither flag is read; each call returns a new list holding the same five providers in
	 * display order, with type codes 1, 2, 5, 6, 3 rather than their positions.
	 */
	public static ArrayList<ShareProvider> getProviderList(Context context, boolean fetchAppIcon,
			boolean isImplicit) {
		ArrayList<ShareProvider> data = new ArrayList<ShareProvider>();
		ShareProvider share_providers[] = new ShareProvider[]{
            new ShareProvider(R.drawable.weixin_normal, "微信好友", 1),
            new ShareProvider(R.drawable.pengyouquan_normal, "朋友圈", 2),
            new ShareProvider(R.drawable.qzone_normal, "QQ空间", 5),
            new ShareProvider(R.drawable.qq_normal, "QQ好友", 6),
            new ShareProvider(R.drawable.sina_normal, "新浪微博", 3),
		};
		Collections.addAll(data, share_providers);
		return data;
	}

	/**
	 * Cached in each row view's tag so that a recycled row skips the findViewById lookups.
	 */
	private static class ShareProviderHolder {

		public ImageView icon;
		public TextView name;
	}

	public static class ShareAppAdapter extends BaseAdapter {

		private int mItemResource;
		private final Context mContext;
		private final List<ShareProvider> mProviders;

		public ShareAppAdapter(Context context, List<ShareProvider> providers, int mItemResource) {
			this.mContext = context;
			this.mItemResource = mItemResource;
			this.mProviders = providers;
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new row is inflated and given a holder; a recycled convertView already
			// carries its holder in the tag, which the next lines rebind.
			if (convertView == null) {
				if (mItemResource <= 0) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.share_provider_item, parent, false);
				} else {
					// A custom row layout is inflated with the App instance rather than mContext.
					convertView = LayoutInflater.from(App.getInstance()).inflate(mItemResource,
							parent, false);
				}
				final ShareProviderHolder holder = new ShareProviderHolder();
				holder.icon = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				// On screens below 160 dpi the name text is forced to 13sp.
				if (DisplayUtils.densityDpi < 160) {
					holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				}
				convertView.setTag(holder);
			}
			final ShareProviderHolder holder = (ShareProviderHolder) convertView.getTag();
			holder.icon.setImageResource(getItem(position).icon);
			holder.name.setText(getItem(position).name);
			return convertView;
		}

	}
}
