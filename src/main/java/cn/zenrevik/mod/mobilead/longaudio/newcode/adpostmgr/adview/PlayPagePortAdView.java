/*
 * Portrait variant of PlayPageLandAdView. It overrides the layout resource, gives the ad logo an
 * extra 50dp bottom margin, and sizes both the ad container and the media view for each UI type.
 * After the parent's attach, it shows the ad description when the SDK supplies one.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.ixrovik.R;

import com.qq.e.tg.nativ.NativeUnifiedADData;

public class PlayPagePortAdView extends PlayPageLandAdView {
    private static final int MARGIN_LEFT_RIGHT = 50;

    public PlayPagePortAdView(AdPostId postId, @NonNull AdWrapper<NativeUnifiedADData> wrapper) {
        super(postId, wrapper);
    }

    /**
     * Types 1 and 2 make both views fill their parent. Type 3 makes a 9:16 portrait card the width
     * of the screen less 50dp on each side, and the media view matches the container.
     */
    @Override
    protected void adjustMediaViewHeight(int uiType) {
        ViewGroup.LayoutParams mediaViewLP = mMediaView.getLayoutParams();
        ViewGroup.LayoutParams containerLP = mAdContainer.getLayoutParams();

        // -2222 marks an unsupported ui type
        int containerWidth = -2222;
        int containerHeight = -2222;
        int mediaViewWidth = -2222;
        int mediaViewHeight = -2222;
        switch (uiType) {
            case 1:
            case 2:
                containerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                containerHeight = ViewGroup.LayoutParams.MATCH_PARENT;

                mediaViewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                mediaViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 3:
                containerWidth = DisplayUtils.screenWidth - DensityUtils.dip2px(50 * 2);
                // Example: a 1080 px screen with 100dp = 300 px gives a width of 780 and a height
                // of 780*16/9 = 1386.7, rounded to 1387.
                containerHeight = Math.round(containerWidth * 16 / 9F);

                mediaViewWidth = containerWidth;
                mediaViewHeight = containerHeight;
                break;
        }
        // Params are reassigned only when the width or the height differs from the target, so
        // repeated attaches with the same type do not request layout again.
        if (containerLP != null
                && (containerLP.width != containerWidth
                || containerLP.height != containerHeight)) {
            containerLP.width = containerWidth;
            containerLP.height = containerHeight;
            mAdContainer.setLayoutParams(containerLP);
        }

        if (mediaViewLP.width != mediaViewWidth || mediaViewLP.height != mediaViewHeight) {
            mediaViewLP.width = mediaViewWidth;
            mediaViewLP.height = mediaViewHeight;
            mMediaView.setLayoutParams(mediaViewLP);
        }
    }

    /**
     * Runs after super so the root view and ad data are already attached. The description is shown
     * only when getDesc() is non-empty; otherwise it is set to GONE, so an old description from an
     * earlier ad does not show.
     */
    @Override
    public void attacheAdView(@Nullable ViewGroup adSpaceContainer, int uiType) {
        super.attacheAdView(adSpaceContainer, uiType);

        TextView tvDesc = view.findViewById(R.id.tv_desc);

        NativeUnifiedADData nativeAdData = mAdWrapper.nativeAdData;
        if (nativeAdData != null && !TextUtils.isEmpty(nativeAdData.getDesc())) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(nativeAdData.getDesc());
        } else {
            tvDesc.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getAdTagExBom() {
        // This value is added under the parent's base bottom margin for the ad logo, so the logo
        // clears the portrait layout's lower content.
        return DensityUtils.dip2px(50);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_long_audio_ad_video_port;
    }
}
