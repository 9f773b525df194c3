/*
 * Collects a child's nickname, birthday and optional sex and posts them to the child profile
 * service. Taps on the sex options, saves from the date picker and name edits all call
 * setButtonType, which enables submit only once a name is typed and a birthday is picked. On
 * submit, checkInfoValid runs first; submitInfo then shows a progress dialog, sends a form-encoded
 * POST on a ThreadUtils NET task and hands the result back through ObserverCenter. Fields such as
 * sex and mBirthdayString are written by UI callbacks and read later by that task.
 */
package cn.zenrevik.ui.online.personalrecommend;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.child.ChildUrlManagerUtils;
import cn.zenrevik.sing.ui.widget.DatePickDialog;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONObject;

public class PersonalRecForChildActivity extends KwActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = "PersonalRecForChildActivity";
    public static String TempletRcmHost = "http://interfaces.example/er.s?f=web";
    private Button mClostBtn;
    private SimpleDraweeView mHeadPicImg;
    private EditText mNameTv;
    private TextView mBirthdayTv;
    private ImageView mPhotoImg;
    private Button mSubmitBtn;
    private KwDialog mDialog;
    private ProgressDialog ProgressDialog;
    ImageOptions2 config;

    private TextView mBoyTv;
    private ImageView mCbBoy;
    private ImageView mCbGirl;
    private TextView mGirlTv;

    /**
     * SEX_BOY is sent as man and SEX_GIRL as girl. The initial -1 means nothing is chosen; in that
     * case no sex parameter is sent, and submit is still allowed.
     */
    private int SEX_BOY = 0;
    private int SEX_GIRL = 1;
    private int sex = -1; //选择的性别 男 或女

    private DatePickDialog datePickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first two radius arguments are 6dp and the last two are 0. The options are built
        // before initView, which uses them for the header picture.
        config = new ImageOptions2.ImageOptionsBuilder().setRoundedCorners(DensityUtils.dip2px(6.0F), DensityUtils.dip2px(6.0F), 0.0F, 0.0F).build();
        setContentView(R.layout.child_recommend_info);
        initView();
        PersonalDialogController.otherShow = true;
    }

    private void initView() {
        mHeadPicImg = (SimpleDraweeView) findViewById(R.id.big_pic);
        ImageLoader.getInstance().load(mHeadPicImg, R.drawable.child_head_pic, config);
        mNameTv = (EditText) findViewById(R.id.child_name_et);
        mNameTv.setHint("请输入宝宝昵称");

        mBirthdayTv = (TextView) findViewById(R.id.child_birthday_tx);
        mBirthdayTv.setHint("请选择出生日期");
        mBirthdayTv.setOnClickListener(this);
        mPhotoImg = (ImageView) findViewById(R.id.child_photo_img);

        mClostBtn = (Button) findViewById(R.id.child_close_btn);
        mClostBtn.setOnClickListener(this);
        mSubmitBtn = (Button) findViewById(R.id.child_submit);
        mSubmitBtn.setOnClickListener(this);

        mBoyTv = (TextView) findViewById(R.id.tx_boy);
        mBoyTv.setOnClickListener(this);
        mGirlTv = (TextView) findViewById(R.id.tx_girl);
        mGirlTv.setOnClickListener(this);

        mCbBoy = (ImageView) findViewById(R.id.boy_cb);
        mCbBoy.setOnClickListener(this);
        mCbGirl = (ImageView) findViewById(R.id.girl_cb);
        mCbGirl.setOnClickListener(this);

        // Every edit of the name re-evaluates the submit button through afterTextChanged.
        mNameTv.addTextChangedListener(this);
    }

    private String name;
    private String mBirthdayString;
    private boolean isFromEdit = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boy_cb:
            case R.id.tx_boy:
                // The checkbox image and its label map to the same choice.
                chooseBoy();
                break;
            case R.id.girl_cb:
            case R.id.tx_girl:
                chooseGirl();
                break;
            case R.id.child_birthday_tx:
                Calendar ca = Calendar.getInstance();
                int year;
                int month;
                int day;
                // A previously chosen birthday in yyyy-MM-dd form seeds the picker: "2021-03-07"
                // gives year 2021, month 2 and day 7. The month is shifted down by one because
                // Calendar months start at zero. Otherwise today's date is used.
                if (isFromEdit && !TextUtils.isEmpty(mBirthdayString)) {
                    year = new Integer(mBirthdayString.substring(0, 4));
                    month = new Integer(mBirthdayString.substring(5, 7)) - 1;
                    day = new Integer(mBirthdayString.substring(8, 10));
                } else {
                    year = ca.get(Calendar.YEAR);
                    month = ca.get(Calendar.MONTH);
                    day = ca.get(Calendar.DATE);
                }
                // The dialog is built only once, so the starting date and the year - 6 argument
                // come from the first opening; later taps reuse it.
                if (datePickDialog == null) {
                    datePickDialog = new DatePickDialog(this, year, month, day, -1, year - 6);
                }
                // The save listener is replaced on every tap. Each save stores the date as
                // zero-padded text, e.g. 2021, 3, 7 gives "2021-03-07", which checkInfoValid and
                // the request body read later.
                datePickDialog.setOnSaveAreaListener(new DatePickDialog.OnSaveAreaListener() {
                    @Override
                    public void onSave(int year, int month, int day) {
                        mBirthdayString = String.format("%d-%02d-%02d", year, month, day);
                        mBirthdayTv.setText(mBirthdayString);
                        setButtonType();
                    }
                });
                datePickDialog.show();
                break;
            case R.id.child_close_btn:
                finish();
                break;

            case R.id.child_submit:
                if (checkInfoValid()) {
                    submitInfo();
                }
                break;
            default:
                break;
        }
    }

    private boolean checkInfoValid() {
        String nickName = mNameTv.getText().toString();
        // A name made only of spaces passes the emptiness test but fails the trimmed check, so it
        // is rejected too.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
            ToastUtils.show("名字不能为空");
            return false;
        } else if (!DisplayUtils.isValidNickname(nickName)) {
            ToastUtils.show("昵称为8位中文、英文或者数字哦~");
            return false;
        }
        // The birthday is reformatted to compact text, e.g. "2022-05-10" to "20220510", before
        // setNow moves the formatter to the current time; isOverDays then compares that text
        // against it.
        DateFormatter dateFormatter = new DateFormatter();
        dateFormatter.parse(mBirthdayString, "yyyy-MM-dd");
        String time = dateFormatter.format("yyyyMMdd");
        dateFormatter.setNow();
        // 1095 days: older than three years
        if (dateFormatter.isOverDays(time, 1095)) {
            ToastUtils.show("课程只适合0-3岁的宝宝使用哦~");
        } else {
            return true;
        }
        return false;
    }

    private void chooseBoy() {
        mCbBoy.setImageResource(R.drawable.child_sex_checked);
        mCbGirl.setImageResource(R.drawable.child_sex_unchecked);
        mBoyTv.setTextColor(getResources().getColor(R.color.kw_common_cl_black_33));
        mGirlTv.setTextColor(getResources().getColor(R.color.color_cacaca));

        sex = SEX_BOY;
        setButtonType();
    }

    private void chooseGirl() {
        mCbGirl.setImageResource(R.drawable.child_sex_checked);
        mCbBoy.setImageResource(R.drawable.child_sex_unchecked);
        mGirlTv.setTextColor(getResources().getColor(R.color.kw_common_cl_black_33));
        mBoyTv.setTextColor(getResources().getColor(R.color.color_cacaca));
        sex = SEX_GIRL;
        setButtonType();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleStats.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleStats.onResume(this);
    }

    private void setButtonType() {
        // Sex is not part of this check, so the button can be enabled with no sex chosen, and
        // clearing the name disables it again.
        if (TextUtils.isEmpty(mNameTv.getText().toString()) || TextUtils.isEmpty(mBirthdayString)) {
            mSubmitBtn.setBackgroundResource(R.drawable.btn_gray_round_normal);
            mSubmitBtn.setEnabled(false);
        } else {
            mSubmitBtn.setBackgroundResource(R.drawable.btn_pink_round_selector);
            mSubmitBtn.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        setButtonType();
    }

    /**
     * The dialog is created lazily and reused. If construction throws, the field stays null, the
     * message is not shown, and hideProcess then does nothing.
     */
    private final void showProcess(String message) {
        if (ProgressDialog == null) {
            try {
                ProgressDialog = new ProgressDialog(this);
            } catch (Exception e) {
                ProgressDialog = null;
                e.printStackTrace();
            }
        }
        if (ProgressDialog != null) {
            ProgressDialog.setMessage(message);
            ProgressDialog.setCanceledOnTouchOutside(false);
            ProgressDialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    protected final void hideProcess() {
        if (ProgressDialog != null) {
            ProgressDialog.cancel();
        }
    }

    private void submitInfo() {
        showProcess("数据上传中");
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                // type stays 0 when the request, the response parse or the type lookup fails, so
                // in those cases the callback below only hides the progress dialog.
                int type = 0;
                try {
                    String url = ChildUrlManagerUtils.getChildSaveInfoUrl();
                    // Without a stored login uid the request sends userId=0.
                    String uid = ConfigStore.getStringValue("", "login_uid", "0");
                    StringBuilder sb = new StringBuilder();
                    sb.append("userId=").append(uid);
                    sb.append("&deviceId=").append(DeviceInfo.deviceId);
                    if (sex == SEX_BOY) {
                        sb.append("&sex=").append("man");
                    } else if (sex == SEX_GIRL) {
                        sb.append("&sex=").append("girl");
                    }
                    sb.append("&orgin=").append(2);
                    sb.append("&f=").append("egzq");
                    sb.append("&img=").append("");
                    sb.append("&birthday=").append(mBirthdayString);
                    // Only the name is URL-encoded; the other values are appended as they are.
                    sb.append("&name=").append(URLEncoder.encode(mNameTv.getText().toString()));
                    byte[] data = null;
                    try {
                        String dataString = sb.toString();
                        data = dataString.getBytes("utf-8");
                    } catch (Exception e) {
                        AppLogger.error(TAG, e);
                    }
                    new HttpRequest();
                    String response = HttpRequest.post(url, data, true);
                    JSONObject resultJson = new JSONObject(response);
                    // getInt throws when type is missing or not numeric; the outer catch absorbs
                    // this and type keeps its value of 0.
                    type = resultJson.getInt("type");
                    if (type != 1) {
                        String msg = resultJson.getString("msg");
                        // A type other than 1 shows the server's msg text, or a generic failure
                        // toast if msg is empty. If msg is absent, getString throws and no toast
                        // is shown.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show("发送失败");
                        } else {
                            ToastUtils.show(msg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // type is reassigned above, so a final copy is needed for the anonymous task to
                // capture it.
                final int finalCode = type;
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // The progress dialog is hidden whatever the outcome. Only type 1 stores
                        // childEntryTimes as 4, opens the child web page with fillDataSuc and
                        // closes this screen.
                        hideProcess();
                        if (finalCode == 1) {
                            ToastUtils.show("开始学习吧！");
                            ConfigStore.setIntValue("", "childEntryTimes", 4, false);
                            JumperUtils.jumpChildWebFragment("fillDataSuc");
                            finish();
                        }
                    }
                });
            }
        });
    }
}
