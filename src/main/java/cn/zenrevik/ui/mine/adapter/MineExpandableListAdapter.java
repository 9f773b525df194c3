/*
 * Feeds an ExpandableListView with three fixed groups taken from MineGroups. The first group has
 * one child that hosts a nested ExpandableListView driven by TsRssAdapter. The second group's rows
 * are delegated to a MineAdapter, and the third group's favorited SongListInfo rows are rendered
 * here. Group data lives in mItems, a list of lists indexed by group position; setDatas installs
 * it and hands the SONGLIST sublist to mMineAdapter, and it must run before the list view binds
 * the data groups. The isManage flag, set through setIsManage, hides header actions, shows delete
 * icons on favorite rows and stops saving expansion state. Deleting a favorite goes from the row's
 * delete icon through a confirmation dialog to a network request whose success updates the list,
 * observers and the local database.
 */
package cn.zenrevik.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.adapter.TsRssAdapter;
import cn.zenrevik.ixrovik.user.data.VipDataManager;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.mine.fragment.ListManageFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.data.db.SongListDbHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.IFavoriteSongListObserver;
import app.core.mod.manager.UserManager;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的歌单适配器
 */
public class MineExpandableListAdapter extends BaseExpandableListAdapter implements OnClickListener {

    /** 是否进入管理模式 */
    protected boolean isManage;
    /**
     * Used to inflate every row and header, to read string resources and to own the delete
     * confirmation dialog.
     */
    protected Activity mActivity;
    /**
     * Builds the rows of the SONGLIST group; created once in the constructor and kept for the
     * adapter's lifetime, receiving the same manage flag and delete callback as this adapter.
     */
    protected MineAdapter mMineAdapter;

    /** 是否有游戏歌单 */
    protected boolean mHasGameList;
    protected MineGroups mineGroups;
    /** 各分组的数据 */
    protected List<List<? extends Object>> mItems;

    /**
     * Caches the views of one favorite-list row so a recycled row skips findViewById; stored as
     * that row's tag.
     */
    class ViewHolder {
        SimpleDraweeView mSongListImg;
        TextView mSongListName;
        TextView mSongListDesc;
        ImageView mDeleteIcon;
    }

    /**
     * Caches the views of one group header; shared with the manage subclass, which fills it from
     * the same layout.
     */
    class GroupViewHolder {
        TextView mSectionName;
        TextView mListNum;
        ImageView mGroupIcon;
        ImageView mCreateList;
        ImageView mManageList;
        ImageView mContributeIcon;
        ImageView mtingshuVipIcon;
        View mVipMargin;
        TextView mVipExpire;
    }

    public static boolean isShowMyShow = false;

    /**
     * 注意：分组顺序与下标对应，{@link MineExpandableListManageAdapter} 会跳过第一个分组 TS_RSS，修改时需同步修改相关下标计算
     */
    public enum MineGroups {
        /**
         * Each constant's ordinal serves at once as its group position, its child view type and
         * its index into mItems, so reordering or inserting a constant shifts all three together.
         */
        TS_RSS("我的听书"),
        /** 自建歌单 */
        SONGLIST("自建歌单"),
        /** 收藏的歌单 */
        FAVORITE_SONGLIST("收藏歌单");

        /**
         * The title passed here is what getGroupView shows as the header text.
         */
        MineGroups(String title) {
            this.title = title;
        }

        protected final String title;
    }

    /**
     * mItems stays null until setDatas is called, so the data groups cannot be bound before then.
     */
    public MineExpandableListAdapter(Activity activity) {
        super();
        mActivity = activity;
        mMineAdapter = new MineAdapter(activity);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null only when the group's sublist itself is null; otherwise List.get throws for
        // an out-of-range childPosition. getChildrenCount reports one child for TS_RSS whatever
        // mItems holds at index 0.
        return (mItems.get(groupPosition) == null) ? null : mItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is just its position inside its group.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // childPosition is ignored: the type is the ordinal of the constant at groupPosition,
        // which equals groupPosition itself, e.g. group 2 gives FAVORITE_SONGLIST with type 2. The
        // manage subclass overrides this to shift by one.
        MineGroups[] values = MineGroups.values();
        return values[groupPosition].ordinal();
    }

