/*
 * Landscape video variant of the home dialog ad. It keeps the behavior of AdHomePortVideoView and
 * only supplies its own layout, a 15dp side margin, a 16:9 media size and the icon image options.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.ixrovik.R;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import app.core.base.image.option.ImageOptions2;

/**
 * 首页横屏的视频广告
 */
public class AdHomeLandVideoView extends AdHomePortVideoView  {

    public AdHomeLandVideoView(AdPostId postId, @NonNull AdWrapper<NativeUnifiedADData> adWrapper) {
        super(postId, adWrapper);
    }

    @Override
    protected void adjustMediaViewSize() {
        // 预设素材，按照16:9比例
        final int w_source = 1280; // px 设置原图宽度值
        final int h_source = 720;  // px 设置原图高度值，可能与实际数值不符，只为匹配比例
        final int marginSize = getMarginSize();
        int w = DisplayUtils.screenWidth - (DensityUtils.dip2px(marginSize) * 2); // 宽(px)
        int h = (int) (w * h_source * 1.0f / w_source); // 计算高(px)
        final int phoneH = DisplayUtils.screenHeight;
        final int closeBtnSpace = DensityUtils.dip2px(150); // 预留足够空间放关闭按钮
        // If the height would crowd the 150dp close-button area, it is capped and width is
        // recomputed so the 16:9 ratio holds.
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
    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_video_land;
    }

    @Override
    protected int getMarginSize() {
        return 15; // 强制内敛15dp
    }

    @Override
    protected ImageOptions2 createAdIconConfig() {
        return new ImageOptions2.ImageOptionsBuilder()
                .placeholderImage(R.drawable.ixrovik_default_square_img)
                .failureImage(R.drawable.ixrovik_default_square_img)
                .roundBorder( // 添加边框
                        DensityUtils.dip2px(6), 1, Color.parseColor("#e5e5e5")
                ).build();
    }

}
