/*
 * Hosts the download list: an ExpandableListView with two groups, plus a separate header layout
 * laid over it that works as sticky group headers. onCreateView builds the list, the headers and
 * the subclass's adapter in that order, wires itself as listener and expands both groups. onScroll
 * uses the adapter's flat-position helpers to show, hide and push the overlay headers as the list
 * moves. Download observer events are passed straight on to the adapter.
 */
package cn.zenrevik.ui.mine.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.core.messages.observers.LifecycleOwner;
import app.core.messages.observers.Lifecycle;

public abstract class KwDownloadItemFragment extends BaseFragment implements Lifecycle, LifecycleOwner, AbsListView.OnScrollListener, KwDownloadItemAdapter.OnDownloadItemListener, ExpandableListView.OnGroupClickListener {

    public static final int TYPE_DOWNLOADING = 0;
    public static final int TYPE_DOWNLOADED = 1;

    protected ExpandableListView mExpandableListView;
    protected KwDownloadItemAdapter mAdapter;
    protected View mDownloadingHeader;
    protected View mDownloadedHeader;

    /**
     * Observer events are forwarded to the adapter, which owns updating the rows.
     */
    @Override
    public void IDownloadObserver_OnListChanged(int type) {
        mAdapter.IDownloadObserver_OnListChanged(type);
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        mAdapter.IDownloadObserver_OnProgressChanged(task);
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        mAdapter.IDownloadObserver_OnStateChanged(task);
    }

    /**
     * The scroll listener is set here, so a subclass that overrides this must set it itself or the
     * sticky headers stop updating.
     */
    protected ExpandableListView onContentViewCreated(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        ExpandableListView expandableListView = (ExpandableListView) inflater.inflate(R.layout.fragment_download_data, container, false);

        expandableListView.setOnScrollListener(this);
        expandableListView.setGroupIndicator(null);
        expandableListView.setVerticalScrollBarEnabled(false);

        return expandableListView;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rlContainer gets the list first and the header layout second, so the headers are drawn
        // on top of the list.
        View root = inflater.inflate(R.layout.fragment_download_item, container, false);
        RelativeLayout mContentLayout = (RelativeLayout) root.findViewById(R.id.rlContainer);

        mExpandableListView = onContentViewCreated(inflater, mContentLayout, savedInstanceState);
        mExpandableListView.setOnGroupClickListener(this);
        mContentLayout.addView(mExpandableListView);

        View mHeaderLayout = onHeaderViewsCreated(inflater, mContentLayout, savedInstanceState);
        // The header layout must contain both ids; otherwise these are null and onScroll fails
        // when it uses them.
        mDownloadingHeader = mHeaderLayout.findViewById(R.id.mDownloadingHeader);
        mDownloadedHeader = mHeaderLayout.findViewById(R.id.mDownloadedHeader);
        mContentLayout.addView(mHeaderLayout);

        mAdapter = onViewInflated();
        // The listener is attached before setAdapter so the first rows already report to this
        // fragment.
        mAdapter.setOnDownloadItemListener(this);
        mExpandableListView.setAdapter(mAdapter);
        // Both groups start expanded and, since onGroupClick consumes clicks, stay expanded; the
        // position helpers read this state through isGroupExpanded.
        mExpandableListView.expandGroup(0);
        mExpandableListView.expandGroup(1);

        return root;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the tap, so tapping a group header never collapses the group.
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Scroll callbacks can arrive before onCreateView has built the list and adapter.
        if (mExpandableListView == null || mAdapter == null) {
            return;
        }

        int groupPosition = mAdapter.getGroupPosition(mExpandableListView, firstVisibleItem);

        // Flat rows of the current group's header and of the next group's header.
        int groupPos = mAdapter.getItemPosition(mExpandableListView, groupPosition);
        int nextGroupPos = mAdapter.getItemPosition(mExpandableListView, groupPosition + 1);

        View firstHeaderView = mDownloadingHeader;
        View nextHeaderView = mDownloadedHeader;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nextHeaderView.getLayoutParams();

        if (groupPosition == TYPE_DOWNLOADING) {

            // For group 0 the header row is at 0, so this is visible for any non-negative
            // firstVisibleItem.
            firstHeaderView.setVisibility(firstVisibleItem >= groupPos ? View.VISIBLE : View.INVISIBLE);

            // The next group's header row is on screen, so the second overlay has to follow it.
            if (nextGroupPos < firstVisibleItem + visibleItemCount) {

                int resId = R.dimen.download_head_height;
                float dividerHeight = 1.0F;

                // sticky header height plus the divider below it
                int stickHeight = getResources().getDimensionPixelSize(resId) + DensityUtils.dpToPx(getActivity(), dividerHeight);

                // getChildAt counts from the first visible child, so the flat row is shifted by
                // firstVisibleItem.
                View header = view.getChildAt(nextGroupPos - firstVisibleItem);

                if (header.getTop() <= stickHeight) {
                    // A zero margin stacks it straight under the first header in their
                    // LinearLayout parent.
                    params.topMargin = 0;
                    nextHeaderView.setLayoutParams(params);
                    nextHeaderView.setVisibility(View.VISIBLE);
                } else {
                    params.topMargin = header.getTop() - stickHeight;
                    nextHeaderView.setLayoutParams(params);
                    nextHeaderView.setVisibility(View.VISIBLE);
                }


            } else {
                // The next group's header row is off screen, so its overlay is hidden.
                nextHeaderView.setVisibility(View.INVISIBLE);
            }
        } else if (groupPosition == TYPE_DOWNLOADED) {

            // Inside the second group both overlays show, with the second pinned under the first.
            firstHeaderView.setVisibility(View.VISIBLE);
            params.topMargin = 0;
            nextHeaderView.setLayoutParams(params);
            nextHeaderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the list at its top each time the view is created.
        mExpandableListView.scrollTo(0, 0);
    }

    public void showAccDownloadTip(boolean flag) {

        // The adapter only exists after onCreateView, so an earlier call does nothing.
        if (mAdapter != null) {
            mAdapter.showAccDownloadTip(flag);
        }
    }

    /**
     * Must return a layout holding mDownloadingHeader and mDownloadedHeader in a LinearLayout; it
     * is added above the list.
     */
    protected abstract View onHeaderViewsCreated(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Called once per onCreateView; the returned adapter must contain at least the groups that are
     * expanded right after it is set.
     */
    protected abstract KwDownloadItemAdapter onViewInflated();

}