    @Override
    public int getChildTypeCount() {
        // One view type per group means a convertView is only recycled among rows of the same
        // group, so each branch of getChildView can cast its own tag.
        return MineGroups.values().length;
    }

    /**
     * 各个Group下的Item视图，根据不同的分组样式显示不同的内容<br>
     *
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        // The TS_RSS child is a container row whose tag is a GroupItemContainer pairing the nested
        // list with its TsRssAdapter.
        if (type == MineGroups.TS_RSS.ordinal()) {
            GroupItemContainer itemContainer;
            if (convertView == null) {
                itemContainer = new GroupItemContainer();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.ixrovik_mine_tab_fragment, parent, false);
                itemContainer.childView = (ExpandableListView) convertView.findViewById(R.id.mine_tab_explv);
                itemContainer.childAdapter = new TsRssAdapter();
                itemContainer.childView.setAdapter(itemContainer.childAdapter);
                convertView.setTag(itemContainer);
            } else {
                itemContainer = (GroupItemContainer) convertView.getTag();
            }

            // If the recycled view carries no container, it is returned unbound rather than
            // failing.
            if (itemContainer == null || itemContainer.childAdapter == null) {
                return convertView;
            }

            // After refreshing, each nested group is collapsed and expanded again, so every nested
            // group ends up expanded after each bind.
            itemContainer.childAdapter.refresh();
            for (int i = 0; i < itemContainer.childAdapter.getGroupCount(); i++) {
                itemContainer.childView.collapseGroup(i);
                itemContainer.childView.expandGroup(i);
            }

        } else if (type == MineGroups.SONGLIST.ordinal()) {
            // Rows of this group are built entirely by MineAdapter; passing convertView through
            // lets it reuse its own row layout.
            if (convertView == null) {
                convertView = mMineAdapter.getView(childPosition, null, parent);
            } else {
                convertView = mMineAdapter.getView(childPosition, convertView, parent);
            }
        } else if (type == MineGroups.FAVORITE_SONGLIST.ordinal()) {
            ViewHolder holder;
            // The bound object is read by absolute group position from mItems, unlike the SONGLIST
            // branch, which passes only childPosition to MineAdapter.
            Object object = mItems.get(groupPosition).get(childPosition);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_mine, parent, false);
                holder.mSongListImg = (SimpleDraweeView) convertView.findViewById(R.id.iv_mine_list_icon);
                holder.mSongListName = (TextView) convertView.findViewById(R.id.tv_mine_list_name);
                holder.mSongListDesc = (TextView) convertView.findViewById(R.id.tv_mine_list_count);
                holder.mDeleteIcon = (ImageView) convertView.findViewById(R.id.iv_mine_delete_list_icon);
                // The listener is attached once per inflated row and reads the item from the
                // icon's tag, which the bind below refreshes, so a recycled row always acts on the
                // item it currently shows.
                holder.mDeleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SongListInfo info = (SongListInfo) v.getTag();
                        showDeleteFavoriteListDlg(info);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, before the type check, so the tag never keeps a previous row's
            // item.
            holder.mDeleteIcon.setTag(object);
            if (object instanceof SongListInfo) {
                SongListInfo songListInfo = (SongListInfo) object;
                ImageLoader.getInstance().displayImage(holder.mSongListImg, songListInfo.getImageUrl());
                holder.mSongListName.setText(songListInfo.getName());
                long songCount = songListInfo.getSongCount();
                // A zero count hides the text with INVISIBLE, which keeps its space in the layout;
                // a count of 12 shows "12首".
                if (songCount != 0) {
                    holder.mSongListDesc.setVisibility(View.VISIBLE);
                    holder.mSongListDesc.setText(songCount + "首");
                } else {
                    holder.mSongListDesc.setVisibility(View.INVISIBLE);
                }
            }
            // The delete icon is visible only in manage mode and is removed from layout (GONE)
            // otherwise.
            if (isManage) {
                holder.mDeleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mDeleteIcon.setVisibility(View.GONE);
            }

            boolean isFirstItem = (childPosition == 0);
            // isLastItem compares against the child count of group position 1 and is passed to
            // UIUtils.dynamicDealDivider as its isLong argument, together with the first-row flag.
            boolean isLastItem = (childPosition == getChildrenCount(1) - 1);
            boolean isLong = isLastItem;
            UIUtils.dynamicDealDivider(convertView, isFirstItem, isLong);
        }
        return convertView;
    }

    /**
     * 取消收藏歌单
     */
    protected void cancelFavoriteSongList(final SongListInfo songListInfo) {
        // The request URL is built from the "delete" action, the list id, and the current user's
        // uid and sid, all turned into strings.
        int uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        String url = UrlManager.getLikePlaylistUrl("delete",
                String.valueOf(songListInfo.getId()), String.valueOf(uid),
                UserManager.getUserInfoMgr().getUserInfo().getSid());
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {

            @Override
            public void onFail(SimpleNetworkUtil.FailState failState) {
                // Each of the two named network states has its own toast; any other failure falls
                // back to the generic failure message.
                if (failState == SimpleNetworkUtil.FailState.NETFAIL) {
                    ToastUtils.show("网络连接失败");
                } else if (failState == SimpleNetworkUtil.FailState.NETUNAVAILABLE) {
                    ToastUtils.show("没有网络");
                } else {
                    ToastUtils.show("删除失败");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "opret" is missing, which lands in the
                    // catch below with the same failure toast.
                    String ret = jsonObject.getString("opret");
                    // Both "ok" and "notcollected" count as success, so the item is dropped
                    // locally even when the server already had no record of it.
                    if ("ok".equals(ret) || "notcollected".equals(ret)) {
                        // List.remove(Object) drops the first element equal to songListInfo and
                        // does nothing if none matches.
                        mItems.get(1).remove(songListInfo);
                        // Rebinds rows and headers, so the group's count text follows the removal.
                        notifyDataSetChanged();
                        // Every observer registered for OBSERVER_FAVORITESONGLIST is called with
                        // the removed list.
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_FAVORITESONGLIST,
                                new ObserverCenter.ObserverCallback<IFavoriteSongListObserver>() {

                                    @Override
                                    public void call() {
                                        ob.cancelavoriteSongList(songListInfo);
                                    }
                                });
                        // The local database entry is keyed by the user's uid and the list id,
                        // both as strings.
                        SongListDbHelper.getInstance().removeFavorite(String.valueOf(uid),
                                String.valueOf(songListInfo.getId()));
                    } else {
                        ToastUtils.show("删除失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.show("删除失败");
                }
            }
        });

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // TS_RSS always reports exactly one child, because that single row hosts the nested list.
        // Other groups report their sublist's size, or 0 when mItems is null, too short or holds
        // null at that index.
        if (groupPosition == MineGroups.TS_RSS.ordinal()) {//我的听书，显示一个adapter
            return 1;
        } else if (mItems != null && mItems.size() > groupPosition && mItems.get(groupPosition) != null) {
            return mItems.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        MineGroups[] values = MineGroups.values();
        return values[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed by the enum, not by mItems, so mItems must hold an entry for
        // every data group.
        return MineGroups.values().length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 分组标题视图
     */

    @SuppressLint("StringFormatMatches")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 非管理模式，记录展开状态
        if (!isManage) {
            // The state is stored in ConfigStore section "quku" under "Expanded" plus the
            // position, e.g. "Expanded2" for the favorites group, and is rewritten on every header
            // bind, not only on a toggle.
            ConfigStore.putBoolean("quku", "Expanded" + groupPosition, isExpanded, false);
        }
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.mine_songlist_groupview, parent, false);
            holder.mSectionName = (TextView) convertView.findViewById(R.id.tv_mine_list_section_name);
            holder.mListNum = (TextView) convertView.findViewById(R.id.tv_mine_list_section_count);
            holder.mGroupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            holder.mCreateList = (ImageView) convertView.findViewById(R.id.iv_create_icon);
            holder.mManageList = (ImageView) convertView.findViewById(R.id.iv_manage_icon);
            holder.mContributeIcon = (ImageView) convertView.findViewById(R.id.iv_contribute_icon);
            holder.mtingshuVipIcon = (ImageView) convertView.findViewById(R.id.ixrovik_vip_icon);
            holder.mVipMargin = convertView.findViewById(R.id.ts_vip_margin);
            holder.mVipExpire = (TextView) convertView.findViewById(R.id.ts_vip_expire);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 默认不显示vip图标
        int itemType = getChildType(groupPosition, 0);
        // Every optional view is reset first because a recycled header may come from a group that
        // showed them.
        holder.mtingshuVipIcon.setVisibility(View.GONE);
        holder.mVipMargin.setVisibility(View.GONE);
        holder.mVipExpire.setVisibility(View.GONE);
        holder.mListNum.setVisibility(View.VISIBLE);

        // In manage mode, and always for TS_RSS, the create, manage and contribute icons are
        // hidden and no click listeners are set. TS_RSS additionally binds the VIP views and hides
        // the count.
        if (isManage || itemType == MineGroups.TS_RSS.ordinal()) {
            if (itemType == MineGroups.TS_RSS.ordinal()) {//我的听书分组，显示vip图标
                VipDataManager.getInstance().bindVipViews(holder.mtingshuVipIcon, holder.mVipMargin, holder.mVipExpire);
                holder.mListNum.setVisibility(View.GONE);
            }
            holder.mCreateList.setVisibility(View.GONE);
            holder.mManageList.setVisibility(View.GONE);
            holder.mContributeIcon.setVisibility(View.GONE);
        } else {
            // A SONGLIST holding only a null placeholder hides its count. Otherwise the
            // songlist_num format receives the list size, e.g. 3; the create and contribute icons
            // are shown.
            if (itemType == MineGroups.SONGLIST.ordinal()) {
                // 自建歌单长度为1，并且是默认创建的空歌单，不显示个数
                if (mItems.get(groupPosition).size() == 1 && mItems.get(groupPosition).get(0) == null) {
                    holder.mListNum.setVisibility(View.GONE);
                } else {
                    holder.mListNum.setVisibility(View.VISIBLE);
                    holder.mListNum.setText(String.format(mActivity.getString(R.string.songlist_num),
                            mItems.get(groupPosition).size()));
                }
                holder.mCreateList.setVisibility(View.VISIBLE);
                holder.mContributeIcon.setVisibility(View.VISIBLE);
            } else if (itemType == MineGroups.FAVORITE_SONGLIST.ordinal()) {
                // The favorites count is hidden when the list is empty, and creating or
                // contributing is not offered for this group.
                if (mItems.get(groupPosition).size() == 0) {
                    holder.mListNum.setVisibility(View.GONE);
                } else {
                    holder.mListNum.setVisibility(View.VISIBLE);
                    holder.mListNum.setText(String.format(mActivity.getString(R.string.songlist_num),
                            mItems.get(groupPosition).size()));
                }
                holder.mCreateList.setVisibility(View.GONE);
                holder.mContributeIcon.setVisibility(View.GONE);
            } else {
                // Reached only by constants added beyond the current three, since the earlier
                // branches cover all of them.
                if (mItems.get(groupPosition).size() == 0) {
                    holder.mListNum.setVisibility(View.GONE);
                } else {
                    holder.mListNum.setVisibility(View.VISIBLE);
                    holder.mListNum.setText(String.format(mActivity.getString(R.string.songlist_num),
                            mItems.get(groupPosition).size()));
                }
                holder.mCreateList.setVisibility(View.VISIBLE);
                holder.mContributeIcon.setVisibility(View.VISIBLE);
            }
            // The header's group position rides on the manage icon so onClick can tell
            // ListManageFragment which group to open.
            holder.mManageList.setTag(groupPosition);
            // The adapter itself handles all three icons; onClick tells them apart by view id.
            holder.mManageList.setOnClickListener(this);
            holder.mCreateList.setOnClickListener(this);
            holder.mContributeIcon.setOnClickListener(this);
        }

        // The header text comes straight from the enum constant at this position.
        holder.mSectionName.setText(MineGroups.values()[groupPosition].title);
        if (isExpanded) {
            DrawableUtils.setResource(holder.mGroupIcon, R.drawable.mine_group_up);
        } else {
            DrawableUtils.setResource(holder.mGroupIcon, R.drawable.mine_group_down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 通过设置变量 isManage 控制是否为管理模式
     *
     * @param isManage
     *            是否进入管理模式
     */
    public void setIsManage(boolean isManage) {
        // The flag is forwarded to mMineAdapter so both kinds of rows switch mode together;
        // nothing is redrawn here.
        this.isManage = isManage;
        mMineAdapter.setIsManage(isManage);
    }

    /**
     * 设置删除监听器
     *
     * @param showDeleteDialog
     *            删除监听器
     */
    public void setDeleteListener(MineAdapter.IDeleteListCallBack showDeleteDialog) {
        // The callback only reaches rows built by MineAdapter; favorite rows use
        // showDeleteFavoriteListDlg instead.
        mMineAdapter.setDeleteListCallBack(showDeleteDialog);
    }

    public MineAdapter getMineAdapter() {
        return mMineAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_icon:
                createList();
                break;
            case R.id.iv_contribute_icon:
                JumperUtils.jumpToContributeFragment();
                break;
            case R.id.iv_manage_icon:
                // Managing requires a logged-in user; otherwise the user is sent to login with a
                // toast.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    ListManageFragment fragment = new ListManageFragment();
                    // The outer list is copied by reference, then the TS_RSS entry is dropped so
                    // indices line up with the manage adapter's shifted groups, e.g. [ts,
                    // songlist, favorites] becomes [songlist, favorites]. The removal is skipped
                    // when the list is too short.
                    List<List<? extends Object>> mangerList = new ArrayList<List<? extends Object>>();
                    mangerList.addAll(mItems);
                    int mineTabTSSize = MineGroups.TS_RSS.ordinal();
                    if (mineTabTSSize < mangerList.size())
                        mangerList.remove(mineTabTSSize);
                    fragment.setData(mangerList);
                    Object obj = v.getTag();
                    // Only an Integer tag, as set in getGroupView, selects the group to show;
                    // otherwise mShowGroup keeps its default.
                    if (obj != null && obj instanceof Integer) {
                        fragment.mShowGroup = (Integer) obj;
                    }
                    FragmentNavigator.getInstance().showFragment(fragment,
                            new FragmentOptions.FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build());
                } else {
                    LoginJumperUtils.jumpToLoginWithToast(22, R.string.login_to_opt, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * data must be indexed by MineGroups ordinal and contain at least the SONGLIST entry; that
     * sublist is cast without checking to List<MusicList> before MineAdapter receives it.
     */
    public void setDatas(List<List<? extends Object>> data) {
        this.mItems = data;
        mMineAdapter.setList((List<MusicList>) mItems.get(MineGroups.SONGLIST.ordinal()));
    }

    /**
     * 创建歌单
     */
    protected void createList() {
        // Same login gate as the manage action: creation opens CreateListFragment, otherwise login
        // is requested.
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            FragmentNavigator.getInstance().showFragment(new CreateListFragment(),
                    new FragmentOptions.FragmentOptionsBuilder().setEnterAnim(R.anim.slide_bottom_in).build());
        } else {
            LoginJumperUtils.jumpToLoginWithToast(22, R.string.login_to_opt, null);
        }
    }

    /**
     * Tag of the TS_RSS child row, pairing the nested list view with the adapter that feeds it.
     */
    class GroupItemContainer {
        public ExpandableListView childView;
        public TsRssAdapter childAdapter;
    }

    protected void showDeleteFavoriteListDlg(final SongListInfo songListInfo) {
        KwDialog dialog = new KwDialog(this.mActivity, -1);
        dialog.setTitle(R.string.mine_list_delete_title);
        dialog.setNoContentView();
        dialog.setOkBtn(R.string.mine_list_delete_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming triggers the network request; the cancel button is given no
                // listener of its own.
                cancelFavoriteSongList(songListInfo);
            }
        });
        dialog.setCancelBtn(R.string.mine_list_delete_cancel, null);
        dialog.show();
    }
}
