/*
 * Shows a recall dialog built from a VipRecallInfo, with a header image, a message and an action
 * button, and holds helpers that parse server JSON into that info, build the request URL and check
 * whether the dialog was already shown today. When the dialog really shows, showDialog stores
 * today's date string under "vip_recall_dialog_date" in ConfigStore, and hasShowed compares that
 * stored value with today's date string. Clicks on the dialog's buttons either start a music pack
 * task and close it, or dismiss all fragments and open the renew web page with a click log.
 */
package cn.zenrevik.mod.vipnew.dialog;

import app.vip.charge.PayConstants;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.bean.vipnew.VipRecallInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.fragment.FragmentHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ixrovik.util.DateUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import com.facebook.drawee.drawable.ScalingUtils;

public class VipRecallDialogUtils {
    
    /**
     * The base endpoint already carries the op parameter and a trailing "&", so buildUrl appends
     * its parameters directly.
     */
    private static final String URL = UrlConfig.UrlType.VIP_RECALL_DIALOG_URL.getUrl() + "op=getRecallConfForMobile&";

    public static void toGetInfos(String url){
    }
    
    
    /**
     * Does nothing when there is no main activity or the info is null.
     */
    private static void showDialog(final VipRecallInfo vipRecallInfo) {
        if(MainActivity.getInstance() == null || vipRecallInfo == null){
            return;
        }
        
        final KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setShowType(1);
        dialog.setContentView(R.layout.vip_renew_dialog);
        View viewGroup = dialog.findViewById(R.id.btnCancel);
        SimpleDraweeView image = (SimpleDraweeView)dialog.findViewById(R.id.iv_header_img);
        
        final ImageOptions options = new ImageOptions.Builder().setScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        // An empty image URL falls back to the bundled drawable.
        if(TextUtils.isEmpty(vipRecallInfo.getImageUrl())){
            ImageLoader.getInstance().display(image, R.drawable.vip_pay_song, options);
        }else{
            ImageLoader.getInstance().display(image, vipRecallInfo.getImageUrl(), options);
        }
        
        // 获取屏幕宽度
        int width = MainActivity.getInstance().getResources().getDisplayMetrics().widthPixels;
        int screenWidth = 0;
        if (width > 0) {
            int marginHrizontal = MainActivity.getInstance().getResources().getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            // The header width is the screen width minus the horizontal dialog margin on both
            // sides. A non-positive result skips the sizing, leaving the layout's own size and the
            // default margins.
            screenWidth = width - marginHrizontal*2;
            
            if (screenWidth > 0) {
                // Keeps a 600:240 ratio: a width of 1080 with a margin of 40 gives an image 1000
                // wide and 400 high.
                int screenHight = (int) ((screenWidth * 240D) / 600D);
                // 设置头图宽高
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.height = screenHight;
                params.width = screenWidth;
                image.setLayoutParams(params);
                dialog.setMarginHorzontal(marginHrizontal);
            }
        }
        
        
        
        final TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_vip_renew_des);
        final TextView tvBtn = (TextView)dialog.findViewById(R.id.btn_view_renew);
        
        tvMessage.setText(vipRecallInfo.getBoxText());
        tvBtn.setText(vipRecallInfo.getButtonText());
        
        // One listener serves both the cancel view and the renew button, and dispatches on the
        // clicked view's id.
        final OnClickListener listener = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.btnCancel:
                        MusicPackDialogControl.getInstance().startMusicPackTask(4);
                        dialog.cancel();
                        break;

                    case R.id.layout_vip_renew_btn:
                        jumpTo(vipRecallInfo);
                        // The log category is RENEW or COUPON depending on isRenew, matching the
                        // category of the show log below.
                        if(vipRecallInfo.isRenew()){
                            MusicChargeLog.sendServiceLevelRecallLog("RECALL_CLICK", "RENEW", "|LOG_MARK:" + vipRecallInfo.getLogMark());
                        }else{
                            MusicChargeLog.sendServiceLevelRecallLog("RECALL_CLICK", "COUPON", "|LOG_MARK:" + vipRecallInfo.getLogMark());
                        }
                        
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        };
        
        viewGroup.setOnClickListener(listener);
        dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(listener);
        dialog.setCanceledOnTouchOutside(false);
        // The otherShow flag, the stored date and the show log are set only when isRealShowNow
        // reports true.
        if(dialog.isRealShowNow()){
            PersonalDialogController.otherShow = true;
            ConfigStore.putString("", "vip_recall_dialog_date", new DateUtils().toDateString(), false);
            if(vipRecallInfo.isRenew()){
                MusicChargeLog.sendServiceLevelRecallLog("RECALL_SHOW", "RENEW", "|LOG_MARK:" + vipRecallInfo.getLogMark());
            }else{
                MusicChargeLog.sendServiceLevelRecallLog("RECALL_SHOW", "COUPON", "|LOG_MARK:" + vipRecallInfo.getLogMark());
            }
        }
    }


    /**
     * Closes every fragment before opening the web page, passing the button URL, RENEW_VIP, PLAY
     * usage and the log mark.
     */
    private static void jumpTo(VipRecallInfo vipRecallInfo) {
        FragmentHelper.getInstance().dismissAll();

        JumperUtils.JumpToWebOpenVipAccFragment(vipRecallInfo.getButtonUrl(), PayConstants.PayAction.RENEW_VIP, PayConstants.UsageKind.PLAY, vipRecallInfo.getLogMark());
        

    }


    /**
     * Returns null for empty input, invalid JSON, or a missing boxText, buttonText or image URL.
     * logMark and buttonUrl are optional, and optString yields "" when they are absent.
     */
    private static VipRecallInfo parseResult(String result) {
        if(TextUtils.isEmpty(result)){
            return null;
        }
        
        try {
            VipRecallInfo info;
            JSONObject json_obj = new JSONObject(result);
            info = new VipRecallInfo();
            
            String boxText = json_obj.optString("boxText");
            String buttonText = json_obj.optString("buttonText");
            String imageUrl = json_obj.optString("");
            
            if(TextUtils.isEmpty(boxText) || TextUtils.isEmpty(buttonText) || TextUtils.isEmpty(imageUrl)){
                return null;
            }
            
            info.setBoxText(boxText);
            info.setButtonText(buttonText);
            info.setImageUrl(imageUrl);
            
            info.setLogMark(json_obj.optString("logMark"));
            info.setButtonUrl(json_obj.optString("buttonUrl"));
            // isRenew is true unless isForCoupon is exactly "1": both "0" and an absent field
            // count as renew.
            info.setRenew(!"1".equals(json_obj.optString("isForCoupon")));
            
            return info;
        } catch (Exception e) {
            return null;
        }
        
    }


    private static String buildUrl() {
        // Uses "0" as the user id when no login uid is stored. The result is URL plus
        // "platform=android&userId=…&source=…&version=…".
        String uid = ConfigStore.getString("", "login_uid",	"0");
        String temp = URL;
        temp +=  "platform=android";
        temp += "&userId=" + uid;
        temp += "&source=" + AppInfo2.apkName;
        temp += "&version=" + AppInfo2.versionName;
        return temp;
    }


    /**
     * Returns true only when the stored date string equals today's toDateString, so the check
     * resets once the date changes.
     */
    private static boolean hasShowed() {
        String date = ConfigStore.getString("", "vip_recall_dialog_date", "");
        DateUtils now = new DateUtils();
        return now.toDateString().equals(date);
    }

}
