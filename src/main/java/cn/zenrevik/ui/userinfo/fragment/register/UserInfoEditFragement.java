/*
 * Runs the profile form shown after registration, where a new user may pick an avatar, nickname,
 * birthday and gender and send them to the server. Clicks on the form views all pass through one
 * onClick. Avatar and birthday first go through SocialUtils.checkConnect, the gender buttons
 * restyle both toggles, and the start button logs statistics and sends one update request. The
 * avatar image is refreshed by an observer on the user-picture channel, attached in onCreate and
 * detached in onDestroy. When the server answers with status 200, the fields are copied into the
 * shared UserInfo object, user-info observers are notified and the page navigates back.
 */
package cn.zenrevik.ui.userinfo.fragment.register;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.mod.mobilead.LoginStatisticsUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.UserPicObserver;
import app.core.mod.observer.adapter.UserPicObserverAdapter;
import app.core.mod.manager.UserManager;
import app.ksing.url.KsingUrls;
import app.user.social.HttpRequestHelper;
import app.user.social.SocialUtils;
import com.kuwo.skin.loader.SkinManager;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the avatar, birthday, gender and start views can all share
 * the single onClick dispatcher below.
 */
public class UserInfoEditFragement extends UserInfoLocalFragment<Object> implements View.OnClickListener {


    public static final String TAG = "UserInfoEditFragement";

    /**
     * Gender codes double as the value of the gender request parameter: 0 unknown, 1 male, 2
     * female.
     */
    private static final int UNKNOWN = 0;// 未知
    private static final int BOY = 1;// 男
    private static final int GIRL = 2;// 女

    private SimpleDraweeView civAvater; // 用户头像
    private EditText etNickName; // 昵称
    private TextView tvBirthday; // 生日
    private TextView tvBoy; // 性别-boy
    private TextView tvGirl; // 性别-girl
    private ImageView ivMen;
    private ImageView ivWoemn;
    private View mBgGenderMen; // 性别-boy
    private View mBgGenderWomen; // 性别-girl

    private View mGoToPlayer; // 开始按钮

    /**
     * Starts as UNKNOWN and changes only through the two gender buttons, so once a gender is
     * picked the form cannot return to UNKNOWN.
     */
    private int mCurGender = UNKNOWN;
    /**
     * Captured once in onCreate; its uid and session id build the update URL, and the same object
     * is modified when the upload succeeds.
     */
    private UserInfo userInfo;
    /**
     * Set from the form when the start button is pressed; mBirthDay is also written by the date
     * dialog. The upload success callback reads these fields, not its own parameters.
     */
    private String mNickName;
    private String mBirthDay;

