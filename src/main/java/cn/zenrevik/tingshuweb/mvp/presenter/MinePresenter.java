/*
 * Presents the mine page for two page contracts at once, sending each value through
 * MineContract.View or MineContract.Page depending on which one the attached page implements. The
 * model comes from MineListPresenter and supplies the music lists, while the user's info is read
 * fresh from the user manager on each call. onCreate fills both the menu and the user data;
 * onResume refreshes only the user data. Clicks are routed by row type or title to login-helper
 * pages or jumper utilities, and creating a list reloads the menu.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.base.data.db.SongListDbHelper;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.data.FavoriteManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.contract.MineContract;
import cn.zenrevik.tingshuweb.mvp.model.MineConstants;
import cn.zenrevik.tingshuweb.mvp.model.MineData;
import cn.zenrevik.ui.mine.fragment.ListManageFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.utils.JumperUtils;
import ui.mine.presenter.MineListPresenter;

/**
 * The "mine" page of the listening app, in both its layouts: the user's VIP state and balance,
 * the subscription count, the music lists and the albums, and where each row leads.
 */
public class MinePresenter extends BasePresenter<Object, MineContract.MineView> implements MineContract.Presenter {

    /**
     * The last albums read for a logged-in user; returned as is, possibly null, when no user info
     * is available.
     */
    private List<SongListInfo> favoriteAlbums;

    public static MinePresenter newInstance() {
        return new MinePresenter();
    }

    @Override
    public MineContract.MineView createModel() {
        // MineListPresenter.create() serves as the model that supplies getMusicLists.
        return MineListPresenter.create();
    }

    @Override
    public void onCreate() {
        // After the base setup, the menu and the user data are both filled on creation.
        super.onCreate();
        requestMenuData();
        requestUserData();
    }

    @Override
    public void onResume() {
        // Only the VIP state, balance and subscription count are refreshed on resume; the lists
        // change only through onCreate or a newly created list.
        requestUserData();
    }

    private static UserInfo userInfo() {
        // Null when the user manager is absent, which every caller treats as no user.
        return UserManager.getUserInfoMgr() != null ? UserManager.getUserInfoMgr().getUserInfo() : null;
    }

    /** Shows the music lists and the albums. */
    @Override
    public void requestMenuData() {
        Object page = getView();
        // A missing model or a null answer becomes an empty list, so the pages never get null
        // music lists.
        List<MusicList> lists = getModel() != null ? getModel().getMusicLists() : null;
        if (lists == null) {
            lists = new ArrayList<>();
        }
        List<SongListInfo> albums = getFavoriteAlbums();
        // The View contract gets the lists and a setFavoriteAlbums call without arguments; only
        // the Page contract receives the album list itself.
        if (page instanceof MineContract.View) {
            ((MineContract.View) page).setMyAlbums(lists);
            ((MineContract.View) page).setFavoriteAlbums();
        }
        if (page instanceof MineContract.Page) {
            ((MineContract.Page) page).setMyAlbums(lists);
            ((MineContract.Page) page).setFavoriteAlbums(albums);
        }
    }

    /** Shows the VIP state, the balance and the subscription count. */
    @Override
    public void requestUserData() {
        Object page = getView();
        UserInfo user = userInfo();
        // Without user info the page shows no VIP and an amount of 0.
        boolean vip = user != null && user.isTsVip;
        double amount = user != null ? user.tsVipAmount : 0;
        if (page instanceof MineContract.View) {
            ((MineContract.View) page).setVipState(vip);
            ((MineContract.View) page).setCoinCount(amount);
        }
        // The Page contract also receives the subscription count from the favorites store.
        if (page instanceof MineContract.Page) {
            ((MineContract.Page) page).setShowVip(vip);
            ((MineContract.Page) page).setMoney(amount, null);
            ((MineContract.Page) page).setEntryCount(FavoriteManager.getInstance().getFavCount());
        }
    }

    /** The song lists the user keeps, as stored for the logged-in user. */
    @Override
    public List<SongListInfo> getFavoriteAlbums() {
        UserInfo user = userInfo();
        if (user == null) {
            return favoriteAlbums;
        }
        // The user id is passed as a string to the song-list database, and the result replaces the
        // cached albums.
        favoriteAlbums = SongListDbHelper.getInstance().queryUserLists(String.valueOf(user.getUid()));
        return favoriteAlbums;
    }

