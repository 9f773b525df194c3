/*
 * Shows one online song or ranking list in a list view and patches recommended-game ad entries
 * into it as ad results arrive. The two newInstance overloads pack the list's id, name, digest,
 * keyword, subtitle and child entries into arguments; the second also adds an ISNEW flag. onCreate
 * copies the type, name and keyword into mExtra, which getUrl uses to build the request. onCreate
 * also registers the fragment as an ad observer, and onDestroy detaches it. onCreateContentView
 * either draws the billboard from child entries or parses cached JSON into mOnlineListView. The ad
 * callbacks then edit that list's sections in place and refresh it.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AdHsyInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.fiil.FiilEarphoneManager;
import cn.zenrevik.mod.mobilead.AccurateGameUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.psdinput.Util;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.ListTypeHelper;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import lib.app.core.observers.IRecomGameAdObserver;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Both ad callbacks and isFirstItem check mOnlineListView before touching it, because it only
 * exists after onCreateContentView has succeeded.
 */
public class LibraryListFragment extends ListViewFragment implements IDragCallBack, IRecomGameAdObserver {

    /**
     * 榜单二级页使用
     *
     * @param mPsrc
     * @param innerFragment
     * @param baseItemListInfo
     * @return
     */
    public static LibraryListFragment newInstance(String mPsrc, boolean innerFragment,
                                                  BaseQukuItemList baseItemListInfo) {
        // Used for second-level ranking pages. DHJTYPE is derived from the item by ListTypeHelper,
        // while DHJNAME and title both hold the item name.
        LibraryListFragment fragment = new LibraryListFragment();
        Bundle args = new Bundle();
        args.putString("psrc", mPsrc);
        args.putLong("id", baseItemListInfo.getId());
        args.putString("title", baseItemListInfo.getName());
        args.putString("digest", baseItemListInfo.getDigest());
        args.putBoolean("innerFragment", innerFragment);
        args.putString("DHJTYPE", ListTypeHelper.getInstance().getListType(baseItemListInfo));
        args.putString("DHJNAME", baseItemListInfo.getName());
        args.putString("KEY", baseItemListInfo.getKeyWord());
        args.putString("mtype", baseItemListInfo.getSubtitle());
        args.putSerializable("kubillboard_infos", (Serializable) baseItemListInfo.getChildList());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param psrc
     * @param innerFragment
     * @param baseItemListInfo
     * @param isNew，新旧标志
     * @return
     */
    public static LibraryListFragment newInstance(String psrc, boolean innerFragment,
                                                  BaseQukuItemList baseItemListInfo,
                                                  boolean isNew) {
        // Takes the same arguments as the overload above plus the ISNEW flag, so key changes must
        // be made in both.
        LibraryListFragment fragment = new LibraryListFragment();
        Bundle args = new Bundle();
        args.putString("psrc", psrc);
        args.putLong("id", baseItemListInfo.getId());
        args.putString("title", baseItemListInfo.getName());
        args.putString("digest", baseItemListInfo.getDigest());
        args.putBoolean("innerFragment", innerFragment);
        args.putString("DHJTYPE", ListTypeHelper.getInstance().getListType(baseItemListInfo));
        args.putString("DHJNAME", baseItemListInfo.getName());
        args.putString("KEY", baseItemListInfo.getKeyWord());
        args.putString("mtype", baseItemListInfo.getSubtitle());
        args.putBoolean("ISNEW", isNew);
        args.putSerializable("kubillboard_infos", (Serializable) baseItemListInfo.getChildList());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mExtra.setmDHJType(b.getString("DHJTYPE"));
            mExtra.setmDHJName(b.getString("DHJNAME"));
            mExtra.setSearchKey(b.getString("KEY"));
            mInnerFragment = b.getBoolean("innerFragment");
            // Only a list whose name equals this fixed string starts the brushing-game request on
            // AccurateGameUtils.
            if ("今日精华".equals(b.getString("DHJNAME"))) {
                AccurateGameUtils.getInstance().getBrushingGame();
            }
        }
        // This pairs with the detach in onDestroy, so the fragment is registered for ad results
        // only between creation and destruction.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_RecomGameAdObserver, this);
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater,
                                     ViewGroup container) {

        // Lists not flagged new keep the base title view. New lists get a title bar whose right
        // icon opens the contribute page and whose back action goes back through
        // FragmentNavigator.
        if (!isNewList) {
            return super.onCreateTitleView(inflater, container);
        }

        String title = getOnlineExtra().getTitle();
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(
                R.layout.kw_normal_titlebar, container, false);
        titleBar.setMainTitle(title)
                .setRightIcon(R.drawable.online_btn_contribute)
                .setRightIconMargin(Util.dp2px(getContext(), 15))
                .setRightListener(new KwTitleBar.OnRightClickListener() {

                    @Override
                    public void onRightClick() {
                        JumperUtils.jumpToContributeFragment();
                    }
                }).setBackListener(new KwTitleBar.OnBackClickListener() {

                    @Override
                    public void onBackStack() {
                        FragmentNavigator.getInstance().navigateBack();
                    }
                });
        return titleBar;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String cacheString) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3,
                getContentContainer(), false);

        // The list view is created once and reused if this method runs again; the catch below
        // nulls it, so a failed parse leads to a fresh one.
        if (mOnlineListView == null) {
            ListView listview = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listview);
            // A source containing the fixed category path, or a digest of "10000", marks the list
            // view as opened from the main fragment.
            if (mPsrc.contains("推荐->分类") || "10000".equals(mDigest)) {
                mOnlineListView.setFromMainFragment(true);
            }
        }

        try {
            // When mFrom is 141 and there is no cache, the page is drawn from the child entries;
            // if there are none, it shows the billboard-empty state rather than the plain empty
            // state.
            if (mFrom == 141 && cacheString == null) {
                if (mBillboardInfos == null || mBillboardInfos.size() == 0) {
                    showOnlineView(OnlineFragmentState.BILLBOARD_EMPTY);
                } else {
                    display(inflater, mOnlineListView);
                }
            } else {
                // Otherwise the cached string is parsed, and any parse failure falls into the
                // catch below.
                mOnlineListView.parserRootInfo(cacheString);
                // For users flagged by the earphone manager on the fixed-named list, one extra
                // song list is inserted at position 0 of the first section, ahead of every parsed
                // item.
                if (FiilEarphoneManager.getInstance().isFiilUser() && "今日精华".equalsIgnoreCase(this.mTitle)) {
                    SongListInfo moreSongListInfo = new SongListInfo();
                    moreSongListInfo.setId("1568370213");
                    moreSongListInfo.setName("fiil耳机试音专用曲目");
                    moreSongListInfo.setImageUrl("http://images.example/star/upload/5/5/1465809713221_.jpg");
                    moreSongListInfo.setDigest("8");
                    mOnlineListView.getOnlineRootInfo().getFirstSection()
                            .insertItem(0, moreSongListInfo);
                }

                if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                    showOnlineView(OnlineFragmentState.EMPTY);
                } else {
                    display(inflater, mOnlineListView);
                }
            }

        } catch (Exception e) {
            // Returning a null view and clearing the list view means no half-built content is
            // kept.
            view = null;
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // 解析失败时清掉该地址的缓存
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_RecomGameAdObserver, this);
    }

    @Override
    protected String getUrl() {
        // Built from the mExtra values set in onCreate. The catch in onCreateContentView also uses
        // this URL as the cache key it deletes.
        return OnlineUrlUtils.createOnlineUrl(mExtra, 0, 30);
    }

    @Override
    protected OnlineType getOnlineType() {
        // isNewList takes priority over mType. After that, only a type equal to more_songlist
        // (ignoring case) gives MORE_SONGLIST, and a null type falls to LIBRARY_SUBLIST.
        if (isNewList) {
            return OnlineType.TAG_LIST;
        } else if (!"more_songlist".equalsIgnoreCase(mType)) {
            return OnlineType.LIBRARY_SUBLIST;
        } else {
            return OnlineType.MORE_SONGLIST;
        }
    }

    @Override
    public boolean isFirstItem() {
        if (mOnlineListView != null && mOnlineListView.getListView() != null) {
            return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
        }
        // Returns true while no list view exists yet.
        return true;
    }

    @Override
    public void IRecomGameAdObserver_onRequestSuccess(Map<String, String> map, String locId) {
        // Each guard drops the result silently: no map, no list view yet, a detached fragment or
        // an empty location id.
        if (map == null) return;
        AppLogger.logToDebugFile("dev_tag", "receive locid:" + locId);
        if (mOnlineListView == null) return;
        if (isDetached()) return;
        if (TextUtils.isEmpty(locId)) return;
        rebuildNormalGameInfo(map, locId);
    }

    private void rebuildNormalGameInfo(Map<String, String> map, String locId) {
        // Scans every section for items typed ad_ar whose local id matches locId; items of that
        // type are cast to AdHsyInfo.
        OnlineRootInfo info = mOnlineListView.getOnlineRootInfo();
        if (info == null) return;
        List<BaseOnlineSection> sectionList = info.getSectionList();
        if (sectionList == null) return;

        for (BaseOnlineSection section : sectionList) {
            List<BaseQukuItem> adList = section.getItems();
            for (BaseQukuItem baseQukuItem : adList) {
                if (!"ad_ar".equals(baseQukuItem.getQukuItemType())) continue;
                AdHsyInfo adinfo = (AdHsyInfo) baseQukuItem;
                if (!locId.equals(adinfo.getLocalId())) continue;
                // An ad that is already clickable ends the whole scan, so a repeated result for
                // the same location changes nothing.
                if (adinfo.isClickable()) return;
                // The ad becomes clickable only if all six map values are non-empty. If any is
                // missing, the method returns and the item keeps this false flag.
                adinfo.setClickable(false);
                String app_name = map.get("app_name");
                String description = map.get("description");
                String res_url = map.get("res_url");
                String download_url = map.get("download_url");
                String pv_url = map.get("pv_url");
                String cv_url = map.get("cv_url");
                if (TextUtils.isEmpty(app_name)) return;
                if (TextUtils.isEmpty(description)) return;
                if (TextUtils.isEmpty(res_url)) return;
                if (TextUtils.isEmpty(download_url)) return;
                if (TextUtils.isEmpty(pv_url)) return;
                if (TextUtils.isEmpty(cv_url)) return;
                adinfo.setName(app_name);
                adinfo.setDescription(description);
                adinfo.setImageUrl(res_url);
                adinfo.setUrl(download_url);
                // The pv and cv URLs are stored in the item's artist name and artist id fields.
                adinfo.setArtistName(pv_url);
                adinfo.setArtistId(cv_url);
                adinfo.setClickable(true);
                AccurateGameUtils.getInstance().sendShowLog(adinfo);
                mOnlineListView.resetRootInfo(info);
                mOnlineListView.notifyDataSetChanged();
                // break leaves only the inner loop, so a matching ad in a later section can also
                // be filled from the same result.
                break;
            }
        }
    }

    @Override
    public void IRecomGameAdObserver_onBrushRequestSuccess(List<AdHsyInfo> adhsyList) {
        // A null or empty ad list, a missing list view or a detached fragment drops the result.
        if (adhsyList == null || adhsyList.size() == 0) return;
        if (mOnlineListView == null) return;
        if (isDetached()) return;
        rebuildSpecialGameInfo(adhsyList);
    }

    @Override
    public void IRecomExtenAdObserver_onRequestSuc(BaseOnlineSection section) {
    }

    private void rebuildSpecialGameInfo(List<AdHsyInfo> adhsyList) {
        OnlineRootInfo info = mOnlineListView.getOnlineRootInfo();
        List<BaseOnlineSection> sectionList = info.getSectionList();
        for (BaseOnlineSection section : sectionList) {
            List<BaseQukuItem> dataLists = section.getItems();
            // Each ad is inserted at index 0 of every section, so the ads end up in reverse order:
            // [A, B] puts B, A before the original items. A show log is also sent per ad per
            // section, so two ads over three sections give six logs.
            for (AdHsyInfo hsyInfo : adhsyList) {
                hsyInfo.setClickable(true);
                AccurateGameUtils.getInstance().sendShowLog(hsyInfo);
                dataLists.add(0, hsyInfo);
            }
            // The reset and refresh run once per section, not once per call.
            mOnlineListView.resetRootInfo(info);
            mOnlineListView.notifyDataSetChanged();
        }
    }

    @Override
    protected int getFrom() {
        // Returns 141 when child entries exist and 122 otherwise; onCreateContentView compares
        // mFrom with 141 to choose the billboard path.
        if (mBillboardInfos != null && mBillboardInfos.size() != 0) {
            return 141;
        } else {
            return 122;
        }
    }

}
