/*
 * Builds the speed-download upsell UI for downloads: it sets up buttons on a KwDialog supplied by
 * the caller, and it can show a separate open-VIP dialog over MainActivity. A lazily created
 * singleton holds the current download kind (single song, batch, MV or plain download) and, for
 * single songs, the Music item. The public static entry points write this state before building
 * UI, and the click listeners read it later to choose which PayTrackLogger events to send. Remote
 * texts, the image and the jump URL come from the AccVipInfo held by the VIP manager, with string
 * and drawable resources as fallbacks. The singleton subscribes to user and app observers when it
 * is created and unsubscribes when the app prepares to exit.
 */
package cn.zenrevik.mod.mobilead.accdownloadvip;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.media.image.impl.ImageLoaderImpl;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.service.observers.adapters.AppObserverAdapter;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.vip.charge.PayConstants;
import app.vip.charge.PayTrackLogger;
import app.core.vip.web.VipUrls;

import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * @description 提速下载VIP工具类
 *
 */

public class AccDownloadVipUtil {

    private static final String TAG = "AccDownloadVipUtil";

    
    /**
     * Download kinds stored in mType. They choose the tracking category, and TYPE_DOWNLOAD also
     * changes the H5 source tag in showOpenVipDialog.
     */
    public static final int TYPE_SONG = 1;//单曲下载
    
    public static final int TYPE_BATCH = 2;//批量下载
    
    public static final int TYPE_MV = 3;//视频下载
    
    public static final int TYPE_DOWNLOAD = 4;//下载

    /**
     * Created on the first getInstance call. The constructor attaches observers, so creating it
     * has side effects.
     */
    private static AccDownloadVipUtil accDownloadVipUtil;

    /**
     * Music from the last single-song dialog. It is set to null for MV, batch and plain downloads.
     */
    private Music mCurrentMusic;
    
    /**
     * Holds one of the TYPE_ constants. It stays 0 until an entry point sets it, and while it is 0
     * no tracking branch matches.
     */
    private int mType; // 1：单曲 2：批量 3：MV

    private AccDownloadVipUtil() {
        // Attaching here ties the observer registrations to the lifetime of the singleton.
        init();
    }
    /**
     *
     * 获取单例
     */
    public static synchronized AccDownloadVipUtil getInstance() {
        // The method is synchronized, so the null check and the creation happen as one step, and
        // concurrent first calls cannot build two instances.
        if (accDownloadVipUtil == null) {
            accDownloadVipUtil = new AccDownloadVipUtil();
        }
        return accDownloadVipUtil;
    }

    public void init() {
        // Registers for logout and app-exit callbacks. release detaches the same listener
        // instances.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
    }

