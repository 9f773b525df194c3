/*
 * Backs a RecyclerView screen of collapsible sections that holds headers, icon tiles, text rows
 * and cover rows, all in one flat list. convert routes each row to a bind method by its view type.
 * The two header binders toggle expand/collapse on click and store the new state in ConfigStore.
 * The strip binders fill in titles, counts and covers; loadListCover may resolve a cover URL on a
 * network thread and apply it on the main thread. Row clicks are forwarded to the single
 * ItemListener, and getGroupPosition/getChildPosition translate group and child ordinals into
 * indexes of the flat mData list.
 */
package cn.zenrevik.tingshuweb.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.subscribe.SubscribeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.db.CacheManager;
import ui.mine.presenter.MineListPresenter.HeaderItem;
import ui.mine.presenter.MineListPresenter.IconItem;
import ui.mine.presenter.MineListPresenter.ListEntryItem;
import ui.mine.presenter.MineListPresenter.SectionItem;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.List;

public class TsMineAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type codes. Each one is mapped to a layout in the constructor and handled by a case in
     * convert, so an item's getItemType must return one of these five values; any other value gets
     * a layout lookup but no binding.
     */
    public static final int TYPE_LEVEL0 = 0;
    public static final int TYPE_SQUARE = 1;
    public static final int TYPE_STRIP_TEXT = 2;
    public static final int TYPE_LEVEL1 = 3;
    public static final int TYPE_STRIP_PIC = 4;

    /**
     * Null until setOnMineItemClickListener is called; every click handler checks for null, so
     * clicks before that are silently dropped.
     */
    private ItemListener listener;

    public TsMineAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL0, R.layout.tingshuweb_mine_item_level0);
        addItemType(TYPE_SQUARE, R.layout.tingshuweb_mine_item_square);
        addItemType(TYPE_STRIP_TEXT, R.layout.tingshuweb_mine_item_strip_text);
        addItemType(TYPE_LEVEL1, R.layout.tingshuweb_mine_item_level1);
        addItemType(TYPE_STRIP_PIC, R.layout.tingshuweb_mine_item_strip_pic);
    }

    private void bindLevel0(final BaseViewHolder helper, final SectionItem item) {
        // setGone(id, true) makes the view visible and false hides it, so the title view only
        // shows when the title is non-empty.
        helper.setGone(R.id.level0_title_tv, !TextUtils.isEmpty(item.title));
        helper.setText(R.id.level0_title_tv, item.title);
        //"我的音乐"栏
        if ("我的音乐".equals(item.title)) {
            helper.setGone(R.id.level0_arrow_iv, true);
            helper.setGone(R.id.level0_line, true);
            helper.setImageResource(R.id.level0_arrow_iv, item.isExpanded() ? R.drawable.tingshuweb_icon44_arrow_up : R.drawable.tingshuweb_icon44_arrow_down);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = helper.getAdapterPosition();
                    //每次点击有可能pos会发生变化，所以下面小心点
                    if (item.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                    // collapse/expand has already flipped the item's state, so the value saved is
                    // the state after this click.
                    ConfigStore.saveBoolean("ixrovik_setting", "expanded_music", item.isExpanded(), false);
                }
            });
        } else {
            helper.setGone(R.id.level0_arrow_iv, false);
            helper.setGone(R.id.level0_line, false);
        }
    }

    /**
     * Binds a level-1 header: the arrow reflects expansion, a click toggles the group, and each
     * kind of header saves its expanded state under its own key.
     */
    private void bindLevel1(final BaseViewHolder helper, final HeaderItem item) {
        helper.setText(R.id.level1_title_tv, item.title);
        helper.setImageResource(R.id.level1_arrow_iv, item.isExpanded() ? R.drawable.tingshuweb_icon21_arrow_up : R.drawable.tingshuweb_icon21_arrow_down);
        //自建歌单
        if ("自建歌单".equals(item.title)) {
            // The self-built header shows the add and manage icons and keeps import hidden;
            // addOnClickListener routes taps on those icons to the adapter's child-click listener
            // rather than to the row handler.
            helper.setGone(R.id.level1_icon_import, false);
            helper.setGone(R.id.level1_icon_add, true);
            helper.setGone(R.id.level1_icon_manage, true);
            helper.addOnClickListener(R.id.level1_icon_import);
            helper.addOnClickListener(R.id.level1_icon_add);
            helper.addOnClickListener(R.id.level1_icon_manage);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = helper.getAdapterPosition();
                    if (item.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                    ConfigStore.saveBoolean("ixrovik_setting", "expanded_my_album", item.isExpanded(), false);
                }
            });
        }
        //收藏的专辑等
        else {
            helper.setGone(R.id.level1_icon_import, false);
            helper.setGone(R.id.level1_icon_add, false);
            helper.setGone(R.id.level1_icon_manage, false);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = helper.getAdapterPosition();
                    if (item.isExpanded()) {
                        collapse(pos);
                    } else {
                        expand(pos);
                    }
                    ConfigStore.saveBoolean("ixrovik_setting", "expanded_favorite_album", item.isExpanded(), false);
                }
            });

        }
        // The count is cleared first because recycled views may still show another header's count.
        helper.setText(R.id.level1_num_tv, "");
        // The count is the number of sub-items, e.g. five children give "(5)". If the first child
        // is a MusicList with a null type (the new-playlist placeholder bound in bindStrip), no
        // count is shown, and a null first child leaves it blank.
        List lists = item.getSubItems();
        if (lists != null) {
            int size = lists.size();
            if (size > 0) {
                Object tmp = lists.get(0);
                if (tmp == null) {
                    return;
                }
                if (tmp instanceof MusicList) {
                    if (((MusicList) tmp).getType() != null) {
                        helper.setText(R.id.level1_num_tv, String.valueOf("(" + size + ")"));
                    }
                } else {
                    helper.setText(R.id.level1_num_tv, String.valueOf("(" + size + ")"));
                }
            }
        }
    }

    private void bindMusicList(final BaseViewHolder helper, final MusicList musicList) {
        // The position is captured at bind time, so the index passed to the listener is where the
        // row sat when it was last bound, not where it is when clicked.
        final int index = helper.getAdapterPosition();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMusicListClick(index, musicList);
                }
            }
        });
        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            helper.setText(R.id.strip_title_tv, "我常听的节目");
        } else {
            helper.setText(R.id.strip_title_tv, musicList.getShowName());
        }
        // Built-in list types get a fixed icon first. Then, if the list has no picture path, an
        // empty list shows the default picture and a non-empty one asks loadListCover, which can
        // replace the icon, e.g. a favorites list with songs ends up with its first song's cover.
        SimpleDraweeView coverIv = helper.getView(R.id.strip_cover_iv);
        String coverUrl = musicList.getPicturePath();

        if (ListType.LIST_MY_FAVORITE == musicList.getType()) {
            ImageLoader.loadResource(coverIv, R.drawable.ic_root_favorite);
        } else if (ListType.LIST_DEFAULT == musicList.getType()) {
            ImageLoader.loadResource(coverIv, R.drawable.ic_root_list_default);
        } else if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            ImageLoader.loadResource(coverIv, R.drawable.my_program_icon);
        } else if (ListType.LIST_PC_DEFAULT == musicList.getType()) {
            ImageLoader.loadResource(coverIv, R.drawable.ic_root_pc);
        }
        if (TextUtils.isEmpty(coverUrl)) {
            if (musicList.isEmpty()) {
                ImageLoader.loadResource(coverIv, R.drawable.mine_header_big_pic_default);
            } else {
                loadListCover(musicList, coverIv);
            }
        } else {
            // A non-empty picture path is only loaded for user-created lists; other types keep
            // whatever the earlier branch set.
            if (ListType.LIST_USER_CREATE == musicList.getType()) {
                ImageLoader.load(coverUrl, coverIv);
            }
        }

        // Program lists count entries from the program manager rather than from the MusicList
        // itself.
        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            helper.setText(R.id.strip_num_tv, UserManager.getProgramMgr().getMyProgramList().size() + "档节目");
        } else {
            helper.setText(R.id.strip_num_tv, musicList.size() + "首");
        }

        if (ListType.LIST_MY_PROGRAM == musicList.getType()) {
            // The update tip is only set for program rows; other rows leave strip_new_tip as the
            // recycled view had it.
            boolean isNeedShowUpdate = ConfigStore.loadBoolean("program", "program_need_show_update", false);
            if (isNeedShowUpdate) {
                helper.setGone(R.id.strip_new_tip, true);
            } else {
                helper.setGone(R.id.strip_new_tip, false);
            }
        }
    }

    /**
     * Binds an icon tile. The tip is hidden first, then a count is computed by matching the title,
     * stored back into item.count, and shown only when non-zero.
     */
    private void bindSquare(BaseViewHolder helper, final IconItem item) {
        TextView titleTv = helper.getView(R.id.square_title_tv);
        titleTv.setText(item.title);
        helper.setImageResource(R.id.square_icon, item.iconRes);
        helper.setGone(R.id.square_new_tip, false);
        if ("我的下载".equals(item.title)) {
            // Downloads count the download directories; a null list counts as zero.
            List<DirBean> dirs = UserManager.getDownloadManager().getAllDirs();
            if (dirs != null) {
                item.count = dirs.size();
            } else {
                item.count = 0;
            }
            helper.setGone(R.id.square_new_tip, false);
        } else if ("最近播放".equals(item.title)) {
            List<RecentBean> mCloundRecord = RecentCloudRecordSource.getInstance().getRecords();
            if (mCloundRecord != null) {
                item.count = mCloundRecord.size();
            } else {
                item.count = 0;
            }
        } else if ("我的订阅".equals(item.title)) {
            item.count = SubscribeManager.getInstance().querySubscribeCount();
            boolean showTip = ConfigStore.loadBoolean("ixrovik_setting", "mine_ts_favorite_tip_show", false);
            helper.setGone(R.id.square_new_tip, showTip);
        } else if ("已购节目".equals(item.title)) {
            boolean showTip = ConfigStore.loadBoolean("ixrovik_setting", "ts_buy_tip_show", false);
            helper.setGone(R.id.square_new_tip, showTip);
        }
        // A count of 0 shows an empty label rather than "0"; 12 shows "12".
        if (item.count != 0) {
            helper.setText(R.id.square_num_tv, String.valueOf(item.count));
        } else {
            helper.setText(R.id.square_num_tv, "");
        }
        final int index = helper.getAdapterPosition();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSquareClick(index, item);
                }
            }
        });
    }

    /**
     * MusicList rows with a null type are the new-playlist placeholder: a click passes a null list
     * and the count is hidden. Every other strip row makes the count visible again, which undoes
     * that on recycled views. Items that are neither MusicList nor SongListInfo get no binding.
     */
    private void bindStrip(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof MusicList) {
            MusicList musicList = (MusicList) item;
            if (musicList.getType() == null) { //新建歌单
                final int index = helper.getAdapterPosition();
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMusicListClick(index, null);
                        }
                    }
                });

                helper.setText(R.id.strip_title_tv, "新建歌单");
                helper.setGone(R.id.strip_num_tv, false);
                SimpleDraweeView coverIv = helper.getView(R.id.strip_cover_iv);
                ImageLoader.loadResource(coverIv, R.drawable.mine_songlist_add);
            } else {
                helper.setGone(R.id.strip_num_tv, true);
                bindMusicList(helper, musicList);
            }
        } else if (item instanceof SongListInfo) {
            helper.setGone(R.id.strip_num_tv, true);
            bindSongList(helper, (SongListInfo) item);
        }
    }

    private void bindStripEntry(BaseViewHolder helper, ListEntryItem item) {
        TextView titleTv = helper.getView(R.id.strip_title_tv);
        titleTv.setText(item.title);
        // Resources are taken from MainActivity.getInstance(), so this needs that activity
        // instance to exist.
        Drawable drawable = MainActivity.getInstance().getResources().getDrawable(item.iconRes);
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's current bounds, so they are set to
            // its minimum size; without bounds the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        titleTv.setCompoundDrawables(drawable, null, null, null);
        TextView numTv = helper.getView(R.id.strip_num_tv);
        ImageView newCountTip = helper.getView(R.id.new_count_tip);
        final MusicList musicList = item.getMusicList();
        if (musicList != null) {
            // For the all-local list the label goes by priority: scanning, then upgrading, then
            // upgrade complete while the stored success count is above zero, and only then the
            // song count with the new-music tip.
            if (musicList.getType() == ListType.LIST_LOCAL_ALL) {
                if (UserManager.getLocalMgr().isScaning()) {
                    numTv.setText("扫描中...");
                } else if (UserManager.getUpgradeMgr().haveTasks()) {
                    numTv.setText("升级中...");
                } else {
                    boolean isShowTheUpgradeCompelteTip = ConfigStore.loadInt("upgrade", "successNum", 0) > 0;
                    if (isShowTheUpgradeCompelteTip) {
                        numTv.setText("升级完成");
                        if (ConfigStore.loadInt("upgrade", "successNum", 0) > 0) {
                            newCountTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        boolean hasNewMusic = UserManager.getLocalMgr().getNewScanMusicNum() > 0;
                        if (hasNewMusic) {
                            newCountTip.setVisibility(View.VISIBLE);
                            // When new scanned music exists, two flags are also written to
                            // ConfigStore as a side effect of binding.
                            ConfigStore.saveBoolean("localnewmusic", "local_new_music", true, false);
                            ConfigStore.saveBoolean("toppanelnew", "top_panel_new", true, true);
                        } else {
                            newCountTip.setVisibility(View.GONE);
                        }
                        numTv.setText(musicList.size() != 0 ? "" + musicList.size() : "");
                    }
                }
            } else if (musicList.getType() == ListType.LIST_DOWNLOAD_FINISHED) {
                // The tip shows when any of the three stored add counters is positive, e.g. 0 + 1
                // + 0.
                boolean hasNewTask = (ConfigStore.loadInt("download", "download_add_count", 0) + ConfigStore.loadInt("download", "mvdownload_add_count", 0) + ConfigStore.loadInt("download", "CD_download_add_count", 0)) > 0;
                if (hasNewTask) {
                    newCountTip.setVisibility(View.VISIBLE);
                } else {
                    newCountTip.setVisibility(View.GONE);
                }
                // The total adds the list's own songs, the downloaded-music list and the finished
                // directories, e.g. 2 + 3 + 1 shows "6"; a total of 0 shows blank.
                int count = musicList.size() + UserManager.getDownloadedMusicMgr().getDownloadedList().size() + UserManager.getDownloadManager().getFinishedDirs().size();
                numTv.setText(count != 0 ? "" + count : "");
            } else {
                numTv.setText(musicList.size() != 0 ? "" + musicList.size() : "");
            }
        } else {
            // Entries without a MusicList show the item's badge text instead of a count.
            numTv.setText(item.badge);
        }
        // As in the other rows, the index is fixed at bind time, and musicList may be null here.
        final int index = helper.getAdapterPosition();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMusicListEntryClick(index, musicList);
                }
            }
        });

    }

    /**
     * Picks a cover from the list's first song in this order: the song's own coverUrl, an
     * unexpired URL in the MINE_CACHE cache keyed by the lookup URL, then a network lookup. Any
     * resolved URL is written back to music.coverUrl, so later binds stop at the first check.
     */
    private void loadListCover(final MusicList list, final SimpleDraweeView view) {
        final Music music = list.get(0);
        if (music == null) {
            return;
        }
        if (!TextUtils.isEmpty(music.coverUrl)) {
            ImageLoader.load(music.coverUrl, view);
            return;
        }
        final String url = UrlManager.getPicUrlDefault(music.rid, music.name, music.artist, music.album);
        final String cacheUrl = CacheManager.getInstance().readString("MINE_CACHE", url);
        if (!TextUtils.isEmpty(cacheUrl)) {
            if (!CacheManager.getInstance().isExpired("MINE_CACHE", url)) {
                ImageLoader.load(cacheUrl, view);
                music.coverUrl = cacheUrl;
                return;
            }
        }

        // The lookup runs on a NET-type thread with a 15000 ms timeout. Loading the image, caching
        // and updating the model are posted back through ObserverCenter.runOnMain.
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpRequest req = new HttpRequest();
                req.setTimeout(15000);
                final HttpResult httpResult = req.get(url);
                if (httpResult != null && httpResult.isOk()) {
                    byte[] bytes = httpResult.data;
                    if (bytes != null) {
                        // the response body is the picture url; oversized bodies are ignored
                        if (bytes.length > 8 * 1024) {
                            return;
                        }

                        // The bytes are decoded with the platform default charset.
                        final String picUrl = new String(httpResult.data);
                        ObserverCenter.getInstance().runOnMain(new ObserverCenter.Runner() {
                            @Override
                            public void call() {
                                ImageLoader.load(picUrl, view);
                                // The raw response bytes are cached under the lookup URL, which is
                                // the key the cache check above reads back.
                                CacheManager.getInstance().cache("MINE_CACHE", 3600, 24 * 3, url, httpResult.data);
                                music.coverUrl = picUrl;
                            }
                        });
                        return;
                    }
                }
                // A null result, a non-OK status or a null body all end with the default square
                // picture.
                ObserverCenter.getInstance().runOnMain(new ObserverCenter.Runner() {
                    @Override
                    public void call() {
                        cn.zenrevik.ixrovik.ui.utils.ImageLoader.getInstance().loadResource(view, R.drawable.default_square);
                    }
                });
            }
        });
    }

    /**
     * Binds a remote song list: name, image URL and song count with the songs suffix; the click
     * index is captured at bind time.
     */
    private void bindSongList(BaseViewHolder helper, final SongListInfo songList) {
        final int index = helper.getAdapterPosition();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSongListClick(index, songList);
                }
            }
        });
        helper.setText(R.id.strip_title_tv, songList.getName());
        SimpleDraweeView coverIv = helper.getView(R.id.strip_cover_iv);
        ImageLoader.load(songList.getImageUrl(), coverIv);
        helper.setText(R.id.strip_num_tv, songList.getSongCount() + "首");
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL0:
                bindLevel0(helper, (SectionItem) item);
                break;
            case TYPE_SQUARE:
                bindSquare(helper, (IconItem) item);
                break;
            case TYPE_STRIP_TEXT:
                bindStripEntry(helper, (ListEntryItem) item);
                break;
            case TYPE_LEVEL1:
                bindLevel1(helper, (HeaderItem) item);
                break;
            case TYPE_STRIP_PIC:
                bindStrip(helper, item);
                break;
        }
    }

    /**
     * Returns the level-0 group with the given group ordinal, or null when the adapter has no data
     * or no such group exists.
     */
    public MultiItemEntity getItemAt(@IntRange(from = 0) int index) {
        int gIndex = getGroupPosition(index);
        if (mData == null || gIndex == -1 || gIndex >= mData.size()) {
            return null;
        }
        return mData.get(gIndex);
    }


    /**
     * Counts only IExpandable items at level 0 and returns the flat index of the one with the
     * given ordinal. For mData [S0, a, b, S1, c] and index 1, it skips a and b and returns 3. It
     * returns -1 for null data, a negative index, or an ordinal past the last group.
     */
    public int getGroupPosition(@IntRange(from = 0) int index) {
        int gIndex = 0;
        int gPos = -1;

        if (mData != null && index >= 0) {

            int size = mData.size();

            for (int i = 0; i < size; i++) {
                MultiItemEntity cl = mData.get(i);
                if (cl instanceof IExpandable && ((IExpandable) cl).getLevel() == 0) {
                    if (index == gIndex) {
                        return i;
                    }
                    gIndex++;
                }
            }

            return gPos;
        }
        return gPos;
    }

    /**
     * Resolves a child through getChildPosition and returns null when that gives -1 or an index
     * outside mData.
     */
    public MultiItemEntity getChildItemAt(@IntRange(from = 0) int groupPosition, @IntRange(from = 0) int childPosition) {
        int index = getChildPosition(groupPosition, childPosition);
        if (mData == null || index == -1 || index >= mData.size()) {
            return null;
        }
        return mData.get(index);
    }

    /**
     * Walks forward from the slot after the group, one slot per child, and jumps over the visible
     * children of any expanded level-1 header it lands on. Example: mData [G, H (expanded, 2
     * children), c1, c2, X] with group 0 and child 1: i=0 lands on H and adds 2 to childIndex,
     * then i=1 gives 1+2+1=4, i.e. X. A missing group gives gPos -1, so the walk starts at index
     * 0. A result at or past the end gives -1.
     */
    public int getChildPosition(@IntRange(from = 0) int groupPosition, @IntRange(from = 0) int childPosition) {

        int gPos = getGroupPosition(groupPosition);
        int cIndex = gPos + 1;
        int childIndex = 0;
        int pos = 0;

        int size = mData.size();

        for (int i = 0; i < childPosition + 1; i++) {
            pos = cIndex + childIndex + i;
            if (pos < size) {
                MultiItemEntity ch = mData.get(pos);
                if (ch instanceof IExpandable) {
                    IExpandable chb = (IExpandable) ch;

                    // skip over the children of expanded level-1 headers
                    if (chb.getLevel() == 1 && chb.isExpanded()) {
                        List lists = chb.getSubItems();
                        if (lists != null) {
                            childIndex += lists.size();
                        }
                    }
                }
            }
        }
        return pos < size ? pos : -1;
    }


    /**
     * Replaces any earlier listener; passing null stops clicks from being forwarded.
     */
    public void setOnMineItemClickListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Row-click callbacks. index is the adapter position captured when the row was bound;
     * onMusicListClick gets null for the new-playlist placeholder, and onMusicListEntryClick gets
     * null for entries without a list.
     */
    public interface ItemListener {
        void onMusicListClick(int index, MusicList musicList);

        void onMusicListEntryClick(int index, MusicList musicList);

        void onSongListClick(int index, SongListInfo songList);

        void onSquareClick(int index, IconItem item);
    }
}
