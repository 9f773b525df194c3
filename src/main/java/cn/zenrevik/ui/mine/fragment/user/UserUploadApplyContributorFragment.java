/*
 * Collects an application to become a super contributor: a bound phone number, an ID card number
 * and photos of the card's front and back, which it sends in one multipart upload. When the view
 * is created, requestBindInfo fetches the user's bound mobile, decrypts it and fills the phone
 * row. The ID number comes back from UserUploadEditTextFragment through onTextChange, and the two
 * photos come from UploadImageUtil through onActivityResult. These store phoneNumText, idCardNum,
 * idaPath and idbPath, which uploadInfo reads once checkValide passes. A response with status 1
 * notifies mListener and leaves the screen.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.IdCardUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.fragment.gallery.upload.NameValue;
import cn.zenrevik.sing.ui.fragment.gallery.upload.UploadHelper;
import cn.zenrevik.sing.ui.fragment.gallery.upload.UploadListener;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UploadImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import app.user.social.HttpRequestHelper;
import lib.app.ui.utils.ProgressHelper;
import app.user.social.SocialUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 申请超级贡献者
 */

public class UserUploadApplyContributorFragment extends KSingLocalFragment implements UserUploadEditTextFragment.OnTextChangeListener {
    /**
     * Created on first use in showChooseImageMenu; onActivityResult returns early while it is
     * still null, so results that arrive before any picker was opened are ignored.
     */
    private UploadImageUtil mUploadImgUtil;
    private View phoneRL;
    private TextView phoneNum;
    private View idCardRL;
    private TextView idCard;
    private SimpleDraweeView ida;
    private SimpleDraweeView idb;
    private View upload;
    private onApplyContributorListener mListener;
    /**
     * Set only by onTextChange, at the same moment as the idCard text, so the empty check and the
     * format check in checkValide see the same value.
     */
    private String idCardNum;
    /**
     * Local paths of the chosen front and back photos, filled by onActivityResult; they become the
     * files uploaded under the names ida and idb.
     */
    private String idaPath;
    private String idbPath;
    private ProgressDialog mProgressDialog;

    private ImageView header;
    private View goBindPhone;
    /**
     * Full, unmasked number sent as phonenumber, while the phoneNum view may show a masked copy.
     */
    private String phoneNumText;
    /**
     * The slot is stored in chooseImageType before the picker opens, because onActivityResult only
     * receives the picked path and must know which view and path field to fill.
     */
    private static final int CHOOSE_IMAGE_TYPE_IDA = 2;
    private static final int CHOOSE_IMAGE_TYPE_IDB = 3;
    /**
     * 0 matches neither slot, so a picker result with no pending slot changes nothing.
     */
    private int chooseImageType = 0;

    /**
     * Attached to the phone row only when fetching bind info fails, so tapping the row runs the
     * request again.
     */
    private View.OnClickListener retryClickListener = new SimpleOnClickListener(200) {
        @Override
        protected void onSimpleClick(View view) {
            requestBindInfo();
        }
    };

