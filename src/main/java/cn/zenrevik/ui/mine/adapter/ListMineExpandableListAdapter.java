/*
 * Drives an ExpandableListView with two fixed groups, self-created song lists and favorited song
 * lists, whose order comes from the MineGroups enum. setDatas supplies one inner list per group
 * and hands the first one to a MineAdapter, which draws every row of that group. Rows of the
 * favorite group are drawn here. Each has a delete icon that opens a confirm dialog, then sends a
 * network request. A success reply removes the entry from mItems, refreshes the list, notifies
 * favorite-list observers and deletes the local database row. setDatas must run before headers or
 * favorite rows are drawn, since those read mItems directly.
 */
package cn.zenrevik.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.adapter.ChildListAdapter;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.mine.fragment.CreateListFragment;
import cn.zenrevik.ui.utils.LoginJumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.mod.ModMgr;
import app.core.mod.observer.IFavoriteSongListObserver;

import app.core.base.data.db.SongListDbHelper;
import ext.skin.loader.res.SkinCompat;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMineExpandableListAdapter extends BaseExpandableListAdapter {
    protected Activity mActivity;
    protected MineGroups mineGroups;
    protected MineAdapter mMineAdapter;
    /**
     * Outer list indexed by MineGroups ordinal: index 0 holds the MusicList objects shared with
     * MineAdapter, index 1 the favorited SongListInfo objects; a null inner list counts as zero
     * children.
     */
    protected List<List<? extends Object>> mItems;
    protected boolean mHasGameList;
    public static boolean isShowMyShow = false;

    /**
     * Caches the header's child views and is stored as the header view's tag so recycled headers
     * skip the lookups.
     */
    class GroupViewHolder{
        TextView mSectionName;     //section name
        ImageView mCreateList;    //新建歌单按钮
        ImageView mManageList;    //管理歌单按钮
        ImageView mGroupIcon;     //箭头
        ImageView mContributeIcon;  //投稿图标
        ImageView mtingshuVipIcon;
        View mVipMargin;
        TextView mVipExpire;     //vip到期时间显示
        TextView mListNum;
    }

    /**
     * Holder for favorite-group rows only; self-created rows use MineAdapter's own holder.
     */
    class ViewHolder
    {
        SimpleDraweeView mSongListImg;
        TextView mSongListName;
        TextView mSongListDesc;
        ImageView mDeleteIcon;
    }

    /**
     * 歌单组
     */
    public enum MineGroups {
        /**
         * Declaration order fixes group positions and child view types: SONGLIST is 0 and
         * FAVORITE_SONGLIST is 1, which getChildView and the hard-coded group index 1 in the
         * favorite code rely on.
         */
        SONGLIST("自建歌单"),
        FAVORITE_SONGLIST("收藏歌单");

        protected final String title;

        private MineGroups(String title) {
            this.title = title;
        }
    }

    public ListMineExpandableListAdapter(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        this.mMineAdapter = new MineAdapter(mActivity);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null inner list yields null, while an out-of-range childPosition reaches List.get and
        // throws.
        if (mItems.get(groupPosition) == null) {
            return null;
        }
        return mItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so the same id appears in both groups.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 before setDatas, when fewer inner lists than groups were given, or when the
        // group's list is null.
        if (mItems == null || mItems.size() <= groupPosition || mItems.get(groupPosition) == null) {
            return 0;
        }
        return mItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group count and group objects come from the enum, not from mItems, so both headers
        // show even when their lists are empty.
        return MineGroups.values()[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return MineGroups.values().length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;
        View v = null;
        if (convertView == null){
            viewHolder = new GroupViewHolder();
            v = LayoutInflater.from(mActivity).inflate(R.layout.mine_songlist_groupview, parent, false);

            viewHolder.mSectionName = (TextView) v.findViewById(R.id.tv_mine_list_section_name);
            viewHolder.mListNum = (TextView) v.findViewById(R.id.tv_mine_list_section_count);
            viewHolder.mGroupIcon = (ImageView) v.findViewById(R.id.iv_group_icon);
            viewHolder.mCreateList = (ImageView) v.findViewById(R.id.iv_create_icon);
            viewHolder.mManageList = (ImageView) v.findViewById(R.id.iv_manage_icon);
            viewHolder.mContributeIcon = (ImageView) v.findViewById(R.id.iv_contribute_icon);
            viewHolder.mtingshuVipIcon = (ImageView)v.findViewById(R.id.ixrovik_vip_icon);
            viewHolder.mVipMargin = v.findViewById(R.id.ts_vip_margin);
            viewHolder.mVipExpire = (TextView)v.findViewById(R.id.ts_vip_expire);
            v.setTag(viewHolder);
        }else{
            viewHolder = (GroupViewHolder)convertView.getTag();
            v = convertView;
        }

        viewHolder.mListNum.setVisibility(View.VISIBLE);
        // Formats the group size into the songlist_num string; a null group shows 0.
        viewHolder.mListNum.setText(String.format(mActivity.getString(R.string.songlist_num), mItems.get(groupPosition) == null ? 0 : mItems.get(groupPosition).size()));

        // Every optional header control is hidden on each bind, so a recycled header never keeps a
        // control shown by an earlier bind.
        viewHolder.mtingshuVipIcon.setVisibility(View.GONE);
        viewHolder.mVipMargin.setVisibility(View.GONE);
        viewHolder.mVipExpire.setVisibility(View.GONE);
        viewHolder.mCreateList.setVisibility(View.GONE);
        viewHolder.mManageList.setVisibility(View.GONE);
        viewHolder.mContributeIcon.setVisibility(View.GONE);

        viewHolder.mSectionName.setText(MineGroups.values()[groupPosition].title);

        // The arrow drawable is chosen per bind from isExpanded and set through SkinCompat.
        if (isExpanded) {
            SkinCompat.setImageResource(viewHolder.mGroupIcon, R.drawable.mine_group_up);
        } else {
            SkinCompat.setImageResource(viewHolder.mGroupIcon, R.drawable.mine_group_down);
        }

        return v;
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
     * 多item View
     */
    @Override
    public int getChildTypeCount() {
        // One view type per group keeps the list from handing a favorite row to MineAdapter as
        // convertView, or the reverse.
        return MineGroups.values().length;
    }

    /**
     * 根据组位置、item位置，代表第几个组，第几个item位置
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Because values()[i].ordinal() equals i, the type is just groupPosition; childPosition is
        // not used.
        return MineGroups.values()[groupPosition].ordinal();
    }
    class GroupItemContainer {
        public ExpandableListView childView;

        public ChildListAdapter childAdapter;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);

        if (type == MineGroups.SONGLIST.ordinal()) {
            if (convertView == null) {
                // MineAdapter indexes its own list with childPosition, which is the same list
                // setDatas gave it, so positions line up.
                convertView = mMineAdapter.getView(childPosition, null, parent);
            } else {
                convertView = mMineAdapter.getView(childPosition, convertView, parent);
            }
        }  else if (type == MineGroups.FAVORITE_SONGLIST.ordinal()) {
            final Object object = mItems.get(groupPosition).get(childPosition);
            final ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_mine, parent, false);

                holder.mSongListImg = (SimpleDraweeView) view.findViewById(R.id.iv_mine_list_icon);
                holder.mSongListName = (TextView) view.findViewById(R.id.tv_mine_list_name);
                holder.mSongListDesc = (TextView) view.findViewById(R.id.tv_mine_list_count);
                holder.mDeleteIcon = (ImageView) view.findViewById(R.id.iv_mine_delete_list_icon);
                // The listener is attached once per inflated row and reads the SongListInfo from
                // the icon's tag, which is reset on every bind below, so a recycled row deletes
                // the entry it currently shows.
                holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteFavoriteListDlg((SongListInfo) v.getTag());
                    }
                });

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.mDeleteIcon.setTag(object);
            // Only SongListInfo entries fill in the image, name and count.
            if (object instanceof SongListInfo) {
                SongListInfo info = (SongListInfo) object;
                ImageLoader.getInstance().loadImage(holder.mSongListImg, info.getImageUrl());
                holder.mSongListName.setText(info.getName());
                long num = info.getMusicCount();
                // A zero count makes the text INVISIBLE rather than GONE, so the row keeps its
                // layout space.
                if (num != 0) {
                    holder.mSongListDesc.setVisibility(View.VISIBLE);
                    holder.mSongListDesc.setText(num + "首");
                } else {
                    holder.mSongListDesc.setVisibility(View.INVISIBLE);
                }
            }
            holder.mDeleteIcon.setVisibility(View.VISIBLE);

            boolean isFirst = false;
            boolean isLast  = false;
            if(childPosition == 0){
                isFirst = true;
            }
            // Group 1's size marks the last row. For example, with 5 favorites childPosition 4 is
            // last; with a single favorite the row is both first and last.
            if(childPosition  == getChildrenCount(1) - 1){
                isLast = true;
            }
            UIUtils.dynamicDealDivider(view,isFirst,isLast);
            convertView = view;
        }

        return convertView;
    }

    /**
     * Builds the delete URL from the list id and the current user's uid and session id, then sends
     * it through SimpleNetworkUtil. Nothing local changes until the reply arrives.
     */
    protected void cancelFavoriteSongList(final SongListInfo info) {
        int uid = ModMgr.getUserInfoMgr().getUserInfo().getUid();
        final String songListId = String.valueOf(info.getId());
        String url = UrlManager.getLikePlaylistUrl("delete", songListId, "" + uid, ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
        SimpleNetworkUtil.SimpleNetworkListener listener = new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String opret = jsonObject.getString("opret");
                    // "notcollected" is handled like "ok", so a list the server no longer holds as
                    // a favorite is still removed locally.
                    if ("ok".equals(opret) || "notcollected".equals(opret)) {
                        // Removal uses List.remove(Object) on group 1. notifyDataSetChanged
                        // redraws the count and rows, observers are told asynchronously, and the
                        // local favorite row for this uid is deleted last.
                        mItems.get(1).remove(info);
                        ListMineExpandableListAdapter.this.notifyDataSetChanged();
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_FAVORITESONGLIST, new ObserverCenter.ObserverCallback<IFavoriteSongListObserver>() {
                            @Override
                            public void call() {
                                ob.cancelavoriteSongList(info);
                            }
                        });
                        SongListDbHelper.getInstance().deleteFavorite("" + uid, songListId);
                    } else {
                        ToastUtils.show("删除失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.show("删除失败");
                }
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                // NETFAIL and NETUNAVAILABLE get their own toasts; any other fail state gets the
                // generic failure toast.
                if (state == SimpleNetworkUtil.FailState.NETFAIL) {
                    ToastUtils.show("网络连接失败");
                } else if (state == SimpleNetworkUtil.FailState.NETUNAVAILABLE){
                    ToastUtils.show("没有网络");
                } else {
                    ToastUtils.show("删除失败");
                }
            }
        };
        SimpleNetworkUtil.request(url, listener);
    }

    protected void createList() {
        // Logged-in users get CreateListFragment sliding in from the bottom; anyone else is sent
        // to login with a toast.
        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            CreateListFragment frag = new CreateListFragment();
            FragmentOptions.Builder optionsBuilder = new FragmentOptions.Builder();
            optionsBuilder.setEnterAnim(R.anim.slide_bottom_in);
            FragmentNavigator.getInstance().navigateTo(frag, optionsBuilder.build());
        }else{
            LoginJumperUtils.jumpToLoginWithToast(22, R.string.login_to_opt, null);
        }
    }

    public MineAdapter getMineAdapter() {
        return mMineAdapter;
    }

    /**
     * The SONGLIST inner list is cast to List<MusicList> unchecked, so element types are not
     * verified here. It is shared with MineAdapter, so later changes to it show in both.
     */
    public void setDatas(List<List<? extends Object>> items) {
        this.mItems = items;
        this.mMineAdapter.setList((List<MusicList>)mItems.get(MineGroups.SONGLIST.ordinal()));
    }

    /**
     * Only self-created rows get this callback; favorite rows delete through the dialog below.
     */
    public void setDeleteListener(MineAdapter.IDeleteListCallBack deleteCallback) {
        mMineAdapter.setDeleteListCallBack(deleteCallback);
    }

    /**
     * Only stores the flag in MineAdapter; rows change when they are next bound, such as after
     * notifyDataSetChanged.
     */
    public void setIsManage(boolean isManage) {
        mMineAdapter.setIsManage(isManage);
    }

    protected void showDeleteFavoriteListDlg(final SongListInfo info) {
        // The cancel button gets a null listener, so cancelling only closes the dialog; OK starts
        // the server request.
        KwDialog dialog = new KwDialog(mActivity, -1);
        dialog.setTitle(R.string.mine_list_delete_title);
        dialog.setNoContentView();

        dialog.setOkBtn(R.string.mine_list_delete_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFavoriteSongList(info);
            }
        });
        dialog.setCancelBtn(R.string.mine_list_delete_cancel, null);
        dialog.show();
    }
}
