/*
 * Process-wide singleton that caches a title image and an icon image described by the
 * VivoRecommendInfo from the app config, and uses them to decorate download dialogs. init picks up
 * the config, clearing cached bitmaps and click target when it changes and starting a background
 * download on the NET task pool. The canShow methods report whether a bitmap is ready and, when
 * not, start another download so a later call may succeed. The setDialogTitle overloads inflate a
 * custom header into a KwDialog, add a tips bar chosen by DownSongsType, and make the title image
 * open a web page when both click fields are known.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;

import app.core.mod.manager.UserManager;
import app.vip.charge.DownloadVipHelper;

/**
 * vivo项目的辅助类
 */

public class VivoHelper {
    /**
     * Both bitmaps are written on the background task in downloadResource and read on the caller's
     * thread; each stays null until its download succeeds.
     */
    private Bitmap mTitleBitmap;
    private Bitmap mIconBitmap;
    /**
     * Compared by reference in init, so a new config object resets the cache even with equal
     * content.
     */
    private VivoRecommendInfo mInfo;
    /**
     * Copied from mInfo only after the title image downloads, so a title without an image never
     * becomes clickable.
     */
    private String mTitleClick;
    private String mTitleClickTitle;

    /**
     * Only SINGLE_NEW_PAY, BATCH_NORMAL_USER and BATCH_PAY_USER select a tips text; SINGLE_PAY and
     * NONE hide the tips bar.
     */
    public static enum DownSongsType {
        //单首付费用户
        SINGLE_PAY,
        //单首，付过新试听的
        SINGLE_NEW_PAY,
        //批量下载，从未付过的
        BATCH_NORMAL_USER,
        //批量下载，付费用户
        BATCH_PAY_USER,
        NONE
    }

    /**
     * Three cases: a different non-null config resets and downloads, a config that became null
     * resets without downloading, the same reference does nothing.
     */
    public void init() {
        VivoRecommendInfo vivoRecommendInfo = UserManager.getAppConfigManager().getVivoRecommendInfo();
        if (mInfo != vivoRecommendInfo && vivoRecommendInfo != null) {
            mInfo = vivoRecommendInfo;
            mTitleBitmap = null;
            mIconBitmap = null;
            mTitleClick = null;
            downloadResource();
        } else if (mInfo != vivoRecommendInfo && vivoRecommendInfo == null) {
            //信息为空，直接设为空
            mInfo = vivoRecommendInfo;
            mTitleBitmap = null;
            mIconBitmap = null;
            mTitleClick = null;
        }
    }

    private static VivoHelper sInstance;

    public static VivoHelper getInstance() {
        if (sInstance == null) {
            synchronized (VivoHelper.class) {
                if (sInstance == null) {
                    sInstance = new VivoHelper();
                }
            }
        }
        return sInstance;
    }

    private VivoHelper() {

    }

