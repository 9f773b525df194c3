/*
 * Shows a bottom-anchored gift picker dialog with two tabs: a sell tab holding the fetched gift
 * list and a bag tab holding recent gifts. The dialog registers a danmaku observer in onCreate,
 * binds its views in onCreateView and then requests the gift list. When the list arrives through
 * the observer, it is sliced into pages of grid views, and the first gift of each tab is selected.
 * The send button reports the current tab's selected gift to the caller's listener. The isSellTab
 * flag, the two selected gifts and bagCount are shared by the click handlers, the tab switcher and
 * the observer callback.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.mod.ModMgr;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物选择对话框
 */
public class GiftSendFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Callback for the dialog's host: onSend gets the chosen gift, true when it came from the sell
     * tab, and a count; onDismiss runs whenever the dialog window is dismissed.
     */
    public interface GiftSendListener {
        void onSend(GiftInfo gift, boolean sell, int num);
        void onDismiss();
    }

    private static final int GRID_SPACING = 2;

    private static final int COLUMN_COUNT = 4;

    /**
     * Eight gifts per page in four columns gives two grid rows per page.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * 发送按钮点击
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gift sent depends on which tab is showing, and the count is always 1. The dialog
            // closes only when a listener is set; with no selection on the current tab it shows a
            // toast instead.
            if (isSellTab) {
                if (null != selectedSellGift) {
                    if (null != listener) {
                        listener.onSend(selectedSellGift, true, 1);
                        dismiss();
                    }
                } else {
                    ToastUtils.show("");
                }
            } else {
                if (null != selectedBagGift) {
                    if (null != listener) {
                        listener.onSend(selectedBagGift, false, 1);
                        dismiss();
                    }
                } else {
                    ToastUtils.show("");
                }
            }

        }
    };

    /**
     * sell item 点击
     */
    private AdapterView.OnItemClickListener sellItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tapped item becomes the sell selection and is pushed to every sell page's
            // adapter, so a selection on one page is cleared on the others.
            selectedSellGift = (GiftInfo) adapterView.getItemAtPosition(i);
            selectGift(sellGridAdapters, selectedSellGift);
        }
    };

    /**
     * bag item 点击
     */
    private AdapterView.OnItemClickListener bagItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            selectedBagGift = (GiftInfo) adapterView.getItemAtPosition(i);
            selectGift(bagGridAdapters, selectedBagGift);
        }
    };

    /**
     * tab title 点击
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both tab titles share this handler, and the clicked view's id picks the tab;
            // switchTab ignores a click on the tab that is already shown.
            switch (v.getId()) {
                case R.id.item_gift_title:
                    switchTab(true);
                    break;
                case R.id.item_gift_bag:
                    switchTab(false);
                    break;
            }
        }
    };

    /**
     * 礼物到达回调监听
     */
    private MainPageObserver giftObserver = new BarrageObserverAdapter() {
        @Override
        public void onGiftList(String key, GiftList giftList) {
            // A null list is ignored entirely. pointsText is checked because onDestroyView nulls
            // it while this observer stays attached until onDestroy.
            if (null != giftList) {
                if (null != pointsText) {
                    pointsText.setText(giftList.getTotal() + "");
                }

                // For a non-empty list, an image download is queued for each gift with a non-empty
                // id, the pages are built, and the first gift is selected by default. An empty or
                // null list closes the dialog instead.
                if (null != giftList.getGifts() && giftList.getGifts().size() > 0) {
                    // 这里做一次礼物下载
                    for (GiftInfo gift : giftList.getGifts()) {
                        // 在当前列表中下载礼物图片资源
                        if(!TextUtils.isEmpty(gift.getGiftId())){
                            GiftDownloader.getInstance().enqueue(gift.getGiftId());
                        }
                    }
                    // 设置sell礼物列表，并设置默认选中
                    setupSellPager(giftList.getGifts());
                    selectedSellGift = giftList.getGifts().get(0);
                    selectGift(sellGridAdapters, selectedSellGift);
                } else {
                    ToastUtils.show("");
                    dismiss();
                }

                // 礼包中是否有礼物
                bagCount = 0;
                if (null != giftList.getRecentGifts()) {
                    bagCount = giftList.getRecentGifts().size();
                    if (bagCount > 0) {
                        // 有值，设置下bag中礼物列表，并默认选中
                        setupBagPager(giftList.getRecentGifts());
                        selectedBagGift = giftList.getRecentGifts().get(0);
                        selectGift(bagGridAdapters, selectedBagGift);

                        // A logged-in user who has recent gifts is moved straight to the bag tab.
                        if (ModMgr.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
                            // 已登录，之前有礼物，默认选中礼包
                            switchTab(false);
                        }
                    }
                }

                // switchTab already reports a click when it moves to the bag tab, so this covers
                // the case where the sell tab stays shown.
                if (isSellTab) {
                    trackTabClick(isSellTab);
                }
            }
        }

        @Override
        public void onGiftListFailed(String key, int errCode, String errMsg) {
            // Any failure to load the list closes the dialog after a toast.
            ToastUtils.show("");
            dismiss();
        }
    };

    // 底部个人积分
    private TextView pointsText;

    private View rootView;

    /**
     * sell pager
     */
    private ViewPager sellPager;

    private CirclePageIndicator sellIndicator;

    /**
     * Gift lists for each sell page, filled by setupSellPager; each inner list backs one
     * GiftAdapter in sellGridAdapters.
     */
    public List<List<GiftInfo>> sellPages = new ArrayList<>();

    private ArrayList<GiftAdapter> sellGridAdapters;

    /**
     * bag pager
     */
    private ViewPager bagPager;

    private CirclePageIndicator bagIndicator;

    public List<List<GiftInfo>> bagPages = new ArrayList<>();

    private ArrayList<GiftAdapter> bagGridAdapters;

    /**
     * Starts true, so the sell tab is the default until switchTab changes it.
     */
    private boolean isSellTab = true;

    private View sellLayout;

    // 礼包是否有礼物
    private int bagCount;

    private View bagLayout;

    private View emptyLayout;

    private GiftSendListener listener;

    /**
     * Stays null until a list arrives or an item is tapped; the send handler treats null as no
     * selection.
     */
    private GiftInfo selectedSellGift;

    private GiftInfo selectedBagGift;

    private View sendButton;

    private PagerGiftAdapter sellAdapter;

    private PagerGiftAdapter bagAdapter;

    private TextView titleText;

    private View titleIndicator;

    private TextView bagTitleText;

    private View bagTitleIndicator;

    private TextView getGiftText;

    private TextView getMoreIntegralText;

    private Group pointGroup;

    /**
     * Source info for stat logs and the sell-tab jump, set through setSendParams when the instance
     * is created.
     */
    private PsrcInfo sendParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is attached here, before onCreateView issues the request, so the reply
        // cannot arrive unobserved.
        setStyle(STYLE_NORMAL, R.style.gift_dialog);

        // 注册下礼物回调监听
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DANMAKU, giftObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside closes the dialog, and the window uses a custom enter and exit
        // animation.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.kuwo_dialog_animation_theme;

        View view = LayoutInflater.from(App.getInstance().getApplicationContext()).inflate(R.layout.gift_send_layout, container, false);
        rootView = view;

        // 初始化标题栏
        initTitleBar(view);

        // 底部
        initBottom(view);

        // 空布局
        initEmptyView(view);

        // 礼物页
        initPagers(view);

        // 获取礼物列表
        ChatDanmakuMgr.getInstance().requestGiftList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here, paired with the attach in onCreate, keeps the observer from calling into
        // a destroyed fragment.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DANMAKU, giftObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears selection on both tabs' adapters; selectGift skips a tab whose adapters were
        // never built.
        selectedSellGift = null;
        selectGift(sellGridAdapters, selectedSellGift);

        selectGift(bagGridAdapters, null);

        pointsText = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener hears every dismissal, including the ones from send, back, an empty list or
        // a failed request.
        if (null != listener) {
            listener.onDismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and the key is consumed; every other key falls through to default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The key listener is set here rather than in onCreateView.
        dialog.setOnKeyListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, pinned to the
        // bottom of the screen.
        params.width = -1;
        params.height = -2;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void setupBagPager(List<GiftInfo> gifts) {
        // Page count rounds up: 10 gifts gives ceil(10 / 8) = 2 pages, the second holding 2 gifts.
        int page = (int) Math.ceil(gifts.size() * 1.0f / PAGE_SIZE); // 当前一共有几页
        int index = 0;
        for (int i = 0; i < page; i++) {
            bagPages.add(sliceGiftPage(gifts, i));
        }

        List<GridView> pages = new ArrayList<>();
        bagGridAdapters = new ArrayList<>();
        for (List<GiftInfo> bagPage : bagPages) {
            // index walks bagPages in step with the loop, so grid n is built from page n; false
            // hides the count in bag grids.
            pages.add(createGiftGrid(bagGridAdapters, bagPages, index++, bagItemClickListener, false));
        }

        bagAdapter = new PagerGiftAdapter(pages);
        bagPager.setAdapter(bagAdapter);

        bagIndicator.setViewPager(bagPager);
        // With fewer than two pages the dots are hidden, but INVISIBLE keeps their space in the
        // layout.
        if (page < 2) {
            bagIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void setupSellPager(List<GiftInfo> gifts) {
        int page = (int) Math.ceil(gifts.size() * 1.0f / PAGE_SIZE); // 当前一共有几页
        int index = 0;
        for (int i = 0; i < page; i++) {
            sellPages.add(sliceGiftPage(gifts, i));
        }

        List<GridView> pages = new ArrayList<>();
        sellGridAdapters = new ArrayList<>();
        for (List<GiftInfo> sellPage : sellPages) {
            // Same paging as the bag tab, but sell grids are created with the count shown.
            pages.add(createGiftGrid(sellGridAdapters, sellPages, index++, sellItemClickListener, true));
        }

        sellAdapter = new PagerGiftAdapter(pages);
        sellPager.setAdapter(sellAdapter);

        sellIndicator.setViewPager(sellPager);
        if (page < 2) {
            sellIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void switchTab(boolean sell) {
        // The early return also keeps a repeated tab click from sending a second tab report.
        if (isSellTab == sell) {
            // 已经是这个tab了，就不切换了
            return;
        }

        isSellTab = sell;

        trackTabClick(sell);

        if (sell) {
            // The points group is shown only on the sell tab, and the bottom link text is set per
            // tab.
            pointGroup.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            sellLayout.setVisibility(View.VISIBLE);
            bagLayout.setVisibility(View.GONE);
            bagTitleIndicator.setVisibility(View.GONE);
            titleIndicator.setVisibility(View.VISIBLE);

            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            bagTitleText.setTypeface(Typeface.DEFAULT);

            titleText.setAlpha(1f);
            bagTitleText.setAlpha(0.8f);

            getMoreIntegralText.setText("\u83b7\u53d6\u66f4\u591a\u79ef\u5206");
            getMoreIntegralText.setVisibility(View.VISIBLE);

            sendButton.setVisibility(View.VISIBLE);
        } else {
            // An empty bag shows the empty layout, hides both pagers, and makes the send button
            // and bottom link INVISIBLE so the bottom bar keeps its height.
            emptyLayout.setVisibility(bagCount < 1 ? View.VISIBLE : View.GONE);
            pointGroup.setVisibility(View.GONE);

            if (bagCount < 1) {
                sellLayout.setVisibility(View.GONE);
                bagLayout.setVisibility(View.GONE);
                sendButton.setVisibility(View.INVISIBLE);
                getMoreIntegralText.setVisibility(View.INVISIBLE);
            } else {
                sellLayout.setVisibility(View.GONE);
                bagLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
                getMoreIntegralText.setText("\u83b7\u53d6\u66f4\u591a\u793c\u7269");
                getMoreIntegralText.setVisibility(View.VISIBLE);
            }

            // Title styling is the sell branch mirrored: the active tab gets a bold face, full
            // alpha and a visible indicator, and the other tab gets 0.8 alpha.
            bagTitleIndicator.setVisibility(View.VISIBLE);
            titleIndicator.setVisibility(View.GONE);

            titleText.setTypeface(Typeface.DEFAULT);
            bagTitleText.setTypeface(Typeface.DEFAULT_BOLD);

            titleText.setAlpha(0.8f);
            bagTitleText.setAlpha(1f);
        }
    }

    /**
     * 切割每页显示的礼物数据
     */
    private List<GiftInfo> sliceGiftPage(List<GiftInfo> gifts, int pageIndex) {
        List<GiftInfo> page = new ArrayList<>();
        int size = gifts.size();
        // The end index is clamped to the list size: with 10 gifts, page 1 spans indices 8 up to
        // min(16, 10) = 10, giving 2 gifts.
        int lastIndex = (pageIndex + 1) * PAGE_SIZE;
        int endIndex = lastIndex <= size ? lastIndex : size;
        page.addAll(gifts.subList(pageIndex * PAGE_SIZE, endIndex));
        return page;
    }

    /**
     * 创建每页的礼物网格布局
     * @param showNum 是否显示礼物数量
     */
    private GridView createGiftGrid(ArrayList<GiftAdapter> adapters, List<List<GiftInfo>> pages, int pageIndex, AdapterView.OnItemClickListener itemClickListener, boolean showNum) {
        GridView gridView = new GridView(getActivity());
        // Each grid gets its own adapter over one page's list, and that adapter is added to the
        // tab's list so selectGift can reach it later.
        GiftAdapter adapter = new GiftAdapter(getActivity(), pages.get(pageIndex));
        adapter.setShowCount(showNum);
        gridView.setAdapter(adapter);
        adapters.add(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setNumColumns(COLUMN_COUNT);
        // Transparent background, cache hint and selector leave the selection highlight to the
        // adapter rather than the grid's default press drawable.
        gridView.setBackgroundColor(0);
        gridView.setHorizontalSpacing(DensityUtils.dpToPx(5.0f));
        gridView.setVerticalSpacing(DensityUtils.dpToPx(5.0f));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setCacheColorHint(0);
        gridView.setSelector(new ColorDrawable(0));
        // The grid fills its page; RelativeLayout params are set, but the ViewPager adds it as its
        // child.
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        gridView.setGravity(Gravity.CENTER);
        return gridView;
    }

    private void initEmptyView(View rootView) {
        emptyLayout = rootView.findViewById(R.id.item_gift_empty_layout);
        getGiftText = (TextView) rootView.findViewById(R.id.item_gift_get_gift);
        getGiftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's link reports an empty title, unlike the bottom link, which
                // reports its current text.
                openGetMore();
                trackGetMoreClick("");
            }
        });
    }

    /**
     * The listener and source info are stored on the new instance through setters before the
     * dialog is shown.
     */
    private static GiftSendFragment newInstance(GiftSendListener listener, PsrcInfo psrcInfo) {
        GiftSendFragment fragment = new GiftSendFragment();
        fragment.setSendParams(psrcInfo);
        fragment.setListener(listener);
        return fragment;
    }

    private void openGetMore() {
        // 关闭这个窗口
        dismiss();

        if (ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_LOGGED_IN) {
            return;
        }
        // The sell tab jumps with the stored source info, while the bag tab opens a web page; the
        // cached gift list is cleared afterwards in both cases.
        if (isSellTab) {
            LoginHelper.jumpWithPsrc(PsrcUtils.append(sendParams, ""));
        } else {
            LoginHelper.openWebPage("https://h5app.music.example/m/taskcenterct/drawlottery.html", "", "", "");
        }

        ChatDanmakuMgr.getInstance().clearGiftList();
    }

    /**
     * 获取更多积分
     */
    private void trackGetMoreClick(String title) {
        // Reports only when a chapter is playing, tagging the log with that chapter's id; with no
        // chapter it shows a toast instead.
        ChapterBean chapter = ModMgr.getPlayControl().getCurChapter();
        if (null != chapter) {
            String controlStr = isSellTab ? "" : "";
            // The source info is extended twice, first with a tab-dependent segment and then with
            // the clicked title.
            PsrcInfo psrc = PsrcUtils.appendWithPos(sendParams, controlStr, 0);
            StatReporter.sendClickLog(title, chapter.chapterId, -1, PsrcUtils.appendWithPos(psrc, title, 0));
        } else {
            ToastUtils.show("\u5f53\u524d\u6ca1\u6709\u64ad\u653e\u8282\u76ee");
        }
    }

    /**
     * tab切换点击
     */
    private void trackTabClick(boolean sell) {
        ChapterBean chapter = ModMgr.getPlayControl().getCurChapter();
        if (null != chapter) {
            // The title for the tab report depends on whether the sell tab was chosen.
            String title = sell ? "" : "";
            StatReporter.sendClickLog(title, chapter.chapterId, -1, PsrcUtils.appendWithPos(sendParams, title, 0));
        } else {
            ToastUtils.show("\u5f53\u524d\u6ca1\u6709\u64ad\u653e\u8282\u76ee");
        }
    }

    private void setListener(GiftSendListener listener) {
        this.listener = listener;
    }

    private void setSendParams(PsrcInfo psrc) {
        // The stored copy is built by appending an extra segment to the caller's source info, not
        // by keeping the caller's object.
        sendParams = PsrcUtils.append(psrc, "");
    }

    private void initPagers(View rootView) {
        sellLayout = rootView.findViewById(R.id.item_gift_sell_layout);
        sellPager = (ViewPager) rootView.findViewById(R.id.item_gift_sell_viewpage);
        sellIndicator = (CirclePageIndicator) rootView.findViewById(R.id.item_gift_sell_indicator);

        bagLayout = rootView.findViewById(R.id.item_gift_bag_layout);
        bagPager = (ViewPager) rootView.findViewById(R.id.item_gift_bag_viewpage);
        bagIndicator = (CirclePageIndicator) rootView.findViewById(R.id.item_gift_bag_indicator);
    }


    public static void showDialog(FragmentManager fm, GiftSendListener listener, PsrcInfo psrc) {
        FragmentTransaction ft = fm.beginTransaction();
        // An earlier dialog with the same tag is removed in the same transaction, so only one
        // picker is shown at a time.
        Fragment prev = fm.findFragmentByTag("gdialog");
        if(null != prev) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        GiftSendFragment fragment = GiftSendFragment.newInstance(listener, psrc);
        // show adds the fragment to the given transaction under the tag and commits it.
        fragment.show(ft, "gdialog");
    }

    private void selectGift(ArrayList<GiftAdapter> adapters, GiftInfo gift) {
        if (null != adapters) {
            // The same gift is handed to every page's adapter of a tab, and a null adapter list,
            // before any list arrives, is skipped.
            for (int i = 0; i < adapters.size(); i++) {
                adapters.get(i).selectGift(gift);
            }
        }
    }

    private void initBottom(View rootView) {
        pointGroup = (Group) rootView.findViewById(R.id.item_gift_point_group);
        getMoreIntegralText = (TextView) rootView.findViewById(R.id.item_gift_user_get_more_integral);
        pointsText = (TextView) rootView.findViewById(R.id.item_gift_user_points);
        sendButton = rootView.findViewById(R.id.item_gift_send_btn);
        sendButton.setOnClickListener(sendClickListener);

        getMoreIntegralText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGetMore();
                // The report uses the link's current text, which switchTab sets differently for
                // each tab.
                trackGetMoreClick(getMoreIntegralText.getText().toString());
            }
        });
    }

    private void initTitleBar(View rootView) {
        titleText = (TextView) rootView.findViewById(R.id.item_gift_title);
        titleIndicator = rootView.findViewById(R.id.item_gift_title_ind);
        bagTitleText = (TextView) rootView.findViewById(R.id.item_gift_bag);
        bagTitleIndicator = rootView.findViewById(R.id.item_gift_bag_ind);

        // Both titles route to tabClickListener, which tells them apart by view id.
        titleText.setOnClickListener(tabClickListener);
        bagTitleText.setOnClickListener(tabClickListener);
    }

    /**
     * Serves ready-made GridViews, one per page, and uses each view itself as its page key.
     */
    public class PagerGiftAdapter extends PagerAdapter {

        private List<GridView> pages;

        public PagerGiftAdapter(List<GridView> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null page list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The page's prebuilt grid is added to the pager and returned as the key; an
            // out-of-range position returns null.
            if (null != pages && position < pages.size()) {
                ((ViewPager) container).addView(pages.get(position));
                return pages.get(position);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
            // Keys are the page views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }

    }

}
