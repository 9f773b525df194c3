/*
 * Builds the data behind the "mine" page: a filtered and reordered list of the user's music lists,
 * a light copy of that list for display, and a fixed three-section menu of expandable adapter
 * items. getMusicLists rebuilds the instance field musicLists on every call. getSimpleLists reuses
 * that field and calls getMusicLists only when it was never built. The item classes report types 0
 * to 3 to the multi-item adapter, and sections hold their children as sub-items. The public static
 * fields, including loginPending, are shared by all instances.
 */
package ui.mine.presenter;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.core.mod.manager.UserManager;
import app.ixrovik.api.BookRequest;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.bean.MusicList4Simple;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.mine.fragment.DefaultListManager;
import cn.zenrevik.ui.mine.manager.MineFragmentManager;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import cn.zenrevik.tingshuweb.mvp.contract.MineContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;

public class MineListPresenter extends BasePresenter implements MineContract.MineView {
    /**
     * These values match the getItemType results below: 0 SectionItem, 1 IconItem, 2
     * ListEntryItem, 3 HeaderItem.
     */
    public static int TYPE_MINE_HEADER = 3;
    public static int TYPE_BOOK = 2;
    public static int TYPE_SECTION = 0;

    public static int TYPE_NONE = 4;
    public static int TYPE_FIRST = 1;

    /**
     * Static flag. getMusicLists clears it the first time it meets a hidden default list and
     * records a per-user login flag at that point.
     */
    public static boolean loginPending = false;
    //"我的听书"布局
    public static final String SECTION_ONE_TITLE = "我的听书";
    public static final String ITEM_ONE_TITLE = "已购节目";
    public static final String ITEM_TWO_TITLE = "我的下载";
    public static final String ITEM_THREE_TITLE = "最近播放";
    public static final String ITEM_FOUR_TITLE = "我的订阅";
    public static final String ITEM_FIVE_TITLE = "帮助反馈";
    public static final String ITEM_SIX_TITLE = "偏好设置";

    //"我的音乐"布局
    public static final String SECTION_TWO_TITLE = "我的音乐";
    public static final String MUSIC_ITEM_ONE_TITLE = "本地音乐";
    public static final String MUSIC_ITEM_TWO_TITLE = "下载管理";
    public static final String MUSIC_ITEM_THREE_TITLE = "最近播放";
    public static final String MUSIC_ITEM_FOUR_TITLE = "我喜欢听";
    public static final String MUSIC_ITEM_FIVE_TITLE = "已购音乐";

    //"自建歌单"布局
    public static final String SECTION_THREE_TITLE = "自建歌单";
    public static final String SECTION_THREE_ITEM_TWO_TITLE = "收藏歌单";
    public static int INVALID_INDEX = -1;
    public static int pendingPosition;
    public static int lastPosition;
    public static int LEVEL_ONE = 1, LEVEL_TWO = 2, LEVEL_THREE = 3;
    public static int SHOW_TYPE = 1;
    public static int flagCount = 0;

    public static int DEFAULT_MODE = 1;
    public static int ALT_MODE = 2;

    /**
     * Cache filled by getMusicLists and read by getSimpleLists; the same list object is cleared
     * and refilled on each rebuild.
     */
    private List<MusicList> musicLists;

    @NonNull
    public static MineListPresenter create() {
        return new MineListPresenter();
    }

