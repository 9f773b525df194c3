/*
 * Shows whether Sina Weibo and Tencent QZone share accounts are bound, and lets the user bind one
 * through a login flow or unbind it through a confirmation dialog. onCreateView wires the views
 * and opens the "cb_status_mark" preferences, then init reads stored flags and expiries to draw
 * each checkbox and account name. OAuth observer callbacks, attached in the constructor and
 * detached in onDestroy, redraw a row when login succeeds or a name arrives. SINA_STATUS and
 * QZONE_STATUS cache the bound state and decide whether a row click starts a login or offers
 * unbinding.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.share.AccessTokenUtils;
import cn.zenrevik.ui.userinfo.SinaOAuthUiListener;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.userinfo.TencentOAuthUiListener;
import cn.zenrevik.ui.utils.UIUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.IOAuthObserver;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

public class ShareSettingFragment extends BaseFragment implements View.OnClickListener, IOAuthObserver {
    /**
     * Platform codes used by the private helpers; only 1 and 3 are handled there, so passing 2 to
     * them does nothing.
     */
    public static final int OAUTH_SINA = 1;
    public static final int OAUTH_TENCENT_QZONE = 3;
    public static final int OAUTH_TENCENT_WEIBO = 2;
    private static final String TAG = "ShareSettingFragment";
    private Activity mActivity;
    private ImageView mCbSina;
    private ImageView mCbTencentQzone;
    private TextView mQzoneName;
    private TextView mSinaName;
    private SsoHandler mSsoHandler;
    private TencentOAuthUiListener mTencentOAuthUiListener;
    private SharedPreferences pref;
    /**
     * Written by getCheckedStatus and refreshView and read by onClick, so it must match what the
     * checkbox shows.
     */
    private boolean SINA_STATUS = false;
    private boolean QZONE_STATUS = false;

    public ShareSettingFragment() {
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_OAUTH, this);
    }

    /**
     * Returns true only when the platform's boolean flag is set and its expiry lies after the
     * current time; any other type, or a cleared flag, returns false and leaves the cached status
     * field unchanged.
     */
    private boolean getCheckedStatus(int type) {
        long sinaExpires;
        long qZoneExpires;
        if (type != 1) {
            if (type == 3 && this.pref.getBoolean("tencent_qzone", false)) {
                // The stored qzone expiry is a lifetime in seconds, added to the current time
                try {
                    // For example, a stored "7200" gives now + 7,200,000 ms, which is later than
                    // now, so any positive value counts as bound while "0", a negative value, or
                    // an unparsable string (caught below as 0) counts as unbound.
                    qZoneExpires = Long.valueOf(System.currentTimeMillis() + (Long.parseLong(this.pref.getString("tencent_qzone_expires", "0")) * 1000)).longValue();
                } catch (NumberFormatException e) {
                    qZoneExpires = 0L;
                }
                this.QZONE_STATUS = qZoneExpires > System.currentTimeMillis();
                return this.QZONE_STATUS;
            }
        } else if (this.pref.getBoolean("sina_weibo", false)) {
            // Unlike the qzone value, this one is compared directly as an absolute time in
            // milliseconds, so the default 0 always reads as expired.
            sinaExpires = this.pref.getLong("sina_weibo_expires", 0L);
            this.SINA_STATUS = sinaExpires > System.currentTimeMillis();
            return this.SINA_STATUS;
        }
        return false;
    }

    /**
     * Must run after the view fields and pref are assigned, as onCreateView does, because every
     * branch dereferences them.
     */
    private void init() {
        if (getCheckedStatus(1)) {
            this.mCbSina.setBackgroundResource(R.drawable.checkbox_checked);
            ControlsHider.getInstance().applyTint(this.mCbSina);
            refreshName(1);
        } else {
            // Clearing the color filter removes any tint applied earlier, so the unchecked
            // drawable shows untinted.
            this.mCbSina.setColorFilter(null);
            this.mCbSina.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.checkbox_unchecked));
        }
        if (getCheckedStatus(3)) {
            this.mCbTencentQzone.setBackgroundResource(R.drawable.checkbox_checked);
            ControlsHider.getInstance().applyTint(this.mCbTencentQzone);
            refreshName(3);
            // Returning here skips the unchecked styling below.
            return;
        }
        this.mCbTencentQzone.setColorFilter(null);
        this.mCbTencentQzone.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.checkbox_unchecked));
    }

    /**
     * Shows the stored account name, or empty text when none was saved; codes other than 1 and 3
     * are ignored.
     */
    private void refreshName(int type) {
        if (type != 1) {
            if (type == 3) {
                this.mQzoneName.setText(this.pref.getString("qzonename", ""));
                return;
            }
            return;
        }
        this.mSinaName.setText(this.pref.getString("sinaname", ""));
    }

    /**
     * Unlike init, this does not consult preferences: it trusts flag, and unchecking also blanks
     * the name so a stale account is not shown.
     */
    private void refreshView(int type, boolean flag) {
        if (type != 1) {
            if (type == 3) {
                if (flag) {
                    this.mCbTencentQzone.setBackgroundResource(R.drawable.checkbox_checked);
                    ControlsHider.getInstance().applyTint(this.mCbTencentQzone);
                } else {
                    this.mCbTencentQzone.setColorFilter(null);
                    this.mCbTencentQzone.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.checkbox_unchecked));
                    this.mQzoneName.setText("");
                }
                // Updating the cached status flips what the next click on this row does.
                this.QZONE_STATUS = flag;
                return;
            }
            return;
        }
        if (flag) {
            this.mCbSina.setBackgroundResource(R.drawable.checkbox_checked);
            ControlsHider.getInstance().applyTint(this.mCbSina);
        } else {
            this.mCbSina.setColorFilter(null);
            this.mCbSina.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.checkbox_unchecked));
            this.mSinaName.setText("");
        }
        this.SINA_STATUS = flag;
    }

    @Override
    public void IOAuthObserver_OnGetName(String from) {
        if (from.equals("sina")) {
            refreshName(1);
        } else if (from.equals("qzone")) {
            refreshName(3);
        }
    }

    @Override
    public void IOAuthObserver_OnSuccess(String from) {
        if (from.equals("sina")) {
            refreshView(1, true);
        } else if (from.equals("qzone")) {
            refreshView(3, true);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        AppInfo2.refreshForegroundAsync();
    }

    @Override
    public void onClick(View v) {
        // An unbound row starts a login inside WifiLimitHelper's callback, while a bound row asks
        // for confirmation before clearing tokens.
        int id = v.getId();
        if (id == R.id.qzone_share_layout) {
            if (!this.QZONE_STATUS) {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        // If the factory returns no instance nothing happens and the checkbox
                        // stays unchecked until a later success callback.
                        Tencent mTencent = SsoFactory.getTencentInstance();
                        if (mTencent != null) {
                            // Kept in a field so the same listener instance is the one passed to
                            // login.
                            ShareSettingFragment.this.mTencentOAuthUiListener = new TencentOAuthUiListener(2, null);
                            mTencent.login(ShareSettingFragment.this.mActivity, "all", ShareSettingFragment.this.mTencentOAuthUiListener);
                        }
                    }
                });
                return;
            }
            String qzone_str = getResources().getString(R.string.qzone_tip);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Clears the stored token under the "tencent_qzone" key, then unchecks the row
                    // and resets QZONE_STATUS.
                    AccessTokenUtils.clear(ShareSettingFragment.this.mActivity, "tencent_qzone");
                    ShareSettingFragment.this.refreshView(3, false);
                }
            };
            // The message is alert_msg_oauth_tip formatted with the platform label; only the
            // confirm button has a listener.
            UIUtils.showDialog(this.mActivity, R.string.alert_title_oauth_tip, R.string.alert_confirm, listener, R.string.alert_cancel, null, getResources().getString(R.string.alert_msg_oauth_tip, qzone_str));
        } else if (id == R.id.sina_share_layout) {
            if (!this.SINA_STATUS) {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        // The handler is stored in a field before authorize is called on it; a
                        // null handler skips the login.
                        ShareSettingFragment.this.mSsoHandler = SsoFactory.getSsoInstance();
                        if (ShareSettingFragment.this.mSsoHandler != null) {
                            ShareSettingFragment.this.mSsoHandler.authorize(new SinaOAuthUiListener(2, null));
                        }
                    }
                });
                return;
            }
            String sina_str = getResources().getString(R.string.sina_tip);
            View.OnClickListener listener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // Sina tokens are cleared under "com_weibo_sdk_android", a different key from
                    // the Sina flag name read in getCheckedStatus.
                    AccessTokenUtils.clear(ShareSettingFragment.this.mActivity, "com_weibo_sdk_android");
                    ShareSettingFragment.this.refreshView(1, false);
                }
            };
            UIUtils.showDialog(this.mActivity, R.string.alert_title_oauth_tip, R.string.alert_confirm, listener2, R.string.alert_cancel, null, getResources().getString(R.string.alert_msg_oauth_tip, sina_str));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.share_settings, container, false);
        ((KwTitleBar) view.findViewById(R.id.rl_setting_header)).setMainTitle(getString(R.string.setting_share_setting)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        // Captured here because onClick and its dialogs use mActivity, so clicks rely on this view
        // having been created.
        this.mActivity = getActivity();
        ImageView sina_iv = (ImageView) view.findViewById(R.id.img_sina);
        ImageView qzone_iv = (ImageView) view.findViewById(R.id.img_qzone);
        sina_iv.setImageResource(R.drawable.login_sina_ic);
        qzone_iv.setImageResource(R.drawable.share_qzone_ic);
        RelativeLayout sina_layout = (RelativeLayout) view.findViewById(R.id.sina_share_layout);
        RelativeLayout qzone_layout = (RelativeLayout) view.findViewById(R.id.qzone_share_layout);
        this.mCbSina = (ImageView) view.findViewById(R.id.cb_sina);
        this.mCbTencentQzone = (ImageView) view.findViewById(R.id.cb_tencent_qzone);
        this.mSinaName = (TextView) view.findViewById(R.id.tv_sina_name);
        this.mQzoneName = (TextView) view.findViewById(R.id.tv_qzone_name);
        // Mode 0 is Context.MODE_PRIVATE; this file holds the flags, expiries and names read by
        // getCheckedStatus and refreshName.
        this.pref = this.mActivity.getSharedPreferences("cb_status_mark", 0);
        sina_layout.setOnClickListener(this);
        qzone_layout.setOnClickListener(this);
        // Called last so every field it touches has been assigned.
        init();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in the constructor so callbacks stop reaching this fragment once
        // it is destroyed.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_OAUTH, this);
    }
}
