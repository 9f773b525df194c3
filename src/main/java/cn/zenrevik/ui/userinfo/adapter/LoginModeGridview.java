/*
 * Adapter for the grid of third-party login buttons and for the popup offering the last used
 * login. Each cell reads a display name from its item map, picks the matching icon and attaches a
 * KuwoLoginModeListenner for that login type. The popup gets the same kind of listener, chosen
 * from the saved last login type. Every listener gets the one AgreementCallBack that reports the
 * public isClickable flag, so changing that flag affects later clicks.
 */
package cn.zenrevik.ui.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.userinfo.AgreementCallBack;
import cn.zenrevik.ui.userinfo.utils.KuwoLoginModeListenner;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.base.log.psrc.PsrcInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录方式Adapter
 *
 */

public class LoginModeGridview extends UserBaseAdapter<HashMap<String, Object>> {
	
	/**
	 * Read through mCallBack on every check rather than copied, so it can be changed after the
	 * adapter is built.
	 */
	public boolean isClickable = true;
	
	/**
	 * View holder stored in each cell's tag so recycled cells skip the findViewById lookups.
	 */
	protected class LoginHolder {

		private TextView ModeIcon;
		private TextView ModeName;

	}
	
	private AgreementCallBack mCallBack;
	private PopupWindow pop;
	private PsrcInfo mPsrcInfo;

	private String mFrom;
	public LoginModeGridview(int ItemResourceId, ArrayList<HashMap<String, Object>> Item,
							 Context context, String from, PsrcInfo psrcInfo) {
		super(ItemResourceId, Item, context);
		mFrom = from;
		mCallBack =  new AgreementCallBack(){
		    @Override
		    public boolean isCheckAgreenment() {
		        return isClickable;
		    }
		};
		this.mPsrcInfo = psrcInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View hView = null;
		LoginHolder holder = null;
		// New cells are inflated without a parent; recycled cells bring their holder back through
		// getTag.
		if (convertView == null) {
			holder = new LoginHolder();
			convertView = inflater.inflate(R.layout.login_gridview_adapter, null);
			holder.ModeIcon = (TextView) convertView.findViewById(R.id.User_gv_IvId);
			holder.ModeName = (TextView) convertView.findViewById(R.id.User_gv_TvId);
			convertView.setTag(holder);
		} else {
			hView = convertView;
			holder = (LoginHolder) hView.getTag();

		}
		HashMap<String, Object> hm = mItem.get(position);
		// Each item map must hold a String under this exact key; a missing entry gives null, and
		// the equals call below then throws.
		String userModeName = (String) hm.get("userModeNmae");
		// Names are matched literally against four display strings; a name that matches none gets
		// its text but no icon or click listener from this call.
		if (userModeName.equals("QQ登录")) {
			holder.ModeIcon.setBackgroundResource(R.drawable.login_qq_type);
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext,
					R.id.login_qq_layout, mFrom, mCallBack, mPsrcInfo));
		} else if (userModeName.equals("微信登录")) {
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext,
					R.id.login_wx_layout, mFrom, mCallBack, mPsrcInfo));
			holder.ModeIcon.setBackgroundResource(R.drawable.login_wx_type);
		} else if (userModeName.equals("微博登录")) {
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext,
					R.id.login_sina_layout, mFrom, mCallBack, mPsrcInfo));
			holder.ModeIcon.setBackgroundResource(R.drawable.login_weibo_type);
		} else if (userModeName.equals("华为登录")) {
			convertView.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext,
				R.id.login_huawei_layout, mFrom, mCallBack, mPsrcInfo));
			holder.ModeIcon.setBackgroundResource(R.drawable.login_type_huawei);
		}
		holder.ModeName.setText(userModeName);
		return convertView;
	}
	
	/**
	 * 获取GridView中指定位置的View，不可见时由Adapter重新创建
	 */
    public View getViewByPosition(int position, GridView gridView) {
        // Example: first visible position 4 with 6 children gives a last position of 9. Position 7
        // returns child 3, while position 12 is off screen, so the adapter builds a fresh view
        // that is not attached to the grid.
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition ) {
            return gridView.getAdapter().getView(position, null, gridView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }
    
    /**
     * Compares the saved last login type with the localized type names and wires the popup to the
     * matching login; an empty or unknown saved type leaves the view without a listener.
     */
    private void setClick(View view){
    	String mType = ConfigStore.getString("", "login_last_type", "");
    	String weibo = App.getInstance().getApplicationContext().getResources()
    	.getString(R.string.login_type_weibo);
    	String weixin = App.getInstance().getApplicationContext().getResources()
    	.getString(R.string.login_type_weixin);
    	String qq = App.getInstance().getApplicationContext().getResources()
    	.getString(R.string.login_type_qq);
    	String huawei = App.getInstance().getResources().getString(R.string.login_type_huawei);

    	if (mType.equals(qq)) {
    		view.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_qq_layout, 
    				mFrom, mCallBack, mPsrcInfo));
    	} else if (mType.equals(weibo)){
    		view.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_sina_layout, 
    				mFrom, mCallBack, mPsrcInfo));
    	} else if (mType.equals(weixin)){
    		view.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_wx_layout, 
    				mFrom, mCallBack, mPsrcInfo));
    	} else if (mType.equals(huawei)){
			view.setOnClickListener(new KuwoLoginModeListenner((Activity) mContext, R.id.login_huawei_layout,
				mFrom, mCallBack, mPsrcInfo));
		}
    }
    
    public void showLastLoginPop(View view) {
		try {
			View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_last_login_info, null);

			// The click listener is attached before the popup is created or reused.
			this.setClick(popView);
			// An existing popup is only dismissed here; a new PopupWindow is built only when none
			// exists yet.
			if (pop != null) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			} else {
				pop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			SimpleDraweeView iv_last_login_icon = (SimpleDraweeView) popView.findViewById(R.id.iv_last_login_icon);
			TextView tv_last_login_name = (TextView) popView.findViewById(R.id.tv_last_login_name);
			String nickname = ConfigStore.getString("", "login_nickname", "");
			String headpic = ConfigStore.getString("", "login_headpic", "");
			ImageLoader.getInstance().display(iv_last_login_icon, headpic, ImageOptions.create(1));
			tv_last_login_name.setText(nickname);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Measuring with zero (UNSPECIFIED) specs gives the popup's natural size before it is
			// shown.
			popView.measure(0, 0);
			int width=popView.getMeasuredWidth();
			int height=popView.getMeasuredHeight();
			// Example: an anchor at x 100, y 500 and 200 wide, with a popup 120 by 40, gives the
			// popup x 140, y 460, centred just above the anchor. When x is 0, nothing is shown.
			if (location[0] != 0) {
				pop.showAtLocation(view, Gravity.NO_GRAVITY,
						location[0] + view.getWidth() / 2 - width / 2
								, location[1] - height);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * The reference is cleared only when the popup was showing, so a hidden one is kept for reuse.
	 */
	public void dismissPop() {
		if (pop != null) {
			if (pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
		}
	}
}
