/*
 * Provides the shared actions behind a song's pop-up menu: adding to a play list, downloading,
 * similar songs, album, ring-back search, MV, uploader info, artist page and single-track payment.
 * Subclasses inherit the menu, item, music, position, click listener and item list fields, and
 * call these helpers with the chosen Music. The constructor takes the current MainActivity as its
 * context and reads the VIP switch once, so isVipNewOn holds the value it had at construction.
 * Most actions first check the network state, then hand off to jumper, charge, download or dialog
 * utilities.
 */
package cn.zenrevik.ui.menu;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.log.BehaviorLogger;
import cn.zenrevik.core.modulemgr.ModuleManager;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeUtils;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.http.HttpRequester;
import cn.zenrevik.base.uilib.PopupMenu;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.flow.KwFlowDialogUtils;
import cn.zenrevik.mod.flow.KwFlowManager;
import cn.zenrevik.mod.flow.KwFlowUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MusicUploaderUtils;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.GoToArtistFragment;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.web.WebFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class BaseMusicMenuController implements IMusicMenuController {
    OnlineExtra onlineExtra;
    protected Activity mContext;
    protected BaseQukuItem item;
    protected PopupMenu menu;
    protected boolean isVipNewOn;
    protected Music music;
    AdapterView.OnItemClickListener mMenuClickListener;
    List<MenuItem> mMenuItemList;
    protected int mPosition;
    private GoToArtistFragment goToArtistFragment;

    /**
     * mPosition stays -1 until setPosition supplies a value.
     */
    BaseMusicMenuController() {
        mMenuItemList = new ArrayList<>();
        isVipNewOn = true;
        mPosition = -1;
        mContext = MainActivity.getInstance();
        isVipNewOn = MusicChargeUtils.isVipSwitchOn();
    }

    /**
     * For a live, non-finishing MainActivity, opens the add-to-playlist dialog with a one-item
     * list and returns false; with no such activity it shows nothing and returns true.
     */
    protected boolean addToMusicList(final Music music) {
        final Activity activity = MainActivity.getInstance();
        boolean b;
        if (activity != null && !activity.isFinishing()) {
            b = false;
            final List<Music> list = new ArrayList<Music>(1);
            list.add(music);
            OnlineDialogUtils.showAddToPlayListDialog(activity, list, b, this.onlineExtra);
        } else {
            b = true;
        }
        return b;
    }

    protected void downloadMusic(final Music music) {
        // On mobile data, when the flow proxy is off and KwFlowDialogUtils.isShow reports false,
        // the download waits for the confirm click in the mobile-download dialog; in every other
        // case it starts at once.
        if (NetworkStateUtil.isMobileNetwork() && !KwFlowManager.getInstance(mContext).isProxying() && !KwFlowDialogUtils.isShow(App.getInstance(), 5)) {
            UIUtils.showUsingMobileDownloadDialog(mContext, true, false, new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MineUtility.downloadMusic(music, false);
                }
            }, null);
        } else {
            MineUtility.downloadMusic(music, false);
        }
    }

    /**
     * A null music does nothing, and without a connection only a toast is shown; otherwise the
     * activity is marked as coming from similar-song navigation before jumping with the rid as
     * text.
     */
    protected void getSimilarMusic(final Music music) {
        if (music != null) {
            if (NetworkStateUtil.isNetworkConnected()) {
                ActivityHelper.markFromSimilar(this.mContext, true);
                JumperUtils.JumpToSimilarSong("" + music.rid, music.name);
            } else {
                ToastUtils.show("无网不能操作哦~");
            }
        }
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    protected void showAlbumFragment(final Music music) {
        // Reads album, albumid and pay from the first element of the returned JSON array. An empty
        // array or a missing album or albumid throws and shows the same toast as a network
        // failure, while a missing pay is passed on as an empty string.
        SimpleNetworkUtil.request(UrlManager.getMusicPlistUrl(music), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onFail(final SimpleNetworkUtil.FailState failState) {
                ToastUtils.show("跳转专辑失败");
            }

            @Override
            public void onSuccess(final String s) {
                try {
                    final JSONObject optJSONObject = new JSONArray(s).getJSONObject(0);
                    final String optString = optJSONObject.getString("album");
                    JumperUtils.JumpToQukuAlbum(optJSONObject.getString("albumid"), optString, false, "", optJSONObject.optString("pay"), music.psrc + "->查看专辑");
                } catch (Exception e) {
                    ToastUtils.show("跳转专辑失败");
                }
            }
        });
    }

    /**
     * Builds the ring-back search URL from the track's name and artist, a short timestamp, the SIM
     * and network types and the stored province and city, then opens it in a new WebFragment.
     */
    protected void showCaiLing(final Music music) {
        final Map<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(music.name)) {
            try {
                // If encoding fails, the w key is left out and the page still opens; the artist
                // key below works the same way.
                hashMap.put("w", Uri.encode(music.name, "UTF-8"));
            } catch (AssertionError assertionError) {
                assertionError.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(music.artist)) {
            try {
                hashMap.put("sg", Uri.encode(music.artist, "UTF-8"));
            } catch (AssertionError assertionError2) {
                assertionError2.printStackTrace();
            }
        }
        // zero-pad the timestamp to six digits
        String valueOf = Long.toString(System.currentTimeMillis() % 1000000L);
        // The remainder lies in 0 to 999999; for example 4321 gets two leading zeros and becomes
        // 004321, while a six-digit value passes through unchanged.
        if (valueOf.length() < 6) {
            final StringBuilder builder = new StringBuilder(6);
            for (int n = 6; n > valueOf.length(); --n) {
                builder.append("0");
            }
            valueOf = builder.append(valueOf).toString();
        }
        hashMap.put("ts", valueOf);
        hashMap.put("phone", "");
        // The imei key is always sent, empty: the device id does not go out over plain http.
        if (TextUtils.isEmpty(DisplayUtils.imei)) {
            hashMap.put("imei", "");
        } else {
            hashMap.put("imei", "");
        }
        hashMap.put("TeleType", KwFlowUtils.getSimCardValue(App.getInstance().getApplicationContext()));
        hashMap.put("NetType", NetworkStateUtil.getNetType());
        // If encoding throws, any key not yet added stays out and the URL is still built.
        try {
            final String string = ConfigStore.getString("location", "location_province", "");
            final String string2 = ConfigStore.getString("location", "location_city", "");
            hashMap.put("province", URLEncoder.encode(string, "utf-8"));
            hashMap.put("city", URLEncoder.encode(string2, "utf-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final String buildUrlWithParams = HttpRequester.buildUrlWithParams("http://ringback.example/ringback/thrid/arsearch", hashMap);
        final WebFragment webFragment = new WebFragment();
        webFragment.setUrl(buildUrlWithParams);
        webFragment.setTitleEx("相关彩铃");
        webFragment.setPagePsrc("歌曲--->相关彩铃");
        webFragment.useLoading = false;
        // The static counter grows on each call, so every opened page gets a tag different from
        // earlier ones.
        final String string3 = WebFragment.class.getName() + WebFragment.fTagIndex++;
        FragmentNavigator.getInstance().showFragment(webFragment, new FragmentOptions.FragmentOptionsBuilder().tag(string3).build());
        // Records the click with the game module after the page has been handed to the navigator.
        ModuleManager.getGameModule().sendGameClickStaticSquare("text_ad_3305");
    }

    protected void showMVFragment(final Music music) {
        // The MV plays against the default unique list; the behavior log is written only for
        // non-null music, with psrc and name joined by an arrow as the path.
        final MusicList uniqueList = ModuleManager.getListModule().getUniqueList(ListType.LIST_DEFAULT);
        MVController.startPlayMv(mContext, music, uniqueList, false);
        if (music != null) {
            BehaviorLogger.logBehavior("CLICK", 5, music.psrc + "->" + music.name, music.rid, music.name, "");
        }
    }

    protected void showMusicInfo(final Music music) {
        // music must be non-null, since its rid is read directly for the uploader lookup.
        final MusicUploaderUtils musicUploaderUtils = new MusicUploaderUtils();
        musicUploaderUtils.setMusic(music);
        musicUploaderUtils.fetchUploaderInfo(1, music.rid);
    }

    protected void showSingerFragment(final Music music) {
        // The helper is created once with the onlineExtra of that moment and reused, so a later
        // change to onlineExtra does not reach it.
        if (this.goToArtistFragment == null) {
            this.goToArtistFragment = new GoToArtistFragment(this.onlineExtra);
        }
        this.goToArtistFragment.searchArtistInfo(music);
    }

    protected void singlePayMusic(final Music music) {
        // On Wi-Fi the charge check runs only after the dialog's connect callback; on any other
        // network state it runs at once.
        if (NetworkStateUtil.isWifi()) {
            OnlineUtils.showWifiOnlyDialog(MainActivity.getInstance(), new OnClickConnectListener() {
                @Override
                public void onClickConnect() {
                    MusicChargeManager.getInstance().isMusicCharged(music);
                }
            });
        } else {
            MusicChargeManager.getInstance().isMusicCharged(music);
        }
    }
}
