/*
 * Shows a full-screen popup that can appear over the lock screen and presents a push message as a
 * centred card over a dimmed backdrop. onCreate reads the title, text, image URL and a numeric
 * style type from the launching intent, fills the inflated card, and restyles its control row by
 * type. A tap on the card calls openMusic with the same intent, logs the click, cancels a
 * notification and finishes, while a tap on the backdrop only finishes. onStart arms a one-shot
 * timer that finishes the popup after five minutes, and onDestroy cancels it.
 */
package cn.zenrevik.mod.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.NotificationUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.Timer;
import java.util.TimerTask;

public class PushWindowActivityBig extends Activity {

    /**
     * Keys for the launching intent's extras; onCreate and openMusic look values up by these exact
     * strings.
     */
    public static final String EXTRA_PUSH_CONTENT = "cn.zenrevik.mod.push.activity.pushwindow.extra.pushContent";
    public static final String EXTRA_PUSH_CONTENT_TYPE = "cn.zenrevik.mod.push.activity.pushwindow.extra.pushContentType";
    public static final String EXTRA_PUSH_ID = "cn.zenrevik.mod.push.activity.pushwindow.extra.pushId";
    public static final String EXTRA_PUSH_ROM_TYPE = "cn.zenrevik.mod.push.activity.pushwindow.extra.type";
    public static final String EXTRA_WINDOW_IMAGE_PATH = "cn.zenrevik.mod.push.activity.pushwindow.extra.windowImagePath";
    public static final String EXTRA_WINDOW_IMAGE_URL = "cn.zenrevik.mod.push.activity.pushwindow.extra.windowImageUrl";
    public static final String EXTRA_WINDOW_TEXT = "cn.zenrevik.mod.push.activity.pushwindow.extra.windowText";
    public static final String EXTRA_WINDOW_TITLE = "cn.zenrevik.mod.push.activity.pushwindow.extra.windowTitle";

    /**
     * Created lazily in onStart and cancelled in onDestroy; it stays null until the first onStart.
     */
    private Timer mTimer;

    /**
     * This single task runs on the Timer's own background thread, so finish() is reached off the
     * UI thread here. A TimerTask can be scheduled only once, which the null check in onStart
     * respects.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            finish();
        }

    };

    /**
     * The inflated card, kept so finish() can hide it; it is null until onCreate inflates it.
     */
    private View pushView;

    /**
     * Copies the push id, content type, title, text and content from the popup's intent into new
     * extras under the entry activity's own key names, then starts that activity. A missing id or
     * type is passed on as -1.
     */
    private void openMusic(Intent intent) {
        long pushId = intent.getLongExtra(EXTRA_PUSH_ID, -1);
        int type = intent.getIntExtra(EXTRA_PUSH_CONTENT_TYPE, -1);
        String windowTitle = intent.getStringExtra(EXTRA_WINDOW_TITLE);
        String windowText = intent.getStringExtra(EXTRA_WINDOW_TEXT);
        String pushContent = intent.getStringExtra(EXTRA_PUSH_CONTENT);
        Intent entryActivityIntent = new Intent(this, EntryActivity.class);
        entryActivityIntent.putExtra("cn.zenrevik.player.PushHandler", true);
        entryActivityIntent.putExtra("PushHandler.pushid", pushId);
        entryActivityIntent.putExtra("PushHandler.ispush", true);
        entryActivityIntent.putExtra("PushHandler.type", type);
        entryActivityIntent.putExtra("PushHandler.title", windowTitle);
        entryActivityIntent.putExtra("PushHandler.text", windowText);
        entryActivityIntent.putExtra("PushHandler.content", pushContent);
        // Every launch from here carries the same fixed source tag rather than a value taken from
        // the intent.
        entryActivityIntent.putExtra("PushHandler.pushsrc", "KUWO");
        entryActivityIntent.addFlags(0x00400000 | 0x10000000);
        PushWindowActivityBig.this.startActivity(entryActivityIntent);
    }

