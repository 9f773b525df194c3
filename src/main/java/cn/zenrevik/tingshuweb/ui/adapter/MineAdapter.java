/*
 * Holds the flat data list of the mine page, in which each expandable Group is followed by its
 * rows up to the next Group. Groups are bound to the level0 layout and all other rows to the
 * default level1 layout. A row click toggles a group or is dispatched by item class to two
 * optional listener interfaces; for music lists and albums both are notified. The music-list row's
 * arrow adds a separate menu action. Lookup helpers scan the data for a section by type and for a
 * child by type within it, and return data positions, while expand, collapse and notify calls
 * receive positions shifted by the header count.
 */
package cn.zenrevik.tingshuweb.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.mvp.model.MineConstants;
import cn.zenrevik.tingshuweb.mvp.model.MineData;

/**
 * The rows of the listening app's "mine" page: sections (blocks) that open and close, and their
 * rows (entries, music lists, albums). Sections are found by their type, rows by the section and
 * their own type.
 */
public class MineAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /** Row type of a music list. */
    public static final int TYPE_MUSIC_LIST = 20;
    /** Row type of an album (song list). */
    public static final int TYPE_SONG_LIST = 21;

    /** Clicks of the expandable layout. */
    public interface OnMineItemListener {

        /**
         * Every position passed to these callbacks is a data index, with headers not counted.
         */
        void onMenuItemClick(int position, MineConstants.MineItem item);

        void onMusicListClick(int position, MusicList list);

        void onMusicListMenuClick(int position, MusicList list);

        void onAlbumClick(int position, SongListInfo album);
    }

    /** Clicks of the block layout. */
    public interface OnMineItemClickListener {

        /**
         * Entry rows reach only this interface and menu items only OnMineItemListener, while
         * music-list and album rows reach both.
         */
        void onEntryClick(int index, MineData.Entry entry);

        void onMusicListClick(int index, MusicList list);

        void onMusicListAction(int index, MusicList list);

        void onSongListClick(int index, SongListInfo info);
    }

    /** A section of rows. */
    public static class Group extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

        /**
         * Used as the view type and as the key that getParentPosition searches for.
         */
        public final int type;
        public final String title;

        public Group(int type, String title) {
            this.type = type;
            this.title = title;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    /** A music list row. */
    public static class MusicListItem implements MultiItemEntity {

        public final MusicList list;

        public MusicListItem(MusicList list) {
            this.list = list;
        }

        @Override
        public int getItemType() {
            return TYPE_MUSIC_LIST;
        }
    }

    /** An album row. */
    public static class SongListItem implements MultiItemEntity {

        public final SongListInfo info;

        public SongListItem(SongListInfo info) {
            this.info = info;
        }

        @Override
        public int getItemType() {
            return TYPE_SONG_LIST;
        }
    }

    /**
     * Either listener may be null; each call site checks it before calling.
     */
    private OnMineItemListener mineItemListener;
    private OnMineItemClickListener mineItemClickListener;

    public MineAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        // Any type not registered below, including TYPE_MUSIC_LIST and TYPE_SONG_LIST rows, gets
        // the level1 row layout.
        setDefaultViewTypeLayout(R.layout.tingshuweb_mine_item_level1);
        addItemType(MineData.ENTRY_BLOCK, R.layout.tingshuweb_mine_item_level0);
        addItemType(MineData.MUSIC_BLOCK, R.layout.tingshuweb_mine_item_level0);
        addItemType(MineData.ALBUM_BLOCK, R.layout.tingshuweb_mine_item_level0);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                onRowClick(position);
            }
        });
    }

    public void setOnMineItemListener(OnMineItemListener listener) {
        mineItemListener = listener;
    }

    public void setOnMineItemClickListener(OnMineItemClickListener listener) {
        mineItemClickListener = listener;
    }

    private void onRowClick(int position) {
        MultiItemEntity item = getItem(position);
        // Toggles a section; expand and collapse take adapter positions, so the header count is
        // added to the data index.
        if (item instanceof IExpandable) {
            if (((IExpandable) item).isExpanded()) {
                collapse(position + getHeaderLayoutCount());
            } else {
                expand(position + getHeaderLayoutCount());
            }
        } else if (item instanceof MineConstants.MineItem) {
            if (mineItemListener != null) {
                mineItemListener.onMenuItemClick(position, (MineConstants.MineItem) item);
            }
        } else if (item instanceof MineData.Entry) {
            if (mineItemClickListener != null) {
                mineItemClickListener.onEntryClick(position, (MineData.Entry) item);
            }
        } else if (item instanceof MusicListItem) {
            // When both listeners are set, both are notified, OnMineItemListener first.
            MusicList list = ((MusicListItem) item).list;
            if (mineItemListener != null) {
                mineItemListener.onMusicListClick(position, list);
            }
            if (mineItemClickListener != null) {
                mineItemClickListener.onMusicListClick(position, list);
            }
        } else if (item instanceof SongListItem) {
            SongListInfo info = ((SongListItem) item).info;
            if (mineItemListener != null) {
                mineItemListener.onAlbumClick(position, info);
            }
            if (mineItemClickListener != null) {
                mineItemClickListener.onSongListClick(position, info);
            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Sections return here, since their level0 layout has none of the level1 views set below.
        if (item instanceof Group) {
            Group group = (Group) item;
            helper.setText(R.id.level0_title_tv, group.title);
            helper.setImageResource(R.id.level0_arrow_iv, group.isExpanded()
                    ? R.drawable.ixrovik_sort_arrow_blue_up : R.drawable.ixrovik_sort_arrow_blue_down);
            return;
        }
        // Empty defaults leave blank texts for a row of an unhandled class instead of texts from a
        // recycled view.
        String title = "";
        String count = "";
        // PurchaseItem is checked before MineItem, so an item matching both takes the purchase
        // branch, with its info shown as the count.
        if (item instanceof MineConstants.PurchaseItem) {
            title = ((MineConstants.PurchaseItem) item).title;
            count = ((MineConstants.PurchaseItem) item).info;
        } else if (item instanceof MineConstants.MineItem) {
            title = ((MineConstants.MineItem) item).title;
        } else if (item instanceof MineData.Entry) {
            title = ((MineData.Entry) item).title;
            // An Entry's count is a number, so it is always shown, 0 included.
            count = String.valueOf(((MineData.Entry) item).count);
        } else if (item instanceof MineData.MusicEntry) {
            title = ((MineData.MusicEntry) item).title;
            count = ((MineData.MusicEntry) item).countText;
        } else if (item instanceof MusicListItem) {
            title = ((MusicListItem) item).list.getShowName();
            count = String.valueOf(((MusicListItem) item).list.size());
            final MusicList list = ((MusicListItem) item).list;
            // Set again on every bind, replacing the listener from the recycled view's earlier
            // item; the position is read at click time, so it stays right after rows move.
            helper.getView(R.id.level1_arrow_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter position minus headers gives the same data index that row clicks
                    // pass; e.g. with one header, adapter position 5 becomes 4.
                    int position = helper.getAdapterPosition() - getHeaderLayoutCount();
                    if (mineItemListener != null) {
                        mineItemListener.onMusicListMenuClick(position, list);
                    }
                    if (mineItemClickListener != null) {
                        mineItemClickListener.onMusicListAction(position, list);
                    }
                }
            });
        } else if (item instanceof SongListItem) {
            title = ((SongListItem) item).info.getName();
        }
        helper.setText(R.id.level1_title_tv, title != null ? title : "");
        // A song-list row and any row whose count is null or empty show a blank count.
        helper.setText(R.id.level1_num_tv, TextUtils.isEmpty(count) ? "" : count);
    }

    // ---------------------------------------------------------------- positions

    /** The data position of the section of type, or -1. */
    public int getParentPosition(int parentType) {
        // Returns the first match, as a data position without headers.
        List<MultiItemEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity item = data.get(i);
            if (item instanceof IExpandable && item.getItemType() == parentType) {
                return i;
            }
        }
        return -1;
    }

    public int findBlockPosition(int blockType) {
        return getParentPosition(blockType);
    }

    /** The data position of the first row of childType in the section of parentType, or -1. */
    public int getChildPosition(int parentType, int childType) {
        // When no section of that type exists, -1 is returned without scanning.
        int parent = getParentPosition(parentType);
        if (parent < 0) {
            return -1;
        }
        List<MultiItemEntity> data = getData();
        for (int i = parent + 1; i < data.size(); i++) {
            MultiItemEntity item = data.get(i);
            // The scan stops at the next section, so only rows between this section and the next
            // one in the data list are searched.
            if (item instanceof IExpandable) {
                break;
            }
            if (item.getItemType() == childType) {
                return i;
            }
        }
        return -1;
    }

    public int findChildPosition(int blockType, int childType) {
        return getChildPosition(blockType, childType);
    }

    public boolean isExpandable(Object item) {
        return item instanceof IExpandable;
    }

    /** Opens every section. */
    public void expandAll() {
        // Walks from the end, because expanding a section inserts its rows after it, which leaves
        // the indices still to visit unchanged.
        for (int i = getData().size() - 1; i >= 0; i--) {
            if (getData().get(i) instanceof IExpandable) {
                // expand takes an adapter position, so the header count is added.
                expand(i + getHeaderLayoutCount());
            }
        }
    }

    /** Redraws the row at a data position. */
    public void refreshNotifyItemChanged(int position) {
        // Callers pass data positions; the header count turns them into the adapter position that
        // notifyItemChanged expects.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** Rows appear without an animation. */
    public void openLoadAnimation() {
    }
}
