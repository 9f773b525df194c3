package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import com.qq.e.tg.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.player.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayPageBgLandVideoAdViewTest {

    /** Before the video's length is known, a 5 s skip offset still counts down and the close view stays hidden. */
    @Test
    public void skipCountdownShowsWhileDurationIsUnknown() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdWrapper<NativeUnifiedADData> wrapper = new AdWrapper<>();
        wrapper.contentData = new LongAudioAdData();
        // An ad whose video has not started: position and duration read 0.
        wrapper.nativeAdData = (NativeUnifiedADData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeUnifiedADData.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        PlayPageBgLandVideoAdView ad = new PlayPageBgLandVideoAdView(new AdPostId("bg", 1, "play_page_bg"), wrapper) {
            @Override
            protected int getConfigSkipOffset() {
                return 5;
            }
        };
        ad.onProgress();
        assertEquals("5s后跳过", ((TextView) ad.view.findViewById(R.id.long_audio_ad_skip_text)).getText().toString());
        assertNotEquals(View.VISIBLE, ad.view.findViewById(R.id.v_close).getVisibility());
    }

    /** In the mini bar (type 2) the progress ticks leave the skip button and close view hidden. */
    @Test
    public void miniBarKeepsSkipControlsHidden() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdWrapper<NativeUnifiedADData> wrapper = new AdWrapper<>();
        wrapper.contentData = new LongAudioAdData();
        final int[] position = {0};
        wrapper.nativeAdData = (NativeUnifiedADData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NativeUnifiedADData.class},
                (proxy, method, args) -> method.getName().equals("getVideoCurrentPosition") ? position[0]
                        : method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        PlayPageBgLandVideoAdView ad = new PlayPageBgLandVideoAdView(new AdPostId("bg", 1, "play_page_bg"), wrapper) {
            @Override
            protected int getConfigSkipOffset() {
                return 5;
            }
        };
        ad.attacheAdView(null, IAdMgrView.MINIBAR_VIDEO);
        ad.onProgress();
        assertEquals(View.GONE, ad.view.findViewById(R.id.long_audio_ad_skip_btn).getVisibility());
        position[0] = 6000;
        ad.onProgress();
        assertEquals(View.GONE, ad.view.findViewById(R.id.v_close).getVisibility());
    }
}
