/*
 * Builds the expandable list of the history tab from MineAdapter's item classes. GroupItem headers
 * open and close in place, music-list and collected-list rows reuse MineAdapter's row types, and
 * ActionItem rows offer create and manage. A row click either toggles a group or is routed by item
 * class to OnHistoryActionListener, while a group's more icon goes through the child-click
 * listener. Data indices and adapter positions differ by the header count, because the header
 * added through setHeaderView sits before the data.
 */
package cn.zenrevik.tingshuweb.ui.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.ixrovik.R;

/**
 * The music lists of the history tab: groups (the user's lists, collected song lists) that open
 * and close, with their lists, and rows to create or manage lists.
 */
public class HistoryMusicAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Group type 0 has to differ from 20, 21, 3 and 4, since addItemType maps each type to one
     * layout.
     */
    public static final int TYPE_GROUP = 0;
    /** Row of one of the user's music lists (a MineAdapter.MusicListItem). */
    public static final int TYPE_USER_LIST = MineAdapter.TYPE_MUSIC_LIST;
    /** Row of a collected song list (a MineAdapter.SongListItem). */
    public static final int TYPE_FAVORITE = MineAdapter.TYPE_SONG_LIST;
    /**
     * Action rows reuse the list-row layout; convert sets only the title and clears the subtitle.
     */
    public static final int TYPE_CREATE = 3;
    public static final int TYPE_MANAGE = 4;

    /** What the rows lead to. */
    public interface OnHistoryActionListener {

        /** The more button of a group. */
        void onMoreClick();

        void onUserListClick(MusicList list);

        void onFavoriteClick(SongListInfo info);

        void onCreateListClick();

        void onListManagerClick();
    }

    /** A group of lists, found by its key. */
    public static class GroupItem extends MineAdapter.Group {

        /**
         * Compared with equals in findHeaderPosition, so a group with a null key is never found.
         */
        public final String key;

        public GroupItem(String key, String title) {
            super(TYPE_GROUP, title);
            this.key = key;
        }
    }

    /** The create-list row (TYPE_CREATE) or the manage-lists row (TYPE_MANAGE). */
    public static class ActionItem implements MultiItemEntity {

        /**
         * onRowClick acts only on TYPE_CREATE and TYPE_MANAGE; an ActionItem of any other type is
         * bound by convert, but clicking it does nothing.
         */
        public final int type;
        public final String title;

        public ActionItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    private OnHistoryActionListener actionListener;
    private View headerView;

    public HistoryMusicAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        // Every non-group type shares one row layout, and convert fills it according to the item's
        // class.
        addItemType(TYPE_GROUP, R.layout.tingshuweb_history_music_group);
        addItemType(TYPE_USER_LIST, R.layout.tingshuweb_history_music_item);
        addItemType(TYPE_FAVORITE, R.layout.tingshuweb_history_music_item);
        addItemType(TYPE_CREATE, R.layout.tingshuweb_history_music_item);
        addItemType(TYPE_MANAGE, R.layout.tingshuweb_history_music_item);
        // onRowClick treats this position as a data index, since it calls getItem with it, and
        // adds the header count before expand or collapse.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                onRowClick(position);
            }
        });
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // The more icon is the only child view registered in convert; the id check keeps
                // any other child click from calling onMoreClick.
                if (view.getId() == R.id.iv_more && actionListener != null) {
                    actionListener.onMoreClick();
                }
            }
        });
    }

    public void setActionListener(OnHistoryActionListener listener) {
        actionListener = listener;
    }

    /** Shows view as the header (once; a later call keeps the first header). */
    public int setHeaderView(View view) {
        // Only the first non-null view is added; a later call or a null view returns -1 and leaves
        // the list unchanged.
        if (headerView == null && view != null) {
            headerView = view;
            return addHeaderView(view);
        }
        return -1;
    }

    /** The adapter position (headers counted) of the group with key, or -1. */
    public int findHeaderPosition(String key) {
        List<MultiItemEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity item = data.get(i);
            if (item instanceof GroupItem && ((GroupItem) item).key != null && ((GroupItem) item).key.equals(key)) {
                // The header count is added so the result is an adapter position; e.g. with one
                // header, the group at data index 2 gives 3.
                return i + getHeaderLayoutCount();
            }
        }
        return -1;
    }

    private void onRowClick(int position) {
        MultiItemEntity item = getItem(position);
        // A group click toggles and returns, so it never reaches the listener, even when one is
        // set.
        if (item instanceof IExpandable) {
            if (((IExpandable) item).isExpanded()) {
                collapse(position + getHeaderLayoutCount());
            } else {
                expand(position + getHeaderLayoutCount());
            }
            return;
        }
        // With no listener set, clicks on non-group rows are ignored.
        if (actionListener == null) {
            return;
        }
        // Class checks run first, so MineAdapter rows go to the list callbacks, and only
        // ActionItems reach the type checks.
        if (item instanceof MineAdapter.MusicListItem) {
            actionListener.onUserListClick(((MineAdapter.MusicListItem) item).list);
        } else if (item instanceof MineAdapter.SongListItem) {
            actionListener.onFavoriteClick(((MineAdapter.SongListItem) item).info);
        } else if (item != null && item.getItemType() == TYPE_CREATE) {
            actionListener.onCreateListClick();
        } else if (item != null && item.getItemType() == TYPE_MANAGE) {
            actionListener.onListManagerClick();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof GroupItem) {
            GroupItem group = (GroupItem) item;
            helper.setText(R.id.tv_title, group.title);
            // The arrow points up while the group is expanded and down while it is collapsed, as
            // read at bind time.
            helper.setImageResource(R.id.iv_arrow, group.isExpanded()
                    ? R.drawable.ixrovik_sort_arrow_blue_up : R.drawable.ixrovik_sort_arrow_blue_down);
            // Registers the more icon so its click goes to the child-click listener set in the
            // constructor.
            helper.addOnClickListener(R.id.iv_more);
        } else if (item instanceof MineAdapter.MusicListItem) {
            MusicList list = ((MineAdapter.MusicListItem) item).list;
            helper.setText(R.id.item_title_tv, list.getShowName());
            // The subtitle is the list's song count followed by 首, e.g. 12首.
            helper.setText(R.id.item_sub_title_tv, list.size() + "首");
        } else if (item instanceof MineAdapter.SongListItem) {
            SongListInfo info = ((MineAdapter.SongListItem) item).info;
            helper.setText(R.id.item_title_tv, info.getName());
            // The subtitle is cleared because the shared row layout may be recycled from a row
            // that showed a count.
            helper.setText(R.id.item_sub_title_tv, "");
        } else if (item instanceof ActionItem) {
            helper.setText(R.id.item_title_tv, ((ActionItem) item).title);
            helper.setText(R.id.item_sub_title_tv, "");
        }
    }
}