    @Override
    public List<MusicList> getMusicLists() {
        List<MusicList> userList = UserManager.getMusicListManager().getShowList();
        MineFragmentManager.getInstance().filterList(userList);
        // A null list from the manager makes this return null and leaves any earlier musicLists
        // contents untouched.
        if (userList != null) {
            if (musicLists == null) {
                musicLists = new ArrayList<>();
            }
            // Cleared so that repeated calls do not add the same lists twice.
            musicLists.clear();
            // 自建歌单倒序收集，最后追加到末尾
            List<MusicList> userCreateList = new ArrayList<>();
            for (MusicList list : userList) {
                ListType type = list.getType();
                // These five types are left out here; four of them are reached through
                // ListEntryItem entries in buildMenuItems instead.
                if (type == ListType.LIST_DOWNLOAD_FINISHED
                        || type == ListType.LIST_LOCAL_ALL
                        || type == ListType.LIST_DOWNLOAD_MV
                        || type == ListType.LIST_RECENTLY_PLAY
                        || type == ListType.LIST_MY_FAVORITE) {
                    continue;
                }
                else if (type == ListType.LIST_PC_DEFAULT) {
                    // Empty PC-default lists are dropped.
                    if (list.size() > 0) {
                        musicLists.add(list);
                    }
                    continue;
                }
                else if (type == ListType.LIST_USER_CREATE) {
                    // Inserting at index 0 reverses the order, so user lists A, B, C end up
                    // appended as C, B, A.
                    userCreateList.add(0, list);
                    continue;
                }
                else if (type == ListType.LIST_DEFAULT) {
                    // While the list manager is still loading, default lists are left out
                    // entirely, because there is no else branch.
                    if (!ListMgrImpl.getInstance().isLoading()) {
                        if (DefaultListManager.isHidden(list)) {
                            // When a hidden default list is met and a login is pending, the flag
                            // is cleared and a config boolean keyed by "login" plus the user's uid
                            // is set to true.
                            if (loginPending) {
                                loginPending = false;
                                UserInfo userInfo = UserManager.getLoginManager().getUserInfo();
                                ConfigStore.setBoolean("", "login" + userInfo.getUid(), true, false);
                            }
                            continue;
                        }
                        musicLists.add(list);
                    }
                } else {
                    // Every other list type is kept in its original order.
                    musicLists.add(list);
                }
            }
            // User-created lists always come after every other kept list.
            musicLists.addAll(userCreateList);

        } else {
            return null;
        }

        return musicLists;
    }

    @Override
    public List<MusicList4Simple> getSimpleLists() {
        if (musicLists == null) {
            // Builds the cache lazily; an existing cache is reused even if the manager's lists
            // have changed since.
            getMusicLists();
        }
        // Returns null both when there is nothing to build from and when the filtered result is
        // empty.
        if (musicLists == null || musicLists.size() <= 0) {
            return null;
        }
        List<MusicList4Simple> lists = new ArrayList<>();
        int size = musicLists.size();
        MusicList4Simple simple = null;
        MusicList list = null;
        for (int i = 0; i < size; i++) {
            list = musicLists.get(i);
            simple = new MusicList4Simple();
            // The position is the index into musicLists, so it points at the matching source list
            // until the next rebuild.
            simple.setPosition(i);
            // Stores only the ListType ordinal, not the enum itself.
            simple.setOrdinal(list.getType().ordinal());
            simple.setShowName(list.getShowName());
            simple.setPicturePath(list.getPicturePath());
            simple.setSize(list.size());
            lists.add(simple);
        }
        return lists;
    }

    @Override
    public void setCallback(BookRequest.ResponseCallback callback) {

    }

    /**
     * Top-level expandable section with level 0 and item type 0. It is an inner class, so it can
     * only be created through a presenter instance.
     */
    public class SectionItem<T> extends AbstractExpandableItem<T> implements MultiItemEntity {
        public String title;

        public SectionItem(String title) {
            this.title = title;
        }

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * Item of type 1. The constructor leaves spanSize and count at 0 for callers to set.
     */
    public class IconItem implements MultiItemEntity {
        public int spanSize;
        public String title;
        public int iconRes;
        public int count;

