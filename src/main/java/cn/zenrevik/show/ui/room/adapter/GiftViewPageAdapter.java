/*
 * Builds the pages of a ViewPager gift panel from gift data held by LiveManager and tracks one
 * selected gift across all pages. Each page is a GridView driven by its own GiftAdapter. Pages
 * come either from the type-keyed gift map, one page per type (loadGiftPages), or from the flat
 * gift list as a single untitled page (loadFirstPage); only gifts whose start/end window contains
 * the server time are shown. The type 1 page also gets extra head gifts, and updateGiftPages later
 * rebuilds that page's list in place. Grid clicks, the loaders and updateGiftPages all write the
 * shared selectedGift and selectionMap through saveSelection.
 */
package cn.zenrevik.show.ui.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.ui.chat.gift.GiftUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 礼物Pager适配器
 */
public class GiftViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "GiftViewPageAdapter";
    /**
     * One inflated page per tab, in display order; the pager reads it by position. It stays null
     * when the source gift data is null or empty, and getCount then reports zero.
     */
    private ArrayList<View> pageViews;
    private Context context;
    /**
     * Passed to GiftSelector.select on each automatic selection; it is null when the two-argument
     * constructor is used.
     */
    private PopupWindow popupWindow;
    private boolean hasSpecialPage;
    /**
     * When true, a type page whose first gift has type "19" is skipped both while building pages
     * and in isOnlyUpdateOrdinaryGift, so the two computations give the same list of tabs.
     */
    private boolean hideSpecialGift = false;
    /**
     * The single gift chosen across all pages; set by clicks, setSelectedGift and the automatic
     * rules in the loaders and updateGiftPages.
     */
    public Gift selectedGift;
    /**
     * Gift id requested at construction; -1 means none, and only loadGiftPages reads it.
     */
    private int selectedGiftId = -1;
    /**
     * Holds at most one entry, page type to (grid position to gift), because saveSelection clears
     * it before each put; picking position 3 on the type 2 page leaves {2: {3: gift}}.
     */
    public Map<Integer, Map<Integer, Gift>> selectionMap = new HashMap<>(1);
    /**
     * When true, timed gifts inside their window are put at the head of the type 1 page, and
     * isNormalGift can return true.
     */
    private boolean onlyNormalGifts;
    /**
     * Adapter of the type 1 page; null when no type 1 page was built. updateGiftPages swaps its
     * gift list.
     */
    public GiftAdapter giftAdapter;
    public static final int SIZE_PAGE = 8;
    /**
     * Grid of the type 1 page; updateGiftPages returns at once while it is null, as it is after
     * loadFirstPage.
     */
    private GridView gridView;
    /**
     * With no preset gift id, true makes the prize gift the default choice instead of the first
     * gift, and makes updateGiftPages select the prize gift on each run.
     */
    private boolean autoSelect;

    /**
     * Caller's click listener, may be null; it runs after the selection is saved, so it already
     * sees the new selectedGift.
     */
    AdapterView.OnItemClickListener outerItemClickListener;
    /**
     * Shared by every page grid: it reads the gift from the clicked grid's own adapter, records it
     * as the only selection, calls the outer listener, lets the page adapter handle the click,
     * then redraws that grid.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftAdapter adapter = (GiftAdapter) parent.getAdapter();
            selectedGift = adapter.getGift(position);
            // getPageType returns the type set in addGiftPage, so the selection is keyed by the
            // tab it was made on.
            saveSelection(position, adapter.getPageType());

            if (outerItemClickListener != null) {
                outerItemClickListener.onItemClick(parent, view, position, id);
            }
            adapter.onItemClick(parent, view, position, id);
            // Only this grid is redrawn here; other pages catch up in onPageSelected when they are
            // shown.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Delegates with hideSpecialGift false and no preset gift id (-1).
     */
    public GiftViewPageAdapter(Context context, boolean onlyNormalGifts, AdapterView.OnItemClickListener itemClickListener,
                               boolean isAsLoveSevenPage, boolean hasSpecialPage, boolean autoSelect, PopupWindow popupWindow) {
        this(context, onlyNormalGifts, itemClickListener, isAsLoveSevenPage, hasSpecialPage, false, -1, autoSelect, popupWindow);
    }

    /**
     * Every field must be set before loadGiftPages, which reads selectedGiftId, autoSelect,
     * hideSpecialGift, onlyNormalGifts and popupWindow.
     */
    public GiftViewPageAdapter(Context context, boolean onlyNormalGifts, AdapterView.OnItemClickListener itemClickListener,
                               boolean isAsLoveSevenPage, boolean hasSpecialPage, boolean hideSpecialGift, int giftId,
                               boolean autoSelect, PopupWindow popupWindow) {
        this.selectedGiftId = giftId;
        this.outerItemClickListener = itemClickListener;
        this.context = context;
        this.hasSpecialPage = hasSpecialPage;
        this.onlyNormalGifts = onlyNormalGifts;
        this.hideSpecialGift = hideSpecialGift;
        this.autoSelect = autoSelect;
        this.popupWindow = popupWindow;
        loadGiftPages(isAsLoveSevenPage, hasSpecialPage);
    }


    /**
     * One page per gift type with the first gift picked, for the gift panel of a PC room.
     */
    public GiftViewPageAdapter(Context context, AdapterView.OnItemClickListener itemClickListener) {
        // Resolves to the seven-argument constructor with autoSelect false and a null popup, so
        // giftId is -1 and the first gift of the first non-empty page becomes the selection.
        this(context, false, itemClickListener, false, false, false, null);
    }

    /**
     * Builds one page from the flat list. selectedGiftId keeps -1 and autoSelect stays false, and
     * gridView and giftAdapter are never set here, so updateGiftPages does nothing for an adapter
     * built this way.
     */
    public GiftViewPageAdapter(Context context, boolean onlyNormalGifts, AdapterView.OnItemClickListener itemClickListener,
                               boolean isAsLoveSevenPage, PopupWindow popupWindow) {
        this.outerItemClickListener = itemClickListener;
        this.context = context;
        this.hasSpecialPage = false;
        this.onlyNormalGifts = onlyNormalGifts;
        this.hideSpecialGift = false;
        this.popupWindow = popupWindow;
        loadFirstPage();
    }

    /**
     * 按礼物类型分页加载
     */
    private void loadGiftPages(boolean isAsLoveSevenPage, boolean hasSpecialPage) {
        // giftMap maps a tab type to its gifts; titleList is handed unchanged to each page
        // adapter.
        HashMap<Integer, ArrayList<Gift>> giftMap = LiveManager.getLiveData().getGiftMap();
        ArrayList<String> titleList = LiveManager.getLiveData().getTabTitles();
        // Server time in seconds from the current user when present and not "" or "0", otherwise
        // the device clock in seconds; Long.parseLong throws NumberFormatException for other
        // non-numeric text.
        long serverTime;
        UserInfo2 userInfo2 = LiveManager.getUserManager().getCurrentUser();
        if (userInfo2 != null && userInfo2.getServerTime() != null && !userInfo2.getServerTime().equals("") && !userInfo2.getServerTime().equals("0")) {
            serverTime = Long.parseLong(userInfo2.getServerTime());
        } else {
            serverTime = System.currentTimeMillis() / 1000;
        }
        // A null map leaves pageViews null, so the pager shows no pages.
        if (giftMap != null) {
            pageViews = new ArrayList<View>();

            // Keys are sorted because HashMap iteration order is unspecified; keys {3, 1, 2} give
            // pages in type order 1, 2, 3. Key 0 never gets a page.
            Object[] keys = giftMap.keySet().toArray();
            Arrays.sort(keys);

            for (int i = 0; i < keys.length; i++) {
                Integer type = (Integer) keys[i];
                if (type != 0 && giftMap.get(keys[i]) != null) {
                    // A tab whose first gift has type "19" is left out when hideSpecialGift is
                    // set; an empty tab is never left out by this check.
                    if (hideSpecialGift && (giftMap.get(keys[i]).size() > 0 && TextUtils.equals(giftMap.get(keys[i]).get(0).getType(), "19"))) {
                        continue;
                    }
                    ArrayList<Gift> giftList = new ArrayList<Gift>();

                    List<Gift> gifts = giftMap.get(keys[i]);

                    Gift giftPrize = null;
                    // Only tab type 1, and only when isAsLoveSevenPage is false, gets head gifts,
                    // in this order: timed gifts, lucky gift, prize gift, pinned gifts, config
                    // gift, then the tab's own gifts.
                    if (!isAsLoveSevenPage && 1 == type) {  //普通礼物Tab
                        int luckyGiftId = LiveManager.getLiveData().getRoomInfo().getAnchorInfo().getLuckyGiftId();
                        boolean showLuckGift = false;
                        ArrayList<Gift> timedGifts;
                        // Timed gifts count only strictly inside their window: with start 100 and
                        // end 200, a server time of 150 adds the gift and 200 does not.
                        // showLuckGift notes that the lucky gift is already among them.
                        if (onlyNormalGifts && (timedGifts = LiveManager.getLiveData().getTimedGifts()) != null && timedGifts.size() > 0) { //限时礼物
                            for (Gift gift : timedGifts) {
                                if (serverTime > gift.getStartTime() && serverTime < gift.getEndTime()) {
                                    if (luckyGiftId > 0 && luckyGiftId == gift.getId()) {
                                        showLuckGift = true;
                                    }
                                    giftList.add(gift);
                                }
                            }
                        }

                        AnchorInfo anchorInfo = LiveManager.getLiveData().getRoomInfo().getAnchorInfo();
                        // The lucky gift is added while the anchor's progress is below target and
                        // it was not already added as a timed gift; progress 40 with target 100
                        // adds it, progress 100 does not.
                        if (luckyGiftId > 0 && !showLuckGift && anchorInfo.getProgress() < anchorInfo.getTarget()) {
                            Gift luckGift = LiveManager.getLiveData().getGiftById(luckyGiftId);
                            if (luckGift != null) {
                                giftList.add(luckGift);
                            }
                        }

                        //特效礼物 --抢舰
                        giftPrize = new Gift();
                        RoomInfo roomInfo = LiveManager.getLiveData().getRoomInfo();
                        if (roomInfo != null) {
                            AnchorInfo anchorInfo1 = roomInfo.getAnchorInfo();
                            if (anchorInfo1 != null && "1".equals(anchorInfo1.getStatus())) {
                                long expireTime = anchorInfo1.getExpireTime();
                                // Expiry is compared against the device clock, not serverTime.
                                // With status "1", an unexpired time and remain above 0 pick gift
                                // 348; remain 0, an expired time or expireTime 0 pick gift 349.
                                if (expireTime != 0 && (System.currentTimeMillis() / 1000) < expireTime) {
                                    //显示抢舰
                                    if (anchorInfo1.getRemain() > 0) {
                                        giftPrize = LiveManager.getLiveData().getGiftById(348);
                                    } else {
                                        giftPrize = LiveManager.getLiveData().getGiftById(349);
                                    }
                                } else {
                                    //显示普通上船
                                    giftPrize = LiveManager.getLiveData().getGiftById(349);
                                }
                                // isDuplicateGift keeps the prize off the page when it is already
                                // shown as a timed or lucky gift.
                                if (giftPrize != null && !isDuplicateGift(type, giftPrize)) {
                                    giftList.add(giftPrize);
                                }
                            }
                        }

                        // Pinned ids are resolved in stored order; ids with no known gift are
                        // dropped, and no duplicate check is made here.
                        ArrayList<Integer> pinnedGifts = GiftManager.getInstance().getPinnedIds();
                        if (pinnedGifts != null && pinnedGifts.size() > 0) {
                            for (Integer id : pinnedGifts) {
                                Gift g = LiveManager.getLiveData().getGiftById(id.intValue());
                                if (g != null) {
                                    giftList.add(g);
                                }
                            }
                        }

                        // The count is set to 0 on the object that getGiftById returns before it
                        // goes on the page.
                        if (AppConfig2.isGiftEnabled) {
                            Gift gift = null;
                            if (GiftUtils.isNewUser()) { //新用户
                                gift = LiveManager.getLiveData().getGiftById(91);
                            } else {
                                gift = LiveManager.getLiveData().getGiftById(60);
                            }
                            if (gift != null) {
                                gift.setCount(0);
                                giftList.add(gift);
                            }
                        }
                    }
                    // j is the grid position stored with the selection; it stays 0 unless a gift
                    // is matched by id below.
                    int j = 0;
                    // The tab's own gifts pass the same strict time window and, on type 1, skip
                    // anything already in the head gifts.
                    for (Gift gift : gifts) {
                        if (serverTime > gift.getStartTime() && serverTime < gift.getEndTime()) {
                            if (!isDuplicateGift(type, gift)) {
                                giftList.add(gift);
                            }
                        }
                    }

                    // A default is chosen only while selectedGift is still null, so the first page
                    // with gifts that yields a match sets it and later pages leave it alone.
                    if (selectedGift == null && giftList.size() > 0) {
                        // If the preset id is not on this page, selectedGift stays null and the
                        // next page tries again.
                        if (selectedGiftId != -1) {
                            for (Gift gift : giftList) {
                                if (gift.getId() == selectedGiftId) {
                                    selectedGift = gift;
                                    j = giftList.indexOf(selectedGift);
                                    break;
                                }
                            }
                        } else if (!autoSelect) {
                            selectedGift = giftList.get(0); //默认选中第一个礼物
                        } else if (1 == type && giftPrize != null && giftPrize.getGiftId() != 0) {//优先选中抢舰
                            for (Gift gift : giftList) {
                                if (gift.getId() == giftPrize.getGiftId()) {
                                    selectedGift = gift;
                                    j = giftList.indexOf(selectedGift);
                                    break;
                                }
                            }
                        }
                        if (selectedGift != null) {
                            // saveSelection reads selectedGift, so it must run after selectedGift
                            // is set and before the selection is sent to GiftSelector.
                            saveSelection(j, type);
                            GiftSelector.select(false, selectedGift, popupWindow);
                        }
                    }

                    // The page is added even when its gift list is empty.
                    addGiftPage(type, giftList, titleList);
                }
            }

        }
    }

    /**
     * Builds the single page from the flat gift list using only the time-window filter, with no
     * head gifts and no duplicate check.
     */
    private void loadFirstPage() {
        ArrayList<Gift> list = LiveManager.getLiveData().getGiftList();
        long serverTime;
        UserInfo2 userInfo2 = LiveManager.getUserManager().getCurrentUser();
        if (userInfo2 != null && userInfo2.getServerTime() != null && !userInfo2.getServerTime().equals("") && !userInfo2.getServerTime().equals("0")) {
            serverTime = Long.parseLong(userInfo2.getServerTime());
        } else {
            serverTime = System.currentTimeMillis() / 1000;
        }
        // A null or empty list leaves pageViews null and no page is built.
        if (list != null && list.size() > 0) {
            pageViews = new ArrayList<View>();
            ArrayList<Gift> giftList = new ArrayList<Gift>();
            // tabId defaults to 1 and becomes the first shown gift's type parsed as an int, 0 if
            // it does not parse; it tags the page and keys selectionMap.
            int tabId = 1;
            for (Gift gift : list) {
                if (serverTime > gift.getStartTime() && serverTime < gift.getEndTime()) {
                    giftList.add(gift);
                }
            }

            //设置默认选中
            if (selectedGift == null && giftList.size() > 0) {
                selectedGift = giftList.get(0);
                tabId = StringUtils.parseInt(selectedGift.getType(), 0);
                saveSelection(0, tabId);
                GiftSelector.select(false, selectedGift, popupWindow);
            }
            addGiftPageNoTitle(giftList, tabId);
        }
    }


    /**
     * The type 1 page's adapter and grid are kept for updateGiftPages. The grid tag holds the type
     * that isOnlyUpdateOrdinaryGift compares.
     */
    private void addGiftPage(int type, ArrayList<Gift> giftList, ArrayList<String> titleList) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.liveroom_gift_gridview, null);
        GridView gridView = (GridView) pageView.findViewById(R.id.gift_shop_grid);
        GiftAdapter adapter = new GiftAdapter(context, giftList, this, titleList, hasSpecialPage, hideSpecialGift);
        adapter.notifyDataSetChanged();
        if (1 == type) {
            this.giftAdapter = adapter;
            this.gridView = gridView;
        }
        adapter.setPageType(type);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setTag(type);
        pageViews.add(pageView);
    }

    private void addGiftPageNoTitle(ArrayList<Gift> giftList, int tabId) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.liveroom_gift_gridview, null);
        GridView gridView = (GridView) pageView.findViewById(R.id.gift_shop_grid);
        // Built without titles, and hideSpecialGift is not passed to this adapter.
        GiftAdapter adapter = new GiftAdapter(context, giftList, this, null, this.hasSpecialPage);
        adapter.setPageType(tabId);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setTag(tabId);
        pageViews.add(pageView);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        container.removeView(pageViews.get(position));
    }


    @Override
    public int getCount() {
        if (pageViews == null) return 0;
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pagerView = pageViews.get(position);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Redraws the page coming into view so its selection mark follows selectedGift, which may have
     * changed on another page; the grid's adapter is expected to be a BaseAdapter.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.debug("show", "onPageSelected");
        View pageView = pageViews.get(position);
        GridView contentView = (GridView) pageView.findViewById(R.id.gift_shop_grid);
        if (contentView != null) {
            BaseAdapter adapter = (BaseAdapter) contentView.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws only the type 1 page; nothing happens when no type 1 page was built.
     */
    public void refreshCurrentPage() {
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the gift without touching selectionMap; this notifyDataSetChanged is PagerAdapter's and
     * informs the ViewPager, not the grids.
     */
    public void setSelectedGift(Gift gift) {
        this.selectedGift = gift;
        notifyDataSetChanged();
    }

    /**
     * 当前自己页是否存在有重复礼物
     */
    public boolean isDuplicateGift(int type, Gift gift) {
        if (1 != type) {
            return false;
        }
        ArrayList<Gift> timedGiftList = LiveManager.getLiveData().getTimedGifts();
        if (timedGiftList != null && timedGiftList.size() > 0) {
            for (Gift g : timedGiftList) {
                if (g.getGiftId() == gift.getGiftId()) {
                    return true;
                }
            }
        }
        AnchorInfo anchorInfo = LiveManager.getLiveData().getRoomInfo().getAnchorInfo();
        int luckyGiftId = anchorInfo.getLuckyGiftId();
        if (luckyGiftId > 0 && anchorInfo.getProgress() < anchorInfo.getTarget() && luckyGiftId == gift.getGiftId()) {
            return true;
        }
        return false;
    }

    /**
     * Recomputes the tab types exactly as loadGiftPages does (non-zero, non-null, sorted, hidden
     * "19" tabs skipped) and returns true only when they match the built pages one for one by grid
     * tag. Types {1, 2, 5} against tags [1, 2, 5] give true; against [1, 5] they give false on
     * size alone.
     */
    public boolean isOnlyUpdateOrdinaryGift() {
        HashMap<Integer, ArrayList<Gift>> giftMap = LiveManager.getLiveData().getGiftMap();
        Object[] keys = giftMap.keySet().toArray();
        Arrays.sort(keys);

        //用于判断是否需要更新所有礼物（即除普通礼物，其它礼物页一样）
        ArrayList<Integer> isOnlyUpdateOrdinaryGiftList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if ((Integer) keys[i] != 0 && giftMap.get(keys[i]) != null) {
                if (hideSpecialGift && (giftMap.get(keys[i]).size() > 0 && TextUtils.equals(giftMap.get(keys[i]).get(0).getType(), "19"))) {
                    continue;
                }
                isOnlyUpdateOrdinaryGiftList.add((Integer) keys[i]);
            }
        }
        // A different number of pages means some tab came or went.
        if (isOnlyUpdateOrdinaryGiftList.size() != pageViews.size()) {
            return false;
        }

        for (int i = 0, len = isOnlyUpdateOrdinaryGiftList.size(); i < len; i++) {
            // The tag was set in addGiftPage to the page's type.
            Integer viewTag = (Integer) pageViews.get(i).findViewById(R.id.gift_shop_grid).getTag();
            Integer newGiftType = isOnlyUpdateOrdinaryGiftList.get(i);
            Logger.debug(TAG, "isOnlyUpdateOrdinaryGift: viewTag = " + viewTag + " newGiftType = " + newGiftType);
            if (!newGiftType.equals(viewTag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the type 1 list in the same order as loadGiftPages, moving the selection as head
     * gifts change, then puts the list into giftAdapter. It needs gridView, which is set only when
     * loadGiftPages built a type 1 page.
     */
    public void updateGiftPages() {
        if (gridView == null) {
            return;
        }
        HashMap<Integer, ArrayList<Gift>> giftMap = LiveManager.getLiveData().getGiftMap();

        long serverTime;
        UserInfo2 userInfo2 = LiveManager.getUserManager().getCurrentUser();
        if (userInfo2 != null && userInfo2.getServerTime() != null && !userInfo2.getServerTime().equals("") && !userInfo2.getServerTime().equals("0")) {
            serverTime = Long.parseLong(userInfo2.getServerTime());
        } else {
            serverTime = System.currentTimeMillis() / 1000;
        }
        List<Gift> giftList = giftMap.get(1);
        if (giftList == null) {
            return;
        }
        // 需要去除过期的特效礼物 --抢舰
        ArrayList<Gift> allGiftList = new ArrayList<Gift>();
        ArrayList<Gift> timedGifts;
        Gift timedGift = null;
        // Only timed gifts inside their window are kept; the first one becomes timedGift at
        // position 0.
        if (onlyNormalGifts && (timedGifts = LiveManager.getLiveData().getTimedGifts()) != null && timedGifts.size() > 0) {  //限时礼物
            for (Gift gift : timedGifts) {
                if (serverTime > gift.getStartTime() && serverTime < gift.getEndTime()) {
                    allGiftList.add(gift);
                }
            }

            timedGift = allGiftList.isEmpty() ? null : allGiftList.get(0);
            boolean isSelected = false;
            // True only when the single stored selection is type 1, position 0.
            if (selectionMap.get(1) != null && selectionMap.get(1).get(0) != null) {
                isSelected = true;
            }

            // With autoSelect off, when position 0 was selected but the gift there now differs,
            // the selection moves to the new head timed gift.
            if (timedGift != null && !autoSelect && isSelected && !isGiftSelected(1, 0, timedGift.getGiftId())) {  //限时礼物在最前面
                selectedGift = timedGift;
                saveSelection(0, 1);
                GiftSelector.select(false, selectedGift, popupWindow);
            }
        }

        Gift luckGift = null;
        AnchorInfo anchorInfo = LiveManager.getLiveData().getRoomInfo().getAnchorInfo();
        int luckyGiftId = anchorInfo.getLuckyGiftId();
        // The lucky gift is added unless it equals the first timed gift; it sits at position 0, or
        // 1 after a timed gift.
        if (luckyGiftId > 0 && anchorInfo.getProgress() < anchorInfo.getTarget() && (timedGift == null || timedGift.getGiftId() != luckyGiftId)) {
            luckGift = LiveManager.getLiveData().getGiftById(luckyGiftId);
            if (luckGift != null) {
                allGiftList.add(luckGift);
                int pos = timedGift == null ? 0 : 1;

                boolean isSelected = false;
                if (selectionMap.get(1) != null && selectionMap.get(1).get(pos) != null) {
                    isSelected = true;
                }
                // Same rule as for the timed gift: a selection at the lucky gift's position
                // follows the gift now there.
                if (!autoSelect && isSelected && !isGiftSelected(1, pos, luckGift.getGiftId())) {
                    selectedGift = luckGift;
                    saveSelection(pos, 1);
                    GiftSelector.select(false, selectedGift, popupWindow);
                }
            }
        }

        //特效礼物 --抢舰
        Gift giftPrize = new Gift();
        RoomInfo roomInfo = LiveManager.getLiveData().getRoomInfo();
        if (roomInfo != null) {
            AnchorInfo anchorInfo1 = roomInfo.getAnchorInfo();
            if (anchorInfo1 != null && "1".equals(anchorInfo1.getStatus())) {
                long expireTime = anchorInfo1.getExpireTime();
                if (expireTime != 0 && (System.currentTimeMillis() / 1000) < expireTime) {
                    //显示抢舰
                    if (anchorInfo1.getRemain() > 0) {
                        giftPrize = LiveManager.getLiveData().getGiftById(348);
                    } else {
                        giftPrize = LiveManager.getLiveData().getGiftById(349);
                    }
                } else {
                    //显示普通上船
                    giftPrize = LiveManager.getLiveData().getGiftById(349);
                }
                if (giftPrize != null && !isDuplicateGift(1, giftPrize)) {
                    allGiftList.add(giftPrize);
                    // With autoSelect on, the prize gift is selected on every update that shows
                    // it.
                    if (autoSelect) {
                        int index = -1;
                        // The index counts the head gifts before the prize: a timed gift alone or
                        // a lucky gift alone gives 1, both give 2, neither gives 0.
                        if ((timedGift != null && luckGift == null) || (timedGift == null && luckGift != null)) {
                            index = 1;
                        } else if (timedGift != null && luckGift != null) {
                            index = 2;
                        } else {
                            index = 0;
                        }
                        selectedGift = giftPrize;
                        saveSelection(index, 1);
                        GiftSelector.select(false, selectedGift, popupWindow);
                    }
                }
            }
        }

        // Pinned ids are resolved as in loadGiftPages, unknown ids dropped.
        ArrayList<Integer> pinnedGifts = GiftManager.getInstance().getPinnedIds();
        if (pinnedGifts != null && pinnedGifts.size() > 0) {
            for (Integer id : pinnedGifts) {
                Gift g = LiveManager.getLiveData().getGiftById(id.intValue());
                if (g != null) {
                    allGiftList.add(g);
                }
            }

        }

        // The count is set to 0 before the gift is added, as in loadGiftPages.
        if (AppConfig2.isGiftEnabled) {
            Gift gift = null;
            if (GiftUtils.isNewUser()) { //新用户
                gift = LiveManager.getLiveData().getGiftById(91);
            } else {
                gift = LiveManager.getLiveData().getGiftById(60);
            }
            if (gift != null) {
                gift.setCount(0);
                allGiftList.add(gift);
            }
        }
        // The type's own gifts follow, with the same time window and duplicate check as in
        // loadGiftPages.
        for (Gift gift : giftList) {
            if (serverTime > gift.getStartTime() && serverTime < gift.getEndTime()) {
                if (!isDuplicateGift(1, gift)) {
                    allGiftList.add(gift);
                }
            }
        }

        //礼物过期后自动设置选中第一个
        if ((giftPrize == null || giftPrize.getGiftId() <= 0) && selectedGift != null && (selectedGift.getGiftId() == 348 || selectedGift.getGiftId() == 349)) {
            selectedGift = allGiftList.get(0);
            saveSelection(0, 1);
            GiftSelector.select(false, selectedGift, popupWindow);
        }

        //判断当前的已选礼物在否，不存在则选中第一个
        boolean giftExist = selectedGift == null;
        // This runs before setGifts below, so page 1 is checked against its new list instead.
        // It assumes the grid is the page's first child.
        Iterator<View> pageViewItr = pageViews.iterator();
        while (!giftExist && pageViewItr.hasNext()) {
            View pageView = pageViewItr.next();
            ViewGroup viewGroup = (ViewGroup) pageView;
            GridView giftGridView = (GridView) viewGroup.getChildAt(0);
            GiftAdapter giftAdapter = (GiftAdapter) giftGridView.getAdapter();
            List<Gift> pageGiftList = giftAdapter == this.giftAdapter ? allGiftList : giftAdapter.getGifts();
            Iterator<Gift> giftItr = pageGiftList.iterator();
            while (giftItr.hasNext()) {
                Gift gift = giftItr.next();
                // Gifts are matched by gift id, not by object identity.
                if (gift.getGiftId() == selectedGift.getGiftId()) {
                    giftExist = true;
                    break;
                }
            }
            if (giftExist) {
                break;
            }
        }
        // A selection found on no page is replaced by the first gift of the new type 1 list at
        // position 0.
        if (!giftExist) {
            selectedGift = allGiftList.get(0);
            saveSelection(0, 1);
            GiftSelector.select(false, selectedGift, popupWindow);
        }

        //重设适配器GiftList
        giftAdapter.setGifts(allGiftList);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the current selectedGift, so callers set selectedGift first; clearing first keeps one
     * selection at a time across every page.
     */
    private void saveSelection(int position, int type) {
        Map<Integer, Gift> singleMap = new HashMap<>(1);
        singleMap.put(position, selectedGift);
        selectionMap.clear();
        this.selectionMap.put(type, singleMap);
    }

    /**
     * Needs an entry for the type: it is true when the gift stored at that position has the id,
     * or, for type 1, when selectedGift has it. With {1: {2: gift 5}}, (1, 0, 5) is true through
     * selectedGift and (2, 0, 5) is false.
     */
    public boolean isGiftSelected(int type, int position, int giftId) {
        if (selectionMap.get(type) != null) {
            if ((selectionMap.get(type).get(position) != null && selectionMap.get(type).get(position).getGiftId() == giftId)) {
                return true;
            } else if (type == 1 && selectedGift != null && selectedGift.getGiftId() == giftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Affects later calls to updateGiftPages and isNormalGift; pages already built keep their
     * gifts.
     */
    public void setOnlyNormalGifts(boolean onlyNormalGifts) {
        this.onlyNormalGifts = onlyNormalGifts;
    }

    /**
     * True only when onlyNormalGifts is on and the id matches a timed gift, whatever that gift's
     * time window.
     */
    public boolean isNormalGift(Gift gift) {
        if (!onlyNormalGifts) {
            return false;
        }
        ArrayList<Gift> timedGiftList = LiveManager.getLiveData().getTimedGifts();
        if (timedGiftList != null && timedGiftList.size() > 0) {
            for (Gift g : timedGiftList) {
                if (gift.getGiftId() == g.getGiftId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the id is the anchor's lucky gift id above 0, whatever the progress and target,
     * unlike the check in isDuplicateGift.
     */
    public boolean isPrizeGift(Gift gift) {
        AnchorInfo anchorInfo = LiveManager.getLiveData().getRoomInfo().getAnchorInfo();
        int luckyGiftId = anchorInfo.getLuckyGiftId();
        if (luckyGiftId > 0 && luckyGiftId == gift.getGiftId()) {
            return true;
        }
        return false;
    }

    /**
     * Turns off the prize-gift preference for later updateGiftPages runs; selections already made
     * stay.
     */
    public void resetAutoSelect() {
        autoSelect = false;
    }
}
