/*
 * Shows a full-screen interception dialog built from a SongInfo and routes its buttons to web
 * pages. A lazily created singleton holds the image options used to load the dialog picture.
 * showMusicTwiceDia needs the main activity to exist. It fills the dialog's texts and image, wires
 * one click listener to the close, detail and buy views, then shows the dialog and logs the
 * display. Both link actions pass through WifiLimitHelper's limit dialog before opening the web
 * fragment.
 */
package cn.zenrevik.ui.dialog.musicpack;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwFullScreenDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import app.vip.charge.PayTrackLogger;
import app.vip.model.SongInfo;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import app.core.base.image.option.ImageOptions2;

/**
 * About：显示拦截弹框
 */

public class MusicPackDialogControl {

    private static MusicPackDialogControl controller;
    private final ImageOptions2 mConfig;

    private MusicPackDialogControl() {
        mConfig = ImageOptions.getConfig(8);
    }

    /**
     * 单例
     */
    public static synchronized MusicPackDialogControl getInstance() {
        if (controller == null) {
            controller = new MusicPackDialogControl();
        }
        return controller;
    }

    public void startMusicPackTask(int style) {
    }

    public void startMusicPackTaskWebClose(String businessPackStatisUrl) {
    }

    /**
     * 显示二次弹框
     */
    public void showMusicTwiceDia(final SongInfo diaBean) {

        MainActivity mainActivity = MainActivity.getInstance();
        // With no main activity there is nothing to attach the dialog to, so the call does
        // nothing.
        if (mainActivity == null) {

            return;
        }
        KwFullScreenDialog musicPackDia = new KwFullScreenDialog(mainActivity);
        final Dialog finalMusicPackDia = musicPackDia;
        finalMusicPackDia.setContentView(R.layout.pack_cash_pay_dialog);
        ImageView close = (ImageView) finalMusicPackDia.findViewById(R.id.iv_business_pack_dia_close);
        SimpleDraweeView showImage = (SimpleDraweeView) finalMusicPackDia.findViewById(R.id.iv_business_pack_dia_im);
        Button buy = (Button) finalMusicPackDia.findViewById(R.id.btn_normal_business_pack);
        final TextView detail = (TextView) finalMusicPackDia.findViewById(R.id.tv_business_pack_detail);
        TextView contentText = (TextView) finalMusicPackDia.findViewById(R.id.tv_business_pack_up);

        // Values are read from the SongInfo getters as they stand: getCover gives the button text,
        // getLyric the body text and getSize the image address.
        String buttonText = diaBean.getCover();

        //设置按钮text
        buy.setText(buttonText);

        //设置showText
        String showText = diaBean.getLyric();
        contentText.setText(showText);

        // The detail line appears only when both name and author are non-empty, and the author
        // value is what the detail click passes on. Otherwise its visibility stays as the layout
        // sets it.
        if (!TextUtils.isEmpty(diaBean.getName()) && !TextUtils.isEmpty(diaBean.getAuthor())) {
            detail.setText(diaBean.getName());
            detail.setVisibility(View.VISIBLE);
            PayTrackLogger.logTwicePop("TWICE_DIALOG_DETAIL_SHOW");
        }

        String showImageUrl = diaBean.getSize();
        ImageLoader.getInstance().display(showImage, showImageUrl, mConfig);

        // One listener serves all three views and branches on the clicked view's id; each branch
        // dismisses the dialog before acting.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int flag = v.getId();
                switch (flag) {
                    case R.id.btn_normal_business_pack:
                        if (finalMusicPackDia != null) {
                            finalMusicPackDia.dismiss();
                        }
                        jump2Where(diaBean);
                        PayTrackLogger.logTwicePop("TWICE_DIALOG_BTN_CLICK");
                        break;
                    case R.id.iv_business_pack_dia_close:
                        if (finalMusicPackDia != null) {
                            finalMusicPackDia.dismiss();
                        }
                        break;
                    case R.id.tv_business_pack_detail:
                        if (finalMusicPackDia != null) {
                            finalMusicPackDia.dismiss();
                        }
                        // The web page opens only from the limit helper's callback, with the
                        // author and url values and a fixed label.
                        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                JumperUtils.JumpToWebFragment(diaBean.getAuthor(), diaBean.getUrl(), "个性化拦截");
                            }
                        });
                        PayTrackLogger.logTwicePop("TWICE_DIALOG_DETAIL_CLICK");
                        break;
                }
            }
        };

        close.setOnClickListener(click);
        detail.setOnClickListener(click);
        buy.setOnClickListener(click);

        // Showing comes after every listener is attached, and the display is logged only after
        // show has been called.
        finalMusicPackDia.show();
        PayTrackLogger.logTwicePop("TWICE_DIALOG_BTN_SHOW");
    }

    /**
     * Opens the web fragment for the buy action with the album and quality values, again only from
     * the limit helper's callback.
     */
    private void jump2Where(final SongInfo diaBean) {
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                JumperUtils.JumpToWebFragment(diaBean.getAlbum(), diaBean.getQuality(), "个性化拦截");
            }
        });
    }
}
