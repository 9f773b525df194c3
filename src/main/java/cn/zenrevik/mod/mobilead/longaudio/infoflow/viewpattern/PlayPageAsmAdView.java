/*
 * Builds the ad view for the play page. The constructor inflates the layout, finds its children
 * and makes the close button hide the whole ad. The ad-loading code then fills in the title,
 * description, big image, small icon and button label through the IAsmInfoAdViewPattern setters.
 * Unlike the album view, it registers several clickable areas and handles closing itself, ignoring
 * any listener. resizeImg fits the big image to the screen width minus a fixed margin.
 */
package cn.zenrevik.mod.mobilead.longaudio.infoflow.viewpattern;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.base.utils.ImageUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页面的广告样式
 */
public class PlayPageAsmAdView implements IAsmInfoAdViewPattern {


    /**
     * Rounds the big image's corners by 6dp in pixels; no loading or failure placeholder is set.
     */
    private ImageOptions2 imageLoadConfig = new ImageOptions2.ImageOptionsBuilder().roundedCornerRadius(DensityUtils.dip2px(6.0F)).build();

    private View rootView;

    private final NativeAdContainer nativeAdContainer;

    // 大图片
    private final SimpleDraweeView bigImgIv;

    private final TextView desTv;

    // 关闭按钮
    private final ImageView closeAdView;

    // title
    private final TextView titleTv;

    //广告按钮
    private final TextView adBtn;

    private final SimpleDraweeView iconImgIv;

    // 底部容器
    private final View bottomContainer;

    private String amsInfoFlowAdId;

    public PlayPageAsmAdView(Context context, String amsInfoFlowAdId) {
        this.amsInfoFlowAdId = amsInfoFlowAdId;
        // Inflated without a parent, so the caller attaches getRootView() where the ad should
        // appear.
        rootView = View.inflate(context, R.layout.play_page_info_flow_ad_layout, null);
        nativeAdContainer = rootView.findViewById(R.id.root_container);
        bigImgIv = rootView.findViewById(R.id.play_ad_big_img); // 大图
        iconImgIv = rootView.findViewById(R.id.icon_img);
        desTv = rootView.findViewById(R.id.ad_des_tv);
        closeAdView = rootView.findViewById(R.id.ad_close_view);
        titleTv = rootView.findViewById(R.id.ad_title_tv);
        adBtn = rootView.findViewById(R.id.ad_btn);
        bottomContainer = rootView.findViewById(R.id.bottom_container);

        closeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hiding the root takes the ad out of the layout without telling anyone,
                    // because setOnChildViewClickListener keeps no listener.
                    rootView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public List<View> getClickableViews() {
        // Builds a new list on each call. The big image, button, description and bottom container
        // all trigger the ad click, while the close button stays outside the list.
        List<View> list = new ArrayList<>();
        list.add(bigImgIv); // 增加大图片
        list.add(adBtn);
        list.add(desTv);
        list.add(bottomContainer);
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
    public void resizeImg(int imgWidth, int imgHeight) { // 重新定制图片宽高
        if ( null == MainActivity.getInstance()
                || bigImgIv == null) {
            return;
        }
        // 根据宽度重新设置高度
        int horizontalScreenPadding = DensityUtils.dip2px(60.0F);
        // The screen width is read from MainActivity, which is why a missing instance makes the
        // method return early above.
        int screenWidth = MainActivity.getInstance().getResources().getDisplayMetrics().widthPixels;
        // 图片宽度
        int viewWidth = screenWidth - horizontalScreenPadding; // 左右各30dp

        // 调整后的高度
        float scaleHeight = (float) imgHeight / imgWidth * viewWidth;

        ViewGroup.LayoutParams params = bigImgIv.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, (int) scaleHeight);
        } else {
            // Existing layout params only get a new height and keep their own width. viewWidth
            // becomes the width only when new LayoutParams are created.
            params.height = (int) scaleHeight;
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
    public void setJumpButtonText(String text) {
        // Null or empty text leaves the button's current label in place.
        if (!TextUtils.isEmpty(text)) {
            adBtn.setText(text);
        }
    }

    @Override
    public void setOnChildViewClickListener(OnChildViewClickListener listener) { // 播放页不需要关闭按钮事件
    }

    @Override
    public void setSmallIconImg(String smallIconUrl) {
        // Loads the icon through ImageUtils with a rounding argument of 6.
        ImageUtils.loadRoundedImage(smallIconUrl, iconImgIv, 6);
    }

    @Override
    public void setTitleText(String text) {
        titleTv.setText(text);
    }

}
