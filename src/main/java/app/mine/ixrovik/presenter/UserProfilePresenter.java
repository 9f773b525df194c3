/*
 * Handles the edit-profile screen's clicks for avatar, nickname, gender, intro, birthday and area.
 * Each click first passes a network check and then opens a picker, dialog or fragment. Gender,
 * area and birthday edits are posted to the update-user URL by saveUserInfo. Its SuccessCallback
 * runs only on status 200 and updates the view, writes the cached UserInfo and calls
 * notifyUserInfoChanged. The view can be null once the screen detaches, so callbacks test it
 * before use. registerObservers and unregisterObservers add and remove the same avatar observer.
 */
package app.mine.ixrovik.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.sing.ui.widget.SelectAreaDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.tingshuweb.ui.fragment.TsEditNickNameFrg;
import cn.zenrevik.tingshuweb.ui.fragment.personal.PersonalIntroFragment;
import cn.zenrevik.ui.child.utils.UpLoadIcon;
import cn.zenrevik.ui.common.KwInfinityListView;
import cn.zenrevik.ui.dialog.adapter.DialogVerticalButtonAdapter;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.quku.OnClickConnectListener;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.IKSingUserInfoObserver;
import cn.zenrevik.core.observers.IUserPicMgrObserver;
import app.module.core.observers.impl.SimpleUserPicMgrObserver;
import app.ksing.url.KsingUrls;
import app.user.social.HttpRequestHelper;
import app.user.social.SocialUtils;
import app.module.ui.profile.contract.ProfileEditContract;
import app.module.ui.profile.contract.ProfileEditContract.BaseUserProfilePresenter;
import ui.mine.presenter.UserPresenter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfilePresenter extends BaseUserProfilePresenter {

    /**
     * These gender codes are sent as gender=<code>. The picker offers only male and female.
     */
    public static final int GENDER_MALE = 1;

    public static final int GENDER_FEMALE = 2;

    public static final int GENDER_OTHER = 3;

    private IUserPicMgrObserver userPicObserver;

    /**
     * The field is package-visible so the gender listeners can write the picked code before
     * confirmation and read it when sending and caching. It starts as GENDER_OTHER and is not
     * reset after a cancel.
     */
    int gender = GENDER_OTHER;

    /**
     * saveUserInfo calls this only when the HTTP call succeeds and the JSON status is 200.
     */
    interface SuccessCallback {

        void onSuccess();
    }

    public static UserProfilePresenter newInstance() {
        return new UserProfilePresenter();
    }

    @Override
    public ProfileEditContract.ProfileEditModel createModel() {
        return UserPresenter.create();
    }

    @Override
    public void onAvatarClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                // The upload dialog opens only after both the network check and the sdcard check
                // pass.
                SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                    @Override
                    public void onSdcardAvailable() {
                        UpLoadIcon uploadIcon = new UpLoadIcon();
                        uploadIcon.showUpdateHeaderDialog(1);
                    }

                    @Override
                    public void onSdcardUnavailable(String reason) {
                    }
                });
            }
        });
    }

    @Override
    public void onNicknameClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                if (view == null) {
                    return;
                }
                // If the nickname editor is already the current fragment, this returns so a second
                // copy is not pushed.
                Fragment f = FragmentNavigator.getInstance().getCurrentFragment();
                if (f != null && f instanceof TsEditNickNameFrg) {
                    return;
                }
                TsEditNickNameFrg frg = TsEditNickNameFrg.newInstance("个人信息", "编辑昵称");
                // The view itself serves as the edit callback for the nickname fragment.
                frg.setEditCallback(view);
                FragmentNavigator.getInstance().showFragment(frg);
            }
        });
    }

    @Override
    public void onGenderClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                showGenderPicker();
            }
        });
    }

    /**
     * Builds a full-width dialog listing male and female. Both buttons share one
     * GenderPickListener, which holds this presenter and the dialog so it can close the picker
     * after a pick.
     */
    private void showGenderPicker() {
        if (view == null) {
            return;
        }
        final AppDialog dialog = new AppDialog(MainActivity.getInstance());
        dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        List<DialogButtonInfo> buttons = new ArrayList<DialogButtonInfo>();
        GenderPickListener pickListener = new GenderPickListener(this, dialog);
        buttons.add(new DialogButtonInfo("男", pickListener, GENDER_MALE));
        buttons.add(new DialogButtonInfo("女", pickListener, GENDER_FEMALE));

        ListView list = new KwInfinityListView(MainActivity.getInstance());
        // Zero divider height plus a null divider removes the lines between the buttons.
        list.setDividerHeight(0);
        list.setDivider(null);
        DialogVerticalButtonAdapter adapter = new DialogVerticalButtonAdapter(buttons, view.getContext(),
                R.layout.dialog_bottom_button_trans);
        list.setAdapter(adapter);

        View pickContainer = View.inflate(MainActivity.getInstance(), R.layout.dialog_user_gender, null);
        FrameLayout pickList = (FrameLayout) pickContainer.findViewById(R.id.content_layout);
        pickList.addView(list);
        // The close button only dismisses the picker and changes no gender state.
        pickContainer.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(pickContainer);
        dialog.show();
    }

    @Override
    public void onIntroClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                // Like the nickname path, this does not push a second intro fragment when one is
                // already current.
                Fragment f = FragmentNavigator.getInstance().getCurrentFragment();
                if (f != null && f instanceof PersonalIntroFragment) {
                    return;
                }
                PersonalIntroFragment frg = new PersonalIntroFragment(null);
                frg.setEditCallback(view);
                FragmentNavigator.getInstance().showFragment(frg);
            }
        });
    }

    @Override
    public void onBirthdayClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                showBirthdayPicker();
            }
        });
    }

    @Override
    public void onAreaClick() {
        SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                showAreaPicker();
            }
        });
    }

    /**
     * Sends pageSource to IKSingUserInfoObserver listeners through ObserverCenter's callback
     * queue. Callers pass ksing_gender, ksing_area or ksing_birthday so listeners can tell which
     * field changed.
     */
    final void notifyUserInfoChanged(final String pageSource) {
        ObserverCenter.getInstance().addCallbackObserver(ObserverType.OBSERVER_KSINGUSERINFO,
                new ObserverCenter.ObserverCallback<IKSingUserInfoObserver>() {
                    @Override
                    public void call() {
                        ob.onKSingUserInfoChanged(pageSource);
                    }
                });
    }

    private void showAreaPicker() {
        if (view == null) {
            return;
        }
        SelectAreaDialog dialog = new SelectAreaDialog(view.getContext());
        dialog.setOnSaveAreaListener(new SelectAreaDialog.OnSaveAreaListener() {
            @Override
            public void onSave(String province, String city) {
                // The province is saved as address and the city as resident_city. Both are final
                // so the success callback can use them.
                final String address = province;
                final String resident_city = city;

                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                if (view == null) {
                    return;
                }

                // resident_city and address are both URL-encoded. If encoding throws, the query
                // is left empty.
                StringBuilder params = new StringBuilder();
                try {
                    params.append("resident_city=" + StringUtils.urlEncode(resident_city, "utf-8"));
                    params.append("&address=" + StringUtils.urlEncode(address, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                view.showProgressDialog();
                saveUserInfo(KsingUrls.buildUpdateUserUrl(userInfo.getUid() + "", userInfo.getSessionId(), params.toString()),
                        new SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                // The area text is the province, a space, then the city, for
                                // example "Zhejiang Hangzhou".
                                view.setArea(address + " " + resident_city);
                                // The cache is read again here, and the write is skipped if no
                                // user is cached by the time the reply arrives.
                                UserInfo userInfo1 = userManager.getUserInfo();
                                if (userInfo1 != null) {
                                    userInfo1.setAddress(address);
                                    userInfo1.setResidentCity(resident_city);
                                }

                                notifyUserInfoChanged("ksing_area");
                            }
                        });
            }
        });
        dialog.showDialog();
    }

    /**
     * Seeds the date picker with the saved birthday, or with today when the birthday is empty or
     * does not parse as yyyy-MM-dd.
     */
    private void showBirthdayPicker() {
        if (view == null) {
            return;
        }

        UserInfo userInfo = userManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String strBirthday = userInfo.getBirthday();
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(strBirthday)) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            // For example, "1995-07-14" parses to year 1995, Calendar.MONTH 6 and day 14, while
            // "14/07/1995" throws and falls back to the current time.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(inputFormat.parse(strBirthday.toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so July reaches the picker as 6.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickDialog dialog = new DatePickDialog(view.getContext(), year, month, day, 0, 0);
        dialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int day) {
                // Formats as yyyy-MM-dd, writing the month exactly as the picker returns it. For
                // example, 1995, 7, 4 gives "1995-07-04".
                final String birthday = String.format("%d-%02d-%02d", year, month, day);
                UserInfo userInfo = userManager.getUserInfo();
                if (userInfo == null) {
                    return;
                }

                if (view == null) {
                    return;
                }

                // An unchanged birthday returns without a request, so no progress dialog, event or
                // notification follows.
                if (birthday.equals(userInfo.getBirthday())) {
                    return;
                }

                view.showProgressDialog();
                saveUserInfo(KsingUrls.buildUpdateUserUrl(userInfo.getUid() + "", userInfo.getSessionId(),
                                "birthday=" + birthday),
                        new SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                // The task_set_birthday event is sent only after a status-200
                                // save.
                                UserEventSender.sendEvent("task_set_birthday");
                                view.setBirthday(birthday);

                                UserInfo userInfo = userManager.getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setBirthday(birthday);
                                }

                                notifyUserInfoChanged("ksing_birthday");
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Posts the prepared update URL. On HTTP success it hides progress, runs the callback only
     * when the JSON status is 200, and then shows the server's msg either way. On failure it hides
     * progress and shows the save_fail text.
     */
    final void saveUserInfo(String url, final SuccessCallback callback) {
        HttpRequestHelper.post(url, new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // When the view is detached, handling ends here, so neither the callback nor the
                // toast runs even if the server stored the change.
                if (view == null) {
                    return;
                }
                view.hideProgressDialog();

                try {
                    JSONObject object = new JSONObject(data);
                    int statusCode = object.getInt("status");
                    if (statusCode == 200) {
                        callback.onSuccess();
                    }

                    // msg is read after the callback, so a missing msg key throws only after the
                    // success updates have run.
                    String message = object.getString("msg");
                    ToastUtils.show(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(HttpResult result) {
                if (view == null) {
                    return;
                }
                view.hideProgressDialog();
                HttpRequestHelper.showMessage(view.getContext(),
                        view.getContext().getString(R.string.save_fail));
            }
        });
    }

    /**
     * Registers the avatar observer and, if a view is attached, fills it with the cached UserInfo.
     * Pair this with unregisterObservers, which removes the same observer instance.
     */
    @Override
    public void registerObservers() {
        userPicObserver = new SimpleUserPicMgrObserver() {
            @Override
            public void IUserPicMgrObserver_Changed(String pic) {
                super.IUserPicMgrObserver_Changed(pic);
                if (view != null) {
                    final String img = pic;
                    // The head-image task event fires on each avatar change that arrives while a
                    // view is attached.
                    UserEventSender.sendEvent("task_set_head_img");
                    view.setHeadImage(img);
                }
            }
        };

        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
        if (view != null) {
            view.updateUserInfo(userManager.getUserInfo());
        }
    }

    @Override
    public void unregisterObservers() {
        // The superclass teardown runs first, and then the avatar observer added in
        // registerObservers is removed.
        super.unregisterObservers();
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERPIC, userPicObserver);
    }
}