    /**
     * 下载vivo的icon和标题
     */
    private void downloadResource() {
        // Each image is fetched only when not cached, enabled and with a non-empty URL; an empty
        // or failed download leaves the bitmap null so a later canShow call tries again.
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                if (mTitleBitmap == null && mInfo.isTitleEnabled() && !TextUtils.isEmpty(mInfo.getTitleImageUrl())) {
                    //下载标题
                    HttpRequest httpRequest = new HttpRequest();
                    byte[] data = httpRequest.download(mInfo.getTitleImageUrl());
                    if (data != null && data.length > 0) {
                        mTitleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        mTitleClick = mInfo.getTitleClickUrl();
                        mTitleClickTitle = mInfo.getTitleClickTitle();
                    }
                }

                if (mIconBitmap == null && mInfo.isIconEnabled() && !TextUtils.isEmpty(mInfo.getIconImageUrl())) {
                    //下载Icon
                    HttpRequest httpRequest = new HttpRequest();
                    byte[] data = httpRequest.download(mInfo.getIconImageUrl());
                    if (data != null && data.length > 0) {
                        mIconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            }
        });
    }

    /**
     * 是否可以展示vivoicon
     *
     * @return
     */
    public boolean canShowVivoIcon() {
        // Returns false on a call that starts the download; true only once the bitmap has arrived.
        boolean ret = false;
        if (mIconBitmap != null) {
            ret = true;
        } else if (mInfo != null) {
            if (mInfo.isIconEnabled() && !TextUtils.isEmpty(mInfo.getIconImageUrl())) {
                downloadResource();
            }
        }
        return ret;
    }

    public boolean canShowVivoTitle() {
        boolean ret = false;
        if (mTitleBitmap != null) {
            ret = true;
        } else if (mInfo != null) {
            if (mInfo.isTitleEnabled() && !TextUtils.isEmpty(mInfo.getTitleImageUrl())) {
                downloadResource();
            }
        }
        return ret;
    }

    /**
     * Needs a showable title plus both a click URL and a click title.
     */
    public boolean canVivoTitleClick() {
        if (!canShowVivoTitle()) {
            return false;
        }
        if (!TextUtils.isEmpty(mTitleClick) && !TextUtils.isEmpty(mTitleClickTitle)) {
            return true;
        } else {
            return false;
        }
    }

    public void dealVivoTitleClick() {
        UserManager.getAppConfigManager().sendGameClickStaticSquare("text_ad_3523");
        JumpUtilsV3.jumpWebFragment(true,mTitleClickTitle,mTitleClick,"下载vivo--->"+mTitleClickTitle);
    }

    /**
     * 设置批量下载弹层的标题
     *
     * @param dialog
     * @param title
     */
    public void setBatchDialogTitle(final KwDialog dialog, String title, String desc, boolean isBatchDownload, boolean hasNewUserPayCount) {
        // Example: batch with a paid count gives BATCH_PAY_USER, batch alone BATCH_NORMAL_USER,
        // non-batch always NONE.
        if (isBatchDownload && hasNewUserPayCount) {
            setDialogTitle(dialog, title, desc, DownSongsType.BATCH_PAY_USER);
        } else if (isBatchDownload) {
            setDialogTitle(dialog, title, desc, DownSongsType.BATCH_NORMAL_USER);
        } else {
            setDialogTitle(dialog, title, desc, DownSongsType.NONE);
        }
    }

    /**
     * With a title image uses the vivo_download_title layout; without one falls back to the
     * dialog's primary lower title and hides the secondary.
     */
    public void setDialogTitle(final KwDialog dialog, String title) {
        if (canShowVivoTitle()) {
            View view = LayoutInflater.from(dialog.getContext())
                    .inflate(R.layout.vivo_download_title, null);
            dialog.setCustomLowerTitle(view);
            ((TextView) view.findViewById(R.id.tvVivoTitle)).setText(title);
            ImageView ivVivoTitle = (ImageView) view.findViewById(R.id.ivVivoTitle);
            setVivoTitle(ivVivoTitle);
            //判断是否可以被点击
            if (canVivoTitleClick()) {
                ivVivoTitle.setClickable(true);
                ivVivoTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealVivoTitleClick();
                        // The dialog is closed after the web page is opened.
                        dialog.dismiss();
                    }
                });
            }
        } else {
            dialog.setLowerTitlePrimary(title);
            dialog.setLowerTitileSecondaryVisibility(View.GONE);
        }
    }

    /**
     * Without a bitmap the ImageView is left as it was; callers control its visibility.
     */
    public void setVivoIcon(ImageView ivVivo) {
        if (mIconBitmap != null) {
            ivVivo.setImageBitmap(mIconBitmap);
        }
    }

    public void setVivoTitle(ImageView ivVivo) {
        if (mTitleBitmap != null) {
            ivVivo.setImageBitmap(mTitleBitmap);
        }
    }

    //默认的最上面的文字
    public void setDialogTitle(final KwDialog dialog, String title, String desc) {
        setDialogTitle(dialog, title, desc, DownSongsType.NONE);
    }

    /**
     * 设置带提示条的弹层标题
     *
     * @param downSongsType 下载类型
     */
    public void setDialogTitle(final KwDialog dialog, String title, String desc, DownSongsType downSongsType) {
        // Always uses the pay layout; title and description are set in every case, and only the
        // image depends on the cached title bitmap.
        View view = LayoutInflater.from(dialog.getContext())
                .inflate(R.layout.vivo_download_title_pay, null);
        View floatTips = view.findViewById(R.id.rl_vip_float_tips);
        if (downSongsType == DownSongsType.SINGLE_NEW_PAY) {
            //付费用户的下载
            DownloadVipHelper.updateFloatTips(dialog, floatTips, UserManager.getVipConfigManager().getVipUserDownTips());
        } else if (downSongsType == DownSongsType.BATCH_NORMAL_USER) {
            //普通用户的下载
            DownloadVipHelper.updateFloatTips(dialog, floatTips, UserManager.getVipConfigManager().getBatchPayDownTips());
        } else if (downSongsType == DownSongsType.BATCH_PAY_USER) {
            //批量下载付费过的用户
            DownloadVipHelper.updateFloatTips(dialog, floatTips, UserManager.getVipConfigManager().getBatchVipUserDownTips());
        } else {
            floatTips.setVisibility(View.GONE);
        }

        dialog.setCustomLowerTitle(view);
        ((TextView) view.findViewById(R.id.tvVivoTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvVivoDesc)).setText(desc);
        ImageView ivVivoTitle = (ImageView) view.findViewById(R.id.ivVivoTitle);
        if (canShowVivoTitle()) {
            setVivoTitle(ivVivoTitle);
            //判断是否可以被点击
            if (canVivoTitleClick()) {
                ivVivoTitle.setClickable(true);
                ivVivoTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dealVivoTitleClick();
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // Without a title bitmap the image is hidden, leaving just the texts and tips.
            ivVivoTitle.setVisibility(View.GONE);
        }
    }
}
