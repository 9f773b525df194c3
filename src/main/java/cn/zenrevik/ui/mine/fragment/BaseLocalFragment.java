/*
 * Base for local-music pages. It fetches the local manager in onCreate and toggles the empty-state
 * tip according to whether the list has content. It also supplies no-op hooks (initData, scroll,
 * scrollStateChanged, onListItemClick, touchinLetterChanged) that subclasses override. Its inner
 * listener classes and the side-bar listener forward view events to those hooks, and show/hide
 * requests go on to an attached LocalMusicFragment. Swipe-back and skinning are both turned off.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.local.ILocalMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.widget.SideBar;

import app.core.mod.manager.UserManager;

import java.util.List;

public class BaseLocalFragment extends MineBaseFragment implements KwTipView.OnButtonClickListener {
    protected int listHeaderCount = -1;
    protected TextView mFootView;
    protected boolean dataInited;
    protected ILocalMgr mLocalMgr = null;

    /**
     * Receives forwarded showOtherView and hideOtherView calls. It stays null until
     * setLocalMusicFragment is called, and while it is null the forwarding is skipped.
     */
    private LocalMusicFragment mLocalMusicFragment;
    protected boolean mNotNeedShowIndex = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is only available from onCreate onward, so subclasses cannot rely on it any
        // earlier.
        mLocalMgr = UserManager.getLocalMgr();
    }

    protected void initData() {
    }

    @Override
    protected void setNullPageStr() {
        mKwTipView.showTip(R.drawable.mine_list_no_music,
                R.string.mine_no_local_music, -1, -1, -1);
    }

    /**
     * 是否显示tip页面
     */
    protected void handleTipView(List<?> list) {
        // A null list and an empty list both count as no content. The tip's views are reset before
        // the image and text are set, and then hideOtherView sets up the buttons.
        if (list == null || list.size() == 0) {
            mKwTipView.showTip();
            mKwTipView.goneAllView();
            mKwTipView.setTipImage(R.drawable.mine_list_no_music);
            mKwTipView.setTopTextTip(R.string.mine_no_local_music);
            hideOtherView();
        } else {
            showOtherView();
            mKwTipView.hideTip();
        }

    }

    /**
     * 设置提示页的按钮，并隐藏其他控件
     */
    @Override
    public void hideOtherView() {
        // Registering this fragment routes the tip's top and bottom buttons to onTopButtonClick
        // and onBottomButtonClick.
        mKwTipView.setOnButtonClickListener(this);
        mKwTipView.setTopButtonText(R.string.goto_quku);
        mKwTipView.setBottomButtonText(R.string.btn_mine_menu_scan);
        if (mLocalMusicFragment != null) {
            mLocalMusicFragment.hideOtherView();
        }
    }
    
    
    @Override
    public void onTopButtonClick(View v) {
        // Pops the current page, then selects tab index 1 in the main activity's tab manager.
        FragmentNavigator.getInstance().goBack();
        MainActivity.getInstance().getTabManager().setCurrentTab(1);

    }

    @Override
    public void onBottomButtonClick(View v) {
        // The bottom tip button opens the scan flow.
        MineUtility.naviToScan();
    }

    @Override
    public void showOtherView() {
        if (mLocalMusicFragment != null) {
            mLocalMusicFragment.showOtherView();
        }
    }

    public void setLocalMusicFragment(LocalMusicFragment localMusicFragment) {
        this.mLocalMusicFragment = localMusicFragment;
    }

    /**
     * Forwards both scroll callbacks to the protected hooks, so a subclass attaches an instance
     * and overrides scroll or scrollStateChanged.
     */
    class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        }
    }

    protected void scrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public boolean isNeedSkin() {
        return false;
    }

    protected void scroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Forwards each touched letter to touchinLetterChanged and calls hideSideBar(false) when the
     * touch finishes.
     */
    SideBar.OnTouchingLetterChangedListener onTouchRightLetterListener = new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            touchinLetterChanged(s);
        }

        @Override
        public void onThouchFinish() {
            hideSideBar(false);
        }
    };

    protected void touchinLetterChanged(String s) {
    }

    /**
     * Forwards item clicks, arguments unchanged, to onListItemClick for subclasses to handle.
     */
    class MusiclistItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
