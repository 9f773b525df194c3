/*
 * Shows the VIP recall popup, whose header image, description and single action button come from a
 * VipRecallInfo that parseRecallInfo builds from a JSON reply. The action button returns to the
 * main screen and opens the renew web page. The close button starts a music-pack task. Both
 * buttons close the dialog, and the action click is logged as RENEW or COUPON. When the dialog
 * really shows, today's date is saved under vip_recall_dialog_date, which isShownToday compares
 * with today, and a show event is logged.
 */
package app.vip.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.vip.charge.PayTrackLogger;
import app.vip.charge.PayConstants.PayAction;
import app.vip.charge.PayConstants.UsageKind;

import cn.zenrevik.base.bean.vipnew.VipRecallInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.media.image.impl.ImageLoaderImpl;
import app.core.base.image.option.ImageOptions2;

import org.json.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * VIP召回弹框
 */
public class VipRecallDialog {


    /**
     * Ends with '&' so that the query fields from buildRecallUrl can be appended directly.
     */
    private static final String RECALL_URL = UrlConfig.UrlKeys.VIP_RECALL_DIALOG_URL.getUrl() + "op=getRecallConfForMobile&";


    /**
     * The user id comes from the stored login_uid and falls back to "0" when it is absent;
     * platform, apk name and version name follow as query fields.
     */
    private static String buildRecallUrl() {
        String uid = ConfigStore.getString("", "login_uid", "0");
        return RECALL_URL
            + "platform=android"
            + "&userId=" + uid
            + "&source=" + AppInfo2.apkName
            + "&version=" + AppInfo2.versionName;
    }

    public static void onRecallData(String jsonStr) {
    }


    /**
     * True only when the saved date string equals today's date string from the same formatter.
     */
    private static boolean isShownToday() {
        String savedDate = ConfigStore.getString("", "vip_recall_dialog_date", "0000-00-00");
        String todayDate = new DateFormatter().formatDate();
        return todayDate.equals(savedDate);
    }

    /**
     * Returns null for empty input, malformed JSON, or when any of boxText, buttonText or picUrl
     * is missing or empty; logMark and buttonUrl may be empty. isRenew is false only when
     * isForCoupon is exactly "1".
     */
    private static VipRecallInfo parseRecallInfo(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return null;

        try {
            JSONObject json = new JSONObject(jsonStr);
            VipRecallInfo info = new VipRecallInfo();
            String boxText = json.optString("boxText");
            String buttonText = json.optString("buttonText");
            String picUrl = json.optString("picUrl");

            if (!TextUtils.isEmpty(boxText)
                && !TextUtils.isEmpty(buttonText)
                && !TextUtils.isEmpty(picUrl)) {
                info.setBoxText(boxText);
                info.setButtonText(buttonText);
                info.setPicUrl(picUrl);
                info.setLogMark(json.optString("logMark"));
                info.setButtonUrl(json.optString("buttonUrl"));
                info.setRenew(!"1".equals(json.optString("isForCoupon")));
                return info;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Does nothing when there is no current MainActivity or no info object.
     */
    private static void showRecallDialog(final VipRecallInfo info) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null || info == null) return;

        final KwDialog dialog = new KwDialog(activity, -1);
        dialog.setShowType(1);
        dialog.setContentView(R.layout.vip_renew_dialog);

        View btnClose = dialog.findViewById(R.id.btnCancel);
        SimpleDraweeView imgHeader = dialog.findViewById(R.id.iv_header_img);

        ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder()
            .setScaleType(ScalingUtils.ScaleType.FIT_XY)
            .build();

        // An empty picture URL falls back to a bundled drawable; both paths use FIT_XY scaling.
        if (TextUtils.isEmpty(info.getPicUrl())) {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadResource(imgHeader, R.drawable.vip_pay_song, options);
        } else {
            ((ImageLoaderImpl) ImageLoader.getInstance()).loadUrl(imgHeader, info.getPicUrl(), options);
        }

        // 动态计算 600:240 比例
        int screenWidth = MainActivity.getInstance().getResources().getDisplayMetrics().widthPixels;
        if (screenWidth > 0) {
            int horMargin = MainActivity.getInstance().getResources()
                .getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            // The header spans the width between the margins: a 1080-pixel screen with 60-pixel
            // margins gives 960 wide and 384 high. A non-positive width leaves the layout
            // untouched.
            int contentWidth = screenWidth - 2 * horMargin;
            if (contentWidth > 0) {
                ViewGroup.LayoutParams lp = imgHeader.getLayoutParams();
                lp.height = (int) (contentWidth * 240d / 600d);
                lp.width = contentWidth;
                imgHeader.setLayoutParams(lp);
                // The same margin is also handed to the dialog itself.
                dialog.setMarginHorzontal(horMargin);
            }
        }

        TextView tvDes = dialog.findViewById(R.id.tv_vip_renew_des);
        TextView tvBtnTitle = dialog.findViewById(R.id.btn_view_renew);
        tvDes.setText(info.getBoxText());
        tvBtnTitle.setText(info.getButtonText());

        // One listener serves both views and dispatches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btnCancel) {
                    // Closing starts the music-pack task with argument 4 before the dialog is
                    // cancelled.
                    MusicPackDialogControl.getInstance().startMusicPackTask(4);
                    dialog.cancel();
                } else if (id == R.id.layout_vip_renew_btn) {
                    // The logged event name follows the info's renew/coupon flag and carries its
                    // log mark.
                    jumpToRenew(info);
                    if (info.isRenew()) {
                        PayTrackLogger.logLocation("RECALL_CLICK", "RENEW", "|LOG_MARK:" + info.getLogMark());
                    } else {
                        PayTrackLogger.logLocation("RECALL_CLICK", "COUPON", "|LOG_MARK:" + info.getLogMark());
                    }
                    dialog.cancel();
                }
            }
        };
        btnClose.setOnClickListener(listener);
        dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(false);
        // Side effects happen only when isRealShowNow returns true:
        // PersonalDialogController.otherShow is set, today's date is stored for isShownToday, and
        // the show event is logged.
        if (dialog.isRealShowNow()) {
            PersonalDialogController.otherShow = true;
            ConfigStore.setString("", "vip_recall_dialog_date",
                new DateFormatter().formatDate(), false);
            if (info.isRenew()) {
                PayTrackLogger.logLocation("RECALL_SHOW", "RENEW", "|LOG_MARK:" + info.getLogMark());
            } else {
                PayTrackLogger.logLocation("RECALL_SHOW", "COUPON", "|LOG_MARK:" + info.getLogMark());
            }
        }
    }

    /**
     * Returns to the main screen first. The action is RENEW_VIP with usage PLAY whatever the
     * coupon flag, and the log mark is passed as the last argument.
     */
    private static void jumpToRenew(VipRecallInfo info) {
        FragmentNavigator.getInstance().backToMain();
        JumperUtils.JumpToWebOpenVipAccFragment(
            info.getButtonUrl(),
            PayAction.RENEW_VIP,
            UsageKind.PLAY,
            info.getLogMark()
        );
    }

}
