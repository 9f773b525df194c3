package cn.zenrevik.show.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;

/**
 * Host activity of the live-show pages opened through {@link XCFragmentControl}. The pages are
 * stacked in the {@code first_frame} container of {@code kwjx_activity_main}.
 */
public class MainActivity extends FragmentActivity {

    /** Intent extra: the show channel the user came from. */
    public static final String EXTRA_CHANNEL = "channel";
    /** Intent extra: the singer whose room opens. */
    public static final String EXTRA_SINGER = "singer";

    private static MainActivity instance;

    /** The show channel the user came from, sent with room requests. */
    public String channel = "";

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Pages are rebuilt from the intent, not restored by the framework.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.kwjx_activity_main);
        readChannel(getIntent());
        enterRoom(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readChannel(intent);
        enterRoom(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (XCFragmentControl.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The bottom page is never popped: leaving it closes the activity.
            if (!XCFragmentControl.getInstance().closeFragment()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            XCFragmentControl.getInstance().realese();
            instance = null;
        }
    }

    /** Opens the room of the singer the intent names, if any. */
    private void enterRoom(Intent intent) {
        Object extra = intent == null ? null : intent.getSerializableExtra(EXTRA_SINGER);
        if (!(extra instanceof Singer)) {
            return;
        }
        Singer singer = (Singer) extra;
        String roomId = TextUtils.isEmpty(singer.getRid()) ? String.valueOf(singer.getId()) : singer.getRid();
        ExtraModuleManager.getLivePlay().asynEnterLiveShowProgress(roomId, channel, null);
    }

    private void readChannel(Intent intent) {
        String value = intent == null ? null : intent.getStringExtra(EXTRA_CHANNEL);
        if (!TextUtils.isEmpty(value)) {
            channel = value;
        }
    }
}
