/*
 * Used in manage mode, this adapter shows only the groups after TS_RSS by adding one to every
 * group position before looking up MineGroups. It inherits child rendering and deletion, and
 * replaces header rendering with a plain version that hides every action and VIP view and never
 * saves expansion state. Its data is expected without the TS_RSS entry, as built by the manage
 * click in the parent class.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

import java.util.List;

/**
 * 管理模式下左边目录使用的adapter，忽略了{@link MineExpandableListAdapter.MineGroups}中的TS_RSS
 *
 */
public class MineExpandableListManageAdapter extends MineExpandableListAdapter {

    public MineExpandableListManageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        MineGroups[] values = MineGroups.values();
        // Position 0 maps to SONGLIST (ordinal 1) and position 1 to FAVORITE_SONGLIST (ordinal 2),
        // so the inherited getChildView takes the matching branch.
        return values[groupPosition + 1].ordinal();
    }

    @Override
    public int getChildTypeCount() {
        // The types are the groups' ordinals, as getChildView expects; TS_RSS's type is unused here.
        return MineGroups.values().length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        MineGroups[] values = MineGroups.values();
        return values[groupPosition + 1];
    }

    @Override
    public int getGroupCount() {
        // Three constants minus the skipped TS_RSS leaves two groups.
        return MineGroups.values().length - 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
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
        holder.mtingshuVipIcon.setVisibility(View.GONE);
        holder.mVipMargin.setVisibility(View.GONE);
        holder.mVipExpire.setVisibility(View.GONE);
        holder.mListNum.setVisibility(View.VISIBLE);

        // All header actions stay hidden and no click listeners are set, so headers here never
        // open create, contribute or manage screens.
        holder.mCreateList.setVisibility(View.GONE);
        holder.mManageList.setVisibility(View.GONE);
        holder.mContributeIcon.setVisibility(View.GONE);

        // The title uses the same shifted index as getGroup.
        holder.mSectionName.setText(MineGroups.values()[groupPosition + 1].title);
        if (isExpanded) {
            DrawableUtils.setResource(holder.mGroupIcon, R.drawable.mine_group_up);
        } else {
            DrawableUtils.setResource(holder.mGroupIcon, R.drawable.mine_group_down);
        }
        return convertView;
    }

    @Override
    public void setDatas(List<List<? extends Object>> data) {
        this.mItems = data;
        // The data here lacks the TS_RSS entry, so SONGLIST sits at its ordinal minus one, i.e.
        // index 0.
        mMineAdapter.setList((List<MusicList>) mItems.get(MineGroups.SONGLIST.ordinal() - 1));
    }
}
