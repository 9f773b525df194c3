package cn.zenrevik.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrevik.player.App;

/**
 * The launcher. It initialises the SDK layer of App (the same mode the widget and the local
 * service start it in), then hands its intent, with all extras, to MainActivity and finishes.
 * Widgets, notifications and the desk lyric open the app through this activity.
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().initSdk(this, true, "EntryActivity", this);
        Intent intent = new Intent(this, MainActivity.class);
        Intent source = getIntent();
        if (source != null) {
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
            intent.setData(source.getData());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