        IconItem(String title, @DrawableRes int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * Static item of type 2. It keeps only a list type and looks up the matching music list each
     * time getMusicList is called.
     */
    public static class ListEntryItem implements MultiItemEntity {
        public String title;
        public String badge;
        public int iconRes;
        public int spanSize;

        private ListType listType;

        public ListEntryItem(String title, @DrawableRes int iconRes, ListType listType) {
            this.title = title;
            this.iconRes = iconRes;
            this.listType = listType;
        }

        public MusicList getMusicList() {
            // A null list type, as used for the purchased-music entry, always gives null.
            if (listType != null) {
                Collection<MusicList> list = UserManager.getMusicListManager().getList(listType);
                if (list != null && list.size() > 0) {
                    // Returns the first list in the collection's iteration order.
                    return list.iterator().next();
                }
            }
            return null;
        }

        @Override
        public int getItemType() {
            return 2;
        }

    }

    /**
     * Second-level header, level 1, item type 3, used under the untitled third section.
     */
    public static class HeaderItem<T> extends AbstractExpandableItem<T> implements MultiItemEntity {
        public String title;
        public int spanSize;

        public HeaderItem(String title) {
            this.title = title;
        }

        @Override
        public int getLevel() {
            return 1;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    /**
     * Builds new item objects on every call, so counts or badges set on earlier items are not
     * carried over.
     */
    @Override
    public ArrayList<MultiItemEntity> buildMenuItems() {
        ArrayList<MultiItemEntity> items = new ArrayList<>();
        SectionItem<IconItem> sectionOne = new SectionItem<>(SECTION_ONE_TITLE);
        sectionOne.addSubItem(new IconItem(ITEM_ONE_TITLE, R.drawable.tingshuweb_mine_ts_buy));
        sectionOne.addSubItem(new IconItem(ITEM_TWO_TITLE, R.drawable.tingshuweb_mine_ts_download));
        sectionOne.addSubItem(new IconItem(ITEM_THREE_TITLE, R.drawable.tingshuweb_mine_ts_recent));
        sectionOne.addSubItem(new IconItem(ITEM_FOUR_TITLE, R.drawable.tingshuweb_mine_ts_favorit));
        sectionOne.addSubItem(new IconItem(ITEM_FIVE_TITLE, R.drawable.tingshuweb_mine_ts_feedback));
        sectionOne.addSubItem(new IconItem(ITEM_SIX_TITLE, R.drawable.tingshuweb_mine_ts_setting));

        SectionItem<ListEntryItem> sectionTwo = new SectionItem<>(SECTION_TWO_TITLE);
        sectionTwo.addSubItem(new ListEntryItem(MUSIC_ITEM_ONE_TITLE,
                R.drawable.tingshuweb_mine_music_local, ListType.LIST_LOCAL_ALL));
        sectionTwo.addSubItem(new ListEntryItem(MUSIC_ITEM_TWO_TITLE,
                R.drawable.tingshuweb_mine_music_download, ListType.LIST_DOWNLOAD_FINISHED));
        sectionTwo.addSubItem(new ListEntryItem(MUSIC_ITEM_THREE_TITLE,
                R.drawable.tingshuweb_mine_music_recent, ListType.LIST_RECENTLY_PLAY));
        sectionTwo.addSubItem(new ListEntryItem(MUSIC_ITEM_FOUR_TITLE,
                R.drawable.tingshuweb_mine_music_collect, ListType.LIST_MY_FAVORITE));
        // Has no list type, so getMusicList on this entry returns null.
        sectionTwo.addSubItem(new ListEntryItem(MUSIC_ITEM_FIVE_TITLE,
                R.drawable.tingshuweb_mine_music_buy, null));

        // The section itself has an empty title; its two headers carry the titles for self-created
        // and collected playlists.
        SectionItem<HeaderItem<MusicList>> sectionThree = new SectionItem<>("");
        sectionThree.addSubItem(new HeaderItem<>(SECTION_THREE_TITLE));
        sectionThree.addSubItem(new HeaderItem<>(SECTION_THREE_ITEM_TWO_TITLE));

        items.add(sectionOne);
        items.add(sectionTwo);
        items.add(sectionThree);
        return items;
    }

    @Override
    public void requestUserLists(SimpleNetworkUtil.SimpleNetworkListener listener) {
        // Builds the URL from the logged-in user's uid and hands the response to listener through
        // SimpleNetworkUtil.
        String url = UrlManager.getPidByUidUrl(
                UserManager.getLoginManager().getUserInfo().getUid(),
                100,
                0);
        SimpleNetworkUtil.request(url, listener);
    }

}
