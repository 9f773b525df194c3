/*
 * Plain holder grouping the views and layout parameters used when attaching a native ad: logo
 * placement, custom and media views, clickable views and the SDK container.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.tg.nativ.widget.NativeAdContainer;

import java.util.List;

public class ViewOpts {

    public FrameLayout.LayoutParams adLogoParams;
    public View customView;
    public View mediaView;
    public List<View> clickViews;
    public NativeAdContainer nativeAdContainer;

}