    /**
     * Created lazily by showProgressDialog and reused for later uploads.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shared image options for both the placeholder avatar load and the later URL load in the
     * observer.
     */
    private ImageOptions2 config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册登录之后，资料页面曝光量
        LoginStatisticsUtils.sendLog("text_ad_4342", 2);
        // The observer field is initialized when the instance is constructed, so it is already
        // non-null here; detach in onDestroy pairs with this attach.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERPIC, mUserPicMgrObserver);
        userInfo = UserManager.getUserInfoMgr().getUserInfo();
        config = ImageOptions.create(1);
    }

    @Override
    protected String setTitle() {
        return "填写资料";
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Object o) {
        View view = layoutInflater.inflate(R.layout.regist_userinfo_edit, null);

        // Both setup steps work on the freshly inflated view, so they must run before it is
        // returned.
        initTitleBar(view);

        initView(view);

        return view;
    }


    private void initTitleBar(View view) {
        KwTitleBar title = (KwTitleBar) view.findViewById(R.id.mine_header);
        // The title bar's right action leaves the form without uploading or logging anything.
        title.setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                FragmentNavigator.getInstance().goBack();
            }
        });
    }

    /**
     * Looks up every form view and wires the shared listener; the avatar shows a camera drawable
     * until the picture observer supplies a URL.
     */
    private void initView(View view) {
        // 头像，昵称
        civAvater = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        etNickName = (EditText) view.findViewById(R.id.et_nickname);
        tvBirthday = (TextView) view.findViewById(R.id.et_birthday);
        tvBoy = (TextView) view.findViewById(R.id.tv_gender_man);
        tvGirl = (TextView) view.findViewById(R.id.tv_gender_women);
        ivMen = (ImageView) view.findViewById(R.id.iv_gender_men);
        ivWoemn = (ImageView) view.findViewById(R.id.iv_gender_women);
        mBgGenderMen = view.findViewById(R.id.bg_gender_man);
        mBgGenderWomen = view.findViewById(R.id.bg_gender_women);
        mGoToPlayer = view.findViewById(R.id.btn_gotoplayer);

        // 设置点击事件
        civAvater.setOnClickListener(this);
        etNickName.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        mGoToPlayer.setOnClickListener(this);

        // 设置图标
        ImageLoader.getInstance().loadResource(civAvater, R.drawable.sign_in_camera, config);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids with no case, such as the nickname field, fall through to
        // default and do nothing.
        switch (view.getId()) {

            // The avatar dialog and the birthday picker are opened from the callback given to
            // SocialUtils.checkConnect, so they appear only if that check calls onClickConnect.
            case R.id.iv_avatar: // 头像
                // 弹出头像设置
                SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showUpdateHeaderDialog();
                    }
                });
                break;
            case R.id.et_birthday: // 生日
                SocialUtils.checkConnect(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        changeBirthday();
                    }
                });
                break;
            case R.id.tv_gender_man: // 男

                // Example: tapping the man button sets the code 1, gives the man toggle the active
                // style and the woman toggle the inactive style; tapping it again repeats the same
                // result.
                mCurGender = BOY;

                setBtnStateValid(mBgGenderMen, tvBoy, BOY);
                setBtnStateInvalid(mBgGenderWomen, tvGirl, GIRL);


                break;
            case R.id.tv_gender_women: // 女

                mCurGender = GIRL;

                setBtnStateValid(mBgGenderWomen, tvGirl, GIRL);
                setBtnStateInvalid(mBgGenderMen, tvBoy, BOY);


                break;
            case R.id.btn_gotoplayer: // 开启音乐之旅


                // Values are trimmed, so a nickname of only spaces counts as empty in the checks,
                // logging and parameters below.
                mNickName = etNickName.getText().toString().trim();
                mBirthDay = tvBirthday.getText().toString().trim();

                // 校验用户资料/如果资料为空，则关闭当前页面
                checkUserInfo(mNickName, mBirthDay, mCurGender);

                // 发送日志
                sendLog();

                // Runs after the empty check and the statistics log, using the same values that
                // were just stored in the fields.
                uploadUserInfo(mNickName, mBirthDay, mCurGender);

                break;
            default:
                break;
        }

    }

    /**
     * 校验用户信息，为空代表 用户没有输入任何资料，关闭当前页面
     *
     * @param nickname
     * @param birthday
     * @param gender
     */
    private void checkUserInfo(String nickname, String birthday, int gender) {

        // True only when all three are empty. For example "", "" and 0 give true and navigate
        // back, while a chosen gender alone gives false.
        boolean isValid = TextUtils.isEmpty(nickname) && TextUtils.isEmpty(birthday) && gender == UNKNOWN;

        if (isValid) {
            FragmentNavigator.getInstance().goBack();
        }
    }

    /**
     * 发送注册统计日志
     */
    private void sendLog() {
        // 注册后，是否有填写昵称
        if (!TextUtils.isEmpty(mNickName)) {
            // One event is sent for each filled field, told apart by the third argument: 2
            // nickname, 3 gender, 4 birthday. The avatar observer sends 1. Filling nickname and
            // gender sends two events.
            LoginStatisticsUtils.sendLog("text_ad_4228", 2, 2);
        }
        // 注册后，是否有填写性别
        if (mCurGender != UNKNOWN) {
            LoginStatisticsUtils.sendLog("text_ad_4228", 2, 3);
        }
        // 注册后，是否有填写生日
        if (!TextUtils.isEmpty(mBirthDay)) {
            LoginStatisticsUtils.sendLog("text_ad_4228", 2, 4);
        }
    }

    /**
     * 选择生日
     */
    private void changeBirthday() {

        // Any date already shown becomes the picker's starting date; otherwise the current time is
        // used.
        CharSequence oldBirthday = tvBirthday.getText();

        Calendar calendar = Calendar.getInstance();

        if (TextUtils.isEmpty(oldBirthday)) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            // The pattern matches the text written by onSave, so a previously picked birthday
            // parses back.
            SimpleDateFormat sdfNormal = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(sdfNormal.parse(oldBirthday.toString()));
            } catch (ParseException e) {
                e.printStackTrace();
                // Unparsable text falls back to the current time instead of aborting the picker.
                calendar.setTimeInMillis(System.currentTimeMillis());
            }
        }


        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based: parsing "1990-05-20" gives year 1990, month 4, day 20.
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickDialog datePickDialog = new DatePickDialog(getActivity(), curYear, curMonth, curDay, 0, 0);
        datePickDialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int day) {
                // Zero-pads month and day, so year 1990, month 5, day 3 gives "1990-05-03".
                String newBirthday = String.format("%d-%02d-%02d", year, month, day);

                // The field is updated even when the date is unchanged; the text view is rewritten
                // only when the text differs.
                mBirthDay = newBirthday;

                if (tvBirthday.getText().toString().equals(newBirthday)) {
                    return;
                }

                tvBirthday.setText(mBirthDay);
            }
        });
        datePickDialog.show();

    }


    /**
     * Replaced on every showUpdateHeaderDialog call; the button listener dismisses whichever
     * instance is current.
     */
    private KwDialog mKwDialogHeader;

    /**
     * Shared by both dialog buttons; the clicked view's tag is unboxed to int and compared with
     * PHOTO and GALLERY.
     */
    private View.OnClickListener mItemHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            switch (tag) {
                // Camera permission uses request code 1. On success the dialog closes and
                // takePhoto runs; on failure a toast is shown and the dialog stays open.
                case PHOTO:

                    PermissionUtils.requestPermissions(
                            UserInfoEditFragement.this, 1,
                            new String[]{Manifest.permission.CAMERA},
                            new PermissionCallback() {
                                @Override
                                public void onFail(int request, String[] permissions, int[] gantResults) {
                                    ToastUtils.showResToast(R.string.permission_camera_fail);
                                }

                                @Override
                                public void onSuccess(int request) {
                                    mKwDialogHeader.dismiss();
                                    takePhoto();
                                }
                            },
                            new ActivityPermissionHost(getContext()));

                    break;

                case GALLERY:
                    // The gallery path requests no permission here; it closes the dialog and then
                    // checks the storage state.
                    mKwDialogHeader.dismiss();
                    openGallery();
                    break;

            }
        }
    };

    /**
     * 头像来源：拍照、相册
     */
    private static final int PHOTO = 17, GALLERY = 18;

    /**
     * 上传 用户头像的弹出对话框
     */
    private void showUpdateHeaderDialog() {

        // The dialog is built from an asynchronous callback, so it is skipped if the fragment is
        // no longer attached and getActivity could be null.
        if (!isAdded()) {
            return;
        }
        mKwDialogHeader = new KwDialog(getActivity());
        // The title is hidden, leaving two vertical bottom buttons in order: take photo, then
        // choose from gallery. Each button carries its tag for the shared listener.
        mKwDialogHeader.setTitleBarVisibility(View.GONE);
        List<DialogButtonInfo> infoList = new ArrayList<DialogButtonInfo>();
        DialogButtonInfo takePhotoButton = new DialogButtonInfo("拍照", mItemHeaderClickListener, PHOTO);
        infoList.add(takePhotoButton);
        DialogButtonInfo chooseFromGalleryButton = new DialogButtonInfo("从手机相册选择", mItemHeaderClickListener, GALLERY);
        infoList.add(chooseFromGalleryButton);
        mKwDialogHeader.setupBottomVerticalButtons(infoList);
        mKwDialogHeader.show();

    }

    private void takePhoto() {

        // The permission is requested again here. Only onSuccess builds and launches the capture
        // intent.
        PermissionUtils.requestPermissions(UserInfoEditFragement.this, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onFail(int request, String[] permissions, int[] gantResults) {
                ToastUtils.showResToast(R.string.permission_camera_fail);
            }

            @Override
            public void onSuccess(int request) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //拍照
                // The temporary file name comes from the current time in milliseconds, so 12345
                // gives "12345.jpg". FileUtils converts the file in the app directory to a Uri
                // passed as EXTRA_OUTPUT.
                String tempPictureName = String.valueOf(System.currentTimeMillis()) + ".jpg"; //拍照的图片名称
                //拍照图片存放文件
                Uri uri = FileUtils.getUriForFile(App.getInstance(), new File(AppPathProvider.getDir(9), tempPictureName));
                // The name is persisted under "pic_temp_mine_menu" because the capture result is
                // delivered to the activity, which must find the file again.
                ConfigStore.setString("", "pic_temp_mine_menu", tempPictureName, false);  // 保存图片名称
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); //拍照结果的返回路径
                // resolveActivity returns null when no app handles the intent; starting it anyway
                // would throw ActivityNotFoundException, so a toast is shown instead.
                if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    ToastUtils.showToast("请先安装相机");
                    return;
                }

                if (getActivity() != null) {
                    // Started through the activity with request code 19, the same code the gallery
                    // uses, so the activity's onActivityResult receives both results.
                    getActivity().startActivityForResult(intent, 19);
                }
            }
        }, new ActivityPermissionHost(getContext()));
    }

    private void openGallery() {
        // When storage is unavailable the callback is empty, so tapping gallery has no visible
        // effect.
        SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {

            @Override
            public void onSdcardUnavailable(String status) {

            }

            @Override
            public void onSdcardAvailable() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); //文件类型为图片
                //判断是否存在文件选择器，即选择图片的文件应用
                if (App.getInstance().getApplicationContext().getPackageManager().resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    ToastUtils.showToast("请先安装相册");
                    return;
                }

                // Same request code 19 as the camera path; the activity, not this fragment,
                // receives the result.
                if (getActivity() != null)
                    getActivity().startActivityForResult(intent, 19);
            }
        });

    }

    /**
     * 更新 ui，通知其他需要更新的 fragment
     *
     * @param url
     */
    private void notifyOtherFragment(String url) {
        // Reuses the login notification with a true flag and empty strings, so every
        // UserInfoObserver reacts as it would to a successful login.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_USERINFO, new ObserverCenter.ObserverCallback<UserInfoObserver>() {
            @Override
            public void call() {
                ob.IUserInfoMgrObserver_OnLogin(true, "", "");
            }
        });
    }

    /**
     * 上传用户信息到服务器
     * <p/>
     * 昵称 nickName 性别 gender (0:未知；1:男；2:女) 生日 birthday
     *
     * @param nickname
     * @param birthday
     * @param gender
     */
    private void uploadUserInfo(String nickname, String birthday, int gender) {
        // 校验用户名称
        if (!VerifyMsgUtils.checkNickname(nickname)) {
            // A nickname rejected by VerifyMsgUtils stops the upload before any dialog or request.
            return;
        }
        String newNickname = null;
        try {
            // If encoding fails, newNickname stays null and the nickName parameter is left out.
            newNickname = StringUtils.encode(nickname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Example: encoded nickname Ann, empty birthday, gender 2 gives "nickName=Ann&gender=2";
        // all empty gives "gender=0". Gender is always appended last, so no trailing '&' appears.
        StringBuilder params = new StringBuilder();
        if (!TextUtils.isEmpty(newNickname)) {
            params.append("nickName=");
            params.append(newNickname);
            params.append("&");
        }

        if (!TextUtils.isEmpty(birthday)) {
            params.append("birthday=");
            params.append(birthday);
            params.append("&");
        }
        params.append("gender=");
        params.append(gender);

        AppLogger.logInfo(TAG, params.toString());

        // Shown before the request; both callbacks hide it before the alive check, so it never
        // outlives the request.
        showProgressDialog();

        // The uid is turned into a string by concatenation, and the session id and parameter
        // string go into the URL built by KsingUrls.
        String url = KsingUrls.getUpdateUserInfoUrl("" + userInfo.getUid(), userInfo.getSessionId(), params.toString());

        HttpRequestHelper.request(url, new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                // 隐藏进度条
                hideProgressDialog();

                // The response can arrive after the fragment is gone, so UI work stops here once
                // the dialog is hidden.
                if (!isFragmentAlive()) {
                    return;
                }
                try {
                    // A missing msg or status key, or a body that is not JSON, throws
                    // JSONException and takes the catch branch.
                    JSONObject object = new JSONObject(content);
                    String msg = object.getString("msg");
                    AppLogger.logInfo(TAG, msg);
                    int status = object.getInt("status");
                    // Success is judged by the status field in the JSON body, not only by the HTTP
                    // result.
                    if (status == 200) {

                        // Empty nickname or birthday leave the stored values untouched, but gender
                        // is always overwritten, even with UNKNOWN.
                        if (!TextUtils.isEmpty(mNickName))
                            userInfo.setNickName(mNickName);

                        userInfo.setGender(mCurGender);
                        if (!TextUtils.isEmpty(mBirthDay))
                            userInfo.setBirthday(mBirthDay);

                        ToastUtils.showToast("用户信息保存成功");

                        // 通知其他 fragment 更新用户信息
                        notifyOtherFragment("");
                        // Observers are notified before navigating back, so listening screens
                        // already hold the new data.
                        FragmentNavigator.getInstance().goBack();
                    } else {
                        // Any other status keeps the user on the form and shows the server's
                        // message.
                        ToastUtils.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // An unreadable response closes the form without changing the local UserInfo.
                    FragmentNavigator.getInstance().goBack();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(HttpResult httpResult) {
                hideProgressDialog();
                if (!isFragmentAlive()) {
                    return;
                }
                // Network or HTTP failure keeps the form open and reports the save_fail text.
                HttpRequestHelper.showFailMessage(getActivity(), getString(R.string.save_fail));
            }
        });

    }

    /**
     * Silently does nothing without an activity; otherwise creates the dialog once and shows it if
     * it is not already visible.
     */
    private void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable, so Back can hide the dialog while the request is still running; the
            // callbacks still run afterward.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage("请稍候...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog == null) {
            return;
        }
        // dismiss can throw if the dialog's window is already gone, so failures are caught and
        // only printed.
        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the change callback is overridden; other picture events fall back to the adapter.
     */
    private UserPicObserver mUserPicMgrObserver = new UserPicObserverAdapter() {
        @Override
        public void IUserPicMgrObserver_Changed(String url) {
            super.IUserPicMgrObserver_Changed(url);

            // 头像更换成功
            LoginStatisticsUtils.sendLog("text_ad_4228", 2, 1);

            // Notifications can arrive before onCreateContentView has created the view or after
            // the fragment is gone, so both conditions are checked before loading the new URL.
            if (civAvater != null && isFragmentAlive()) {
                ImageLoader.getInstance().loadUrl(civAvater, url, config);
            }

        }
    };

    @Override
    protected Map<String, String> requestDate(Map<String, String> datas) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the attach in onCreate so the observer stops receiving picture changes once the
        // fragment is destroyed.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERPIC, mUserPicMgrObserver);
    }


    /**
     * 设置 性别按钮 可用
     *
     * @param btnView
     * @param textView
     * @param mode     性别
     */
    private void setBtnStateValid(View btnView, TextView textView, int mode) {

        // The background drawable comes from the activity's resources, so nothing is styled when
        // the fragment is detached.
        if (getActivity() == null) {
            return;
        }


        // The active and inactive states use the same drawable; the visual difference comes from
        // the skin styling and text color applied next.
        btnView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.common_btn_stroke_white_select));

        SkinManager.getInstance().applySkin(btnView); //按钮应用皮肤颜色

        textView.setTextColor(SkinManager.getInstance().getTextColor()); // 文字颜色


        // 性别区分
        if (mode == BOY) {
            // BOY styles the man icon; any other mode styles the woman icon.
            SkinManager.getInstance().applySkin(ivMen); //设置图标的颜色
        } else {
            SkinManager.getInstance().applySkin(ivWoemn); //设置图标的颜色
        }

    }

    /**
     * 设置 性别按钮 不可用
     *
     * @param btnView
     * @param textView
     * @param mode     性别
     */
    private void setBtnStateInvalid(View btnView, TextView textView, int mode) {

        if (getActivity() == null) {
            return;
        }

        // Reapplies the plain background, replacing the skinned one from the active state.
        DrawableUtils.setBackground(btnView, R.drawable.common_btn_stroke_white_select); //设置按钮的背景图片

        // The paint's color filter is cleared before the disable color is set.
        textView.getPaint().setColorFilter(null); // 文字颜色

        textView.setTextColor(App.getInstance().getResources().getColor(R.color.skin_disable_color));


        // 性别区分
        if (mode == BOY) {
            // Clears the color filter on the unselected icon's drawable, which must be non-null
            // here.
            ivMen.getDrawable().clearColorFilter(); //设置图标的颜色
        } else {
            ivWoemn.getDrawable().clearColorFilter(); //设置图标的颜色
        }

    }


}