    /**
     * 设置在Layout中，view 的Margins 值。
     * 
     * @param view
     * @param l
     *            left
     * @param t
     *            top
     * @param r
     *            right
     * @param b
     *            bottom
     */
    public static void setMargins(View view, int l, int t, int r, int b) {
        // Only views whose layout params support margins are changed. For any other params type,
        // or when the view has no params yet, the call does nothing, because instanceof is false
        // for null. requestLayout makes the new margins take effect on the next layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    @Override
    public void finish() {
        // finish() is called from both click listeners and, through mTimerTask, from the timer
        // thread. The view change is handed to ObserverCenter instead of being made inline, and
        // the null check covers a finish before onCreate has inflated the card.
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

            @Override
            public void call() {
                if (pushView != null) {
                    pushView.setVisibility(View.GONE);
                }
            }
        });

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the popup turn the screen on and show over, or dismiss, the keyguard, so it is
        // visible when a push arrives on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Inflated with no parent, so the layout's root layout attributes are ignored; the card's
        // size and centring come from the FrameLayout params built below.
        pushView = LayoutInflater.from(this).inflate(R.layout.window_push_big, null);
        final Intent intent = getIntent();
        String windowTitle = intent.getStringExtra(EXTRA_WINDOW_TITLE);
        String windowText = intent.getStringExtra(EXTRA_WINDOW_TEXT);
        // Selects which styling branch runs below. The default of 0, used when the extra is
        // missing, matches no branch and keeps the layout's own look.
        int pushType = intent.getIntExtra(EXTRA_PUSH_ROM_TYPE, 0); // 从intent中解析pushType

        RelativeLayout rLPushCenterBottom = (RelativeLayout) pushView.findViewById(R.id.rl_push_center_bottom);
        ImageView pushCenterPicFirst = (ImageView) pushView.findViewById(R.id.iv_push_center_pic_first);
        ImageView pushCenterPicLast = (ImageView) pushView.findViewById(R.id.iv_push_center_pic_last);
        ImageView pushCenterPicPrevious = (ImageView) pushView.findViewById(R.id.iv_push_center_pic_previous);
        ImageView pushCenterPicPlay = (ImageView) pushView.findViewById(R.id.iv_push_center_pic_play);
        ImageView pushCenterPicNext = (ImageView) pushView.findViewById(R.id.iv_push_center_pic_next);

        SimpleDraweeView ivPushCenterIcon = (SimpleDraweeView) pushView.findViewById(R.id.iv_push_center_icon);
        TextView tvPushMiddleTitle = (TextView) pushView.findViewById(R.id.tv_push_middle_title);
        TextView tvPushMusicListTitle = (TextView) pushView.findViewById(R.id.tv_push_musiclist_title);

        tvPushMusicListTitle.setText(windowTitle);
        tvPushMiddleTitle.setText(windowText);

        // Full-screen container that becomes the content view; it draws the dimmed backdrop and
        // catches taps outside the card.
        FrameLayout contentFrameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        String imagePath = intent.getStringExtra(EXTRA_WINDOW_IMAGE_URL);
        // The border width is given in dp and converted to pixels for the current screen before
        // the options are built.
        ImageOptions2 imageOption = new ImageOptions2.ImageOptionsBuilder().borderWidth(DensityUtils.dp2px(2.0f))
                .build();
        ImageLoader.getInstance().displayImage(ivPushCenterIcon, imagePath, imageOption);

        DisplayUtils.setStatusBarTransparent(this);

        // On a card tap the entry activity is started first. The click is then logged with the
        // push id (-1 if absent), the notification is cancelled and the popup closes.
        pushView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusic(intent);

