/*
 * Shows the user's own song lists and lets each one be contributed to the server, acting as the
 * view side of the contract. onCreate creates and starts the presenter, executeFollowOnCreateView
 * builds the list view and asks for the lists, and the presenter answers with showSuccessView or
 * showEmptyView. A tap goes to uploadMusicList, and a failed upload comes back as showErrorDialog
 * with a state that decides what its button opens. onDestroy stops the presenter so its observers
 * are dropped.
 */
package cn.zenrevik.ui.online.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragmentV3;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.online.adapter.ContributionAdapter;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.redactsonglist.RedactSongListFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.FlexibleListView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌单贡献列表的UI界面
 */
public class LibraryContributeListFragment extends BaseFragmentV3 implements IContributeListContract.View {

    /**
     * 编辑界面
     **/
    public static final int STATE_EDIT = 1;
    /**
     * 贡献搜索界面
     **/
    public static final int STATE_SEARCH = 2;
    /**
     * 忽略界面
     **/
    public static final int STATE_DISMISS = 3;
    private FlexibleListView mListView;
    /**
     * showSuccessView clears and refills this list in place rather than replacing it.
     */
    private List<MusicList> mMusicList = new ArrayList<>();
    private ContributionAdapter mAdapter;
    private IContributeListContract.Presenter mPresenter;
    private View mRootView;
    private View mEmptyView;

    public static LibraryContributeListFragment newInstance() {
        LibraryContributeListFragment fragment = new LibraryContributeListFragment();
        return fragment;
    }

    @Override
    public void OnUpdataList() {
        showContentView(mRootView);
    }

    @Override
    protected void executeFollowOnCreateView() {
        // onCreateContentView is called here by hand with an empty second argument. The content is
        // then added to the container before the query, so mListView exists when the presenter
        // calls showSuccessView.
        LayoutInflater inflater = getInflater();
        View view = onCreateContentView(inflater, "");
        ViewGroup rootView = getContentContainer();
        rootView.addView(view);
        mPresenter.queryMusicList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPresenter also starts the presenter, so its observers are registered from onCreate
        // onward.
        setPresenter(new ContributeListPresenter(this));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String arg1) {
        mRootView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        mListView = (FlexibleListView) mRootView.findViewById(R.id.online_content_listview_v3);
        return mRootView;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar kwTitleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        kwTitleBar.setMainTitle(R.string.contribution_my_song_list).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().goBack();
            }
        });
        return kwTitleBar;
    }

    @Override
    public void onDestroy() {
        // Unregisters the presenter's observers. Without this, ObserverCenter would keep them and
        // they would keep calling into this fragment.
        mPresenter.stop();
        super.onDestroy();
    }

    /**
     * 更新歌单贡献成功后
     */
    @Override
    public void onRequestSuccess() {
        ToastUtils.showToast(R.string.contribution_success);
        // After the toast, the swipe-back layout slides out, closing this screen.
        UIUtils.slideOut(getSwipeBackLayout());
    }


    /**
     * 没有歌单时显示空视图
     */
    @Override
    public void showEmptyView() {
        // The tip's button opens the create-list screen with an empty initial name.
        mEmptyView = OnlineUtils.createTipView(getInflater(), getStateViewContainer());
        KwTipView kwTipView = (KwTipView) mEmptyView.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.list_empty, R.string.contribution_list_empty, -1,
                -1, R.string.contribution_create_songlist);
        kwTipView.setOnTipButtonClickListener(new KwTipView.OnTipButtonClickListener() {

            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().openFragment(
                        CreateListFragment.newInstance(""));
            }
        });
        showStateView(mEmptyView);
    }

    /**
     * 显示获取歌单的错误且无法上传时的错误提示框
     *
     * @param error 错误提示内容
     * @param state 1--打开歌单编辑页面 2--打开添加歌单页面 其他--仅关闭提示框
     */
    @Override
    public void showErrorDialog(String error, int buttonContent, final MusicList musicList, final int state) {
        final KwDialog dialog = new KwDialog(MainActivity.getCurrentActivity(), -1);
        dialog.setTitleBarVisibility(View.VISIBLE);
        dialog.setTitle(R.string.contribution_dialog_fail_title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOkBtn(buttonContent, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state values come from handleResult's errorcode mapping: errorcode "1"
                // reaches STATE_SEARCH and "4" reaches STATE_DISMISS.
                if (state == STATE_EDIT) {
                    showRedactSongListFragment(musicList);
                } else if (state == STATE_SEARCH) {
                    JumperUtils.jumpToContributeAddSonglistFragment(musicList.getName());
                }
                dialog.dismiss();

            }
        });
        dialog.setCancelBtnVisible(false);
        dialog.setMessage(error);
        dialog.show();
    }

    @Override
    public void showRedactSongListFragment(MusicList musicList) {
        SongListInfo info = new SongListInfo();
        // The cast holds for calls from showErrorDialog, because requestData only sends requests
        // for MusicListInner lists.
        info.setId(String.valueOf(((MusicListInner) musicList).getCloudID()));
        info.setName(musicList.getShowName());
        RedactSongListFragment fragment = RedactSongListFragment.newInstance(info, false);
        FragmentNavigator.getInstance().openFragment(fragment);
    }


    /**
     * 显示歌单列表中的每个分组的条目
     */
    @Override
    public void showSuccessView(List<MusicList> list) {
        // 获取歌单列表信息
        if (list != null) {
            mMusicList.clear();
            mMusicList.addAll(list);
        }

        // 新建第一次创建，如果不是就刷新
        if (mAdapter == null) {
            // The adapter is created on the first call only; later calls hand it the refilled list
            // and notify it.
            mAdapter = new ContributionAdapter(getActivity(), mMusicList);
            mListView.setAdapter(mAdapter);

            mAdapter.setOnClickListener(new ContributionAdapter.OnClickListener() {

                @Override
                public void onItemClick(int sectionId, int position, int type) {
                    // The adapter's third argument, not position, selects the list from
                    // mMusicList; position is forwarded as the id argument.
                    mPresenter.uploadMusicList(position, mMusicList.get(type));
                }
            });
        } else {
            mAdapter.setList(mMusicList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showWifiOnlyDialog(final MusicList musicList) {
        // Confirming calls requestData directly, skipping uploadMusicList's checks so the
        // Wi-Fi-only dialog does not reopen.
        OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {

            @Override
            public void onClickConnect() {
                mPresenter.requestData(musicList);
            }
        });
    }

    @Override
    public void setPresenter(IContributeListContract.Presenter presenter) {
        mPresenter = presenter;
        // Starting here ties observer registration to the moment the presenter is attached.
        mPresenter.start();
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return false;
    }

}
