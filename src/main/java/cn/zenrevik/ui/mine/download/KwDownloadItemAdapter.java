/*
 * Backs an ExpandableListView whose groups are KwDownloadItemBean objects, each holding a list of
 * child items. A group whose list is null or empty still reports one child, so a placeholder row
 * can be drawn, and that row gets its own extra view type after the per-group types. The position
 * helpers turn group indices into flat list rows and back. They count one header row per group,
 * plus that group's children when it is expanded. Row taps and options are reported to an
 * OnDownloadItemListener with the ACTION_ codes.
 */
package cn.zenrevik.ui.mine.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.zenrevik.mod.mobilead.accdownloadvip.AccDownloadVipUtil;

import app.core.messages.observers.LifecycleOwner;
import app.core.messages.observers.Lifecycle;

import java.util.List;

public abstract class KwDownloadItemAdapter extends BaseExpandableListAdapter implements Lifecycle, LifecycleOwner {

    /**
     * Callbacks from the rows; the action argument carries one of the ACTION_ codes below.
     */
    public interface OnDownloadItemListener {

        void onGroupChanged(int groupPosition, KwDownloadItemBean value);

        void onChildOptClick(int groupPosition, int childPosition, int action);

        void onGroupOptClick(int groupPosition, int headerPos, int action);
    }

    public final static int ACTION_NONE = 0;
    public final static int ACTION_CLICK = 1;
    public final static int ACTION_DELETE = 2;
    public final static int ACTION_MENU = 3;
    public final static int ACTION_BATCH_MODIFY = 4;
    public final static int ACTION_RANDOM_PLAY = 5;

    /**
     * Child row-kind codes, kept apart from the values getChildType returns.
     */
    public final static int CHILD_VIEW_TYPE_DOADING = 0;
    public final static int CHILD_VIEW_TYPE_DOADED = 1;
    public final static int CHILD_VIEW_TYPE_EMPTY = 2;

    protected LayoutInflater mLayoutInflater;
    protected List<KwDownloadItemBean> mDatas;
    protected OnDownloadItemListener mOnDownloadItemListener;
    /**
     * Starts true for every acceleration type except NOTVIP; showAccDownloadTip can change it
     * later.
     */
    protected boolean mShowAccDownloadTip;

    public KwDownloadItemAdapter(Context context, List<KwDownloadItemBean> datas) {

        mLayoutInflater = LayoutInflater.from(context);
        // The list is kept by reference, so later changes to it show through without calling
        // setDatas again.
        setDatas(datas);
        AccDownloadVipUtil.AccDownType type = AccDownloadVipUtil.getAccDownType();
        if (AccDownloadVipUtil.AccDownType.NOTVIP != type) {
            mShowAccDownloadTip = true;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Only position 0 can be the placeholder, so an empty or null list returns null here
        // instead of being indexed.
        if (childPosition == 0) {

            List<?> list = mDatas.get(groupPosition).getDatas();

            if (list == null || list.isEmpty()) {
                return null;
            }
        }

        return mDatas.get(groupPosition).getDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Types 0 to groupCount-1 belong to the groups, and groupCount marks the placeholder; with two
     * groups where group 1 is empty, its child 0 gets type 2.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        if (childPosition > 1) {
            return groupPosition;
        } else {

            List<?> list = getGroup(groupPosition).getDatas();

            // an empty group shows a single extra "empty" child type
            if (list == null || list.isEmpty()) {
                return getGroupCount();
            }

            return groupPosition;
        }
    }

    @Override
    public int getChildTypeCount() {
        // One type per group plus one for the empty placeholder.
        return getGroupCount() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        List<?> list = mDatas.get(groupPosition).getDatas();
        if (list == null || list.isEmpty()) {

            // An empty or null group still gets one child row, the placeholder that getChild
            // returns null for.
            return 1;
        }

        return list.size();
    }

    public List<KwDownloadItemBean> getDatas() {
        return mDatas;
    }

    @Override
    public KwDownloadItemBean getGroup(int groupPosition) {

        // Indices past the end return null instead of throwing.
        if (groupPosition >= mDatas.size()) {
            return null;
        }

        return mDatas.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Walks the groups, keeping count as the flat index of the last row of the current group; with
     * group 0 expanded with 3 children, flat rows 0 to 3 give group 0 and row 4 gives group 1.
     */
    public int getGroupPosition(ExpandableListView expandableListView, int flatPosition) {

        int count = 0;

        if (expandableListView.isGroupExpanded(0)) {
            count += getChildrenCount(0);
        }

        int group = 0;

        while (count < flatPosition) {

            count++;
            group++;

            if (expandableListView.isGroupExpanded(group)) {
                count += getChildrenCount(group);
            }
        }

        return group;
    }

    public int getItemPosition(int groupPosition) {
        return getItemPosition(null, groupPosition);
    }

    public OnDownloadItemListener getOnDownloadItemListener() {
        return mOnDownloadItemListener;
    }

    /**
     * Sums one header row plus children for each earlier group; with a null view every group
     * counts as expanded, e.g. groups of 3 and 1 children put group 2's header at 1+3+1+1 = 6.
     */
    public int getItemPosition(ExpandableListView expandableListView, int groupPosition) {

        int position = 0;

        for (int i = 0; groupPosition > i; i++) {

            position++;

            if (expandableListView == null || expandableListView.isGroupExpanded(i)) {
                position += getChildrenCount(i);
            }
        }

        return position;
    }

    public int getItemPosition(int groupPosition, int childPosition) {
        return getItemPosition(null, groupPosition, childPosition);
    }

    public int getItemPosition(ExpandableListView expandableListView, int groupPosition, int childPosition) {
        // Children follow their header directly; with group 0 holding 3 expanded children, child 0
        // of group 1 is at 4 + 0 + 1 = 5.
        return getItemPosition(expandableListView, groupPosition) + childPosition + 1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change when the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isShowAccDownloadTip() {
        return mShowAccDownloadTip;
    }

    public void setDatas(List<KwDownloadItemBean> datas) {
        mDatas = datas;
    }


    public void setOnDownloadItemListener(OnDownloadItemListener onDownloadItemListener) {
        mOnDownloadItemListener = onDownloadItemListener;
    }

    /**
     * Only stores the flag; rows already drawn are not refreshed here.
     */
    public void showAccDownloadTip(boolean showAccDownloadTip) {
        mShowAccDownloadTip = showAccDownloadTip;
    }

}
