/*
 * Click handler shared by the third-party login buttons, with each instance built with the id of
 * the button it serves. A click first requires the agreement check from the callback. It then
 * passes a connect callback to SocialUtils.checkNetworkThenRun, and that callback starts the QQ,
 * WeChat, Weibo or Huawei login matching the id.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.userinfo.thirdparty.HuaweiLoginAgent;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.AgreementCallBack;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.user.social.SocialUtils;

public class KuwoLoginModeListenner implements View.OnClickListener {

	public Activity mContext;
	private String mFrom;
	public int mViewId;
	protected boolean isSend = false;
	private AgreementCallBack mCallBack;
	private SsoHandler mSsoHandler = null;
	private IWXAPI weiapi;
	private PsrcInfo mPsrcInfo;

	public KuwoLoginModeListenner(Activity context, int viewId, String mFrom,AgreementCallBack callback,PsrcInfo pi) {
		this.mViewId = viewId;
		this.mContext = context;
		this.mFrom = mFrom;
		this.mCallBack = callback;
		this.mPsrcInfo = pi;

	}

	@Override
	public void onClick(View v) {
		// A null callback is treated like an unticked agreement, so only the toast is shown.
		if (mCallBack == null || !mCallBack.isCheckAgreenment()){
			 ToastUtils.show(R.string.check_agreement);
			return;
		}
		SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener(){

			@Override
			public void onClickConnect() {
				// Dispatches on the id given to the constructor, not on the clicked view; an id
				// matching none of the four starts nothing.
				if (mViewId == R.id.login_qq_layout) {
					ThreePartyLoginUtils.qqLogin(mContext, mFrom,mPsrcInfo);
				} else if (mViewId == R.id.login_wx_layout) {
					ThreePartyLoginUtils.wxLogin(mContext, mPsrcInfo);
				} else if (mViewId == R.id.login_sina_layout) {
					ThreePartyLoginUtils.sinaLogin(mFrom, mPsrcInfo);
				}else if (mViewId == R.id.login_huawei_layout) {
					HuaweiLoginAgent.login(mPsrcInfo);
				}
			}

		});

	}

}