    @Override
    public void openBuyCoins(String url) {
        // An empty or null url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            LoginHelper.openWebPage(url, "", "", "");
        }
    }

    /** Opens the page a row of the music section or the playing row stands for. */
    @Override
    public void onMenuItemClick(int position, MineConstants.MineItem item) {
        if (item == null) {
            return;
        }
        // The playing row is matched by type before any title check, so its title is never
        // consulted.
        if (item.type == MineConstants.PLAYING_CHILD_TYPE) {
            LoginHelper.openPlayingPage(true);
            return;
        }
        openEntry(item.title);
    }

    @Override
    public void onEntryClick(int index, MineData.Entry entry) {
        if (entry != null) {
            openEntry(entry.title);
        }
    }

    private void openEntry(String title) {
        PsrcInfo psrc = null;
        // Each title, from either the older list or the music section, selects one destination; a
        // title matching none does nothing. No source info is passed, as psrc stays null.
        if (MineListPresenter.ITEM_ONE_TITLE.equals(title) || MineListPresenter.MUSIC_ITEM_FIVE_TITLE.equals(title)) {
            LoginHelper.openPurchased(psrc);
        } else if (MineListPresenter.ITEM_TWO_TITLE.equals(title) || MineListPresenter.MUSIC_ITEM_TWO_TITLE.equals(title)) {
            LoginHelper.openDownloadList(psrc);
        } else if (MineListPresenter.ITEM_THREE_TITLE.equals(title)) {
            LoginHelper.openRecentTab(0);
        } else if (MineListPresenter.ITEM_FOUR_TITLE.equals(title)) {
            LoginHelper.openSubscribe(psrc);
        } else if (MineListPresenter.ITEM_FIVE_TITLE.equals(title)) {
            LoginHelper.openFeedback(psrc);
        } else if (MineListPresenter.ITEM_SIX_TITLE.equals(title)) {
            LoginHelper.openSetting(psrc);
        } else if (MineListPresenter.MUSIC_ITEM_ONE_TITLE.equals(title)) {
            JumperUtils.JumpToLocalMusic();
        } else if (MineListPresenter.MUSIC_ITEM_THREE_TITLE.equals(title)) {
            JumperUtils.JumpToListenHistroy();
        }
    }

    @Override
    public void onMusicListClick(int position, MusicList list) {
        if (list != null) {
            JumperUtils.JumpToLocalListFragment(list);
        }
    }

    @Override
    public void onMusicListMenuClick(int position, MusicList list) {
        if (list != null) {
            JumperUtils.JumpToBatch(list, false);
        }
    }

    @Override
    public void onMusicListAction(int position, MusicList list) {
        // The action button does the same as the menu button: it opens batch editing of the list,
        // with false as the second argument.
        onMusicListMenuClick(position, list);
    }

    @Override
    public void onAlbumClick(int position, SongListInfo album) {
        if (album != null) {
            JumperUtils.JumpToQukuSongList(String.valueOf(album.getId()), album.getName(), "", 0);
        }
    }

    @Override
    public void onSongListClick(int position, SongListInfo songList) {
        // Song lists open like albums, by id, name, an empty string and 0.
        onAlbumClick(position, songList);
    }

    @Override
    public void onImportClick(View view) {
        JumperUtils.JumpToImportCloudMusic();
    }

    @Override
    public void onAddClick(View view) {
        MineUtility.createList(new MineUtility.CreateListListener() {
            @Override
            public void onCreateList(String listName) {
                // The new list shows once this callback reloads the menu data.
                requestMenuData();
            }
        });
    }

    /** Opens the list manager over the user's music lists; a login comes first. */
    @Override
    public void onManageClick(View view) {
        UserInfo user = userInfo();
        // No user info or a not-logged-in status opens login instead; the second check runs only
        // after userInfo has found a user manager.
        if (user == null || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            LoginHelper.openLogin(UserInfo.LOGIN_TYPE_DEFAULT, (PsrcInfo) null);
            return;
        }
        ListManageFragment fragment = new ListManageFragment();
        // The manager takes a list of sections; the music lists go in as its only section, or an
        // empty list when there is no model.
        List<List<? extends Object>> data = new ArrayList<>();
        data.add(getModel() != null ? getModel().getMusicLists() : new ArrayList<MusicList>());
        fragment.setData(data);
        FragmentNavigator.getInstance().showFragment(fragment);
    }
}
