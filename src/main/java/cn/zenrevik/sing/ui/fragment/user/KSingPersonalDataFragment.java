/*
 * Shows a user's profile (avatar, id, gender, birthday, nickname, region, brief and talents) and,
 * for the signed-in user's own profile, lets them edit gender, birthday and region. Each edit
 * opens a dialog. It then builds an update-user URL from the cached uid and session id plus
 * key=value parameters, shows a spinner and sends the request through HttpRequestHelper. A reply
 * whose status is 200 updates the row and the cached UserInfo, then broadcasts a named event
 * through ObserverCenter. setUserInfo must run before onCreate to show another user read-only,
 * because isSelf decides which listeners and observers get set up.
 */
package cn.zenrevik.sing.ui.fragment.user;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.sing.ui.widget.SelectAreaDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.child.utils.UpLoadIcon;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.mine.widget.TalentLayout;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

import app.ksing.url.KsingUrls;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.UserPicObserver;
import app.core.mod.observer.adapter.UserPicObserverAdapter;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import app.user.social.HttpRequestHelper;
import app.user.social.SocialUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the shown UserInfo and the row views that initViews fills; the gender field carries the
 * choice from the gender dialog into confirmGenderChange and its request callback.
 */
public class KSingPersonalDataFragment extends KSingLocalFragment implements View.OnClickListener {
    /**
     * Placeholder shown when the brief is empty; getBrief maps it back to an empty string, so
     * callers reading the brief never get the placeholder itself.
     */
    private static final String defaultBrief="这个家伙很懒，什么都没留下";

    private ProgressDialog progressDialog;
    /**
     * Profile being shown: the cached info of the signed-in user, set in onCreate, or the one
     * passed to setUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Gender codes used as dialog button tags and sent to the server as gender=<code>.
     */
    private static final int GENDER_BOY = 1;
    private static final int GENDER_GIRL = 2;
    private static final int GENDER_UNKNOWN = 3;

    /**
     * Last gender picked in the dialog; it starts as GENDER_UNKNOWN and is read when the
     * confirmation and the request reply run.
     */
    private int gender = GENDER_UNKNOWN;

    /**
     * Stays true until setUserInfo is called; it gates the edit click listeners, the avatar
     * observer and which UserInfo initViews reads.
     */
    private boolean isSelf=true;
    private SimpleDraweeView headerImage;
    private TextView userKwIdText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView nicknameText;
    private TextView regionText;
    private TextView briefText;
    private LinearLayout linearLayout;

