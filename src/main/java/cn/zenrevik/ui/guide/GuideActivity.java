package cn.zenrevik.ui.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;

/**
 * The first-run guide: the guide pages over the whole screen, then MainActivity. Opening it
 * records the guide version shown; back skips to MainActivity.
 */
public class GuideActivity extends KwActivity {

    private static final int CONTAINER_ID = 0x7f0f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideUtils.guideStartTime = System.currentTimeMillis();
        GuideUtils.mShowGuide = true;
        // Started by a bound hap service: go straight on to MainActivity.
        GuideUtils.checkAndjump2MainActivityByHap(this, getIntent());
        if (isFinishing()) {
            return;
        }
        GuideUtils.saveLastGuideVersion();
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(CONTAINER_ID, NormalGuideFragmentControl.newInstance(getIntent()))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GuideUtils.jump2MainActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
