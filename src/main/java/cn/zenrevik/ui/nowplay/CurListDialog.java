/*
 * Shows the now-playing list as a bottom dialog over MainActivity. popUp checks the activity and
 * the list, inflates the layout and wires a CurListAdapter into its ListView. It then scrolls near
 * the playing song, shows the dialog and widens its window. onCreate, run during show, pins the
 * window to the bottom-left with the given offset and fills in the list name, its size and the
 * play-mode icon from the play control. Close dismisses the dialog; the mode button steps through
 * four modes and redraws the icon.
 */
package cn.zenrevik.ui.nowplay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

/**
 * The list now playing, at the bottom of the screen: its name and size, the play mode button
 * and the songs (the playing one selected). Open it with {@link #popUp(int, boolean)}.
 */
public class CurListDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Inflated by popUp and passed in before the dialog exists, so popUp can attach the adapter
     * while onCreate sets it as content and finds its buttons.
     */
    private final View mContentView;
    private final int mYOffset;
    /**
     * Null until onCreate runs; setTitleNumb does nothing before then.
     */
    private TextView mTitleSize;

    /**
     * Private, so instances come only from popUp.
     */
    private CurListDialog(Context context, View contentView, int yOffset) {
        super(context);
        mContentView = contentView;
        mYOffset = yOffset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With bottom gravity, y is measured up from the bottom edge, so the window sits yOffset
        // pixels above it.
        wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wmlp.y = mYOffset;
        getWindow().setAttributes(wmlp);
        setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mContentView.findViewById(R.id.curlist_close).setOnClickListener(this);
        ImageView playMode = (ImageView) mContentView.findViewById(R.id.curlist_BtnPlayMode);
        playMode.setOnClickListener(this);
        playMode.setVisibility(View.VISIBLE);

        MusicList list = UserManager.getPlayControl().getNowPlayingList();
        TextView title = (TextView) mContentView.findViewById(R.id.text_current);
        mTitleSize = (TextView) mContentView.findViewById(R.id.text_size);
        title.setText(list == null ? "" : list.getShowName());
        // A null list is shown as a size of 0.
        setTitleNumb(list == null ? 0 : list.size());
        setPlayModeStatus(UserManager.getPlayControl().getPlayMode());
    }

    /** Shows count as the size of the list, "(count)". */
    public void setTitleNumb(int count) {
        if (mTitleSize != null) {
            mTitleSize.setText("(" + count + ")");
        }
    }

    private void setPlayModeStatus(int playMode) {
        ImageView image = (ImageView) mContentView.findViewById(R.id.curlist_BtnPlayMode);
        // Modes 0 to 3 map to single, order, loop and random; any other value leaves the icon
        // unchanged.
        switch (playMode) {
            case 0:
                image.setImageResource(R.drawable.curlist_single_play_model_selector);
                break;
            case 1:
                image.setImageResource(R.drawable.curlist_order_play_model_selector);
                break;
            case 2:
                image.setImageResource(R.drawable.curlist_loop_play_model_selector);
                break;
            case 3:
                image.setImageResource(R.drawable.curlist_random_play_model_selector);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.curlist_close) {
            dismiss();
        } else if (id == R.id.curlist_BtnPlayMode) {
            // Single, order, loop, random, then single again.
            int mode = (UserManager.getPlayControl().getPlayMode() + 1) % 4;
            // For example, random (3) becomes (3 + 1) % 4 = 0, single; the icon is drawn from the
            // new value rather than read back.
            UserManager.getPlayControl().setPlayMode(mode);
            setPlayModeStatus(mode);
        }
    }

    /**
     * Opens the list over MainActivity, yOffset pixels above the bottom; isSkin inflates the rows
     * with the activity's (skinned) context. An empty list only shows a toast.
     */
    public static void popUp(int yOffset, boolean isSkin) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MusicList list = UserManager.getPlayControl().getNowPlayingList();
        // A null or empty list shows only the toast, and no dialog is created.
        if (list == null || list.size() == 0) {
            ToastUtils.show(App.getInstance().getResources().getText(R.string.play_error_list_empty).toString());
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_current_list, null);
        view.setBackgroundResource(R.color.kw_common_cl_dark_bg);
        CurListDialog dialog = new CurListDialog(activity, view, yOffset);

        ListView listView = (ListView) view.findViewById(R.id.list_current);
        // The adapter receives the dialog itself along with the skin flag.
        CurListAdapter adapter = new CurListAdapter(dialog, isSkin);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        int playIndex = UserManager.getPlayControl().getNowPlayMusicIndex();
        // The song before the playing one is at the top, so the playing one shows in context.
        if (playIndex > 0) {
            // Playing index 5 selects row 4; with index 0 or a negative index, the list stays at
            // the top.
            listView.setSelection(playIndex - 1);
        }

        // The size is set only after show, once onCreate has set gravity and offset; the
        // attributes are read back from the window so those settings are kept.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }
}
