/*
 * Builds a QQ Zone share screen that prefills an editable text from a ShareMsgInfo or a share
 * template, keeps a live remaining-character count against 140 minus the share URL, and posts
 * through the Tencent SDK when the title bar's right button is tapped. The public fields,
 * including isSendImg, are read in onCreateView and so must be set before the view is created.
 * doShare checks the network and the Tencent instance, shows a progress dialog, and may first
 * fetch an extra image URL over HTTP. share() then either posts with the stored QQ Zone token or
 * starts a Tencent login. BaseApiListener turns the result into toasts, token clearing and
 * ShareCallback notifications.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.mod.share.QzoneOAuthV2;
import cn.zenrevik.mod.share.ShareMsgUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.SsoFactory;
import cn.zenrevik.ui.userinfo.TencentOAuthUiListener;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.AppLogger;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.observer.ShareCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class TencentQzoneEntryFragment extends BaseFragment implements KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener{
	private static final String TAG = "TencentQzoneEntryFragment";
	public String musicName = "";
    public String musicArtist = "";
    public String shareUrl = "";
    /**
     * When set, supplies the text, target URL, title and image; when null, the template path with
     * musicName and musicArtist is used and shareUrl keeps its preset value.
     */
    public ShareMsgInfo msgInfo = null;
    /**
     * If non-null, doShare fetches this address first, and the response body becomes an extra
     * image URL for the post.
     */
    public String mImageUrl = null;
    private QzoneOAuthV2 mQzoneOAuth = null;
    private ProgressDialog progressDialog = null;

	
	private View mView;
	private KwTitleBar mTitleBar;
	private EditText mEtContent;
    private TextView mContentTip;
    private SimpleDraweeView mArtistPicView;
    private Tencent mTencent;
    private TencentOAuthUiListener mTencentOAuthUiListener;
    private Activity mActivity;
    public boolean isSendImg = false;
    /**
     * Body returned by the mImageUrl fetch; share() puts it first in the image list, and it is not
     * cleared between sends.
     */
    private String mSendImageUrl = null;

    public static String HTTP_GET_IMAGE = "get_image_url";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.share_weibo, container, false);
		if(isSendImg) {
            mView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
        } 
		mTitleBar = mView.findViewById(R.id.mine_header);
		mTitleBar.setMainTitle("分享到QQ空间").setBackListener(this).setRightListener(this);
		mEtContent = mView.findViewById(R.id.weibo_share_edit);
        mContentTip = mView.findViewById(R.id.weibo_share_edit_tip);
        mEtContent.addTextChangedListener(watcher);

        mTencent = SsoFactory.getTencentInstance();
        mArtistPicView = mView.findViewById(R.id.weibo_share_artist_pic);
 
        String postText = "";
        // A non-empty summary wins over content; shareUrl is replaced by the message's URL here.
        if (msgInfo != null) {
            if (TextUtils.isEmpty(msgInfo.getSummary())) {
                postText = msgInfo.getContent();
            } else {
                postText = msgInfo.getSummary();
            }
            shareUrl = msgInfo.getUrl();
            if (!TextUtils.isEmpty(msgInfo.getImageUrl())) {
                setNetImage();
            }
        } else {
            String shareText = ShareMsgUtils.shareMsg;
            // The template is used only if it contains "%s". It is filled with artist, then song
            // name, then an empty string; otherwise the resource string gets the song name.
            if (shareText == null || shareText.indexOf("%s") < 0) {
                postText = getResources().getString(R.string.music_share_default, musicName, "");
            } else {
                postText = String.format(shareText, musicArtist, musicName, "");
            }
        }
 
        // The text is set before the filter is installed, so a prefilled text longer than the cap
        // is not cut by it.
        mEtContent.setText(postText);
        // Typed input is capped so text plus URL fit 140 characters; a 40-character URL leaves 100
        // for the text.
        mEtContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
            140 - shareUrl.length()) });
 
        // Shows the remaining count, e.g. a 30-character text with a 40-character URL gives
        // "70/140".
        mContentTip.setText(140 - postText.length() - shareUrl.length() + "/140");

		// Kept for reading and clearing the stored QQ Zone token later.
		mActivity = MainActivity.getTopActivity();
		
		return mView;
	}

	@Override
    public void Resume() {
		super.Resume();
	}
	
	@Override
	public void onBackStack() {
		doFinish();
	}

	/**
	 * 监听文字变化
	 */
	private TextWatcher watcher = new TextWatcher() {

		// Trims text beyond 140 characters by deleting the character before the cursor and
		// stepping back. With 142 characters and the cursor at 50, characters 49 and 48 go,
		// leaving the cursor at 48.
		public void afterTextChanged(Editable s) {
			int index = mEtContent.getSelectionStart();
			int index1 = mEtContent.getSelectionEnd();
			// Detached while editing so the deletions do not re-enter this callback; reattached
			// below.
			mEtContent.removeTextChangedListener(watcher);
			while (s.toString().length() > 140 && index > 0 && index1 >= 0) {
				s.delete(index - 1, index1);
				index--;
				index1--;
			}

			mEtContent.setSelection(index);
			mEtContent.addTextChangedListener(watcher);

			// Recomputed after trimming, with the URL length counted against the same 140 limit.
			mContentTip.setText(140 - mEtContent.getText().toString().length() - shareUrl.length()
					+ "/140");

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * 关闭当前窗口
	 */
	private void doFinish() {
		// Hides the keyboard at once, then again after 250 ms through the activity, before sliding
		// the swipe-back layout out.
		UIUtils.hideKeyboard(mView);
		
        ObserverCenter.getInstance().postDelayed(250, new ObserverCenter.Task2() {

			@Override
            public void call() {
                KeyboardUtils.hide(getActivity());
                UIUtils.slideOut(getSwipeBackLayout());
            }

        });
	}
	
	@Override
    public void onRightClick() {
		doShare();
	}
	
	/**
	 * The network and Tencent checks return before any dialog exists, so those exits leave nothing
	 * to dismiss.
	 */
	private void doShare() {
        if (!NetworkStateUtil.isNetworkConnected()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        if(mTencent == null) {
        	return;
        }
        // The dialog is created and shown only when the field is still null, and the cancel calls
        // later leave the reference set.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在发送..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        // With an image address, sharing continues from the HTTP callback instead of here.
        if (mImageUrl != null) {
        	getImageUrl();
        } else {
        	share();
        }
    }
	
	private void getImageUrl() {
		HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTimeout(10 * 1000L);
        HttpNotify request = new HttpNotify(HTTP_GET_IMAGE);
        httpRequest.get(mImageUrl, request);
	}
	
	/** 设置网络图片 */
	private void setNetImage() {
        ImageLoader.getInstance().displayImage(mArtistPicView, msgInfo.getImageUrl());
    }
	
	/**
	 * 经网络使用提示确认后分享到QQ空间，未授权时先登录
	 */
	private void share() {
    	// All of the sending runs only inside the network-limit dialog's confirm callback.
    	WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
    		
    		@Override
    		public void onClickConnnet() {
    			mQzoneOAuth = AccessTokenUtils.doReadTencentQzoneToken(mActivity);
				// The token counts as usable only if its expiry passes isSessionValid and the
				// openid is non-empty; otherwise a Tencent login starts instead of a post.
				if (AccessTokenUtils.isSessionValid(mQzoneOAuth.getExpiresIn()) && !"".equals(mQzoneOAuth.getOpenid())) {
					String content = mEtContent.getText().toString();
					// An empty text or an empty target URL aborts with a toast and cancels the
					// dialog.
					if ("".equals(content)) {
						ToastUtils.show("发送失败-分享内容不能为空");
						if (progressDialog != null) { progressDialog.cancel(); }
						return;
					}
					if (TextUtils.isEmpty(shareUrl)) {
						ToastUtils.show("分享内容不能为空");
						if (progressDialog != null) { progressDialog.cancel(); }
						return;
					}
					
					// The stored session is loaded into the Tencent instance before shareToQzone,
					// which relies on it.
					mTencent.setOpenId(mQzoneOAuth.getOpenid());
					mTencent.setAccessToken(mQzoneOAuth.getAccessToken(), mQzoneOAuth.getExpiresIn());
					Bundle params = new Bundle();
					if (msgInfo != null) {
		            	params.putString("title", msgInfo.getTitle());
		            } else {
		            	params.putString("title", getResources().getString(R.string.share_music_tip, musicName));
		            }
					params.putInt("req_type", 1);
					params.putString("summary", content);
					params.putString("site", "星河电台");
					params.putString("targetUrl", shareUrl);
					// The fetched image comes first, then the message image; the list may be
					// empty.
					ArrayList<String> imageUrls = new ArrayList<String>();
					if (mSendImageUrl != null) {
						imageUrls.add(mSendImageUrl);
					}
					if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getImageUrl())) {
		            	imageUrls.add(msgInfo.getImageUrl());
		            }
					params.putStringArrayList("imageUrl", imageUrls);
					mTencent.shareToQzone(getActivity(), params, new BaseApiListener());
				} else {
					mTencentOAuthUiListener = new TencentOAuthUiListener(2, null);
					mTencent.login(MainActivity.getTopActivity(), "all", mTencentOAuthUiListener);
				}
				// Cancels the dialog as soon as the post or login has been started, before any
				// result arrives.
				if (progressDialog != null && progressDialog.isShowing()) {
	                progressDialog.cancel();
	            }
    		}
    	});
    }
	
	/**
	 * Tags each request with a signature; only a result tagged HTTP_GET_IMAGE is stored as the
	 * image URL.
	 */
	class HttpNotify implements HttpNotifyListener {
		private String signature;

        public HttpNotify(String signature) {
            this.signature = signature;
        }

        @Override
        public void IHttpNotifyStart(HttpRequest request, int arg1, HttpResult result) {
            AppLogger.logToDebugFile(TAG, "start to get imageUrl");
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest request, int arg1, int arg2, byte[] arg3, int arg4) {
        }

        /**
         * A failed fetch still shares, just without the extra image.
         */
        @Override
        public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
        	share();
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
            // An unsuccessful result or a null body also falls back to sharing without the image.
            if (!result.isSuccess() || result.getData() == null) {
            	share();
            	return;
            }
            
            String imageUrl = result.getData();
            if (HTTP_GET_IMAGE.equals(signature)) {
                mSendImageUrl = imageUrl;
                share();
            }
        }
	}
	
	/**
	 * Handles the Tencent reply. A "ret" of "0" is success. The message "token is invalid" or a
	 * ret ending in "100030" (e.g. "-100030") clears the stored token and starts a new login. Any
	 * other reply clears the token and only reports failure.
	 */
	class BaseApiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject mResultJson = (JSONObject) response;
			// The dialog is closed before the response is inspected, so even a null response
			// dismisses it.
			closeProcessDialog();
			AppLogger.printTagged(TAG, "response:" + mResultJson);
			if (mResultJson != null) {
				String ret = mResultJson.optString("ret");
				String msg = mResultJson.optString("msg");
				if (ret.equals("0")) {
					ToastUtils.show("分享成功");
					// 分享成功后返回分享页面
					ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Task2() {
						@Override
						public void call() {
							ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SHARE_CALLBACK,
									new ObserverCenter.ObserverRunner<ShareCallback>() {
										@Override
										public void call() {
											ob.onShareSuccess();
										}
									});
							FragmentNavigator.getInstance().pop();
						}
					});

				} else if (msg.equals("token is invalid")) {
					// 清空qq的token
					AccessTokenUtils.clear(mActivity, "tencent_qzone");

					mTencentOAuthUiListener = new TencentOAuthUiListener(2, null);
					mTencent.login(MainActivity.getTopActivity(), "all", mTencentOAuthUiListener);
					notifyShareFailDelayed();

				} else if (ret.endsWith("100030")) {
					ToastUtils.show(ret + "没有分享权限，请重新授权");
					AccessTokenUtils.clear(App.getInstance().getApplicationContext(),
							"tencent_qzone");
					mTencentOAuthUiListener = new TencentOAuthUiListener(2, null);
					mTencent.login(MainActivity.getTopActivity(), "all", mTencentOAuthUiListener);
					notifyShareFailDelayed();
				} else {
					ToastUtils.show(ret + "发送失败,请确认授权发送分享");
					AccessTokenUtils.clear(mActivity, "tencent_qzone");
					notifyShareFailDelayed();
				}
			}
		}

		@Override
		public void onError(UiError e) {
			AppLogger.logInfo(TAG, e.toString());
			closeProcessDialog();
			ToastUtils.show("发生错误请稍后再试");
			ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SHARE_CALLBACK,
					new ObserverCenter.ObserverRunner<ShareCallback>() {
						@Override
						public void call() {
							ob.onShareFail();
						}
					});
		}

		@Override
		public void onCancel() {
			ToastUtils.show("发送取消");
			closeProcessDialog();
			notifyShareFailDelayed();
		}

		/** 延迟通知分享失败 */
		private void notifyShareFailDelayed() {
			ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Task2() {
				@Override
				public void call() {
					ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SHARE_CALLBACK,
							new ObserverCenter.ObserverRunner<ShareCallback>() {
								@Override
								public void call() {
									ob.onShareFail();
								}
							});
				}
			});
		}

		/**
		 * Cancels rather than nulls the dialog, so it may already have been cancelled by share().
		 */
		private void closeProcessDialog() {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		}

	}
}
