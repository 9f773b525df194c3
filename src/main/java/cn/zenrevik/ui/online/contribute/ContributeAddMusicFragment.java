/*
 * Shows a screen for picking songs to add to the song list named in the fragment arguments. A
 * header offers search plus downloaded, recently played and favourite sources with their song
 * counts, and the list below shows the user's own song lists except the target one. onViewCreated
 * reads the name, calls initHeaderView before querySonglistData (which writes counts into the
 * header views), then attaches the header and the adapter. The recent and favourite sources are
 * cloned and stripped of songs with no online id, so their counts and the next screen see only
 * online songs. Each tap opens a search or confirm screen carrying the target list name.
 */
package cn.zenrevik.ui.online.contribute;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.FlexibleListView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContributeAddMusicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the target song list name and onViewCreated reads
     * it back.
     */
    private static final String SONG_LIST_NAME_TAG = "SONG_LIST_NAME_TAG";

    /**
     * Name of the song list being filled. It stays null if the fragment was created without
     * arguments.
     */
    private String mSongListName;

    private TextView tvMineDownloadNum;

    private TextView tvMineRecentNum;

    private TextView tvMineFavouriteNum;

    private TextView mItem;

    /**
     * Clone of the recently played list with local songs removed. It is null when the manager
     * returns no such list, and both onClick and the count text check for that.
     */
    private MusicList mRecentMusicList;

    private MusicList mFavouriteMusicList;

    private FlexibleListView mListView;

    /**
     * User-created lists minus the target list. The adapter copies this list once and the item
     * click indexes into this original, so both must keep the same order.
     */
    private List<MusicList> mUserCreateList = new ArrayList<>();

    /**
     * Each of these four lists holds what the list manager returns for one list type, and only the
     * first element of each is used.
     */
    private List<MusicList> mDownloadList = new ArrayList<>();

    private List<MusicList> mRecentList = new ArrayList<>();

    private List<MusicList> mFavouriteList = new ArrayList<>();

    // Removes songs without an online id (local files) from the list
    private void clearLocalMusic(MusicList musicList) {
        for (int i = 0, count = musicList.size(); i < count; i++) {
            Music music = musicList.get(i);
            if (music.onlineId == 0) {
                // After each delete, the loop steps i and count back so the index that now holds
                // the next song is checked again. For three songs where index 0 is local, index 0
                // is checked twice and the loop ends after index 1.
                musicList.delete(music);
                i--;
                count--;
            }
        }
    }

    /**
     * Binds the header views. It must run before querySonglistData, which writes into the three
     * count views and may hide mItem.
     */
    private void initHeaderView(View root) {
        EditText etSearchBox = root.findViewById(R.id.search_bar_et);
        LinearLayout llMineDownloadLayout = root.findViewById(R.id.mine_download_layout);
        tvMineDownloadNum = root.findViewById(R.id.tv_mine_download_num);
        LinearLayout llMineRecentLayout = root.findViewById(R.id.mine_recent_layout);
        tvMineRecentNum = root.findViewById(R.id.tv_mine_recent_num);
        LinearLayout llMineFavouriteLayout = root.findViewById(R.id.mine_favourite_layout);
        tvMineFavouriteNum = root.findViewById(R.id.tv_mine_favourite_num);
        // Label above the user-created lists, hidden by querySonglistData when no list remains
        // after the target is removed.
        mItem = root.findViewById(R.id.tv_user_create_item);
        etSearchBox.setOnClickListener(this);
        llMineDownloadLayout.setOnClickListener(this);
        llMineRecentLayout.setOnClickListener(this);
        llMineFavouriteLayout.setOnClickListener(this);
    }

    /**
     * Only the target list name travels in the arguments; everything else is loaded in
     * onViewCreated.
     */
    public static ContributeAddMusicFragment newInstance(String songListName) {
        ContributeAddMusicFragment fragment = new ContributeAddMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SONG_LIST_NAME_TAG, songListName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void querySonglistData() {
        mUserCreateList.addAll(ListMgrImpl.getInstance().getList(ListType.LIST_USER_CREATE));
        mRecentList.addAll(ListMgrImpl.getInstance().getList(ListType.LIST_RECENTLY_PLAY));
        mFavouriteList.addAll(ListMgrImpl.getInstance().getList(ListType.LIST_MY_FAVORITE));
        mDownloadList.addAll(ListMgrImpl.getInstance().getList(ListType.LIST_DOWNLOAD_FINISHED));
        if (!mRecentList.isEmpty()) {
            // clearLocalMusic deletes from the clone, which is the object the recent row then
            // counts and opens.
            mRecentMusicList = mRecentList.get(0).clone();
            clearLocalMusic(mRecentMusicList);
        }
        if (!mFavouriteList.isEmpty()) {
            mFavouriteMusicList = mFavouriteList.get(0).clone();
            clearLocalMusic(mFavouriteMusicList);
        }
        // The download count uses the first download list as returned, with local songs kept,
        // unlike recent and favourite. A missing list shows "0".
        tvMineDownloadNum.setText(mDownloadList.isEmpty() ? "0" : String.valueOf(mDownloadList.get(0).size()));
        tvMineRecentNum.setText(mRecentMusicList == null ? "0" : String.valueOf(mRecentMusicList.size()));
        tvMineFavouriteNum.setText(mFavouriteMusicList == null ? "0" : String.valueOf(mFavouriteMusicList.size()));
        // Removes the first list whose name equals the target so a list is never offered as a
        // source for itself. The break ends the for-each right after the removal, so the iterator
        // is not advanced over the changed list.
        for (MusicList musicList : mUserCreateList) {
            if (mSongListName.equals(musicList.getName())) {
                mUserCreateList.remove(musicList);
                break;
            }
        }
        if (mUserCreateList.isEmpty()) {
            mItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each source row opens the confirm screen only when its list exists. Download passes the
        // manager's list, while recent and favourite pass the filtered clones.
        switch (v.getId()) {
            case R.id.search_bar_et:
                JumperUtils.jumpToContributeSearchFragment(mSongListName);
                break;
            case R.id.mine_download_layout:
                if (!mDownloadList.isEmpty()) {
                    JumperUtils.jumpToContributeAddConfirmFragment(mDownloadList.get(0), mSongListName);
                }
                break;
            case R.id.mine_recent_layout:
                if (mRecentMusicList != null) {
                    JumperUtils.jumpToContributeAddConfirmFragment(mRecentMusicList, mSongListName);
                }
                break;
            case R.id.mine_favourite_layout:
                if (mFavouriteMusicList != null) {
                    JumperUtils.jumpToContributeAddConfirmFragment(mFavouriteMusicList, mSongListName);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contribute_add_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSongListName = bundle.getString(SONG_LIST_NAME_TAG);
        }
        KwTitleBar mTitleBar = view.findViewById(R.id.title_bar);
        mListView = view.findViewById(R.id.listview);
        // The back listener does nothing, so only the right-hand button leaves the screen, through
        // goBack.
        mTitleBar.setMainTitle("添加歌曲到歌单").setRightTextBtn("关闭").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
            }
        }, false).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                FragmentNavigator.getInstance().goBack();
            }
        });

        // Inflated without a parent because the list view takes ownership of it through
        // addHeaderView.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_contribute_add_music_header, null);
        initHeaderView(headerView);
        querySonglistData();
        mListView.addHeaderView(headerView);
        UserCreateListAdapter adapter = new UserCreateListAdapter(mUserCreateList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header occupies position 0, so item positions are offset by one. Tapping the
                // first user list gives position 1 and opens mUserCreateList.get(0).
                if (position < 1) {
                    return;
                }
                AddMusicConfirmFragment fragment = AddMusicConfirmFragment.newInstance(mUserCreateList.get(position - 1), mSongListName);
                FragmentNavigator.getInstance().openFragment(fragment, new FragmentOptions.FragmentOptionsBuilder().setTag(fragment.getClass().getName()).build());
            }
        });

    }

    /**
     * Adapter over a copy of the given list taken at construction, so later changes to the source
     * list do not reach it.
     */
    private class UserCreateListAdapter extends BaseAdapter {

        private List<MusicList> mList = new ArrayList<>();

        public UserCreateListAdapter(List<MusicList> list) {
            mList.addAll(list);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MusicList getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_mine, parent, false);
                // Divider flags are computed from the position the row had when it was inflated.
                UIUtils.dynamicDealDivider(convertView, position == 0, position == getCount() - 1);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MusicList musicList = getItem(position);
            holder.tvListCount.setText(musicList.size() + "首");
            holder.tvListName.setText(musicList.getName());
            // Lists with no picture path get the default icon; otherwise ImageLoader loads the
            // path into the drawee view.
            if (TextUtils.isEmpty(musicList.getPicturePath())) {
                holder.ivListIcon.setImageResource(R.drawable.ic_root_list_default);
            } else {
                ImageLoader.getInstance().loadImage(holder.ivListIcon, musicList.getPicturePath());
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views. The delete icon is hidden because this screen only picks lists and
     * never deletes them.
     */
    static class ViewHolder {

        ImageView ivDeleteIcon;
        SimpleDraweeView ivListIcon;
        TextView tvListName;
        TextView tvListCount;

        public ViewHolder(View rootView) {
            ivDeleteIcon = rootView.findViewById(R.id.iv_mine_delete_list_icon);
            ivListIcon = rootView.findViewById(R.id.iv_mine_list_icon);
            tvListName = rootView.findViewById(R.id.tv_mine_list_name);
            tvListCount = rootView.findViewById(R.id.tv_mine_list_count);
            ivDeleteIcon.setVisibility(View.GONE);
        }
    }

}
