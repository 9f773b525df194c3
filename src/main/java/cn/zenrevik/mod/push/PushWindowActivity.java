/*
 * Shows a push message as a card over the lock screen and lets the user open or dismiss it.
 * onCreate reads the message id, title and text from the starting intent, builds the card in code
 * and records itself in the static holderActivity. Tapping the card starts EntryActivity with the
 * message extras, logs a center_click event, cancels a notification and finishes. Tapping the dim
 * background only finishes.
 */
package cn.zenrevik.mod.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ui.utils.NotificationUtils;

/**
 * A small push card over the lock screen (the message centre). The open one is
 * {@link #holderActivity}, its message {@link #pushId}; lighting the screen removes that message
 * from the centre. A tap on the card opens the app on the message; a tap beside it closes it.
 * Extras are those of {@link PushWindowActivityBig}.
 */
public class PushWindowActivity extends Activity {

    /** The card showing, or null. */
    public static PushWindowActivity holderActivity;

    /** Id of the message shown. */
    public long pushId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear above the keyguard and wake the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A newer card overwrites an older one here; onDestroy's identity check then keeps the
        // older card from clearing the newer one.
        holderActivity = this;
        final Intent intent = getIntent();
        // -1 when the extra is absent; that value is passed on as it is to the log and to the
        // entry activity.
        pushId = intent.getLongExtra(PushWindowActivityBig.EXTRA_PUSH_ID, -1);

        float density = getResources().getDisplayMetrics().density;
        // 16 dp converted to pixels: 48 px on a screen of density 3.0.
        int pad = (int) (16 * density);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        card.setBackground(background);
        TextView title = new TextView(this);
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setText(intent.getStringExtra(PushWindowActivityBig.EXTRA_WINDOW_TITLE));
        card.addView(title);
        String text = intent.getStringExtra(PushWindowActivityBig.EXTRA_WINDOW_TEXT);
        // The body line is added only for non-empty text, while the title view is always added,
        // even when its extra is null.
        if (!TextUtils.isEmpty(text)) {
            TextView body = new TextView(this);
            body.setTextSize(14);
            body.setTextColor(0xFF666666);
            body.setText(text);
            card.addView(body);
        }
        // The card's listener consumes its own taps, so they never reach the background listener
        // that only closes the window.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage(intent);
                PushLog.sendPushLog("center_click", 0, pushId, null);
                NotificationUtils.cancel(PushWindowActivity.this, 67337);
                finish();
            }
        });

        FrameLayout root = new FrameLayout(this);
        // Black at alpha 0x60 dims whatever is behind the card.
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The card is 300 dp wide and centred, with its height fitted to the text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (300 * density),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, params);
        setContentView(root);
    }

    /** Opens the app's entry activity on the message. */
    private void openMessage(Intent intent) {
        Intent entry = new Intent(this, EntryActivity.class);
        entry.putExtra("cn.zenrevik.player.PushHandler", true);
        entry.putExtra("PushHandler.pushid", pushId);
        entry.putExtra("PushHandler.ispush", true);
        // The content type defaults to -1 when the sender gave none; the other extras are passed
        // through, null when absent.
        entry.putExtra("PushHandler.type", intent.getIntExtra(PushWindowActivityBig.EXTRA_PUSH_CONTENT_TYPE, -1));
        entry.putExtra("PushHandler.title", intent.getStringExtra(PushWindowActivityBig.EXTRA_WINDOW_TITLE));
        entry.putExtra("PushHandler.text", intent.getStringExtra(PushWindowActivityBig.EXTRA_WINDOW_TEXT));
        entry.putExtra("PushHandler.content", intent.getStringExtra(PushWindowActivityBig.EXTRA_PUSH_CONTENT));
        entry.putExtra("PushHandler.pushsrc", "KUWO");
        entry.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(entry);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only when it still points to this instance.
        if (holderActivity == this) {
            holderActivity = null;
        }
        super.onDestroy();
    }
}
