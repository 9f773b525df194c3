/*
 * Static helpers that draw the audio ad UI on the current MainActivity and route ad clicks.
 * showOpenVipDialog offers VIP purchase and showLyricAdDialog shows the large ad image in a
 * dialog. showBottomAdDialog and goneBottomAdDialog show or hide the small image in a view of the
 * activity's own layout. Click handlers report CLICK or CLOSE statistics through the ad manager
 * with the ad's count id, then call jumpTo, whose from argument tags the source. The show and hide
 * methods return early, giving false or null where a value is returned, when there is no
 * MainActivity instance.
 */
package cn.zenrevik.mod.mobilead.audioad;

import app.vip.charge.PayConstants;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.image.BitmapLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.ui.cdmusic.utils.BitmapUtils;
import cn.zenrevik.base.utils.KwDate;
import cn.zenrevik.base.utils.DirUtils;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.RoundedImageView;

public class AudioAdUtils {
    private static final String TAG = "AudioAdUtils";
    /**
     * The three path constants below each append a single letter to this directory.
     */
    public static final String FILEPATH = DirUtils.getDirectory(9);
    public static final String SMALL_PIC_PATH = FILEPATH+"s";
    public static final String BIG_PIC_PATH = FILEPATH+"l";
    public static final String AUDIO_PATH = FILEPATH+"a";

    /**
     * Set to true only by jumpTo for a jump from the lyric dialog (from 0); no method here sets it
     * back to false.
     */
    public static boolean fromLyric = false;

