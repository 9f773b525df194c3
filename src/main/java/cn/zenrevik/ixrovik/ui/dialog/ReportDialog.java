/*
 * Shows a report dialog that lists server-supplied reasons as toggle-style check boxes, then posts
 * the chosen reason ids with a description of the reported object to the report endpoint. The
 * constructor stores the options and the target, and turns a profile header into a report bean.
 * onCreateContentView builds one check box per option and applies the night theme.
 * onCheckedChanged keeps the submit button enabled only while at least one box is checked, and a
 * submit click sends the form and closes the dialog after the request succeeds or fails.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentReport;
import cn.zenrevik.ixrovik.ui.square.moment.detail.MomentReport;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalReport;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import app.log.AppLogger;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ixrovik.util.JsonUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传入的target对象为被举报者的相关描述，PersonalCenterHeader、MomentReport或者CommentReport
 */
public class ReportDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "ReportDialog";
    /**
     * Each element is read as a JSON object: its "id" becomes the check box tag and its "name"
     * becomes the label.
     */
    private JSONArray options; //举报的选项
    /**
     * Filled by addOptionViews; onCheckedChanged and submitReport scan its children and skip any
     * child that is not an AppCompatCheckBox.
     */
    private LinearLayout optionContainer;
    private Button submitButton;
    /**
     * After construction this holds a PersonalReport in place of a PersonalCenterHeader, and
     * getSourceId, JsonUtil.toJson and LoginHelper.getReportType all read the converted value.
     */
    private Object target;//举报的对象
    private boolean nightMode;//夜间模式

    public ReportDialog(Context context, JSONArray options, boolean nightMode, Object target) {
        super(context);
        this.nightMode = nightMode;
        this.options = options;
        this.target = target;
        // Converting here, before any view exists, means every later read of target sees the
        // converted form.
        convertTarget();
    }

    /**
     * 为option生成views
     */
    private void addOptionViews(LinearLayout rootView) {
        int length = options.length();
        for (int i = 0; i < length; i++) {
            try {
                // A JSONException from get skips only this option, and the remaining options are
                // still added.
                JSONObject jsonObject = (JSONObject) options.get(i);
                AppCompatCheckBox checkBox = new AppCompatCheckBox(getContext());
                checkBox.setTypeface(FontManager.getInstance().getIconTypeface(getContext()));//设置字体
                if (nightMode) {//设置背景
                    // Night mode changes both the selector drawable and the text colour;
                    // onCheckedChanged restores these same colours on uncheck, so the two places
                    // must stay in step.
                    checkBox.setBackground(App.getInstance().getResources().getDrawable(R.drawable.report_back_selector_black));
                    checkBox.setTextColor(Color.parseColor("#ccffffff"));
                } else {
                    checkBox.setBackground(App.getInstance().getResources().getDrawable(R.drawable.report_back_selector));
                    checkBox.setTextColor(Color.parseColor("#000000"));
                }
                // With the button drawable removed, the background selector and the icon prepended
                // in onCheckedChanged are the only checked indicators.
                checkBox.setButtonDrawable(null);//去除默认的checkbox
                checkBox.setGravity(Gravity.CENTER);
                // The box is added before it is sized because getLayoutParams returns null until
                // addView assigns LinearLayout params; the lines below then edit that params
                // object.
                rootView.addView(checkBox);//加入view
                // The id is kept as a string tag, and submitReport joins these tags into the
                // options field.
                checkBox.setTag(jsonObject.optString("id"));//id字段
                checkBox.setText(jsonObject.optString("name"));//名字
                checkBox.setOnCheckedChangeListener(this);//点击事件
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = DensityUtils.dip2px(45.0F);
                layoutParams.leftMargin = DensityUtils.dip2px(15.0F);
                layoutParams.rightMargin = DensityUtils.dip2px(15.0F);
                layoutParams.bottomMargin = DensityUtils.dip2px(10.0F);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将PersonalCenterHeader 转换为 PersonalReport
     */
    private void convertTarget() {
        // If the header has no id info or any getter throws, the exception is swallowed and target
        // stays the original header, so getSourceId later returns an empty string for it.
        try {
            if (target instanceof PersonalCenterHeader) {
                PersonalCenterHeader personalCenterHeader = ((PersonalCenterHeader) target);
                PersonalIdInfo personalIdInfo = personalCenterHeader.getIdInfo();
                PersonalReport personalReport = new PersonalReport();
                personalReport.setName(personalCenterHeader.getUserName());
                personalReport.setPic(personalCenterHeader.getUserImg());
                personalReport.setDesc(personalCenterHeader.getIntro());
                personalReport.setArtistId(personalIdInfo.getArtistId());
                personalReport.setUserId(personalIdInfo.getToUserId());
                personalReport.setCompanyId(personalIdInfo.getCompanyId());
                this.target = personalReport;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置夜间模式
     */
    private void applyTheme(View rootView) {
        // Day mode keeps the layout's own colours.
        if (nightMode) {
            rootView.findViewById(R.id.ll_root).setBackgroundResource(R.color.short_video_menu_bg);
            //设置title
            TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
            titleTextView.setTextColor(Color.WHITE);
        }
    }

    /**
     * 获取被举报对象的来源id
     */
    private String getSourceId() {
        String sourceId = "";
        // A profile combines three ids, so user 12, artist 0 and company 3 give
        // "uid:12|artistId:0|companyId:3". Moment and comment targets supply their own id, and any
        // other type yields an empty string.
        if (target instanceof PersonalReport) {
            PersonalReport personalReport = (PersonalReport) target;
            sourceId = "uid:" + personalReport.getUserId() + "|" + "artistId:" + personalReport.getArtistId()
                    + "|" + "companyId:" + personalReport.getCompanyId();
        } else if (target instanceof MomentReport) {
            sourceId = ((MomentReport) target).getDynamicId();
        } else if (target instanceof CommentReport) {
            sourceId = ((CommentReport) target).getCommentId();
        }
        return sourceId;
    }

    /**
     * Collects the checked option ids, serialises the target into extra, and posts everything as a
     * form-encoded body.
     */
    private void submitReport() {
        int childCount = optionContainer.getChildCount();
        StringBuilder options = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            View child = optionContainer.getChildAt(i);
            Object tag = child.getTag();
            if (child instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                if (checkBox.isChecked()) {//添加option id 到 options
                    // The comma goes before every id except the first, so checked tags "3" and "7"
                    // give "3,7".
                    if (TextUtils.isEmpty(options)) {
                        options.append(tag);
                    } else {
                        options.append(",");
                        options.append(tag);
                    }
                }
            }
        }
        String extra = "";
        // A serialisation failure leaves extra empty and the report is still sent.
        try {
            extra = JsonUtil.toJson(target);
        } catch (Exception e) {

        }

        // sourceId and extra are URL-encoded because they carry "|" separators and JSON
        // punctuation.
        String data = "type=" + LoginHelper.getReportType(target)
                + "&sourceId=" + URLEncoder.encode(getSourceId())
                + "&extra=" + URLEncoder.encode(extra)
                + "&options=" + options;
        AppLogger.log(TAG, "data" + data);
        SimpleNetworkUtil.request(IxrovikUrls.getReportUpload(), data.getBytes(), "application/x-www-form-urlencoded", new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code 200 shows the success toast; any other code shows the server message,
                    // but only when that message is not empty.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 200) {//举报成功
                        ToastUtils.show("举报成功");
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                } catch (Exception e) {

                }
                // This runs even when the reply is not valid JSON, so any successful network reply
                // closes the dialog.
                dismiss();
                AppLogger.log(TAG, "json" + json);
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                // A failed request also closes the dialog, so the user has to reopen it to try
                // again.
                ToastUtils.show("举报失败");
                AppLogger.log(TAG, "failState" + failState.toString());
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = App.getInstance();
        boolean checkedTag = false;
        String okIcon = context.getString(R.string.icon_ok);
        // Checking puts the icon string and four spaces in front of the label, renders it through
        // Html.fromHtml, and switches to the highlight colour.
        if (isChecked) {
            checkedTag = true;
            //添加选中了icon
            if (nightMode) {
                buttonView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                buttonView.setTextColor(Color.parseColor("#FF5400"));
            }
            String s = okIcon + "    " + buttonView.getText();
            buttonView.setText(Html.fromHtml(s));
        } else {
            // Unchecking drops the first character of the current label, which is where the
            // checked branch placed the icon, and restores the default colour set in
            // addOptionViews.
            CharSequence text = buttonView.getText();
            text = text.toString().subSequence(1, text.length());
            buttonView.setText(text);
            if (nightMode) {
                buttonView.setTextColor(Color.parseColor("#ccffffff"));
            } else {
                buttonView.setTextColor(Color.parseColor("#000000"));
            }
        }
        // After an uncheck the other boxes are scanned, so unchecking one of two checked boxes
        // leaves the submit button enabled.
        if (checkedTag == false) {//当前为不选中的状态，那么看看其它是否有选中的
            int childCount = optionContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = optionContainer.getChildAt(i);
                if (child instanceof AppCompatCheckBox) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) child;
                    if (checkBox.isChecked()) {
                        checkedTag = true;//只要有一个选中，那么就可以提交了
                        break;
                    }
                }
            }
        }
        if (checkedTag) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this listener, so every click here submits.
        submitReport();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.layout_report_dialog, container, true);

        //找到option的容器
        optionContainer = (LinearLayout) rootView.findViewById(R.id.ll_content);
        //Button
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        // The button stays disabled until onCheckedChanged sees a checked box, so a report needs
        // at least one chosen reason.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        //添加options到container
        addOptionViews(optionContainer);

        // The theme is applied after inflation because it looks up views in the inflated layout.
        applyTheme(rootView);
        return rootView;
    }
}