                // 统计 center_click
                long pushId = intent.getLongExtra(EXTRA_PUSH_ID, -1);
                PushLog.sendPushLog("center_click", 0, pushId, null);
                NotificationUtils.cancel(PushWindowActivityBig.this, 67337);
                finish();
            }
        });
        // Taps on the card are consumed by the card's own listener, so this one fires only for
        // taps on the surrounding backdrop.
        contentFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each known type tints the control bar, spaces the play button with equal left and right
        // margins and swaps in its own previous, next and play drawables. Some types also shrink
        // the play button to 20 dp square. All sizes are in dp converted to pixels; for example,
        // type 6 gives the button 20 dp per side and 35 dp of margin on each side.
        if (1 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#ddffffff"));
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(21.0f), 0, DensityUtils.dp2pxInt(21.0f), 0);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_vivo_previous));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_vivo_next));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_vivo_play));
        } else if (2 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#dd14171b"));
            // Width and height are changed in place on the button's params; the setMargins call
            // just after requests the layout pass that applies them.
            RelativeLayout.LayoutParams oppoLayoutParamsPlay = (RelativeLayout.LayoutParams) pushCenterPicPlay
                    .getLayoutParams();
            oppoLayoutParamsPlay.height = DensityUtils.dp2pxInt(20.0f);
            oppoLayoutParamsPlay.width = DensityUtils.dp2pxInt(20.0f);
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(35.0f), 0, DensityUtils.dp2pxInt(35.0f), 0);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_oppo_previous));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_oppo_list));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_oppo_play));
        } else if (3 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#c8000000"));
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(27.0f), 0, DensityUtils.dp2pxInt(27.0f), 0);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_xiaomi_previous));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_xiaomi_next));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_xiaomi_play));
        } else if (4 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#ddffffff"));
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(30.0f), 0, DensityUtils.dp2pxInt(30.0f), 0);
            // Here the size is changed after setMargins, on the same params object, so the pending
            // layout pass picks up both the margins and the size.
            RelativeLayout.LayoutParams oppoLayoutParamsPlay = (RelativeLayout.LayoutParams) pushCenterPicPlay
                    .getLayoutParams();
            oppoLayoutParamsPlay.height = DensityUtils.dp2pxInt(20.0f);
            oppoLayoutParamsPlay.width = DensityUtils.dp2pxInt(20.0f);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_meizu_like));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_meizu_next));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_meizu_play));
        } else if (5 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#c8000000"));
            // Only this type shows the extra first and last buttons; for other types they keep the
            // visibility set in the layout.
            pushCenterPicFirst.setVisibility(View.VISIBLE);
            pushCenterPicLast.setVisibility(View.VISIBLE);
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(18.0f), 0, DensityUtils.dp2pxInt(18.0f), 0);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_sam_previous));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_sam_next));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_sam_play));
            pushCenterPicFirst.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_sam_frist));
            pushCenterPicLast.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_sam_last));
        } else if (6 == pushType) {
            rLPushCenterBottom.setBackgroundColor(Color.parseColor("#ddffffff"));
            RelativeLayout.LayoutParams huaweiLayoutParamsPlay = (RelativeLayout.LayoutParams) pushCenterPicPlay
                    .getLayoutParams();
            huaweiLayoutParamsPlay.height = DensityUtils.dp2pxInt(20.0f);
            huaweiLayoutParamsPlay.width = DensityUtils.dp2pxInt(20.0f);
            setMargins(pushCenterPicPlay, DensityUtils.dp2pxInt(35.0f), 0, DensityUtils.dp2pxInt(35.0f), 0);
            pushCenterPicPrevious.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_huawei_previous));
            pushCenterPicNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_huawei_next));
            pushCenterPicPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.push_center_huawei_play));
        }

        // Centres the card in the container; WRAP_CONTENT keeps the card at its measured size
        // instead of stretching it to the screen.
        layoutParams.gravity = Gravity.CENTER;
        contentFrameLayout.addView(pushView, layoutParams);

        // Semi-transparent black backdrop, so the previous screen shows through dimmed around the
        // card.
        contentFrameLayout.setBackgroundColor(Color.parseColor("#60000000"));
        setContentView(contentFrameLayout);

        // Paired with unregisterActivity in onDestroy.
        App.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending timeout so mTimerTask does not call finish on an activity that is
        // already destroyed; mTimer is null if onStart never ran.
        if (mTimer != null) {
            mTimer.cancel();
        }

        super.onDestroy();

        App.unregisterActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onActivityResume in onResume, so the stats see every pause and resume of
        // this popup.
        ActivityLifecycleStats.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityLifecycleStats.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        // The null check arms the timeout on the first start only; later restarts after onStop do
        // not reset it, so the 5 × 60 × 1000 = 300000 ms (five minutes) count from the first
        // onStart.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 5 * 60 * 1000);
        }
        super.onStart();
    }
}