    /**
     * Returns false without showing anything when there is no MainActivity instance, and true once
     * the dialog is shown.
     */
    public static boolean showOpenVipDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return false;
        }
        final KwDialog dlg = new KwDialog(activity, -1);
        dlg.setContentView(R.layout.vip_renew_dialog);

        View negative = dlg.findViewById(R.id.btnCancel);
        ImageView headerImg = (ImageView) dlg.findViewById(R.id.iv_header_img);
        headerImg.setImageResource(R.drawable.audio_ad_open_vip_head);

        Resources res = activity.getResources();
        int wid = res.getDisplayMetrics().widthPixels;
        // The header image spans the screen width minus the padding on each side, at a 600:240
        // aspect. For example, 1080 px wide with 40 px padding gives 1000 x 400.
        if (wid > 0) {
            int pl = res.getDimensionPixelOffset(R.dimen.kw_dialog_padding_left_right_vip);
            int realWid = wid - 2 * pl;
            if (realWid > 0) {
                ViewGroup.LayoutParams params = headerImg.getLayoutParams();
                double hei = realWid * 240/600D;
                params.height = (int) hei;
                params.width = realWid;
                headerImg.setLayoutParams(params);
                dlg.setMarginHorzontal(pl);
            }
        }

        TextView vipDesTv = (TextView) dlg.findViewById(R.id.tv_vip_renew_des);
        TextView okTv = (TextView) dlg.findViewById(R.id.btn_view_renew);

        vipDesTv.setText(res.getString(R.string.audio_ad_open_vip_tips));
        okTv.setText(res.getString(R.string.audio_ad_open_vip_btn));

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons close the dialog first. The renew area then opens the VIP purchase
                // web page tagged "ad_close_open".
                switch (v.getId()) {
                    case R.id.btnCancel:
                        dlg.cancel();
                        break;
                    case R.id.layout_vip_renew_btn:
                        dlg.cancel();
                        JumperUtils.JumpToWebOpenVipAccFragment(PayConstants.PayAction.OPEN_VIP,
                                PayConstants.UsageKind.PLAY, "ad_close_open");

                        break;
                    default:
                        break;
                }
            }
        };

        negative.setOnClickListener(listener);
        dlg.findViewById(R.id.layout_vip_renew_btn).setOnClickListener(listener);
        // A touch outside the dialog does not close it.
        dlg.setCanceledOnTouchOutside(false);

        dlg.show();
        // Stores KwDate's date string under audioad_show_open_vip. This runs only after the dialog
        // has been shown.
        ConfigStore.setString("", "audioad_show_open_vip", new KwDate().toDateString(), false);
        return true;
    }

    public static Dialog showLyricAdDialog(final SongAdInfo songAdInfo) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return null;
        }

        final Resources res = activity.getResources();
        final Dialog dialog = new Dialog(MainActivity.getInstance(), R.style.AlertDialogTransparent);
        dialog.setContentView(R.layout.audio_ad_lyric_float);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int wid = res.getDisplayMetrics().widthPixels;

        // The dialog width is the screen width minus the padding on both sides; 1080 px with 40 px
        // padding gives 1000 px.
        int dialogWidth = wid - 2*res.getDimensionPixelOffset(R.dimen.audio_ad_lyric_dialog_padding_right);
        params.width = dialogWidth;

        View closeView = dialog.findViewById(R.id.iv_audio_ad_lyric_close);
        RoundedImageView imageView = (RoundedImageView) dialog.findViewById(R.id.iv_audio_ad_lyric_pic);

        String bigImgPath = songAdInfo.getBigImgPath();
        imageView.setImageBitmap(BitmapUtils.decodeFile(bigImgPath));

        if (wid > 0) {
            Logger.e(TAG, "dialogWidth:" + dialogWidth);
            // The image is sized at a 540:800 aspect to the dialog width. A 1000 px dialog gives
            // 1000 * 800 / 540 = 1481.48, truncated to 1481 px. A non-positive width leaves the
            // layout's own size.
            if (dialogWidth > 0) {
                int hei = (int) (dialogWidth * 800/540D);
                Logger.e(TAG, "imgHeight:" + hei);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = hei;
                layoutParams.width = dialogWidth;
                imageView.setLayoutParams(layoutParams);
            }
        }

        final View btView = dialog.findViewById(R.id.btn_lyric_click);
        View highBg = dialog.findViewById(R.id.high_color_bg);
        // Without a jump URL there is nothing to open, so the click button and its highlight
        // background are hidden and only the close icon reacts.
        if (TextUtils.isEmpty(songAdInfo.getBigJump())) {
            btView.setVisibility(View.GONE);
            highBg.setVisibility(View.GONE);
        }

        final String jumpType = songAdInfo.getBigJumpType();
        final String jumpTitle = songAdInfo.getBigJumpTitle();
        final String jumpUrl = songAdInfo.getBigJump();


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each action reports a statistic with the large-image count id before
                    // cancelling. A click also jumps with from 0, which picks the lyric prefix and
                    // sets fromLyric.
                    case R.id.iv_audio_ad_lyric_close:
                        AppCoreManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLOSE,
                                songAdInfo.getCountIdBig());
                        dialog.cancel();
                        break;
                    case R.id.btn_lyric_click:
                        AppCoreManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK,
                                songAdInfo.getCountIdBig());
                        jumpTo(jumpType, jumpTitle, jumpUrl, 0);
                        dialog.cancel();
                        break;

                }
            }
        };
        closeView.setOnClickListener(listener);
        btView.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Only the "H5" jump type does anything: it opens jumpUrl in a web fragment titled jumpTitle.
     * The third argument prefixes the title with a source label: 0 for the lyric dialog, 1 for the
     * bottom image, 2 a third label, and the bare title for any other value.
     */
    public static void jumpTo(String jumpType ,
                              String jumpTitle ,
                              String jumpUrl,
                              int from) {
        if ("H5".equals(jumpType)){
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            // 带来源前缀的标题，仅用于第三个参数
            String psrc = jumpTitle;
            switch (from) {
                case 0:
                    psrc = "音频广告歌词页->" + jumpTitle;
                    fromLyric = true;
                    break;
                case 1:
                    psrc = "音频广告小弹框->" + jumpTitle;
                    break;
                // Case 2 falls through into default, which only breaks, so the prefix set here is
                // kept.
                case 2:
                    psrc = "歌词浮层广告->" + jumpTitle;

                default:
                    break;
            }
            JumperUtils.JumpToWebFragment(jumpUrl, jumpTitle,psrc);
        }
    }

    /**
     * Works on a view in the activity's own layout rather than a dialog, so the same view is
     * reused for each ad.
     */
    public static void showBottomAdDialog(SongAdInfo songAdInfo) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }

        String smallImgPath = songAdInfo.getSmallImgPath();
            final RecyclingImageView picView = (RecyclingImageView) activity.findViewById(R.id.iv_audio_ad_bottom_pic);
            picView.setImageBitmap(BitmapLoader.loadBitmap(smallImgPath, 100, 100));
            picView.setVisibility(View.VISIBLE);

            final String jumpType = songAdInfo.getSmallJumpType();
            final String jumpTitle = songAdInfo.getSmallJumpTitle();
            final String jumpTo = songAdInfo.getSmallJump();
            // Without a small jump URL the listener is cleared, so a listener left from an earlier
            // ad cannot fire for this one.
            if (!TextUtils.isEmpty(songAdInfo.getSmallJump())) {
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click hides the image, reports CLICK with the small-image count id and
                        // jumps with from 1.
                        picView.setVisibility(View.GONE);
                        AppCoreManager.getAdMgr().sendNewStatistics(IAdMgr.StatisticsType.CLICK,
                               songAdInfo.getCountIdSmall());
                        jumpTo(jumpType, jumpTitle, jumpTo, 1);
                    }
                });
            } else {
                picView.setOnClickListener(null);
            }




    }

    /**
     * Hides the same bottom view that showBottomAdDialog shows; its click listener is left in
     * place.
     */
    public static void goneBottomAdDialog() {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
            RecyclingImageView picView = (RecyclingImageView) activity.findViewById(R.id.iv_audio_ad_bottom_pic);
            picView.setVisibility(View.GONE);
    }
}
