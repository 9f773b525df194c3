/*
 * Fragment that shows a serialized song list and lets the user tick songs to add to the song list
 * named in its arguments. newInstance packs the name and the list into arguments; onViewCreated
 * reads them, finds the views and creates the presenter, whose start at once calls back
 * showEmptyView or showSuccessView. Selection counts from the adapter arrive through
 * OnMusicSelectCountChanged, which keeps hasSelect and the right title button in step. That button
 * saves through the presenter when something is ticked and otherwise just goes back.
 */
package cn.zenrevik.ui.online.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.ChangeColorCheckBox;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

public class AddMusicConfirmFragment extends BaseFragment implements IAddMusicConfirmContract.View {
    private static final String SONG_LIST_ID_TAG = "SONG_LIST_ID_TAG";
    private static final String SONG_LIST_TAG = "SONG_LIST_TAG";
    private MusicList mMusicList;
    private ListView mListView;
    private TextView mSelectInfo;
    private String mSongListName;
    private ChangeColorCheckBox mCheckAll;
    private RelativeLayout mBatchInfoView;
    private KwTipView mKwTipView;
    private IAddMusicConfirmContract.Presenter mPresenter;
    private KwTitleBar mTitleBar;
    /**
     * True when at least one song is ticked; decides whether the right title button saves or only
     * closes the screen.
     */
    private boolean hasSelect;

    private void initTitle(KwTitleBar kwTitleBar) {
        // The right button starts with the close label; OnMusicSelectCountChanged and the
        // select-all box relabel it as the selection changes.
        kwTitleBar.setMainTitle("歌单名称").setRightTextBtn(R.string.kw_close).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        }).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (hasSelect) {
                    mPresenter.saveSongList();
                } else {
                    FragmentNavigator.getInstance().back();
                }
            }
        });
    }

    public static AddMusicConfirmFragment newInstance(MusicList musicList, String SongListName) {
        AddMusicConfirmFragment fragment = new AddMusicConfirmFragment();
        Bundle args = new Bundle();
        // The song list name is stored under the ID key, and onViewCreated reads it back from that
        // same key.
        args.putString(SONG_LIST_ID_TAG, SongListName);
        args.putSerializable(SONG_LIST_TAG, musicList);
        fragment.setArguments(args);
        return fragment;
    }

    private void setSelectInfo(int currentCount) {
        // Shows the selected count over the full list size, e.g. 3 ticked out of 20 songs gives
        // 已选3／20首歌曲.
        String searchInfoFormat = "已选" + currentCount + "／" + mMusicList.size() + "首歌曲";
        mSelectInfo.setText(searchInfoFormat);
    }

    @Override
    public void OnMusicSelectCountChanged(int currentCount, int totalCount) {
        setSelectInfo(currentCount);
        // Any count above zero turns the right button into the confirm action.
        hasSelect = currentCount > 0;
        mTitleBar.setRightTextBtn(hasSelect ? "确认" : "关闭");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_music_confirm, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        Bundle args = getArguments();
        // onViewCreated needs the arguments set by newInstance, since mMusicList is dereferenced
        // further down when the presenter is created.
        if (args != null) {
            mSongListName = args.getString(SONG_LIST_ID_TAG);
            mMusicList = (MusicList) args.getSerializable(SONG_LIST_TAG);
        }
        mTitleBar = itemView.findViewById(R.id.title_bar);
        mListView = itemView.findViewById(R.id.listview_music);
        mSelectInfo = itemView.findViewById(R.id.tv_mine_batch_info);
        mCheckAll = itemView.findViewById(R.id.cb_check_all);
        mKwTipView = itemView.findViewById(R.id.kw_tip_view);
        mBatchInfoView = itemView.findViewById(R.id.llyt_mine_batch_info);
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all sets the label, hasSelect and the count from the whole list size (or
                // zero) directly here, alongside telling the presenter to tick every row.
                mTitleBar.setRightTextBtn(isChecked ? "确认" : "关闭");
                mPresenter.onCheckAllSelected(isChecked);
                hasSelect = isChecked;
                setSelectInfo(isChecked ? mMusicList.size() : 0);
            }
        });
        // Starts the counter at zero before the presenter and adapter exist.
        setSelectInfo(0);
        initTitle(mTitleBar);
        // Must run after the views are found: setPresenter calls start, which immediately calls
        // showEmptyView or showSuccessView, and both touch those views.
        setPresenter(new AddMusciConfirmPresenter(this, mMusicList.toList(), mSongListName));
    }

    @Override
    public void showEmptyView() {
        mBatchInfoView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mKwTipView.setVisibility(View.VISIBLE);
        mKwTipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
    }

    @Override
    public void showSuccessView() {
        mBatchInfoView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mKwTipView.setVisibility(View.GONE);
        // The presenter attaches a new adapter to the list view on first call and refreshes the
        // existing one after that.
        mPresenter.setListView(mListView, getActivity());
    }

    @Override
    public void setPresenter(IAddMusicConfirmContract.Presenter presenter) {
        mPresenter = presenter;
        // The field is assigned before start so the view callbacks that start triggers can already
        // reach the presenter.
        mPresenter.start();
    }
}