    public void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
    }
    
    /**
     * 单曲对话框弹出
     */
    public static KwDialog recreateDialog(KwDialog dlg, View.OnClickListener onCancel, Music music) {
        return recreateDialog(dlg, onCancel, music, false);
    }
    /**
     * 单曲或视频对话框弹出
     */
    public static KwDialog recreateDialog(KwDialog dlg, View.OnClickListener onCancel, Music music, boolean isMv) {
        // A null music leaves mType and mCurrentMusic from the previous call unchanged. MV
        // downloads record no Music, so MV tracking sends no item.
        if (music != null) {
            if (isMv == true) {
                AccDownloadVipUtil.getInstance().mType = TYPE_MV;
                AccDownloadVipUtil.getInstance().mCurrentMusic = null;
            }else {
                AccDownloadVipUtil.getInstance().mType = TYPE_SONG;
                AccDownloadVipUtil.getInstance().mCurrentMusic = music;
            }
        }
        return recreateDialog(dlg, onCancel);
    }
    
    /**
     * 批量对话框弹出
     */
    public static KwDialog recreateDialog(KwDialog dlg, View.OnClickListener onCancel, List<Music> musics) {
        // A null or empty list keeps the previous state and skips the show event. Batch shows are
        // logged here because the shared builder logs only song and MV shows.
        if ((musics != null) && (musics.size() > 0)) {
            AccDownloadVipUtil.getInstance().mType = TYPE_BATCH;
            AccDownloadVipUtil.getInstance().mCurrentMusic = null;
            PayTrackLogger.logEvent("SPEED_BTN_SHOW", "BATCH_DOWNLOAD", "BATCH_DOWNLOAD", null);
        }
        return recreateDialog(dlg, onCancel);
    }

    private static KwDialog recreateDialog(KwDialog dlg, View.OnClickListener onCancel) {

        AccDownType disc = getAccDownType();
        
        // For a non-VIP user, the cancel slot becomes a normal-download button bound to the
        // caller's listener, and a picture button offers speed VIP.
        if (AccDownType.NOTVIP == disc) {
            dlg.setCancelBtn(R.string.btn_normal_down, onCancel);
            AccVipInfo accVipInfo =  UserManager.getVipMgr().getAccVipInfo();
            // Without an AccVipInfo, the title and description fall back to resource strings.
            // setPicColorfulText makes the title orange and the description grey at 12dip.
            if (accVipInfo == null) {
                Resources resources =  App.getInstance().getApplicationContext().getResources();
                dlg.setMidBtnWithPic(R.drawable.mine_luxuryvip_ordered, setPicColorfulText(true, resources.getString(R.string.btn_open_acc_down)), setPicColorfulText(false, resources.getString(R.string.btn_open_acc_down_desc)), onOpenVipAccClick);
            }else {
                dlg.setMidBtnWithPic(R.drawable.mine_luxuryvip_ordered, setPicColorfulText( true, accVipInfo.getDialogTitle()), setPicColorfulText(false, accVipInfo.getDialogDesc()), onOpenVipAccClick);
            }
            
            // Batch is left out here because the batch overload already logged its show event.
            if (getInstance().mType == TYPE_SONG) {
                PayTrackLogger.logMusicEvent("SPEED_BTN_SHOW", "SINGLE_DOWNLOAD", AccDownloadVipUtil.getInstance().mCurrentMusic);
            }
            else if (getInstance().mType == TYPE_MV) {
                PayTrackLogger.logEvent("SPEED_BTN_SHOW", "MV_DOWNLOAD", "MV_DOWNLOAD", null);
            }
            
        }
        else if(AccDownType.VIPOPEN == disc){
            dlg.setOkBtn(R.string.btn_acc_down, onCancel);
        }
        else if(AccDownType.VIPCLOSE == disc){
            dlg.setOkBtn(R.string.btn_normal_down, onCancel);
        }

        // The same dialog instance is changed in place and returned, and the caller is responsible
        // for showing it.
        return dlg;
    }
    

    /**
     * Shared listener for the picture button. It reads the singleton state at click time, so it
     * reflects the most recent recreateDialog call.
     */
    private static View.OnClickListener onOpenVipAccClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Any status other than STATUS_NOT_LOGIN counts as logged in. Logged-in users produce
            // a click event for their kind and are sent to the fixed H5 pay URL with source
            // fast_download_d. Other users see a toast and are sent to login.
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                if (getInstance().mType == TYPE_BATCH) {
                    PayTrackLogger.logEvent("SPEED_BTN_CLICK", "BATCH_DOWNLOAD", "BATCH_DOWNLOAD", null);
                } else if (getInstance().mType == TYPE_MV) {
                    PayTrackLogger.logEvent("SPEED_BTN_CLICK", "MV_DOWNLOAD", "MV_DOWNLOAD", null);
                } else if (getInstance().mType == TYPE_SONG) {
                    PayTrackLogger.logMusicEvent("SPEED_BTN_CLICK", "SINGLE_DOWNLOAD", getInstance().mCurrentMusic);
                }
                JumperUtils.JumpToWebOpenVipAccFragment(VipUrls.H5_PAY_URL, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, "fast_download_d");
            } else {
                ToastUtils.show("\u9700\u8981\u767b\u5f55");
                LoginHelper.jumpToLogin(UserInfo.LOGIN_ENTRY, null);
            }
        }
    };
    
    /**
     * States returned by getAccDownType and used to choose the buttons in recreateDialog.
     */
    public static enum AccDownType {
        NOTVIP, // 非VIP
        VIPOPEN, // VIP加速打开
        VIPCLOSE // VIP加速关闭
    }
    
    /**
     * 
     * 获取下载的类型
     */
    public static AccDownType getAccDownType()
    {
        // Returns NOTVIP in every case, so recreateDialog builds the upsell buttons.
        return AccDownType.NOTVIP;
    }
    
    /**
     * On app exit the singleton detaches both observers, but the instance stays cached in the
     * static field.
     */
    private AppObserver appObserver = new AppObserverAdapter() {
        @Override
        public void IAppObserver_PrepareExitApp() {
            release();
        }
    };
    
    /**
     * On logout, the stored VipAccdownOpen flag is written as true.
     */
    private UserInfoObserver userInfoMgrObserver = new UserInfoObserverAdapter() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isBackground, String message, int retCode) {
            ConfigStore.setBoolean("","VipAccdownOpen", true, true);
        }
    };
    
    /**
     * Wraps the whole string in one TextAppearanceSpan; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * appended later unstyled. big gives orange 0xFFFFA000 with size 0, which leaves the text size
     * unchanged. Otherwise the text is grey 0xFF999999 at 12dip, converted to px by
     * DensityUtils.dip2px.
     */
    public static CharSequence setPicColorfulText(boolean big, CharSequence str) {
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        spanText.append(str);
        //大标题
        ColorStateList colorStateBigList = ColorStateList.valueOf(0xFFFFA000);
        //小标题
        ColorStateList colorStateSmallList = ColorStateList.valueOf(0xFF999999);

        if (big) {
            spanText.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateBigList, null), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanText.setSpan(new TextAppearanceSpan(null, 0, DensityUtils.dip2px(12.0f), colorStateSmallList, null), 0,
                    str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        return spanText;
    }


    /**
     * <p>显示开通VIP的dialog</p>
     *
     *
     * @return，true：已显示，false：不可以显示。
     */
    public static boolean showOpenVipDialog(boolean play, final String from) {
        // A false play marks a plain download: the music is cleared and the type becomes
        // TYPE_DOWNLOAD. A true play keeps whatever kind an earlier call set.
        if (!play) {
            AccDownloadVipUtil.getInstance().mCurrentMusic = null;
            AccDownloadVipUtil.getInstance().mType = AccDownloadVipUtil.TYPE_DOWNLOAD;
        }
        Activity activity = MainActivity.getInstance();

        // The dialog needs MainActivity. When it is null, nothing is shown and the method returns
        // false.
        if (activity == null) {
            return false;
        }

        final KwDialog dialog = new KwDialog(activity, -1);
        dialog.setContentView(R.layout.vip_renew_dialog);

        final View closeBtn = dialog.findViewById(R.id.btnCancel);
        SimpleDraweeView headerImg = (SimpleDraweeView) dialog.findViewById(R.id.iv_header_img);


        // This reference is captured by the click listener below. Replacing the VIP manager's info
        // after the dialog is shown does not affect this dialog.
        final AccVipInfo  accVipInfo = UserManager.getVipMgr().getAccVipInfo();
        //头部图片
        ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder()
                .placeholderImage(R.drawable.vip_acc_open_vip_head)
                .failureImage(R.drawable.vip_acc_open_vip_head)
                .scaleType(ScalingUtils.ScaleType.FIT_XY).build();

        // Uses the remote image when its URL is non-empty, otherwise the bundled drawable. The
        // same drawable also serves as placeholder and failure image, and FIT_XY stretches it to
        // the view.
        if (accVipInfo != null && !TextUtils.isEmpty(accVipInfo.getOpenImg())) {
            ((ImageLoaderImpl) ImageLoader.getLoader()).loadUrl(headerImg, accVipInfo.getOpenImg(), imageOptions);
        } else {
            ((ImageLoaderImpl) ImageLoader.getLoader()).loadRes(headerImg, R.drawable.vip_acc_open_vip_head, imageOptions);
        }

        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        // Sizes the header to the screen width minus the side padding on both sides, with a
        // 240:600 height ratio. Example: 1080 px wide with 60 px padding gives a width of 960 and
        // a height of 384. If either value is not positive, the layout keeps its own size.
        if (widthPixels > 0) {
            int padding = resources.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int width = widthPixels - 2 * padding;
            if (width > 0) {
                //单位是px
                int height = (int) (width * 240.0 / 600.0);
                ViewGroup.LayoutParams layoutParams = headerImg.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                headerImg.setLayoutParams(layoutParams);
                // Setting the dialog's horizontal margin to the same padding makes the dialog as
                // wide as the image.
                dialog.setMarginHorzontal(padding);
            }
        }

        TextView desView = (TextView) dialog.findViewById(R.id.tv_vip_renew_des);
        TextView renewBtn = (TextView) dialog.findViewById(R.id.btn_view_renew);

        // The remote text and button label are used only when both are non-empty. Otherwise both
        // come from resources, so remote and default texts are never mixed.
        if (accVipInfo != null && !TextUtils.isEmpty(accVipInfo.getOpenText()) && !TextUtils.isEmpty(accVipInfo.getOpenButton())) {
            desView.setText(accVipInfo.getOpenText());
            renewBtn.setText(accVipInfo.getOpenButton());
        } else {
            desView.setText(resources.getString(R.string.vip_openacc_open_vip_tips));
            renewBtn.setText(resources.getString(R.string.audio_ad_open_vip_btn));
        }


        // Handles the renew area and the close button. Both cancel the dialog first, and only the
        // renew area tracks and navigates.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.layout_vip_renew_btn) {
                    dialog.cancel();

                    if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_BATCH) {
                        PayTrackLogger.logEvent("SPEED_DIALOG_CLICK", "BATCH_DOWNLOAD", "BATCH_DOWNLOAD", null);
                    } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_MV) {
                        PayTrackLogger.logEvent("SPEED_DIALOG_CLICK", "MV_DOWNLOAD", "MV_DOWNLOAD", null);
                    } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_SONG) {
                        PayTrackLogger.logMusicEvent("SPEED_DIALOG_CLICK", "SINGLE_DOWNLOAD", AccDownloadVipUtil.getInstance().mCurrentMusic);
                    } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_DOWNLOAD) {
                        PayTrackLogger.logEvent("SPEED_DIALOG_CLICK", "DOWNLOAD", "DOWNLOAD", null);
                    }


                    // With a configured jump URL, the caller's from value is passed as the source
                    // with UsageKind.DOWNLOAD. Without one, the pay page opens with a null URL,
                    // UsageKind.PLAY and a fixed source tag.
                    if (accVipInfo != null  && !TextUtils.isEmpty(accVipInfo.getOpenJumpUrl())) {

                        String jumpUrl = accVipInfo.getOpenJumpUrl();
                        JumperUtils.JumpToWebOpenVipAccFragment(jumpUrl, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.DOWNLOAD, from);
                    } else {
                        String h5From = "fast_download_d";
                        // Plain downloads use fast_download_dn; every other kind keeps
                        // fast_download_d.
                        if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_DOWNLOAD) {
                            h5From = "fast_download_dn";
                        }
                        JumperUtils.JumpToWebVipPayFragment(null, PayConstants.PayAction.OPEN_VIP, PayConstants.UsageKind.PLAY, h5From);
                    }
                } else if (id == R.id.btnCancel) {
                    dialog.cancel();
                }

            }
        };

        closeBtn.setOnClickListener(clickListener);
        dialog.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(clickListener);


        // Taps outside the dialog do not dismiss it; only the two wired buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


        DateFormatter dateFormatter = new DateFormatter();
        // Records the date string of this showing under audioad_show_open_vip.
        ConfigStore.setString("","audioad_show_open_vip", dateFormatter.toDateString(),false);

        // Sends a show event for the current kind. No event is sent when mType matches none of the
        // four kinds.
        if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_BATCH) {
            PayTrackLogger.logEvent("SPEED_DIALOG_SHOW", "BATCH_DOWNLOAD", "BATCH_DOWNLOAD", null);
        } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_MV) {
            PayTrackLogger.logEvent("SPEED_DIALOG_SHOW", "MV_DOWNLOAD", "MV_DOWNLOAD", null);
        } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_SONG) {
            PayTrackLogger.logMusicEvent("SPEED_DIALOG_SHOW", "SINGLE_DOWNLOAD", AccDownloadVipUtil.getInstance().mCurrentMusic);
        } else if (AccDownloadVipUtil.getInstance().mType == AccDownloadVipUtil.TYPE_DOWNLOAD) {
            PayTrackLogger.logEvent("SPEED_DIALOG_SHOW", "DOWNLOAD", "DOWNLOAD", null);
        }

        return true;
    }

}
