/*
 * Portrait image variant of the home dialog ad. It reuses the dialog, binding and countdown of
 * AdHomeLandImgView, swaps in a portrait layout, a 50dp side margin and a 9:16 media size, and
 * hides the icon when the ad has no icon URL.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.ixrovik.R;

import com.qq.e.tg.nativ.NativeUnifiedADData;

/**
 * 首页竖屏的图片广告
 */

public class AdHomePortImgView extends AdHomeLandImgView {

    public AdHomePortImgView(AdPostId postId, AdWrapper<NativeUnifiedADData> adWrapper) {
        super(postId, adWrapper);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_img_port;
    }

    @Override
    protected int getMarginSize() {
        // Also used by the parent for the dialog's horizontal margin, so the dialog and the media
        // width shrink together.
        return 50; // 强制内敛50dp
    }

    @Override
    protected void adjustMediaViewSize() {
        // 预设素材，按照9:16比例
        final int w_source = 1080; // px 设置原图宽度值
        final int h_source = 1920;  // px 设置原图高度值，可能与实际数值不符，只为匹配比例
        final int marginSize = getMarginSize();
        int w = DisplayUtils.screenWidth - (DensityUtils.dip2px(marginSize) * 2); // 宽(px)
        int h = (int) (w * h_source * 1.0f / w_source); // 计算高(px)
        final int phoneH = DisplayUtils.screenHeight;
        final int closeBtnSpace = DensityUtils.dip2px(150); // 预留足够空间放关闭按钮

        if (h >= phoneH - closeBtnSpace) {
            h = phoneH - closeBtnSpace;
            w = (int) (h * w_source * 1.0f / h_source);
        }

        final ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mMediaView.setLayoutParams(layoutParams);
    }

    @Override
    protected void setContentUI() {
        // The parent already fills text and images. contentData is checked again because the
        // parent's early return does not stop this method.
        super.setContentUI();
        final LongAudioAdData adData = mAdWrapper.contentData;
        if (adData == null) {
            return;
        }

        if (TextUtils.isEmpty(adData.getIconUrl())) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title and the rest of the
            // layout do not shift.
            mSdvIcon.setVisibility(View.INVISIBLE);
        }
    }
}
