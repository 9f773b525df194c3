package cn.zenrevik.base.uilib.kwactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.player.App;

import com.kuwo.skin.loader.SkinManager;

/**
 * Base of the fragment-hosting activities (the main screen, the live-show host, ring editing).
 * It registers itself with App while alive, remembers the last resumed instance, and hands every
 * launch intent, the first one and later ones, to onDispatchIntent.
 */
public class KwFragmentActivity extends FragmentActivity {

    private static KwFragmentActivity current;

    /** The most recently created or resumed instance that is still alive, or null. */
    public static KwFragmentActivity getInstance() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        App.registerActivity(this);
        if (getIntent() != null) {
            onDispatchIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onDispatchIntent(intent);
    }

    /** Handles a launch intent; called from onCreate and for each new intent. */
    protected void onDispatchIntent(Intent intent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.unregisterActivity(this);
        SkinManager.getInstance().removeViews(this);
        if (current == this) {
            current = null;
        }
    }

    /** Registers a view attribute (textColor, background, src ...) for skin changes. */
    public void dynamicAddView(Activity activity, View view, String attrName, int resId) {
        SkinManager.getInstance().dynamicAddView(activity, view, attrName, resId);
    }
}
