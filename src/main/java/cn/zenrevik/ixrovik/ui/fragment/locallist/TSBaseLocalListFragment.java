/*
 * Builds a list screen for local content. loadItems supplies a List<T>, and createContentView
 * inflates a shared list layout, creates the subclass adapter S, fills it, and surrounds the
 * ListView with an optional header, footers and list header taken from overridable hooks. Item
 * clicks and long presses are forwarded to onItemClick2 and onItemLongClick2. The title bar gets a
 * back action and an optional right icon. loadData reloads items into the existing adapter and
 * swaps in an empty or failure view when loading does not succeed.
 */
package cn.zenrevik.ixrovik.ui.fragment.locallist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.player.App;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.adapter.batch.BatchAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import com.kuwo.skin.loader.SkinManager;

import java.util.List;

/**
 * 本地模块基类，提供统一的listview，支持header,footers,点击监听，长按监听
 */
public abstract class TSBaseLocalListFragment<T, S extends BatchAdapter> extends KSingLocalFragment {

    protected S adapter;

    protected ListView listView;

    /**
     * Whatever this returns reaches onCreateContentView as result and is cast to List<T> there, so
     * loadItems must produce that type.
     */
    @Override
    protected Object executeInBackground() throws Exception {
        return loadItems();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object result) {
        List<T> items = (List<T>) result;
        return createContentView(inflater, container, items);
    }

    protected abstract List<T> loadItems() throws Exception;

    /**
     * Runs loadItems on the calling thread and needs adapter to exist, so it only works after
     * createContentView has run. On success the new items go into the current adapter and the
     * shown view is left as it is. An EmptyDataException selects the empty view, and any other
     * exception is printed and selects the failure view.
     */
    protected void loadData() {
        OnlineFragmentState status = OnlineFragmentState.SUCCESS;
        try {
            List<T> items = loadItems();
            adapter.setData(items);
        } catch (KSingBaseFragment.EmptyDataException e) {
            status = OnlineFragmentState.EMPTY;
        } catch (Exception e) {
            e.printStackTrace();
            status = OnlineFragmentState.FAILURE;
        }

        View stateView = null;

        if (status != OnlineFragmentState.SUCCESS) {
            if (status == OnlineFragmentState.EMPTY) {
                stateView = this.onCreateEmptyView(getInflater(), getContentContainer());
            } else {
                stateView = onCreateFailureView(getInflater(), getContentContainer());
            }
        }
        // A state view is shown only when one was created, so a hook that returns null keeps the
        // current content on screen.
        if (stateView != null) {
            showContentView(stateView, status);
        }
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {

        KwTitleBar titleView = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);

        titleView.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().goBack();
            }
        }).setMainTitle(getTitleName());

        // Returning 0 from getRightIconRes leaves the right icon hidden and without a listener.
        // The default is the delete icon, whose click handler does nothing unless overridden.
        int iconRes = getRightIconRes();

        if (iconRes != 0) {
            titleView.setRightIcon(iconRes).setRightListener(new KwTitleBar.OnRightClickListener() {

                @Override
                public void onRightClick() {
                    onRightIconClick();
                }
            }).setRightIconVisible(true);
        }

        return titleView;
    }

    @Override
    protected abstract String getTitleName();

    protected int getRightIconRes(){
        return R.drawable.delete_selector;
    }

    protected void onRightIconClick() {

    }

    protected abstract S createAdapter();

    /**
     * Called with the loaded items. It assigns listView and adapter, which loadData and subclasses
     * rely on afterwards.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, List<T> data) {
        View  view = inflater.inflate(R.layout.ixrovik_common_listview_layout, null);
        listView = (ListView) view.findViewById(R.id.listview);

        adapter = createAdapter();
        adapter.setData(data);

        FrameLayout header = (FrameLayout) view.findViewById(R.id.common_header_fl);
        View headerView = createHeaderView(inflater, header);
        // The header container is made visible only when a view is returned and the fragment is
        // still alive.
        if (headerView != null && this.isFragmentAlive()) {
            header.setVisibility(View.VISIBLE);
            header.addView(headerView);
        }

        LinearLayout footers = (LinearLayout) view.findViewById(R.id.common_foot_fl);
        View[] footerViews = this.createFooterViews(inflater, footers);
        // Footers are attached only for a non-empty array, and they are added in array order.
        if(footerViews != null && footerViews.length != 0 && isFragmentAlive()){
            footers.setVisibility(View.VISIBLE);
            for (View footerView : footerViews) {
                footers.addView(footerView);
            }
        }

        // The default listener does nothing, but the adapter still receives it. A subclass can
        // return null to skip setClickListener entirely.
        View.OnClickListener clickListener = createDefaultClickListener();
        if (clickListener != null) {
            adapter.setClickListener(clickListener);
        }

        View listHeadView = createListHeaderView(inflater);

        // A list header shifts item positions, because the position passed to onItemClick2 and
        // onItemLongClick2 counts it. With one header, the first data row arrives as 1.
        if (listHeadView != null) {
            listView.addHeaderView(listHeadView);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClick2(view, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onItemLongClick2(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        return view;
    }

    protected abstract void onItemClick2(View view, int position);

    protected void onItemLongClick2(final int position) {

    }
    protected View.OnClickListener createDefaultClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    protected View createListHeaderView(LayoutInflater inflater) {
        return null;
    }

    protected View[] createFooterViews(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Loads the drawable, sets its bounds to its minimum width and height (setCompoundDrawables
     * requires bounds to be set beforehand) and applies the current skin before placing it.
     * Position selects the side: 0 left, 1 top, 2 right, 3 bottom. Any other value leaves the
     * TextView unchanged.
     */
    protected void setCompoundDrawable(int drawableResId, TextView view, int position) {
        Drawable icon = App.getInstance().getResources().getDrawable(drawableResId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        SkinManager.getInstance().applySkin(icon);
        switch (position) {
        case 0:
            view.setCompoundDrawables(icon, null, null, null);
            break;
        case 1:
            view.setCompoundDrawables(null, icon, null, null);
            break;
        case 2:
            view.setCompoundDrawables(null, null, icon, null);
            break;
        case 3:
            view.setCompoundDrawables(null, null, null, icon);
            break;
        default:
            break;
        }
    }

}
