/*
 * Builds its view in code: a title bar above an expandable list whose manage-mode adapter shows
 * the groups from setData. setData may run before or after the view exists; it always stores the
 * groups but pushes them to the adapter only once the adapter has been created. A delete request
 * from the adapter opens a confirmation dialog. Only a successful delete by list name removes that
 * list from every group and refreshes the adapter.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.mine.adapter.MineExpandableListManageAdapter;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * Manages the user's song lists: the groups of lists in manage mode, where a list can be deleted
 * (after a confirmation).
 */
public class ListManageFragment extends BaseFragment {
    /** The group to open expanded (0 = created lists). */
    public int mShowGroup;

    /**
     * Replaced by setData and changed in place by deletions, so the group lists passed in must
     * support remove.
     */
    private List<List<? extends Object>> mData = new ArrayList<List<? extends Object>>();
    private MineExpandableListManageAdapter mAdapter;

    /** The groups to manage: index 0 the created lists, index 1 the collected song lists. */
    public void setData(List<List<? extends Object>> data) {
        // A null argument becomes an empty group list, so later loops and size checks never see
        // null.
        mData = data != null ? data : new ArrayList<List<? extends Object>>();
        if (mAdapter != null) {
            mAdapter.setDatas(mData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        KwTitleBar titleBar = new KwTitleBar(inflater.getContext());
        titleBar.setMainTitle("管理歌单");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ExpandableListView listView = new ExpandableListView(inflater.getContext());
        listView.setGroupIndicator(null);
        mAdapter = new MineExpandableListManageAdapter(getActivity());
        mAdapter.setIsManage(true);
        // Groups are handed over only when some exist; otherwise the adapter keeps its own initial
        // data.
        if (!mData.isEmpty()) {
            mAdapter.setDatas(mData);
        }
        mAdapter.setDeleteListener(new MineAdapter.IDeleteListCallBack() {
            @Override
            public void onDeleteList(final MusicList musicList) {
                confirmDelete(musicList);
            }
        });
        listView.setAdapter(mAdapter);
        // Only a valid group index is expanded, so mShowGroup 1 with a single group expands
        // nothing.
        if (mShowGroup >= 0 && mShowGroup < mAdapter.getGroupCount()) {
            listView.expandGroup(mShowGroup);
        }
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void confirmDelete(final MusicList musicList) {
        if (musicList == null) {
            return;
        }
        UIUtils.showDeleteConfirmDialog("确定删除歌单\"" + musicList.getShowName() + "\"吗？",
                new UIUtils.SimpleDialogListener() {
                    @Override
                    public void onOKClick() {
                        // The list manager deletes by the list's name; the shown groups change
                        // only when it reports success.
                        if (UserManager.getListMgr().deleteList(musicList.getName())) {
                            // The list is removed from every group, since which group holds it is
                            // not tracked.
                            for (List<? extends Object> group : mData) {
                                group.remove(musicList);
                            }
                            mAdapter.setDatas(mData);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show("删除失败");
                        }
                    }
                });
    }
}
