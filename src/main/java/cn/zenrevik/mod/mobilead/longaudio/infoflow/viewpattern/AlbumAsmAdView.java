/*
 * Builds the ad view for album pages. The constructor inflates the layout, looks up its child
 * views and wires the close button. The ad-loading code then fills the view through the
 * IAsmInfoAdViewPattern setters and registers the views from getClickableViews and
 * getNativeAdContainer. A close tap reports the ad id given at construction to whichever listener
 * was set last. Title, description and big image are shown, while jump-button text and the small
 * icon are ignored.
 */
package cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑相关页面的ASM入口广告样式
 */
public class AlbumAsmAdView implements IAsmInfoAdViewPattern {

    /**
     * Null until setOnChildViewClickListener is called, so a close tap before then does nothing.
     */
    private IAsmInfoAdViewPattern.OnChildViewClickListener onChildViewClickListener;

    private String amsInfoFlowAdId;

    private View rootView;

    private final NativeAdContainer nativeAdContainer;

    private final SimpleDraweeView bigImgIv;

    private final TextView desTv;

    private final TextView titleTv;

    private final View closeView;

    private final View clickContainerView;

    private ImageOptions2 imageLoadConfig;

    public AlbumAsmAdView(Context context, String amsInfoFlowAdId) {
        this.amsInfoFlowAdId = amsInfoFlowAdId;
        // Shows the default album icon while loading and on failure, with corners rounded by 8dp
        // converted to pixels.
        imageLoadConfig = new ImageOptions2.ImageOptionsBuilder().loadingImage(R.drawable.icon_default_album)
                .failureImage(R.drawable.icon_default_album).roundedCornerRadius(DensityUtils.dip2px(8.0F)).build();

        // Inflated without a parent, so the caller has to add getRootView() to its own container.
        rootView = View.inflate(context, R.layout.album_info_flow_ad_layout, null);
        clickContainerView = rootView.findViewById(R.id.click_container_view);
        nativeAdContainer = rootView.findViewById(R.id.root_container);
        bigImgIv = rootView.findViewById(R.id.play_ad_big_img);
        desTv = rootView.findViewById(R.id.ad_des_tv);
        titleTv = rootView.findViewById(R.id.ad_title_tv);
        closeView = rootView.findViewById(R.id.ad_close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildViewClickListener != null) { // 点击关闭按钮
                    // Passes the id stored at construction so the listener can tell which ad was
                    // closed.
                    onChildViewClickListener.onClose(AlbumAsmAdView.this.amsInfoFlowAdId);
                }
            }
        });
    }

    @Override
    public List<View> getClickableViews() {
        // Builds a fresh list on every call that holds only the click container. The close button
        // is not in it, so its taps stay with the close listener.
        List<View> list = new ArrayList<>();
        list.add(clickContainerView); // 可点击区域
        return list;
    }

    @Override
    public NativeAdContainer getNativeAdContainer() {
        return nativeAdContainer;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void resizeImg(int imgWidth, int imgHeight) {
        // Leaves the image size unchanged when there is no MainActivity instance or no image view.
        if (null == MainActivity.getInstance()
                || bigImgIv == null) {
            return;
        }

        int baseSize = DensityUtils.dip2px(70.0F);
        // The width keeps the image's aspect ratio against a fixed 70dp height. For example, with
        // baseSize at 210px, a 1000x560 image gets 1000/560*210 = 375px width.
        float scaleSize = (float) imgWidth / imgHeight * baseSize;
        ViewGroup.LayoutParams params = bigImgIv.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams((int) scaleSize, baseSize);
        } else {
            // Existing layout params only get a new width and keep the height the layout gave
            // them. baseSize becomes the height only when new LayoutParams are created.
            params.width = (int) scaleSize;
        }
        bigImgIv.setLayoutParams(params);
    }

    @Override
    public void setAdDescText(String text) {
        desTv.setText(text);
    }

    @Override
    public void setBigImg(String bigImgUrl) {
        ImageLoader.getInstance().load(bigImgIv, bigImgUrl, imageLoadConfig);
    }

    @Override
    public void setJumpButtonText(String text) { // 不做处理
    }

    @Override
    public void setOnChildViewClickListener(IAsmInfoAdViewPattern.OnChildViewClickListener listener) {
        this.onChildViewClickListener = listener;
    }

    @Override
    public void setSmallIconImg(String smallIconUrl) {
        // 不作任何处理
    }

    @Override
    public void setTitleText(String text) {
        titleTv.setText(text);
    }
}
