/*
 * Pops up the CD queue held by the play control as a dialog showing the album name, the track
 * count, a close button and a play-mode button that cycles through four modes. popUp builds the
 * content view and list adapter, hands the view over through setView, and shows the dialog.
 * onCreate runs on the first show and then places the window using the stored gravity and offsets
 * and wires up the header. For that reason setView, setXY and setGravity must be called before
 * show.
 */
package cn.zenrevik.ui.cdmusic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.adapter.CurCDListAdapter;

import app.core.mod.manager.UserManager;

import java.util.List;

public class CurCDListDialog extends AlertDialog implements View.OnClickListener {
    /** X 偏移量 */
    private int mXOffset;
    /** Y 偏移量 */
    private int mYOffset;
    /** 对齐方式 */
    private int mGravity = Gravity.BOTTOM | Gravity.LEFT;

    /** 窗口视图 */
    private View mContentView;

    /** 当前歌单抬头(歌单名称)  */
    private TextView mTitleNumb;
    /** 当前歌单的个数(n)  */
    private TextView mTitleSize;
    /** 构造函数 */
    public CurCDListDialog(Context context) {
        super(context);
    }

    /** 构造函数 */
    public CurCDListDialog(Context context, int theme) {
        super(context, theme);
    }

    /** 构造函数 */
    public CurCDListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /** 设置对齐方式 */
    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    /** 设置X、Y偏移量 */
    public void setXY(int x, int y) {
        this.mXOffset = x;
        this.mYOffset = y;
    }

    /** 弹出时调用 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 移除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Gravity and offsets are applied only here, so calls to setGravity or setXY after the
        // first show have no effect.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = mGravity;
        wmlp.x = mXOffset;
        wmlp.y = mYOffset;
        getWindow().setAttributes(wmlp);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // mContentView must already have been given through setView. The content uses wrap-content
        // size.
        setContentView(mContentView, layoutParams);

        setCancelable(true);// 可被返回键取消
        setCanceledOnTouchOutside(true);// 外部点其他地方, Dialog消失

        ((TextView) mContentView.findViewById(R.id.curlist_close)).setOnClickListener(this);

        // 播放模式(循环,随机,顺序,单曲)图标的显示
        ImageView imageView = (ImageView) mContentView.findViewById(R.id.curlist_BtnPlayMode);
        imageView.setOnClickListener(this);

        final List<CDMusicInfo> musicList = UserManager.getPlayControl().getCurCDMusicList();
        final CDAlbum album = UserManager.getPlayControl().getCurCDAlbum();
        // 歌单抬头
        mTitleNumb = (TextView) mContentView.findViewById(R.id.text_current);
        mTitleSize = (TextView) mContentView.findViewById(R.id.text_size);
        mTitleNumb.setText((album == null ? "" : album.getName()));
        // Shows the count in brackets, for example (12); a null list shows (0).
        mTitleSize.setText("(" + String.valueOf(musicList == null ? 0 : musicList.size()) + ")");

        setPlayModeStatus(UserManager.getPlayControl().getPlayMode());
        imageView.setVisibility(View.VISIBLE);
    }

    /** 根据播放模式设置播放模式的图标 */
    private void setPlayModeStatus(int playMode) {
        ImageView imgPlayMode = (ImageView) mContentView.findViewById(R.id.curlist_BtnPlayMode);
        // Modes outside 0 to 3 keep whatever icon the view already has.
        switch (playMode) {
            case 0:// 单曲
                imgPlayMode.setImageResource(R.drawable.curlist_single_play_model_selector);
                break;
            case 1:// 顺序
                imgPlayMode.setImageResource(R.drawable.curlist_order_play_model_selector);
                break;
            case 2:// 列表循环
                imgPlayMode.setImageResource(R.drawable.curlist_loop_play_model_selector);
                break;
            case 3:// 随机
                imgPlayMode.setImageResource(R.drawable.curlist_random_play_model_selector);
                break;
            default:
                break;
        }
    }



    /** 本弹出菜单的按钮监听 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.curlist_close:
                dismiss();
                break;

            case R.id.curlist_BtnPlayMode:
                // Cycles through 0, 1, 2, 3 and then back to 0. For example, mode 3 becomes 4 and
                // wraps to 0, and the icon is updated right away.
                int playModel = UserManager.getPlayControl().getPlayMode();
                playModel++;
                if (playModel >= 4) {
                    playModel = 0;
                }
                UserManager.getPlayControl().setPlayMode(playModel);
                setPlayModeStatus(playModel);
                break;
        }
    }

    /** 设置显示的View对象 */
    @Override
    public void setView(View view) {
        // Only stores the view and does not pass it to AlertDialog. onCreate attaches it later.
        mContentView = view;

    }

    /**
     * 静态方法, 弹出列表
     *
     * @param yOffset
     *            Y坐标
     * @param isPortrait
     *            是否是竖屏
     */
    public static void popUp(int yOffset, boolean isPortrait) {
        // Nothing is shown without a main activity. An empty or missing queue shows a toast
        // instead of the dialog.
        if (MainActivity.getInstance() == null) return;

        final List<CDMusicInfo> musicList = UserManager.getPlayControl().getCurCDMusicList();
        if (musicList == null || musicList.isEmpty()) {
            ToastUtils.show(App.getInstance().getResources().getText(R.string.play_error_list_empty).toString());
            return;
        }

        CurCDListDialog dlg = new CurCDListDialog(MainActivity.getInstance());
        dlg.setXY(0, yOffset);

        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.dialog_current_list, null);
        view.setBackgroundResource(R.color.kw_common_cl_dark_bg);

        ListView list = (ListView) view.findViewById(R.id.list_current);
        // The adapter receives the dialog and also handles the item clicks.
        CurCDListAdapter adapter = new CurCDListAdapter(dlg, MainActivity.getInstance(), isPortrait);
        list.setAdapter(adapter);
        list.setOnItemClickListener(adapter);

        // 设置当前正在播放的项目
        int playIndex = UserManager.getPlayControl().getCurCDMusicIndex();
        // Keeps one earlier track visible above the playing one. For example, index 5 selects row
        // 4, index 0 stays at row 0, and a negative index leaves the list at the top.
        if (playIndex >= 0) {
            if (playIndex == 0) {
                list.setSelection(playIndex);
            } else {
                list.setSelection(playIndex - 1);
            }
        }

        dlg.setView(view);
        // Shows the dialog only while the activity is not finishing; the window sizing below runs
        // either way.
        if (!MainActivity.getInstance().isFinishing()) {
            dlg.show();
        }
        // 宽度铺满，高度自适应

        final WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        // Set after show, once onCreate has run, so the width fills the parent and the height
        // wraps the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;

        dlg.getWindow().setAttributes(params);
    }

}