    /**
     * Dispatches by view id; the phone-row case is reached only after requestBindInfo found no
     * mobile and attached this listener to phoneRL.
     */
    private View.OnClickListener simpleOnClickListener = new SimpleOnClickListener(200) {
        @Override
        protected void onSimpleClick(View v) {
            switch (v.getId()) {
                case R.id.apply_contributor_phone_rl:
                    JumperUtils.jumpToBindPhone();
                    break;
                // The current idCard text is passed as the editor's third argument.
                case R.id.apply_contributor_id_card_rl:
                    // 7: id card number edit type
                    jumpToEditStringFragment(7, "身份证号编辑", idCard.getText().toString());
                    break;
                case R.id.apply_contributor_ida:
                    showChooseImageMenu(CHOOSE_IMAGE_TYPE_IDA);
                    break;
                case R.id.apply_contributor_idb:
                    showChooseImageMenu(CHOOSE_IMAGE_TYPE_IDB);
                    break;
                case R.id.apply_contributor_upload:
                    // Validation and upload run only through the network check's connect callback.
                    SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                        @Override
                        public void onClickConnect() {
                            uploadApplyInfo();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Nothing is sent unless every check in checkValide passes; a failed check has already shown
     * its own toast.
     */
    private void uploadApplyInfo() {
        if (checkValide()) {
            uploadInfo();
        }
    }

    /**
     * The upload button is disabled for the whole request so it cannot be submitted twice; only
     * failure paths re-enable it, because success leaves the screen.
     */
    private void uploadInfo() {
        List<NameValue> otherParams = getOtherParams();
        ArrayList<String> filesParams = getFilesParams();
        ArrayList<File> uploadFiles = getUploadFiles();

        // One dialog is created lazily and reused for later attempts.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        ProgressHelper.show(mProgressDialog, true, "上传信息中, 请稍等");
        upload.setEnabled(false);

        // filesParams and uploadFiles are parallel lists: index 0 pairs the name ida with the
        // front photo, index 1 pairs idb with the back photo, so their order must stay matched.
        UploadHelper.upload(UrlManager.getVipApplyUrl(), otherParams, filesParams, uploadFiles, new UploadListener.Callback() {
            @Override
            public void onProgress(int total, int current, float percent, long l, long l1) {

            }

            @Override
            public void onSuccess(String s) {
                ProgressHelper.dismiss(mProgressDialog);
                AppLogger.logToDebugFile("KSingBaseFragment", "apply contributor success json: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt yields 0 when status is missing, so such a reply counts as a failure.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        ToastUtils.show("上传成功, 等待审核");
                        mListener.onApplyContributorSuccess();
                        FragmentNavigator.getInstance().goBack();
                    } else {
                        String msg = jsonObject.optString("msg");
                        // A failure message that mentions idnumber in any letter case, e.g. "Bad
                        // IdNumber" lowercased to "bad idnumber", gets an ID-format toast; any
                        // other message falls to the generic failure.
                        if (msg.toLowerCase().indexOf("idnumber") != -1) {
                            ToastUtils.show("请检查身份证号码格式");
                            upload.setEnabled(true);
                        } else {
                            uploadInfoFailed();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is handled like a failed request.
                    uploadInfoFailed();
                }
            }

            @Override
            public void onFail(String s) {
                ProgressHelper.dismiss(mProgressDialog);
                uploadInfoFailed();
            }
        });
    }

    /**
     * Shared failure path: shows a retry toast and makes the upload button usable again.
     */
    private void uploadInfoFailed() {
        ToastUtils.show("上传信息失败, 请重试");
        upload.setEnabled(true);
    }

    /**
     * Relies on checkValide having confirmed that both paths are non-empty and exist.
     */
    private ArrayList<File> getUploadFiles() {
        ArrayList<File> files = new ArrayList<>(2);
        files.add(new File(idaPath));
        files.add(new File(idbPath));
        return files;
    }

    private ArrayList<String> getFilesParams() {
        ArrayList<String> params = new ArrayList<>(2);
        params.add("ida");
        params.add("idb");
        return params;
    }

    private List<NameValue> getOtherParams() {
        List<NameValue> params = new LinkedList<>();
        // uid and userid carry the same current user id, one built by string concatenation and one
        // by String.valueOf.
        params.add(new NameValue("uid", "" + UserManager.getUserInfoMgr().getCurrentUserId()));
        params.add(new NameValue("userid", String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId())));
        params.add(new NameValue("sid", "" + UserManager.getUserInfoMgr().getUserInfo().getSid()));
        params.add(new NameValue("ver", AppInfo2.versionName));
        params.add(new NameValue("src", AppInfo2.apkName));
        params.add(new NameValue("dev", DisplayUtils.DEVICE_NAME));
        params.add(new NameValue("plat", "ar"));
        // Only the nickname passes through StringUtils.encode; the other values are sent as they
        // are.
        params.add(new NameValue("nickname", StringUtils.encode(UserManager.getUserInfoMgr().getUserInfo().getNickname())));
        params.add(new NameValue("phonenumber", phoneNumText));
        params.add(new NameValue("idnumber", idCardNum));
        return params;
    }

    /**
     * Checks run in order (bound phone, ID text present, ID format, front photo, back photo); the
     * first one that fails shows its toast and returns false, so only one problem is reported per
     * tap.
     */
    private boolean checkValide() {
        if(TextUtils.isEmpty(phoneNum.getText())) {
            ToastUtils.show("还未绑定手机, 请先绑定手机");
            return false;

        } else if (TextUtils.isEmpty(idCard.getText())) {
            ToastUtils.show("身份证号不能为空");
            return false;

        } else if (!IdCardUtils.isValid(idCardNum)) {
            ToastUtils.show("请输入正确的身份证号");
            return false;

        } else if (TextUtils.isEmpty(idaPath) || !new File(idaPath).exists()) {
            ToastUtils.show("请上传身份证正面");
            return false;

        } else if (TextUtils.isEmpty(idbPath) || !new File(idbPath).exists()) {
            ToastUtils.show("请上传身份证反面");
            return false;
        }
        return true;
    }



    /**
     * Records which slot the coming picker result belongs to before the menu opens.
     */
    private void showChooseImageMenu(int type) {
        chooseImageType = type;
        if (mUploadImgUtil == null) {
            mUploadImgUtil = new UploadImageUtil(getActivity(), this, null);
        }
        mUploadImgUtil.showAddImageMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUploadImgUtil == null) {
            return;
        }
        // UploadImageUtil turns the activity result into an image path or null; on null, neither
        // image view nor stored path changes.
        String imagePath = mUploadImgUtil.onActivityResult(requestCode, resultCode, data, 800, 519, false);
        if (imagePath != null) {
            switch (chooseImageType) {
                case CHOOSE_IMAGE_TYPE_IDA:
                    ImageLoader.getInstance().loadImage(ida, imagePath);
                    idaPath = imagePath;
                    break;
                case CHOOSE_IMAGE_TYPE_IDB:
                    ImageLoader.getInstance().loadImage(idb, imagePath);
                    idbPath = imagePath;
                    break;
            }
        }
    }

    /**
     * Skips opening a second editor when the current fragment already is a
     * UserUploadEditTextFragment, e.g. after a quick double tap; this fragment registers as its
     * text listener.
     */
    private void jumpToEditStringFragment(int type, String title, String tip) {
        Fragment currentFragment = FragmentNavigator.getInstance().getCurrentFragment();
        if(currentFragment ==null || !(currentFragment instanceof UserUploadEditTextFragment)) {
            UserUploadEditTextFragment editTextFragment = UserUploadEditTextFragment.getInstance(type, title, tip);
            editTextFragment.setOnTextChangeListener(this);
            FragmentNavigator.getInstance().addFragment(editTextFragment);
        }
    }

    private void findViews(View view) {
        phoneRL = view.findViewById(R.id.apply_contributor_phone_rl);
        phoneNum = (TextView) view.findViewById(R.id.apply_contributor_phone_name);
        idCardRL = view.findViewById(R.id.apply_contributor_id_card_rl);
        idCard = (TextView)view.findViewById(R.id.apply_contributor_id_card_name);
        ida = (SimpleDraweeView)view.findViewById(R.id.apply_contributor_ida);
        idb = (SimpleDraweeView)view.findViewById(R.id.apply_contributor_idb);
        upload = view.findViewById(R.id.apply_contributor_upload);

        // Bind prompt that is hidden once a phone number is known.
        goBindPhone = view.findViewById(R.id.apply_contributor_go_bindphone);
    }

    /**
     * phoneRL is not wired here; requestBindInfo and onSuccessResult set or clear its listener
     * depending on the bind state.
     */
    private void initUIStaff() {
        idCardRL.setOnClickListener(simpleOnClickListener);
        ida.setOnClickListener(simpleOnClickListener);
        idb.setOnClickListener(simpleOnClickListener);
        upload.setOnClickListener(simpleOnClickListener);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object state) {
        View view = inflater.inflate(R.layout.user_upload_apply_contributor_fragment, container, false);
        // Views must be looked up before the listeners are attached and before requestBindInfo
        // writes the loading hint.
        findViews(view);
        initUIStaff();
        requestBindInfo();
        return view;
    }

    private void setPhoneHintAndListener(String hint, View.OnClickListener listener){
        phoneNum.setHint(hint);
        phoneRL.setOnClickListener(listener);
    }

    /**
     * Masks positions 3 to 7 of an 11-character number: "13812345678" has substring(3, 8) =
     * "12345" and becomes "138*****678"; numbers of any other length are returned unchanged.
     */
    private String getShowPhoneText(String phone) {
        if (phone.length() == 11) {
            return phone.replace(phone.substring(3, 8), "*****");
        }
        return phone;
    }

    /**
     * Shows a loading hint, fetches bind info for the current uid and sid, decrypts the body with
     * SocialUtils.decryptString and parses it. The UI changes are posted through ObserverCenter.
     * An empty mobile makes the phone row open phone binding. Otherwise the full number is stored,
     * a masked copy is shown, the row's click is removed and the bind prompt is hidden. A parse
     * error or HTTP failure turns the row into a retry button.
     */
    private void requestBindInfo() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int uid = userInfo.getUserId();
        String sid = userInfo.getSid();
        String url = UserInfoUrlConstants.getUserBindInfo(uid+"", sid, "");
        phoneNum.setHint("获取绑定信息中...");
        HttpRequestHelper.get(url, new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String content) {
                final String dContent = SocialUtils.decryptString(content);
                try {
                    final JSONObject data = new JSONObject(dContent);
                    ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                        @Override
                        public void call() {
                            String mobile = data.optString("mobile");
                            if (TextUtils.isEmpty(mobile)) {
                                setPhoneHintAndListener("请填写", simpleOnClickListener);
                            } else {
                                phoneNumText = mobile;
                                phoneNum.setText(getShowPhoneText(phoneNumText));
                                phoneRL.setOnClickListener(null);
                                goBindPhone.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    setPhoneHintAndListener("获取绑定信息失败, 点击重试", retryClickListener);
                }
            }

            @Override
            public void onFail(HttpResult error) {
                setPhoneHintAndListener("获取绑定信息失败, 点击重试", retryClickListener);
            }
        });

    }

    /**
     * The success path of uploadInfo calls the listener directly, so set it before an upload can
     * succeed.
     */
    public void setApplyContributorLisener(onApplyContributorListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Plain factory; nothing is passed in, since all data is loaded or entered on the screen.
     */
    public static UserUploadApplyContributorFragment getInstance() {
        return new UserUploadApplyContributorFragment();
    }

    /**
     * Accepts only edit type 7 with non-null text and updates the stored number and its display
     * together.
     */
    @Override
    public void onTextChange(int type, String content) {
        // 7: id card number edit type
        if (type == 7 && content != null) {
            idCardNum = content;
            idCard.setText(content);
        }
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is cast to KwTitleBar, so this layout's root view must be one.
        View view = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        ((KwTitleBar) view).setMainTitle("申请超级贡献者")
                .setBackListener(new KwTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackStack() {
                        // Back from the title bar leaves the screen without uploading.
                        FragmentNavigator.getInstance().goBack();
                    }
                });
        return view;
    }

    /**
     * Receives a single callback once the server reports status 1 for the application.
     */
    public interface onApplyContributorListener {
        void onApplyContributorSuccess();
    }

    /**
     * A bundle carrying "phonenum" gives the same end state as bind info with a mobile, except the
     * number is shown unmasked; a null bundle changes nothing.
     */
    @Override
    public void onSuccessResult(Bundle result) {
        if (result != null) {
            phoneNumText = result.getString("phonenum");
            phoneNum.setText(phoneNumText);
            phoneRL.setOnClickListener(null);
            goBindPhone.setVisibility(View.GONE);
        }

    }
}