    private SelectAreaDialog areaDialog;
    /**
     * Packs the parent psrc and the title into the arguments under the keys parentPsrc and title.
     */
    public static KSingPersonalDataFragment newInstance(String psrc, String title) {
        KSingPersonalDataFragment fragment = new KSingPersonalDataFragment();
        Bundle args = new Bundle();
        args.putString("parentPsrc", psrc);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Null or empty text falls back to defaultBrief, so the brief row is never blank.
     */
    private void setBriefText(String brief) {
        if (!TextUtils.isEmpty(brief))
            briefText.setText(brief);
        else
            briefText.setText(defaultBrief);
    }
    /**
     * Fills every row from one UserInfo. For the own profile it rereads the live cached info from
     * UserManager. For another user it uses the userInfo field and hides the four edit arrows. The
     * id row always reads this.userInfo, so that field must be set before this runs.
     */
    private void initViews(View rootUrl) {
        genderText = (TextView) rootUrl.findViewById(R.id.gender);
        birthdayText = (TextView) rootUrl.findViewById(R.id.birthday);
        nicknameText = (TextView) rootUrl.findViewById(R.id.nickname);
        regionText = (TextView) rootUrl.findViewById(R.id.region);

        briefText= (TextView) rootUrl.findViewById(R.id.brief);
        userKwIdText=(TextView) rootUrl.findViewById(R.id.user_kw_id_text);
        userKwIdText.setOnClickListener(this);

        View vNIndicator=rootUrl.findViewById(R.id.n_indicator);
        View vHIndicator=rootUrl.findViewById(R.id.h_indicator);
        View vBirthdayIndicator=rootUrl.findViewById(R.id.birthday_indicator);
        View vRegionIndicator=rootUrl.findViewById(R.id.region_indicator);
        TalentLayout talentLayout=(TalentLayout)rootUrl.findViewById(R.id.talent_layout);
        UserInfo info;
        userKwIdText.setText(String.valueOf(this.userInfo.getUid()));
        if(isSelf) {
            info=UserManager.getUserInfoMgr().getUserInfo();
        }else{
            info=userInfo;
            vNIndicator.setVisibility(View.GONE);
            vBirthdayIndicator.setVisibility(View.GONE);
            vRegionIndicator.setVisibility(View.GONE);
            vHIndicator.setVisibility(View.GONE);
        }
        talentLayout.setTalentInfo(info.getTalentInfo());
        // This local shadows the gender field. Codes 0, 1 and 2 map to the secrecy, boy and girl
        // strings, and any other value, including 3, shows unknown.
        int gender = info.getGender();
        if (gender == 0) {
            genderText.setText(getResources().getString(R.string.secrecy));
        } else if (gender == 1) {
            genderText.setText(getResources().getString(R.string.boy));
        } else if (gender == 2) {
            genderText.setText(getResources().getString(R.string.girl));
        } else {
            genderText.setText(getResources().getString(R.string.unknown));
        }




        String birthday = info.getBirthday();
        // An empty or all-zero date is shown as a blank row, which changeBirthday then treats as
        // today.
        if (!TextUtils.isEmpty(birthday) && !"0000-00-00".equals(birthday)) {
            birthdayText.setText(info.getBirthday());
        } else
            birthdayText.setText("");

        nicknameText.setText(info.getNickname());

        String country = info.getAddress();
        String city = info.getResidentCity();
        // Joins address and resident city with a space and skips empty parts: address A with city
        // B gives "A B", while city B alone gives " B" with a leading space.
        StringBuilder building = new StringBuilder();
        if (!TextUtils.isEmpty(country)) {
            building.append(country);
        }

        if (!TextUtils.isEmpty(city)) {
            building.append(" " + city);
        }
        regionText.setText(building.toString());

        setBriefText(info.getBrief());

    }
    // Gender can only be chosen while it is still unset
    private void showGenderDialog() {
        // Returns when detached, since the dialog needs the activity.
        if (!this.isAdded()) {
            return;
        }
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        int g = userInfo.getGender();
        // Only codes other than 1 and 2 open the picker; each button's tag is its gender code,
        // which genderClickListener reads back.
        if (g != 1 && g != 2) {
            genderDialog=new KwDialog(getActivity());
            genderDialog.setTitleBarVisibility(View.GONE);
            List<DialogButtonInfo> buttons = new ArrayList<DialogButtonInfo>();
            buttons.add(new DialogButtonInfo("男", genderClickListener, GENDER_BOY));
            buttons.add(new DialogButtonInfo("女", genderClickListener, GENDER_GIRL));
            genderDialog.setupBottomVerticalButtons(buttons);
            genderDialog.show();
        }
    }
    /**
     * Kept as a field so that the shared click listener can dismiss the dialog that was shown
     * last.
     */
    private KwDialog genderDialog;
    private View.OnClickListener genderClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag is the int given to DialogButtonInfo; storing it in the gender field passes
            // the choice to confirmGenderChange.
            final int gen=(Integer) v.getTag();
            gender=gen;
            genderDialog.dismiss();
            confirmGenderChange();
        }
    };

    private void confirmGenderChange(){
        final KwDialog dialog = new KwDialog(getActivity(), 0);
        dialog.setNoTitleBar();
        // Every code other than 1 is named with the girl string here; the picker only produces 1
        // or 2.
        final String genderName=gender==1?getResources().getString(R.string.boy)
                :getResources().getString(R.string.girl);
        dialog.setMessage(String.format(getString(R.string.confirm_modify_gender),genderName));
        dialog.setCancelBtn(getString(R.string.cancel), new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkBtn(getString(R.string.ensure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the cached info at confirm time and sends the single parameter
                // gender=<code>, for example gender=2.
                dialog.dismiss();
                showProgressDialog();
                final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append("gender="+gender);
                String url=KsingUrls.buildUpdateUserUrl(""+userInfo.getUid(), userInfo.getSessionId(), stringBuilder.toString());
                HttpRequestHelper.request(url, new HttpRequestHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The spinner is hidden first so that it closes even when the fragment is
                        // gone; the views are touched only while the fragment is alive.
                        hideProgressDialog();
                        if (!isFragmentAlive())
                            return;
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only status 200 changes the row and the cached UserInfo and
                            // broadcasts ksing_gender. The server msg is toasted whatever the
                            // status, and a JSON error skips both steps.
                            if (json.getInt("status") == 200) {
                                genderText.setText(genderName);
                                userInfo.setGender(gender);
                                notifyOtherFragment("ksing_gender");
                            }
                            ToastUtils.show(json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(HttpResult result) {
                        hideProgressDialog();
                        if (!isFragmentAlive())
                            return;
                        HttpRequestHelper.showToast(getActivity(), getString(R.string.save_fail));
                    }

                });

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    private void showAreaDialog(){
        // One SelectAreaDialog is created lazily and reused across taps, but its save listener is
        // bound again each time.
        if(areaDialog==null){
            areaDialog=new SelectAreaDialog(getActivity());
        }
        areaDialog.setOnSaveAreaListener(new SelectAreaDialog.OnSaveAreaListener() {
            @Override
            public void onSave(String country, String province) {
                KSingPersonalDataFragment.this.saveArea(country,province);
            }
        });
        areaDialog.showDialog();
    }

    /**
     * Seeds the date picker from the shown text. An empty row, or text that does not parse as
     * yyyy-MM-dd, falls back to the current time.
     */
    private void changeBirthday() {
        CharSequence birthday = birthdayText.getText();
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(birthday)) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(birthday.toString());
                calendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
                calendar.setTimeInMillis(System.currentTimeMillis());
            }

        }
        int yearStr = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickDialog dialog = new DatePickDialog(getActivity(), yearStr, month, dayOfMonth, 0, 0);
        dialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
            @Override
            public void onSave(int year, int month, int date) {
                // Formats the pick as year-month-day with the month and day padded to two digits,
                // so month 3 becomes 03. If the result equals the shown text, nothing is sent.
                final String nextBirthdayStr = String.format("%d-%02d-%02d", year, month, date);
                if (birthdayText.getText().toString().equals(nextBirthdayStr)) {
                    return;
                }
                showProgressDialog();
                // The cached object captured here is the one whose birthday is replaced when the
                // reply has status 200.
                final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append("birthday="+nextBirthdayStr);
                String url=KsingUrls.buildUpdateUserUrl(""+userInfo.getUid(), userInfo.getSessionId(), stringBuilder.toString());
                HttpRequestHelper.request(url, new HttpRequestHelper.HttpCallback() {

                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        if (!isFragmentAlive())
                            return;
                        try {
                            JSONObject json = new JSONObject(result);
                            // Status 200 replaces the shown text and the cached birthday and
                            // broadcasts ksing_birthday; other statuses only toast the msg.
                            if (json.getInt("status") == 200) {
                                birthdayText.setText(nextBirthdayStr);
                                userInfo.setBirthday(nextBirthdayStr);
                                notifyOtherFragment("ksing_birthday");
                            }
                            ToastUtils.show(json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFail(HttpResult result) {
                        hideProgressDialog();
                        if (!isFragmentAlive())
                            return;
                        HttpRequestHelper.showToast(getActivity(), getString(R.string.save_fail));
                    }

                });
            }
        });
        dialog.show();
    }

    /**
     * Sends "resident_city=<province>&address=<country>", both URL-encoded.
     */
    private void saveArea(final String country, final String province){
        // Captured now, and the callback later writes the new country and province into this same
        // object.
        final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        StringBuilder builder=new StringBuilder();
        try {
            builder.append("resident_city="+ StringUtils.urlEncode(province,"utf-8"));
            builder.append("&address="+ StringUtils.urlEncode(country,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The spinner starts after the parameters are built and is hidden in both callbacks before
        // the alive check.
        showProgressDialog();
        HttpRequestHelper.request(KsingUrls.buildUpdateUserUrl("" + userInfo.getUid(), userInfo.getSessionId(), builder.toString()), new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                hideProgressDialog();
                if (!isFragmentAlive())
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 200) {
                        // Status 200 shows "country province" with a single space, without the
                        // empty-part skipping that initViews applies. The cache update and the
                        // ksing_area broadcast follow.
                        regionText.setText(country + " " + province);
                        userInfo.setAddress(country);
                        userInfo.setResidentCity(province);
                        notifyOtherFragment("ksing_area");
                    }
                    ToastUtils.show(json.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(HttpResult result) {
                hideProgressDialog();
                if (!isFragmentAlive())
                    return;
                HttpRequestHelper.showToast(getActivity(), getString(R.string.save_fail));
            }

        });
    }

    /**
     * Returns when no spinner was ever created. Exceptions from dismiss are caught and logged, so
     * that a late callback does not crash on them.
     */
    private void hideProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the event name asynchronously to KSingUserInfoObserver listeners. The names used here
     * are ksing_gender, ksing_birthday, ksing_area, ksing_nickname and ksing_brief.
     */
    private void notifyOtherFragment(final String event){
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_KSINGUSERINFO, new ObserverCenter.ObserverCallback<KSingUserInfoObserver>() {
            @Override
            public void call() {
                ob.onKSingUserInfoChanged(event);
            }
        });
    }
    /**
     * Creates one cancelable spinner lazily and reuses it. It does nothing while detached from an
     * activity, and hideProgressDialog then finds nothing to dismiss.
     */
    private void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("请稍候...");
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Updates the nickname row and broadcasts ksing_nickname. Before the views exist it does
     * nothing, and no event is sent.
     */
    public void setNickname(String nickname) {
        if (nicknameText != null) {
            nicknameText.setText(nickname);
            notifyOtherFragment("ksing_nickname");
        }
    }
    /**
     * Returns the shown brief; both the placeholder and a missing view give an empty string.
     */
    public String getBrief(){
        if(briefText!=null){
            String text=briefText.getText().toString();
            if(defaultBrief.equals(text)){
                return "";
            }
            return text;
        }
        return "";
    }
    public String getNickname(){
        if(nicknameText!=null){
            return nicknameText.getText().toString();
        }
        return "";
    }
    /**
     * Works like setNickname: it does nothing before the views exist, and an empty brief shows the
     * placeholder while ksing_brief is still broadcast.
     */
    public void setBrief(String brief){
        if(briefText!=null){
            setBriefText(brief);
            notifyOtherFragment("ksing_brief");
        }
    }
    @Override
    protected String getPsrc() {
        // Builds the source path by appending this title to the parent's, joined by "->".
        return mParentPsrc + "->" + getTitleName();
    }
    @Override
    protected String getTitleName() {
        return mTitleName;
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.gallery_rl:
                // Runs for every profile, because gallery_rl is bound whether or not isSelf is
                // set.
                JumperUtils.jumpToPhotoFragment(userInfo);
                break;
            case R.id.header_rl:
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        UpLoadIcon upLoadIcon = new UpLoadIcon();
                        upLoadIcon.showUpdateHeaderDialog(1);
                    }

                });
                break;
            case R.id.gender_rl:
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showGenderDialog();
                    }
                });
                break;
            case R.id.birthday_rl:
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        changeBirthday();
                    }
                });
                break;
            case R.id.area_rl:
                SocialUtils.checkNetworkThenRun(MainActivity.getInstance(), new OnClickConnectListener() {
                    @Override
                    public void onClickConnect() {
                        showAreaDialog();
                    }
                });
                break;
            case R.id.user_kw_id_text:
                ClipboardManager mClipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (ImageUtils.isSdkAtLeast11()){
                    ClipData mClipData = ClipData.newPlainText("info", ((TextView)view).getText());
                    ClipboardMonitor.setPrimaryClip(mClipboardManager, mClipData);
                }else{
                    ClipboardMonitor.setText(mClipboardManager, ((TextView)view).getText());
                }
                ToastUtils.show("复制成功");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the own profile loads the cached info here and listens for avatar changes. For
        // another user, userInfo comes from setUserInfo, which must already have run.
        if(isSelf) {
            userInfo = UserManager.getUserInfoMgr().getUserInfo();
            ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERPIC, userPicListener);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        View rootUrl = inflater.inflate(R.layout.ksing_personal_data, container, false);
        // The gallery row always gets a listener. The edit rows get one only for the own profile,
        // so another user's rows do nothing when tapped.
        rootUrl.findViewById(R.id.gallery_rl).setOnClickListener(this);
        if(isSelf) {
            rootUrl.findViewById(R.id.header_rl).setOnClickListener(this);
            rootUrl.findViewById(R.id.nick_name_rl).setOnClickListener(this);
            rootUrl.findViewById(R.id.gender_rl).setOnClickListener(this);
            rootUrl.findViewById(R.id.birthday_rl).setOnClickListener(this);
            rootUrl.findViewById(R.id.area_rl).setOnClickListener(this);
            rootUrl.findViewById(R.id.brief_rl).setOnClickListener(this);
        }
        headerImage = (SimpleDraweeView) rootUrl.findViewById(R.id.header_image);
        // The avatar loads before initViews and reads userInfo, which must be non-null by now.
        ImageLoader.getInstance().load(headerImage, userInfo.getHeadPic(), ImageOptions.create(1));
        initViews(rootUrl);
        return rootUrl;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        String title = getTitleName();
        // An empty title falls back to a fixed label, and the back button pops through
        // FragmentNavigator.
        titleBar.setMainTitle(TextUtils.isEmpty(title)?"未知":title).setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        return titleBar;
    }
    /**
     * Reloads the avatar with the new picture path, skipping the load if the view is not built yet
     * or the fragment is no longer alive. It is attached in onCreate and detached in onDestroy,
     * for the own profile only.
     */
    private UserPicObserver userPicListener = new UserPicObserverAdapter() {

        @Override
        public void IUserPicMgrObserver_Changed(String picPath) {
            super.IUserPicMgrObserver_Changed(picPath);
            if (headerImage == null || !isFragmentAlive())
                return;
            ImageLoader.getInstance().load(headerImage, picPath, ImageOptions.create(1));

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the attach in onCreate; if isSelf changed in between, the detach is skipped.
        if(isSelf) {
            ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERPIC, userPicListener);
        }
    }

    /**
     * Switches the fragment to another user's read-only profile. onCreate reads both fields, so
     * call this before the fragment is created.
     */
    public void setUserInfo(UserInfo info){
        this.userInfo=info;
        isSelf=false;
    }
}
