/*
 * Shares a song, text, card or message entry to Qzone through the Tencent SDK, and starts a QQ
 * login first when no usable stored token exists. Each constructor fills the share fields, then
 * init takes the main activity, the Tencent instance and, for a ShareMsgInfo, its URL.
 * preparToShare checks the network and shows a progress dialog. A plain song share then fetches
 * its image URL over HTTP, and every other share uses mImageUrl directly; both routes reach
 * doSahre, which builds the share Bundle or starts a login. BaseApiListener turns the share result
 * into toasts, token clearing and delayed ShareCallback notices, and TencentLoginListener stores
 * the new token and, after a share-triggered login, calls preparToShare again.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.IOAuthObserver;
import app.core.mod.observer.ShareCallback;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.share.QzoneOAuthV2;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.SsoFactory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class TencentQzoneEntry {
    private static final String TAG = "TencentQzoneEntry";

    /**
     * Tag handed to HttpNotify; only a response carrying this tag may overwrite mSendImageUrl.
     */
    public static String HTTP_GET_IMAGE = "get_image_url";
    private Activity mActivity;
    private Tencent mTencent;
    public String musicName = "";//歌曲名
    public String musicArtist = "";//歌手
    public String shareUrl = "";
    /**
     * In a plain song share this is the address that is fetched, and the response body becomes the
     * image URL; in the other modes it is sent as the image URL unchanged.
     */
    public String mImageUrl = null;
    private ShareMsgInfo msgInfo = null;
    private QzoneOAuthV2 mQzoneOAuth = null;
    private ProgressDialog progressDialog = null;
    /**
     * Public so a caller can set it before preparToShare; true selects the picture title string
     * and skips the HTTP fetch.
     */
    public boolean isPicShare = false;
    private boolean isKSing = false;
    private boolean isChoruseShare = false;
    /**
     * Image URL actually put in the Bundle; null, empty or "NO_PIC" sends an empty image list.
     */
    private String mSendImageUrl = null;
    private String mFrom;
    private String mContent;
    private boolean mSimple;
    private boolean isCardShare;

    /**
     * A non-null msgInfo makes doSahre take the title from msgInfo, and init copies its URL into
     * shareUrl.
     */
    public TencentQzoneEntry(ShareMsgInfo msgInfo) {
        this.msgInfo = msgInfo;
        init();
    }

    /**
     * 歌曲分享时所用的构造方法
     *
     * @param musicName   歌曲名
     * @param musicArtist 歌手
     * @param shareUrl    分享链接
     * @param mImageUrl   专辑图片
     */
    public TencentQzoneEntry(String musicName, String musicArtist, String shareUrl, String mImageUrl) {
        this.musicName = musicName;
        this.mImageUrl = mImageUrl;
        this.shareUrl = shareUrl;
        this.musicArtist = musicArtist;
        mFrom = UserInfo.TYPE_QQ;
        init();
    }

    /**
     * K歌分享所用
     *
     * @param musicName   歌曲名
     * @param musicArtist 歌手
     * @param shareUrl    分享链接
     * @param mImageUrl   专辑图片
     */
    public TencentQzoneEntry(String musicName, String musicArtist, String shareUrl, String mImageUrl,boolean isKsing) {
        this.musicName = musicName;
        this.mImageUrl = mImageUrl;
        this.shareUrl = shareUrl;
        this.musicArtist = musicArtist;
        this.isKSing = isKsing;
        mFrom = UserInfo.TYPE_QQ;
        init();
    }

    /**
     * Chorus share: doSahre joins name and artist with "\r\n" in the title; only isKsing, not
     * isChoruse, makes preparToShare skip the image fetch.
     */
    public TencentQzoneEntry(String musicName, String musicArtist, String shareUrl, String mImageUrl,boolean isKsing,boolean isChoruse){
        this.musicName = musicName;
        this.mImageUrl = mImageUrl;
        this.shareUrl = shareUrl;
        this.musicArtist = musicArtist;
        this.isKSing = isKsing;
        this.isChoruseShare = isChoruse;
        init();
    }

    /**
     * 主题消息分享时所用的构造方法
     *
     * @param isSimpleShare true：简单分享。false：歌曲分享或其他分享
     */
    public TencentQzoneEntry(String content, String shareUrl, String imageUrl, boolean isSimpleShare) {
        this.mContent = content;
        this.mImageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.mSimple = isSimpleShare;
        mFrom = UserInfo.TYPE_QQ;
        init();
    }

    /**
     * 卡片分享
     */
    public TencentQzoneEntry(ShareMsgInfo info, boolean isCard){
        // Content, URL and image are copied from info while msgInfo stays null, so doSahre builds
        // the title from mContent rather than from getTitle.
        mContent = info.getContent();
        shareUrl = info.getUrl();
        mImageUrl = info.getImageUrl();
        isCardShare = isCard;
        mFrom = UserInfo.TYPE_QQ;
        init();
    }

    /**
     * Entry point for a share, and called again by TencentLoginListener after a share-triggered
     * login; it returns without any message when init found no Tencent instance.
     */
    public void preparToShare() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.show("网络连接不可用");
            return;
        }
        if (mTencent == null) {
            return;
        }
        // The dialog is built and shown only while the field is null; doSahre and BaseApiListener
        // cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity
            );
            progressDialog.setMessage("正在发送..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        // Only a plain song share, where none of mSimple, isPicShare, isKSing or isCardShare is
        // set, goes through getImageUrl; for example the four-argument song constructor fetches,
        // while the K-song constructor with true sends mImageUrl directly.
        if (!mSimple && !isPicShare && !isKSing && !isCardShare) {
            getImageUrl();
        } else {
            mSendImageUrl = mImageUrl;
            doSahre();
        }
    }

    private void doSahre() {
        // All of the share work runs inside onClickConnnet, so nothing is sent unless the Wi-Fi
        // limit helper calls it back.
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                // The token is read again on every attempt, so a token saved by
                // TencentLoginListener is picked up when the share is retried.
                mQzoneOAuth = AccessTokenUtils.doReadTencentQzoneToken(mActivity);
                // A share needs a token that isSessionValid accepts for its expiry value and a
                // non-empty openid; otherwise the else branch starts a login marked SOURCE_SHARE.
                if (AccessTokenUtils.isSessionValid(mQzoneOAuth.getExpiresIn()) && !"".equals(mQzoneOAuth.getOpenid())) {
                    mTencent.setOpenId(mQzoneOAuth.getOpenid());
                    mTencent.setAccessToken(mQzoneOAuth.getAccessToken(), mQzoneOAuth.getExpiresIn());

                    Bundle params = new Bundle();//分享时的参数
                    // Title precedence is msgInfo title, then picture, simple, card, chorus, and
                    // otherwise name and artist joined by "_", so "Song" and "Singer" give
                    // "Song_Singer".
                    if (msgInfo != null) {
                        params.putString("title", msgInfo.getTitle());//标题
                    } else {
                        if (isPicShare) {
                            params.putString("title", MainActivity.getInstance().getResources().getString(R.string.music_share_start_pic));//标题
                        } else if (mSimple) {
                            params.putString("title", mContent);//标题
                        } else if(isCardShare){
                            params.putString("title", mContent);//标题
                        } else if(isChoruseShare){
                            params.putString("title", musicName + "\r\n" + musicArtist);//标题
                        } else {
                            params.putString("title", musicName + "_" + musicArtist);//标题
                        }
                    }
                    params.putInt("req_type", 1);
                    params.putString("summary", "");//摘要
                    params.putString("site", "示例播放器");//用户自定义
                    params.putString("targetUrl", shareUrl);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    //图片的地址
                    if ((mSendImageUrl != null) && !mSendImageUrl.isEmpty() && !mSendImageUrl.equals("NO_PIC")) {
                        imageUrls.add(mSendImageUrl);
                    }
                    params.putStringArrayList("imageUrl", imageUrls);
                    mTencent.shareToQzone(mActivity, params, new BaseApiListener());
                } else {
                    mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
                }
                // The dialog is closed as soon as the share or login call is issued, in both
                // branches, without waiting for the SDK result.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * Asynchronous GET with a 10000 ms timeout; HttpNotify reads the result and continues the
     * share.
     */
    private void getImageUrl() {
        HttpRequest req = new HttpRequest();
        req.setTimeout(10000L);
        req.asyncGet(mImageUrl, new HttpNotify(HTTP_GET_IMAGE));
    }

    /**
     * Both the failure and the finish callbacks end in doSahre, so a failed fetch still shares,
     * just without the fetched image URL.
     */
    class HttpNotify implements HttpNotifyListener {
        /**
         * 请求标记
         */
        private String signature = null;

        public HttpNotify(String sign) {
            this.signature = sign;
        }

        @Override
        public void IHttpNotifyFailed(HttpRequest req, HttpResult his) {
            doSahre();
        }

        @Override
        public void IHttpNotifyFinish(HttpRequest req, HttpResult his) {
            // The do-while(false) lets each check break out to the single doSahre call; a non-OK
            // result, a null body or another tag leaves mSendImageUrl as it was.
            do {
                if (!his.isOk())
                    break;
                String resp = his.dataToString();
                if (resp == null)
                    break;
                if (HTTP_GET_IMAGE.equals(signature)) {
                    mSendImageUrl = resp;
                    break;
                }
            } while (false);
            doSahre();
        }

        @Override
        public void IHttpNotifyProgress(HttpRequest req, int type, int done, byte[] data, int size) {
        }

        @Override
        public void IHttpNotifyStart(HttpRequest req, int type, HttpResult his) {
            AppLogger.logToDebugFile(TAG, "start to get imageUrl");
        }
    }

    /**
     * 初始化变量
     */
    private void init() {
        // Activity and Tencent come from singletons at construction time; a null Tencent instance
        // makes preparToShare do nothing.
        this.mActivity = MainActivity.getInstance();
        this.mTencent = SsoFactory.getTencentInstance();
        if (msgInfo != null) {
            shareUrl = msgInfo.getUrl();
        }
    }

    /**
     * Receives the result of shareToQzone; every outcome closes the dialog, and every outcome
     * other than a null response notifies ShareCallback observers 300 ms later through
     * ObserverCenter.
     */
    class BaseApiListener implements IUiListener {
        private void closeProcessDialog() {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            // A null response only closes the dialog and logs, with no toast and no observer
            // notice.
            JSONObject object = (JSONObject) response;
            closeProcessDialog();
            AppLogger.printTagged(TAG, "response:" + object);
            if (object != null) {
                String ret = object.optString("ret");
                String msg = object.optString("msg");
                // ret "0" means success: a toast, then onShareSuccess after the 300 ms delay.
                if (ret.equals("0")) {
                    ToastUtils.show("分享成功");
                    ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                                @Override
                                public void call() {
                                    ob.onShareSuccess();
                                }
                            });
                        }
                    });
                } else if (msg.equals("token is invalid")) {
                    AccessTokenUtils.clear(mActivity, "tencent_qzone");
                    mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
                    ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                                @Override
                                public void call() {
                                    ob.onShareFail();
                                }
                            });
                        }
                    });
                } else if (ret.endsWith("100030")) {
                    ToastUtils.show(ret + "没有分享权限，请重新授权");
                    AccessTokenUtils.clear(App.getInstance().getApplicationContext(), "tencent_qzone");
                    mTencent.login(MainActivity.getInstance(), "all", new TencentLoginListener(TencentLoginListener.SOURCE_SHARE));
                    ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                                @Override
                                public void call() {
                                    ob.onShareFail();
                                }
                            });
                        }
                    });
                } else {
                    // Any other result clears the token without a login, so the next share finds
                    // no valid token and logs in from doSahre.
                    ToastUtils.show(ret + "发送失败,请确认授权发送分享");
                    AccessTokenUtils.clear(mActivity, "tencent_qzone");
                    ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                                @Override
                                public void call() {
                                    ob.onShareFail();
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onError(UiError e) {
            AppLogger.logInfo(TAG, e.toString());
            closeProcessDialog();
            ToastUtils.show("与QQ通讯失败");
            ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                @Override
                public void call() {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                        @Override
                        public void call() {
                            ob.onShareFail();
                        }
                    });
                }
            });
        }

        @Override
        public void onCancel() {
            closeProcessDialog();
            ObserverCenter.getInstance().postDelayed(300, new ObserverCenter.Runner() {
                @Override
                public void call() {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_SHARE_CALLBACK, new ObserverCenter.ObserverCallback<ShareCallback>() {
                        @Override
                        public void call() {
                            ob.onShareFail();
                        }
                    });
                }
            });
        }
    }

    /**
     * The source value decides whether a finished login completes the app's own third-party login
     * or retries the pending share; the no-argument constructor keeps SOURCE_LOGIN.
     */
    class TencentLoginListener implements IUiListener {

        public static final int SOURCE_LOGIN = 1;
        public static final int SOURCE_SHARE = 2;

        private int source = SOURCE_LOGIN;

        public TencentLoginListener(int source) {
            this.source = source;
        }

        public TencentLoginListener() {
        }

        @Override
        public void onComplete(Object response) {
            JSONObject object = (JSONObject) response;
            try {
                // getInt throws when "ret" is absent or not a number, and a null response throws
                // as well; either case jumps to the catch and shows the failure toast without
                // saving the token.
                object.getInt("ret");
                String accessToken = object.optString("access_token", "");
                String openidString = object.optString("openid", "");
                String expiresIn = object.optString("expires_in", "");
                // The stored token object is loaded, its token, openid and expiry are overwritten,
                // and it is saved back, so its other fields are kept.
                QzoneOAuthV2 qzoneToken = AccessTokenUtils.doReadTencentQzoneToken(App.getInstance().getApplicationContext());
                qzoneToken.setAccessToken(accessToken);
                qzoneToken.setOpenid(openidString);
                qzoneToken.setExpiresIn(expiresIn);
                AccessTokenUtils.doSaveTencentQzoneToken(MainActivity.getInstance(), qzoneToken);
                // The login path runs LoginHelper.onAuthorized 500 ms later and at once starts a
                // third-party login with the new token, expiry and the QQ type.
                if (source == SOURCE_LOGIN) {
                    AppLogger.logMessage(TAG, "loginType" + UserManager.getUserInfoMgr().getLoginType());
                    ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            LoginHelper.onAuthorized();
                        }
                    });
                    UserInfo useInfo = new UserInfo();
                    useInfo.setAccessToken(accessToken);
                    useInfo.setExpiresIn(expiresIn);
                    useInfo.setLoginType(UserInfo.TYPE_QQ);
                    UserManager.getUserInfoMgr().do3rdPartyLogin(useInfo, UserInfo.LOGIN_THIRD_PARTY, null);
                } else {
                    // The share path re-enters preparToShare, which checks the network again and
                    // reads the token that was just saved.
                    ToastUtils.show("认证成功");
                    preparToShare();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("授权失败");
            }
            // This sits outside the try, so observers get OAuth success even after the catch has
            // shown the failure toast.
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_OAUTH, new ObserverCenter.ObserverCallback<IOAuthObserver>() {
                @Override
                public void call() {
                    ob.IOAuthObserver_OnSuccess("qzone");
                }
            });

            // The nickname is requested through a Tencent instance made here and its QQ token,
            // apart from the instance used for sharing.
            Tencent groupTentnce = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.getInstance().getApplicationContext());
            final com.tencent.connect.UserInfo userinfo = new com.tencent.connect.UserInfo(App.getInstance().getApplicationContext(), groupTentnce.getQQToken());
            userinfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String nickName = ((JSONObject) response).optString("nickname");
                    // The nickname is saved under "qzone" and name observers are told only when it
                    // is non-empty; errors and cancels are just logged.
                    if (!TextUtils.isEmpty(nickName)) {
                        AccessTokenUtils.doSaveUserInfoByType(MainActivity.getInstance(), null, nickName, "qzone");
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_OAUTH, new ObserverCenter.ObserverCallback<IOAuthObserver>() {
                            @Override
                            public void call() {
                                ob.IOAuthObserver_OnGetName("qzone");
                            }
                        });
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    AppLogger.logInfo(TAG, "获取用户信息失败：" + uiError.toString());
                }

                @Override
                public void onCancel() {
                    AppLogger.logInfo(TAG, "获取用户信息取消");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show("授权失败");
            AppLogger.printTagged("qauth", uiError.toString());
        }

        @Override
        public void onCancel() {

        }
    }
}
