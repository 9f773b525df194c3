/*
 * Hosts the ringtone screens. onCreate hides the window title, styles the title-bar back arrow and
 * title, then reads EXTRA_TO from the launching intent to choose the first fragment. TO_MAIN shows
 * RingMainFragment, TO_EDIT passes the path, name and artist extras on to a RingEditFragment, and
 * any other value finishes the activity. Fragments are swapped through RingEditFragmentControl,
 * and the hosted fragments call updateTitle from their onResume so the bar text follows whichever
 * screen is on top.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.tingshuweb.control.cloud.ControlsHider;

public class RingEditActivity extends KwFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_ARTIST = "artist";
    /**
     * 跳转目标参数
     */
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_PATH = "path";
    /**
     * These are the only EXTRA_TO values onCreate accepts; any other value closes the activity.
     */
    public static final int TO_MAIN = 0;// 跳转到主页
    public static final int TO_EDIT = 1;// 跳转到音乐编辑页面

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ring_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_edit);
        RelativeLayout layout = findViewById(R.id.rl_titleBar);
        ControlsHider.getInstance().adjustTitleBar(layout);
        //沉浸状态栏设置
        ImageView backView = layout.findViewById(R.id.ring_back);
        //修改顶部导航栏返回箭头颜色
        backView.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.nav_back_up_2x));
        //修改title文字skin
        TextView title = layout.findViewById(R.id.ring_title);
        title.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
        Intent intent = getIntent();
        // A missing EXTRA_TO yields -1, which falls to the default branch and closes the activity.
        int to = intent.getIntExtra(EXTRA_TO, -1);
        String path = intent.getStringExtra(EXTRA_PATH);
        String name = intent.getStringExtra(EXTRA_NAME);
        String artist = intent.getStringExtra(EXTRA_ARTIST);
        switch (to) {
            case TO_MAIN:
                break;
            case TO_EDIT:// 前置条件检查
                // TO_EDIT requires a non-empty path that FileUtils reports as existing; otherwise
                // a toast is shown and finish() is called.
                if (TextUtils.isEmpty(path) || !FileUtils.isExist(path)) {
                    ToastUtils.show("本地文件不存在");
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
        findViewById(R.id.ring_back).setOnClickListener(this);
        // On recreation the fragment manager restores the previous fragments itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            switch (to) {
                case TO_MAIN:
                    // Passing false keeps the first screen off the back stack, so pressing back on
                    // it finishes the activity instead of popping to an empty container.
                    RingEditFragmentControl.showMainFragment(this, new RingMainFragment(),
                            "RingMainFragment", false);
                    break;
                case TO_EDIT:
                    Bundle arg = new Bundle();
                    arg.putString(EXTRA_PATH, path);
                    arg.putString(EXTRA_NAME, name);
                    arg.putString(EXTRA_ARTIST, artist);
                    RingEditFragment musicEditFragment = new RingEditFragment();
                    musicEditFragment.setArguments(arg);
                    RingEditFragmentControl.showMainFragment(this, musicEditFragment,
                            "RingEditFragment", false);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLifecycleStats.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleStats.onActivityResume(this);
    }

    /**
     * Called by the hosted fragments on resume; it looks up the title view on each call rather
     * than caching it.
     */
    public void updateTitle(String title) {
        TextView tvTitle = findViewById(R.id.ring_title);
        tvTitle.setText(title);
    }
}
