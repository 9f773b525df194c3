/*
 * Shows the user's song lists as targets for adding a set of tracks, with a leading row for
 * creating a new list. Callers fill the public fields (musics, mSongList, mExtra and the flags)
 * before the view is created, because onCreateView builds the rows from mSongList straight away.
 * Tapping an existing list passes the tracks to MusicChargeManager.addToList by list name and
 * slides the page out. Tapping the create row needs a logged-in user: it either opens
 * CreateListFragment or, for album sources, creates a uniquely named list directly and fills it. A
 * user who is not logged in is sent to login instead.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.log.ListTypeHelper;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import app.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;

public class AddtoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Adapter rows, which onItemClick indexes by list position: a null at position 0 for the
     * create row, then the non-user lists in source order, then the user-created lists in reverse
     * source order.
     */
    private List<MusicList> mRealManageList;
    private View view;
    private ListView mListView;
    private MineAdapter mAdapter;
    private KwTitleBar mTitleBar;
    /**
     * Tracks to add; onItemClick reads musics.get(0) for its report, so the list must hold at
     * least one track whenever mExtra carries a psrc.
     */
    public List<Music> musics;
    public String songlistName;
    public OnlineExtra mExtra;
    public boolean isFromAlbum;
    public boolean isBatch;
    /**
     * Lists to offer; it must be set before onCreateView, since initData iterates it with no null
     * check.
     */
    public List<MusicList> mSongList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mine_addto_list, container, false);
        mTitleBar = (KwTitleBar) view.findViewById(R.id.addto_list_title);
        mTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                UIUtils.slideOut(getSwipeBackLayout());
            }
        });
        mListView = (ListView) view.findViewById(R.id.mine_addto_list_listview);
        mAdapter = new MineAdapter(getActivity());
        if (isFromAlbum) {
            mAdapter.setFromAlbum(true);
        }
        initData();
        return view;
    }

    private void initData() {
        mRealManageList = new ArrayList<MusicList>();
        List<MusicList> uList = new ArrayList<MusicList>();
        // Default and PC-default lists are skipped unless MineFragment marks them visible.
        // User-created lists are inserted at the front of uList, so source order A, B ends up as
        // B, A.
        for (int i = 0; i < mSongList.size(); i++) {
            MusicList ml = mSongList.get(i);
            if ((ml.getType() != ListType.LIST_DEFAULT || MineFragment.isDefaultVisible)
                && (ml.getType() != ListType.LIST_PC_DEFAULT || MineFragment.isPcDefaultVisible)) {
                if (ml.getType() == ListType.LIST_USER_CREATE) {
                    uList.add(0, ml);
                } else {
                    mRealManageList.add(mSongList.get(i));
                }
            }
        }
        // The null is inserted after the loop so it lands at index 0 ahead of the non-user lists;
        // it stands for the create-new-list row.
        mRealManageList.add(0, null);
        mRealManageList.addAll(uList);
        mAdapter.setList(mRealManageList);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 增加到某一歌单
        MusicList ml = mRealManageList.get(position);
        // A null row is the placeholder that initData put at position 0.
        if (ml == null) {// 选择的是创建新的歌单
            if (mExtra != null && mExtra.getPsrc() != null && mExtra.getPsrc().contains("")) {
                ListTypeHelper.getInstance().report(ListTypeHelper.StatAction.ADD.toString(), -1,
                        "",
                        musics.get(0).name,
                        mExtra.getPsrc(), "CREATEPALYLIST");
            }

            // Creating a list needs a login. Otherwise the login jump gets a source path built
            // from mExtra's psrc when mExtra is present.
            if (UserManager.getUserInfo().getLoginStatus() != UserInfo.NOT_LOGIN) {
                if (isFromAlbum) {
                    createListFromAlbum(true, songlistName);
                } else {
                    toCreateListFragment();
                }
            } else {
                String tmpPsrc = PsrcUtils.buildPsrc(mExtra != null ? mExtra.getPsrc() : "", -1);
                String next = "";
                tmpPsrc = PsrcUtils.appendPsrc(tmpPsrc, next);

                LoginJumperUtils.jumpToLoginWithToast(22, R.string.login_to_add_songlist, PsrcUtils.create(tmpPsrc, -1));
            }

        } else {
            if (mExtra != null && mExtra.getPsrc() != null && mExtra.getPsrc().contains("")) {
                ListTypeHelper.getInstance().report(ListTypeHelper.StatAction.ADD.toString(), -1,
                        "",
                        musics.get(0).name,
                        mExtra.getPsrc(), "PLAYLIST");
            }

            String listName = ml.getName();
            // The add is keyed by list name. The callback pops one more page only in batch mode
            // and toasts the path it is given.
            MusicChargeManager.getInstance().addToList(listName, musics, new MineUtility.AddToListListener() {

                    @Override
                    public void onAddToList(String path) {
                        if (isBatch) {
                            FragmentNavigator.getInstance().goBack();
                        }
                        ToastUtils.showToast("歌曲成功添加到" + path);
                    }
            });
            // This runs right after the add is requested, not in the callback, so the page closes
            // without waiting for the add to finish.
            UIUtils.slideOut(getSwipeBackLayout());
        }

    }

    // 打开创建歌单页面，创建后加入所选歌曲
    private void toCreateListFragment() {
        // The create page gets the tracks, the add flag and the batch flag so that it can fill the
        // list once the list exists.
        CreateListFragment createListFragment = new CreateListFragment();
        createListFragment.setAddMusics(musics);
        createListFragment.setNeedAddMusics(true);
        createListFragment.isBatch = isBatch;
        FragmentOptions fragmentOp = new FragmentOptions.FragmentOptionsBuilder().addToBackStack(
                true).setEnterAnim(R.anim.slide_bottom_in).build();
        FragmentNavigator.getInstance().navigateTo(createListFragment, fragmentOp);
    }

    /**
     * Finds a free name by recursion. The first call appends "(1)", and later calls raise the
     * number in the trailing parentheses, so "Album" becomes "Album(1)" and then "Album(2)" until
     * vaildListName stops reporting EXISTS_NAME. Any other result goes on to insertion.
     */
    private void createListFromAlbum(boolean forFirstRecur, final String name) {
        IListMgr listMgr = UserManager.getListMgr();
        IListMgr.NameErrorType errorType = listMgr.vaildListName(name);
        if (errorType == IListMgr.NameErrorType.EXISTS_NAME) {
            String newName;
            if (forFirstRecur) {
                newName = name + "(1)";
            } else {
                // Parses the text between the last "(" and the final character. For example,
                // "Mix(9)" gives num=3 and oldNum=9, so the new name is "Mix(10)". If parsing
                // throws, "(1)" is appended, so "A(x)" becomes "A(x)(1)".
                try {
                    int num = name.lastIndexOf("(");
                    Integer oldNum = Integer.valueOf(name.substring(num + 1, name.length() - 1));
                    newName = name.substring(0, num + 1) + (oldNum + 1) + ")";
                } catch (Exception e) {
                    newName = name + "(1)";
                }
            }
            createListFromAlbum(false, newName);
        } else {
            // The list is inserted as user-created before the tracks are added to it by name. This
            // callback also goes back in album mode, not only in batch mode.
            ListMgrImpl.getInstance().insertList(ListType.LIST_USER_CREATE, name);
            MusicChargeManager.getInstance().addToList(name, musics, new MineUtility.AddToListListener() {

                @Override
                public void onAddToList(String path) {
                    if (isBatch || isFromAlbum) {
                        FragmentNavigator.getInstance().goBack();
                    }
                    ToastUtils.showToast("歌曲成功添加到" + path);
                }
            });
            ToastUtils.showToast(songlistName + "");
        }
    }
}
