/*
 * Manages a list of saved login accounts, so that tapping one logs in again, and keeps extra names
 * on each row up to date. onItemClick starts the login and, for password-type accounts, records
 * pendingUserName. The user-info observer installed by register then handles the result. On
 * success it refreshes the login. On failure it either sends the user to the account login page
 * prefilled with that name, or shows a retry dialog. showList renders the rows and then calls
 * fetchAlbumInfo, which writes the fetched names into the rows and into LoginInfoDbHelper.
 * Deleting the currently logged-in account also resets the stored login keys.
 */
package app.mine.ixrovik.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.mobilead.LoginStatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.observer.PlaylistObserver2;
import cn.zenrevik.tingshuweb.bean.LoginInfoBean;
import cn.zenrevik.tingshuweb.ui.fragment.TsLoginListFrg;
import cn.zenrevik.tingshuweb.ui.fragment.editlist.TsLoginListEditFrg;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.userinfo.LoginKuwoFragment;

import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.login.store.LoginInfoDbHelper;
import app.ixrovik.api.BookRequest;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.main.tingshu.mvp.contract.LoginListContract.BaseLoginPresenter;
import app.main.tingshu.mvp.contract.LoginListContract.ListModel;
import app.main.tingshu.mvp.contract.LoginListContract.ListView2;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import ui.mine.presenter.ListModelFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginListPresenter extends BaseLoginPresenter {
    /**
     * Tag written with debug-file log lines.
     */
    private static final String TAG = "TsLoginListPresenter";
    /**
     * Set once by the constructor and passed unchanged as the last argument to every login call.
     */
    private PsrcInfo loginListener;
    /**
     * Set by onItemClick just before a password login. The observer uses it to choose the redirect
     * branch on failure. Nothing in this class clears it afterwards.
     */
    private String pendingUserName;
    /**
     * sourceId is set by setSource and passed into the login calls; source is used only for
     * LoginStatisticsUtils.
     */
    String sourceId;

    int source;
    private UserInfoObserver userInfoObserver;
    private PlaylistObserver2 playlistObserver;


    /**
     * The constructor is private, so instances come from newInstance.
     */
    private LoginListPresenter(PsrcInfo loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Resets the stored login keys. login_uid goes back to "0", the same default onItemDelete uses
     * when it reads the key.
     */
    private void clearLoginInfo() {
        ConfigStore.setString("", "login_username", "", false);
        ConfigStore.setString("", "login_uid", "0", false);
        ConfigStore.setString("", "login_nickname", " ", false);
        ConfigStore.setString("", "login_headpic", "", false);
        ConfigStore.setString("", "login_sid", "", false);
        ConfigStore.setString("", "login_type", "kong", false);
        ConfigStore.setString("", "login_mobile_num", "", false);
        ConfigStore.setString("", "login_last_type", "", false);
    }


    public static LoginListPresenter newInstance(PsrcInfo loginListener) {
        return new LoginListPresenter(loginListener);
    }

    @Override
    public void onDestroy() {
        // Any visible progress dialog is hidden first, so it does not outlive the page.
        if (view != null) {
            ((ListView2) view).hideProgressDialog();
        }
        super.onDestroy();
        // The null checks let destroy run even when register never did.
        if (userInfoObserver != null) {
            ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        }
        if (playlistObserver != null) {
            ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_PLAYLIST, playlistObserver);
        }
    }

    @Override
    public void onPause() {
        // A cast of null is still null, so this check guards the call below.
        if (((ListView2) view) != null) {
            ((ListView2) view).hideProgressDialog();
        }
    }


    @Override
    public void register() {
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERINFO, userInfoObserver = new UserInfoObserver() {
            @Override
            public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String desc, String userName) {
                // A login result that arrives after the view is gone is ignored.
                if (view == null) {
                    return;
                }
                ((ListView2) view).hideProgressDialog();
                if (isLogin) {
                    LoginHelper.refreshLogin();
                } else {
                    // This branch handles a failed login that followed a tap on a password row. It
                    // shows a toast, stores LoginKuwoFragment as login_root_page and closes the
                    // page. After 100 ms it dispatches an account login prefilled with the pending
                    // name and an empty second string.
                    if (!TextUtils.isEmpty(pendingUserName)) {
                        view.showToast("登录状态已失效");
                        ConfigStore.setString("", "login_root_page", LoginKuwoFragment.class.getName(), false);
                        view.close();
                        ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                LoginInfoDbHelper.dispatchLogin(UserInfo.LOGIN_TYPE_ACCOUNT, sourceId, MainActivity.getInstance(), 0, false, pendingUserName, "", loginListener);
                            }
                        });
                    } else if (FragmentNavigator.getInstance().getTopFragment() instanceof TsLoginListFrg) {
                        // 检测刷新登录是否失败
                        final MainActivity activity = MainActivity.getInstance();
                        // Only when the list fragment is on top does a failure show this dialog
                        // titled with desc; OK dismisses it and retries through refreshLogin.
                        final KwDialog dialog = new KwDialog(activity, -1);
                        dialog.setTitle(desc);
                        dialog.setNoContentView();
                        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                LoginHelper.refreshLogin();
                            }
                        });
                        // Back or an outside touch closes the dialog without retrying.
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                }
            }
        });

        ObserverCenter.getInstance().register(ObserverType.OBSERVER_PLAYLIST, playlistObserver = new PlaylistObserver2() {
            @Override
            public void onPlaylistChanged(int type) {
                // Only type 5 re-renders. Because showList here also calls fetchAlbumInfo, each
                // such event sends requests again for every row.
                if (type == 5) {
                    showList();
                }
            }
        });
    }

    @Override
    public void openLoginPage() {
        LoginHelper.openLoginPage(sourceId, loginListener, false, false);
    }

    @Override
    public void openEditList() {
        // With no saved accounts the edit page is not opened.
        if (model.getList() == null || model.getList().size() == 0) {
            return;
        }
        FragmentNavigator.getInstance().open(TsLoginListEditFrg.newInstance(),
            new FragmentOptions.FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build());
    }

    @Override
    public void showList() {
        if (view != null && model != null) {
            List<LoginInfoBean> list = model.getList();
            if (list == null || list.size() == 0) {
                view.showEmpty();
            } else {
                ((ListView2) view).setData(list);
                // Unlike HistoryListPresenter2, rendering here always triggers the per-row name
                // requests.
                fetchAlbumInfo();

            }
        }
    }

    @Override
    public void setSource(String sourceId, int source) {
        this.sourceId = sourceId;
        this.source = source;
    }


    /**
     * Works like the version in HistoryListPresenter2, except that each fetched name is also
     * written through LoginInfoDbHelper under the row's uid, so stored entries keep it.
     */
    @Override
    public void fetchAlbumInfo() {
        if (view == null) {
            return;
        }
        List<LoginInfoBean> list = ((ListView2) view).getData();
        for (int index = 0; index < list.size(); index++) {
            final LoginInfoBean info = list.get(index);
            final int finalIndex = index;
            model.requestBuyData(info.uid, new BookRequest.JsonCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                    JSONArray buyData = jsonObject.optJSONArray("buyData");
                    if (buyData.length() > 0) {
                        JSONObject object = buyData.optJSONObject(0);
                        String albumName = object.optString("albumName");
                        List<LoginInfoBean> beanList = ((ListView2) view).getData();
                        // If the view's list shrank before this response arrived, the stale index
                        // is dropped.
                        if (finalIndex >= beanList.size()) {
                            return;
                        }
                        LoginInfoBean infoBean = beanList.get(finalIndex);
                        infoBean.lastBuyName = albumName;
                        LoginInfoDbHelper.getInstance().updateLastBuyName(infoBean.uid, albumName);
                        view.refresh(finalIndex);
                    }
                }
            });

            model.requestAlbumData(info.uid, new BookRequest.JsonCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject, boolean isCache) throws Exception {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson == null) {
                        return;
                    }
                    // The nested "data" key must exist, but its value is not read; only
                    // lastAlbumName is used.
                    if (!dataJson.has("data")) {
                        return;
                    }

                    // For example, {"data":{"data":[],"lastAlbumName":"X"}} sets recentName to
                    // "X". If lastAlbumName is missing, optString yields "" and that empty name is
                    // stored and shown.
                    String lastAlbumName = dataJson.optString("lastAlbumName");
                    List<LoginInfoBean> beanList = ((ListView2) view).getData();
                    if (finalIndex >= beanList.size()) {
                        return;
                    }
                    LoginInfoBean infoBean = beanList.get(finalIndex);
                    infoBean.recentName = lastAlbumName;
                    LoginInfoDbHelper.getInstance().updateRecentName(infoBean.uid, lastAlbumName);
                    view.refresh(finalIndex);
                }
            });
        }
    }

    @Override
    public void onItemDelete(int position, LoginInfoBean item) {
        // A null item is ignored.
        if (item != null) {
            LoginInfoDbHelper.getInstance().deleteByUid(item.uid);
            // Compares the stored uid string, which defaults to "0", with the item's uid as text.
            // For example, stored "12345" against uid 12345 matches and resets the login keys.
            if (ConfigStore.getString("", "login_uid", "0").equalsIgnoreCase(String.valueOf(item.uid))) {
                // 如果是当前登录账号则清空登录信息
                clearLoginInfo();
            }
        }
    }

    @Override
    public ListModel createModel() {
        return ListModelFactory.getModel();
    }

    @Override
    public void onItemClick(int position, final LoginInfoBean info, View... views) {
        if (view == null) {
            return;
        }

        ((ListView2) view).showProgressDialog();

        // The source is always saved; the text_ad_4046 log is sent only for a non-zero source.
        LoginStatisticsUtils.saveLoginFrom(source);
        if (source != 0) {
            LoginStatisticsUtils.sendLog("text_ad_4046", 2, source);
        }
        // Account, phone and email types count as password logins. Only those with a non-empty psd
        // take the direct path below; every other row goes to LoginInfoDbHelper.dispatchLogin with
        // its own type and nickname.
        boolean isOpenLogin = UserInfo.LOGIN_TYPE_ACCOUNT.equalsIgnoreCase(info.loginType)
                || UserInfo.LOGIN_TYPE_PHONE.equalsIgnoreCase(info.loginType)
                || UserInfo.LOGIN_TYPE_EMAIL.equalsIgnoreCase(info.loginType);
        boolean useLastLogin = isOpenLogin;
        if (useLastLogin && !TextUtils.isEmpty(info.psd)) {
            final String userName = info.userName;
            // Without a network the dialog is hidden and the method returns before pendingUserName
            // is set.
            if (!NetworkStateUtil.isAvailable()) {
                ((ListView2) view).hideProgressDialog();
                view.showToast("暂无网络连接");
                return;
            }
            // Recorded before the login so that a failure reported to the observer can redirect
            // with this name.
            pendingUserName = userName;
            AppLogger.logToDebugFile(TAG, "userName " + userName + "uid " + info.uid);
            // A zero uid takes the expired-session path, the same redirect the observer uses, with
            // the name captured here.
            if (info.uid != 0 && !TextUtils.isEmpty(info.psd)) {
                // 登录操作
                final UserInfo userInfo = new UserInfo(userName, info.psd);
                userInfo.setLoginSource(sourceId);
                // The result comes back through the user-info observer, which hides the progress
                // dialog.
                UserManager.getUserInfoMgr().doLogin(userInfo, loginListener);
            } else {
                view.showToast("登录状态已失效");
                view.close();
                ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        LoginInfoDbHelper.dispatchLogin(UserInfo.LOGIN_TYPE_ACCOUNT, sourceId, MainActivity.getInstance(), 0, false, userName, "", loginListener);
                    }
                });
            }
        } else {
            // 其他登录方式统一由LoginInfoDbHelper处理
            LoginInfoDbHelper.dispatchLogin(info.loginType, sourceId, MainActivity.getInstance(), 0, true, info.userName, info.nickName, loginListener);
        }
    }
}
