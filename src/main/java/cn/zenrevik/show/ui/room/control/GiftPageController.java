/*
 * Runs the in-room gift panel as a fragment. One view, inflated in the constructor, is reused as
 * the fragment's content; it holds category tabs, a paged gift grid, preset and custom count
 * pickers, a coin balance and a store pane that can be shown or hidden. Tabs and pager stay in
 * step both ways: tapping a tab moves the pager, and each page change reselects the tab and
 * scrolls it into view. The target user, the gift, the count string and the store flag live in
 * fields, and the give button reads them to send either a paid gift or a store gift. Observers
 * attached in onCreate and detached in onDestroy refresh the balance, follow gift selection and
 * close the panel when a send result arrives.
 */
package cn.zenrevik.show.ui.room.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.c.ShowNavigator;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.a.d.IRoomEventObserver;
import cn.zenrevik.base.utils.LiveRoomDisplayState;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftEditCountPopupMenu;
import cn.zenrevik.show.ui.chat.gift.glgift.GLGiftPopupMenu;
import cn.zenrevik.show.ui.fragment.XCBaseFragmentV2;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.room.adapter.GiftGridViewAdapter;
import cn.zenrevik.show.ui.room.adapter.GiftViewPageAdapter;
import cn.zenrevik.show.ui.room.fragment.GiftStoreFragment;
import cn.zenrevik.show.ui.room.fragment.RoomFragment;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;

@SuppressLint("ValidFragment")
public class GiftPageController extends XCBaseFragmentV2 {

    /**
     * Optional host that is told when the panel opens. The one-argument constructor passes null,
     * so every use checks for null first.
     */
    private RoomController roomController;

    /**
     * Set only once initGiftPage has built the tabs from non-null gift data. Until then,
     * showGiftPage refuses to open the panel.
     */
    boolean isGiftPageInit = false;


    ImageView storehouse_img;

    /**
     * Content area inside giftPageView. Whether it is shown decides whether back closes the panel
     * and whether showGiftPage returns early.
     */
    View rootView;
    /**
     * Inflated once in the constructor and handed to the fragment in executeFollowOnCreateView. It
     * can outlive a fragment view, so it is detached from its parent in release and onDestroy.
     */
    View giftPageView = null;
    LinearLayout giftTypePanel = null;
    HorizontalScrollView giftTypeScroll = null;
    ViewPager giftGrid = null;
    FrameLayout giftStoreFrameLayout = null;
    TextView cionHas = null;

    private TextView gift_num_tv1;

    private TextView gift_num_tv2;

    private TextView gift_num_tv3;

    private TextView gift_num_tv4;

    private TextView gift_more_num_tv;

    private GLGiftPopupMenu gLGiftPopupMenu;

    private GLGiftEditCountPopupMenu gLGiftEditCountPopupMenu;

    /**
     * Chosen count as text. It is either the label of a preset count view, a number from a popup,
     * or the ALL_IN sentinel. The give button and sendGift parse it.
     */
    String giftNum = "";


    /**
     * 是否是已释放状态
     */
    boolean bRealese = true;

    /**
     * Wires every clickable child to the shared clickListener and then selects the first preset.
     * That way giftNum starts as the text of the first count label, not empty.
     */
    public GiftPageController(Activity activity, RoomController roomController) {
        this.roomController = roomController;
        giftPageView = View.inflate(activity, R.layout.gift_page, null);
        giftNum = "";
        giftTypePanel = (LinearLayout) giftPageView.findViewById(R.id.gift_page_gift_type_tab);
        giftTypeScroll = (HorizontalScrollView) giftPageView.findViewById(R.id.gift_type_scroll);
        giftGrid = (ViewPager) giftPageView.findViewById(R.id.gift_viewpager);
        giftStoreFrameLayout = (FrameLayout) giftPageView.findViewById(R.id.gift_store_fl);
        cionHas = (TextView) giftPageView.findViewById(R.id.gift_page_has);
        storehouse_img = (ImageView) giftPageView.findViewById(R.id.storehouse_img);
        storehouse_img.setOnClickListener(clickListener);
        rootView = giftPageView.findViewById(R.id.gift_page_content);
        giftPageView.findViewById(R.id.but_give_gift).setOnClickListener(clickListener);
        giftPageView.findViewById(R.id.gift_page_racharge).setOnClickListener(clickListener);
        giftPageView.findViewById(R.id.gift_page_top_space).setOnClickListener(clickListener);
        gift_num_tv1 = (TextView) giftPageView.findViewById(R.id.gift_num_tv1);
        gift_num_tv2 = (TextView) giftPageView.findViewById(R.id.gift_num_tv2);
        gift_num_tv3 = (TextView) giftPageView.findViewById(R.id.gift_num_tv3);
        gift_num_tv4 = (TextView) giftPageView.findViewById(R.id.gift_num_tv4);
        gift_more_num_tv = (TextView) giftPageView.findViewById(R.id.gift_more_num_tv);
        gift_num_tv1.setOnClickListener(clickListener);
        gift_num_tv2.setOnClickListener(clickListener);
        gift_num_tv3.setOnClickListener(clickListener);
        gift_num_tv4.setOnClickListener(clickListener);
        gift_more_num_tv.setOnClickListener(clickListener);
        // Must run after the count views are found, because setSelectPosition reads their text.
        setSelectPosition(0);
    }

    public GiftPageController(Activity activity) {
        this(activity, null);
    }

    //先初始化礼物页面显示
    public void initGiftPage() {
        if (isGiftPageInit) {
            return;
        }
        HashMap<Integer, ArrayList<GifInfo>> giftShowData = ExtraModuleManager.getRoomMgr().getGiftShowData();
        if (giftShowData != null) {
            // The map keys are Integers, so Arrays.sort puts the categories in ascending numeric
            // order. Tabs and pager pages follow that order.
            Object[] arry = giftShowData.keySet().toArray();
            Arrays.sort(arry);
            int gifLayoutW = DensityUtils.dip2px(64);
            int gifLayoutH = DensityUtils.dip2px(36);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(gifLayoutW, gifLayoutH);
            int itemCount = 0;
            for (int i = 0; i < arry.length; i++) {
                TextView textViewShowType = (TextView) View.inflate(MainActivity.getInstance(), R.layout.gift_type_btn, null);
                // Picks the tab text color list by the full-screen flag at build time. Tabs built
                // in one mode keep those colors until the panel is built again.
                if (LiveRoomDisplayState.fullScreen) {
                    textViewShowType.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color_full));
                } else {
                    textViewShowType.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color));
                }
                textViewShowType.setLayoutParams(layoutParams);
                textViewShowType.setOnClickListener(tabClickListener);
                ArrayList<GifInfo> giftTypeItem = giftShowData.get(arry[i]);
                if (giftTypeItem != null) {
                    // The tab label comes from the first gift of the category, so a category list
                    // is expected to be non-empty.
                    String gitTypeName = giftTypeItem.get(0).getTypedesc();
                    int offsetset = gitTypeName.indexOf("");
                    if (offsetset > 0) {
                        gitTypeName = gitTypeName.substring(0, offsetset);
                    }
                    textViewShowType.setText(gitTypeName);
                    // The tag is a running index that skips null categories. Because of that, each
                    // tab's tag equals its child index in giftTypePanel, which tabClickListener
                    // uses as the pager page.
                    textViewShowType.setTag(itemCount++);
                    giftTypePanel.addView(textViewShowType, layoutParams);
                }
            }
            isGiftPageInit = true;
            // The adapter is created after the tabs and gets the shared grid item listener, so
            // taps on gifts in any page reach onGiftClickListener.
            giftViewPageAdapter = new GiftViewPageAdapter(MainActivity.getInstance(), onGiftClickListener);
            if (null != giftTypePanel && null != giftTypePanel.getChildAt(0)) {
                ((TextView) giftTypePanel.getChildAt(0)).setSelected(true);
            }
            giftGrid.setAdapter(giftViewPageAdapter);
            giftGrid.setOnPageChangeListener(onGiftViewPagerChanger);
            // Starts on page 0 without animation and resets the tab scroll bookkeeping to match
            // the first tab, which is selected above.
            giftGrid.setCurrentItem(0, false);
            srollX = 0;
            currenL = currenR = 0;
        }
    }

    /**
     * Records the tapped gift from the page's grid adapter as selectGift, the gift the give button
     * sends. Gifts with id 60 or 91 are ignored entirely. The selection is stored before any tip
     * or VIP checks, so those checks do not stop a later send.
     */
    AdapterView.OnItemClickListener onGiftClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GifInfo giftInfo = ((GiftGridViewAdapter) parent.getAdapter()).getItem(position);
            if (giftInfo != null) {
                if (60 == giftInfo.getId() || 91 == giftInfo.getId()) {
                    return;
                }
                selectGift = giftInfo;
                if (!TextUtils.isEmpty(giftInfo.getTips())) {
                    // A gift with its own tip text shows that tip and skips the VIP level checks
                    // below.
                    ToastUtils.show(giftInfo.getTips());
                } else if (!TextUtils.isEmpty(giftInfo.getVipLel())
                        && (giftInfo.getVipLel().equals("") || giftInfo.getVipLel().equals("") || giftInfo.getVipLel().equals(""))) {
                    // Works out a level from bit flags in the user's numeric identity string,
                    // checking the highest flag first. For example, identity "10" (binary 1010)
                    // has bit 8 set, so the level is 3 even though bit 2 is also set. A missing
                    // user or empty identity leaves the level at 0.
                    UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                    int level = 0;
                    if (null != currentUser) {
                        String identity = currentUser.getIdentity();
                        if (StringUtils.isNotEmpty(identity)) {
                            if ((Integer.parseInt(identity) & 16) == 16) {
                                level = 4;
                            } else if ((Integer.parseInt(identity) & 8) == 8) {
                                level = 3;
                            } else if ((Integer.parseInt(identity) & 4) == 4) {
                                level = 2;
                            } else if ((Integer.parseInt(identity) & 2) == 2) {
                                level = 1;
                            }
                        }
                    }
                    String msg = "";
                    if (giftInfo.getVipLel().equals("") && level < 1) {
                        msg = "限黄色VIP及以上使用";
                    } else if (giftInfo.getVipLel().equals("") && level < 2) {
                        msg = "限紫色VIP及以上使用";
                    } else if (giftInfo.getVipLel().equals("") && level < 3) {
                        msg = "限MVP及以上使用";
                    }
                    StringUtils.isNotEmpty(msg);
                } else if (!TextUtils.isEmpty(giftInfo.getCondtype())) {
                    giftInfo.getCondtype().equals("");
                }
            }
        }
    };

    /**
     * Tab tap: leaves the store pane, marks only the tapped tab as selected, and jumps the pager
     * to the tab's index. The pager's page-change listener then runs onPageSelected for the same
     * index.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideStore();
            int index = (Integer) v.getTag();
            int count = giftTypePanel.getChildCount();
            for (int i = 0; i < count; i++) {
                boolean selected = i == index;
                giftTypePanel.getChildAt(i).setSelected(selected);
            }
            giftGrid.setCurrentItem(index, false);
        }
    };


    /**
     * Back closes the panel only while its content is on screen and the fragment is attached, and
     * the event is consumed. Otherwise the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && rootView.isShown() && this.isAdded()) {
            closGiftPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Horizontal scroll of the tab strip, read afresh on each page selection.
     */
    int srollX = 0;
    int currenR = 0;
    int currenL = 0;
    /**
     * Sentinel count meaning "as many as possible". For paid gifts that is what the balance
     * affords; for store gifts it is every owned item. It skips the numeric checks on the give
     * button.
     */
    private static final String ALL_IN = "All in";

    GiftViewPageAdapter giftViewPageAdapter = null;
    /**
     * Keeps the tab strip in sync with swipes on the gift pager, then lets the adapter refresh the
     * newly selected page.
     */
    ViewPager.OnPageChangeListener onGiftViewPagerChanger = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int count = giftTypePanel.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    View view = giftTypePanel.getChildAt(i);
                    view.setSelected(true);
                    int right = view.getRight();
                    int left = view.getLeft();
                    srollX = giftTypeScroll.getScrollX();
                    // maxR is the right edge of the visible strip in content coordinates: the
                    // screen width minus a 44dp margin, plus the current scroll. For example, with
                    // a 1080px screen, a 132px margin and a scroll of 0, maxR is 948; a tab ending
                    // at 1000 makes the strip scroll right by 52.
                    int maxR = DisplayUtils.screenWidth - DensityUtils.dip2px(44) + srollX;
                    int maxL = left - srollX;
                    if (right > maxR) {
                        int gap = right - maxR;
                        giftTypeScroll.scrollBy(gap, 0);
                    } else if (maxL < 0) {
                        giftTypeScroll.scrollBy(maxL, 0);
                    }

                } else {
                    giftTypePanel.getChildAt(i).setSelected(false);
                }
            }
            if (null != giftViewPageAdapter) {
                giftViewPageAdapter.onPageSelected(position);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * One listener serves the close area, the give button, the four preset counts, the "more"
     * count button, recharge and the store icon, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gift_page_top_space:
                    closGiftPage();
                    break;
                // Sending needs a target user, which is set in showGiftPage. Without one, the tap
                // does nothing.
                case R.id.but_give_gift:
                    // 赠送礼物
                    if (selectUser == null) {
                        return;
                    }
                    if (ALL_IN.equals(giftNum)) {
                        sendGift(selectGift, selectUser.getId(), giftNum);
                    } else {
                        // A numeric count must also parse and fall in 1..9999. For example, "0"
                        // and "10000" are each rejected with a toast, and a parse failure leaves
                        // iGiftNum at 0, which is rejected the same way.
                        if (TextUtils.isEmpty(giftNum) || !StringUtils.isNumeric(giftNum)) {
                            ToastUtils.show("");
                            return;
                        } else {
                            int iGiftNum = 0;
                            try {
                                iGiftNum = Integer.valueOf(giftNum);
                            } catch (Throwable e1) {

                            }
                            if (iGiftNum <= 0) {
                                ToastUtils.show("");
                                return;
                            } else if (iGiftNum > 9999) {
                                ToastUtils.show("");
                                return;
                            }
                            sendGift(selectGift, selectUser.getId(), giftNum);
                        }


                    }

                    break;
                case R.id.gift_num_tv1:
                    setSelectPosition(0);
                    break;
                case R.id.gift_num_tv2:
                    setSelectPosition(1);
                    break;
                case R.id.gift_num_tv3:
                    setSelectPosition(2);
                    break;
                case R.id.gift_num_tv4:
                    setSelectPosition(3);
                    break;
                case R.id.gift_more_num_tv:
                    // The count popup is created on first use and kept. Its choices come back
                    // through onSelectGiftNumListener, and it is anchored to rootView.
                    if (null == gLGiftPopupMenu) {
                        gLGiftPopupMenu = new GLGiftPopupMenu(getActivity());
                        gLGiftPopupMenu.setOnSelectGiftNumListener(onSelectGiftNumListener);
                    }
                    gLGiftPopupMenu.show(rootView);
                    break;
                case R.id.gift_page_racharge:
                    // A missing or anonymous user gets the login prompt. Otherwise it opens the
                    // charge screen, with a follow-up navigation back to the show activity queued
                    // through setNext.
                    UserPageInfo userInfo = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
                    if (null == userInfo || userInfo.getType() == UserPageInfo.TYPE.ANONY) {
                        showLoginDialog();
                    } else {
                        cn.zenrevik.a.c.ShowNavigation params;
                        params = ShowNavigator.newNavigation(MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_BACK_FROM_PAY);
                        ShowNavigator.newNavigation(cn.zenrevik.player.activities.MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_MAIN_CHARGE).setNext(params).navigate(MainActivity.getInstance());
                    }
                    break;
                case R.id.storehouse_img:
                    showStore();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives counts chosen in the count popup or typed into the edit popup. Both popups share
     * this listener.
     */
    GLGiftPopupMenu.OnSelectGiftNumListener onSelectGiftNumListener = new GLGiftPopupMenu.OnSelectGiftNumListener() {

        @Override
        public void onSelectNum(String updateNum) {
            if (StringUtils.isNotEmpty(updateNum)) {
                giftNum = updateNum;
                if ("".equals(giftNum)) {
                    gift_num_tv2.setText("");
                    setSelectPosition(2);
                } else if ("".equals(giftNum)) {
                    gift_num_tv2.setText("");
                    setSelectPosition(3);
                } else if ("".equals(giftNum)) {
                    gift_num_tv2.setText("");
                    setSelectPosition(0);
                } else {
                    // A count that none of the earlier branches match is written into the second
                    // preset label, and that preset is then selected. setSelectPosition(1) reads
                    // the same text back into giftNum.
                    gift_num_tv2.setText(giftNum);
                    setSelectPosition(1);
                }
            }
            // The count popup is hidden after every callback, even when the value was empty and
            // giftNum stayed unchanged.
            gLGiftPopupMenu.hideMenu();
        }

        @Override
        public void onClickFreeNum() {
            // The free-entry popup is also created lazily, and typed values come back through
            // onSelectNum above.
            if (null == gLGiftEditCountPopupMenu) {
                gLGiftEditCountPopupMenu = new GLGiftEditCountPopupMenu(getActivity());
                gLGiftEditCountPopupMenu.setOnSelectGiftNumListener(onSelectGiftNumListener);
            }
            gLGiftEditCountPopupMenu.show(rootView);
        }
    };

    /**
     * Recipient for the next send. It is set each time the panel opens and also passed to the
     * store fragment.
     */
    UserInfo selectUser;

    /**
     * Resets the count to the first preset and builds tabs if needed. It bails out with a toast
     * when there is no gift data, and returns without changing the recipient if the panel is
     * already visible. Otherwise it stores the recipient, opens this fragment, and notifies the
     * room controller when one was given.
     */
    public void showGiftPage(UserInfo sUser) {
        setSelectPosition(0);
        initGiftPage();
        if (!isGiftPageInit) {
            ToastUtils.show("");
            return;
        }
        if (rootView.isShown()) {
            return;
        }
        selectUser = sUser;
        XCJumperUtils.JumpToGiftStoreFragment(this);
        if (roomController != null)
            roomController.onGiftPageShow(giftPageView);
    }

    /**
     * Called from onViewCreated to fill in the balance from the current user as the panel's view
     * comes up.
     */
    void show() {
        UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        cionHas.setText("".concat(currentUser.getCoin()));
        if (rootView.isShown()) {
            return;
        }
        if (!this.isAdded()) {
            return;
        }
    }

    /**
     * Order matters: the store pane is hidden first so store selection and routing are reset. Room
     * input observers are then notified synchronously of the close, and finally the top fragment
     * is closed.
     */
    public void closGiftPage() {
        hideStore();
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverCenter.ObserverCallback<IRoomEventObserver>() {
            @Override
            public void call() {
                ob.IRoomEventObserver_GiftClose();
            }
        });
        XCFragmentControl.getInstance().closeFragment();
    }

    /**
     * Outside listener told about every send attempt whose count parses as an integer.
     */
    private RoomFragment.GiftItemClickListener giftItemClickListener;

    public void setGiftItemClickListener(RoomFragment.GiftItemClickListener giftItemClickListener) {
        this.giftItemClickListener = giftItemClickListener;
    }

    private GiftStoreFragment giftStoreFragment;

    /**
     * Gift that the give button sends. It is set by grid taps and by room manager notifications,
     * and cleared whenever the store pane opens or closes.
     */
    private GifInfo selectGift;

    /**
     * Chooses the send path in sendGift: true while the store pane is shown, so the store stock is
     * used instead of coins.
     */
    private boolean isSelectedStore;

    /**
     * Clears the selection of all five count views, then selects one of the four presets and
     * copies its label into giftNum. The "more" view is never selected here, and a position
     * outside 0..3 leaves every view deselected and giftNum unchanged.
     */
    private void setSelectPosition(int postion) {
        gift_num_tv1.setSelected(false);
        gift_num_tv2.setSelected(false);
        gift_num_tv3.setSelected(false);
        gift_num_tv4.setSelected(false);
        gift_more_num_tv.setSelected(false);
        if (postion == 0) {
            gift_num_tv1.setSelected(true);
            giftNum = gift_num_tv1.getText().toString();
        } else if (postion == 1) {
            gift_num_tv2.setSelected(true);
            giftNum = gift_num_tv2.getText().toString();
        } else if (postion == 2) {
            gift_num_tv3.setSelected(true);
            giftNum = gift_num_tv3.getText().toString();
        } else if (postion == 3) {
            gift_num_tv4.setSelected(true);
            giftNum = gift_num_tv4.getText().toString();
        }
    }

    /**
     * 送礼
     * @param giftInfo
     * @param selectUserId
     * @param selectGiftNum
     */
    public void sendGift(GifInfo giftInfo, String selectUserId, String selectGiftNum) {
        // The listener needs an integer count. ALL_IN or other text throws NumberFormatException,
        // which skips only the listener; the send below still happens.
        try {
            if (giftItemClickListener != null)
                giftItemClickListener.onClickSendGift(giftInfo, Integer.parseInt(selectGiftNum));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        if (isSelectedStore) {
            sendStoreGift(giftInfo, selectUserId, selectGiftNum);
        } else {
            sendPayGift(giftInfo, selectUserId, selectGiftNum);
        }

    }

    /**
     * Sends a gift bought with coins. The unit price comes from the gift and the balance from the
     * current user's coin string.
     */
    private void sendPayGift(GifInfo giftInfo, String selectUserId, String selectGiftNum) {
        UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (currentUser == null) {
            ToastUtils.show("");
            return;
        }
        if (giftInfo == null) {
            ToastUtils.show("");
            return;
        }
        int giftNum = giftInfo.getCoin();
        int giftCount = 0;
        int selfCoin;
        try {
            selfCoin = Integer.valueOf(currentUser
                    .getCoin());
            if (ALL_IN.equals(selectGiftNum)) {
                // ALL_IN buys as many as the balance allows. For example, 1000 coins and a price
                // of 30 give 33 gifts. A price of 0 throws ArithmeticException, which the
                // Throwable catch turns into a toast.
                giftCount = selfCoin / giftNum;
            } else {
                giftCount = Integer.valueOf(selectGiftNum);
            }
            if (giftCount <= 0) {
                ToastUtils.show("");
                return;
            }

        } catch (Throwable e1) {
            ToastUtils.show("");
            return;
        }

        // When the total costs more than the balance, for example 5 × 300 = 1500 against 1000
        // coins, a dialog offers the charge screen and nothing is sent.
        if (giftCount * giftNum > selfCoin) {
            KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessage(R.string.alert_no_showb);
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    cn.zenrevik.a.c.ShowNavigation params = null;
                    params = ShowNavigator.newNavigation(MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_BACK_FROM_PAY);
                    ShowNavigator.newNavigation(cn.zenrevik.player.activities.MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_MAIN_CHARGE).setNext(params)
                            .navigate(getActivity());
                }
            });
            dialog.setCancelBtn(R.string.alert_cancel, null);
            dialog.setCloseBtnVisible(false);
            dialog.show();
            return;
        }

        // 赠送礼物
        ExtraModuleManager.getUserInfoXCMgr().sendGift(selectUserId,
                String.valueOf(giftInfo.getId()), String.valueOf(giftCount), "");
    }

    /**
     * Sends a gift from the user's store stock. No coins are checked; the owned count from getCnt
     * limits the amount.
     */
    private void sendStoreGift(GifInfo giftInfo, String selectUserId, String selectGiftNum) {
        UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (currentUser == null) {
            ToastUtils.show("");
            return;
        }
        if (giftInfo == null) {
            ToastUtils.show("");
            return;
        }
        int giftCount = 0;
        try {
            if (ALL_IN.equals(selectGiftNum)) {
                // ALL_IN sends the whole owned stock. A numeric count larger than the stock is
                // rejected below. For example, asking for 5 with 3 owned shows a toast.
                giftCount = giftInfo.getCnt();
            } else {
                giftCount = Integer.valueOf(selectGiftNum);
            }

        } catch (Throwable e1) {
            ToastUtils.show("");
            return;
        }

        if (giftCount > giftInfo.getCnt()) {
            ToastUtils.show("");
            return;
        }

        // Store gifts are sent by getGid, while paid gifts use getId.
        ExtraModuleManager.getUserInfoXCMgr().sendGift(selectUserId,
                String.valueOf(giftInfo.getGid()), String.valueOf(giftCount), "");
    }

    /**
     * 赠送移动平台的礼物
     * @param gift
     * @param selectUserId
     * @param selectGiftNum
     */
    public void sendMobGift(ChatGift gift, String selectUserId, String selectGiftNum) {
        // Sends a chat-platform gift priced by its price string. The count must parse as an
        // integer, so ALL_IN fails here and shows a toast.
        UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        if (currentUser == null) {
            ToastUtils.show("");
            return;
        }
        if (gift == null) {
            ToastUtils.show("");
            return;
        }
        int giftNum = 0;
        int giftCount = 0;
        int selfCoin = 0;
        try {
            giftNum = Integer.valueOf(gift.getPrice());
            giftCount = Integer.valueOf(selectGiftNum);
            selfCoin = Integer.valueOf(currentUser
                    .getCoin());
        } catch (Throwable e1) {
            ToastUtils.show("");
            return;
        }

        // Same affordability check and charge dialog as sendPayGift: count × price must not exceed
        // the balance.
        if (giftCount * giftNum > selfCoin) {
            KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setTitle(R.string.videoview_error_title);
            dialog.setMessage(R.string.alert_no_showb);
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    cn.zenrevik.a.c.ShowNavigation params = null;
                    params = ShowNavigator.newNavigation(MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_SHOW_BACK_FROM_PAY);
                    ShowNavigator.newNavigation(cn.zenrevik.player.activities.MainActivity.class).setTarget(cn.zenrevik.a.c.ShowNaviTarget.NAVI_MAIN_CHARGE).setNext(params)
                            .navigate(getActivity());
                }
            });
            dialog.setCancelBtn(R.string.alert_cancel, null);
            dialog.setCloseBtnVisible(false);
            dialog.show();
            return;
        }

        // 赠送礼物
        ExtraModuleManager.getUserInfoXCMgr().sendGift(selectUserId, "" + gift.getId(), selectGiftNum, "");
        ToastUtils.show("");
    }

    /**
     * Static helper that reads the current room. It does nothing when there is no room or no
     * singer; otherwise it sends the singer id, a kind chosen by getPlumesKind, and the room's
     * systm value as a string.
     */
    public static void sendPlumes() {
        boolean plumesKind = getPlumesKind();
        String kind = (plumesKind) ? "" : "";
        RoomInfo currentRoomInfo = ExtraModuleManager.getRoomMgr().getCurrentRoomInfo();
        if (currentRoomInfo != null && currentRoomInfo.getSingerInfo() != null) {
            long systm = currentRoomInfo.getSystm();
            ExtraModuleManager.getUserInfoXCMgr().sendPlumes(currentRoomInfo.getSingerInfo().getId(), kind, String.valueOf(systm));
        }
    }

    /**
     * Returns true when any of the identity flags 16, 8, 4 or 2 is set. A missing user or a
     * non-numeric identity throws inside the try, is caught by the Throwable handler, leaves the
     * flags at 0, and so returns false.
     */
    public static boolean getPlumesKind() {
        UserPageInfo currentUser = ExtraModuleManager.getUserInfoXCMgr().getCurrentUser();
        int sflags = 0;
        try {
            sflags = Integer.valueOf(currentUser.getIdentity());
        }catch (Throwable e1){

        }
        if ((sflags & 16) == 16) {
            return true;
        } else if ((sflags & 8) == 8) {
            return true;
        } else if ((sflags & 4) == 4) {
            return true;
        } else if ((sflags & 2) == 2) {
            return true;
        }
        return false;
    }

    /**
     * Prompt shown by the recharge button for users without a real account. It cannot be dismissed
     * by back or by tapping outside, and it has no close button.
     */
    public void showLoginDialog() {
        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage(R.string.login_prompt_message);
        dialog.setOkBtn(R.string.login_prompt_login, null);
        dialog.setCancelBtn(R.string.login_prompt_cancle, null);
        dialog.setCancelable(false);
        dialog.setCloseBtnVisible(false);
        dialog.show();
    }

    /***
     * 显示礼物仓库
     */
    private void showStore() {
        if (null == giftStoreFragment) {
            giftStoreFragment = new GiftStoreFragment();
        }
        giftStoreFragment.selectUser = selectUser;
        giftStoreFragment.clearSelectGiftStoreItem();
        selectGift = null;
        isSelectedStore = true;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adds the fragment on first use and only shows it afterwards, so it is never added twice.
        // commitAllowingStateLoss lets this run even after state has been saved.
        if (!giftStoreFragment.isAdded()) {
            fragmentTransaction.add(R.id.gift_store_fl, giftStoreFragment);
        } else {
            fragmentTransaction.show(giftStoreFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        int count = giftTypePanel.getChildCount();
        for (int i = 0; i < count; i++) {
            giftTypePanel.getChildAt(i).setSelected(false);
        }
        giftStoreFrameLayout.setVisibility(View.VISIBLE);
        giftGrid.setVisibility(View.INVISIBLE);
    }

    /***
     * 隐藏礼物仓库
     */
    private void hideStore() {
        giftGrid.setVisibility(View.VISIBLE);
        if (giftStoreFrameLayout.getVisibility() == View.VISIBLE) {
            giftStoreFrameLayout.setVisibility(View.GONE);
            selectGift = null;
            giftViewPageAdapter.selectedGift = null;
            if (null != giftViewPageAdapter) {
                giftViewPageAdapter.onPageSelected(giftGrid.getCurrentItem());
            }
            isSelectedStore = false;
        }
    }

    /***
     * 删除礼物仓库
     */
    private void removeStore(){
        if (giftStoreFragment != null){
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(giftStoreFragment);
            fragmentTransaction.commitAllowingStateLoss();
            giftStoreFragment = null;
        }
    }

    /**
     * Marks giftPageView as in use, releasing it first if an earlier use was never released.
     */
    public void createView(View view) {
        if (!bRealese) {
            release();
        }
        bRealese = false;
    }

    /**
     * Takes the shared giftPageView out of whatever parent holds it. An Android view can have only
     * one parent, and adding it to another while attached throws.
     */
    public void release() {
        ViewGroup vg = (ViewGroup) giftPageView.getParent();
        if (vg != null)
            vg.removeView(giftPageView);
        bRealese = true;
    }

    @Override
    protected void executeFollowOnCreateView(Bundle savedInstanceState) {
        this.showContentView(giftPageView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Refreshes the balance label before the base class finishes view setup.
        show();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Detaches the shared view, unregisters both observers added in onCreate, and removes the
     * store fragment, in that order, before the base teardown.
     */
    @Override
    public void onDestroy() {
        final ViewGroup vg = (ViewGroup) giftPageView.getParent();
        if (vg != null) {
            vg.removeView(giftPageView);
        }
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, myUserInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        removeStore();
        super.onDestroy();
    }

    /**
     * Keeps selectGift in step with gift selection changes reported by the room manager.
     */
    RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

        @Override
        public void IRoomMgrObserver_onGiftSelectChanged(GifInfo newGift) {
            selectGift = newGift;
        }
    };

    UserInfoObserverAdapter myUserInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoObserver_onMyInfoFinish(boolean bSuccess,
                                                     UserPageInfo info, String errorMsg) {
            // Updates the balance only for a successful result that carries user info.
            if (bSuccess && info != null) {
                String coin = info.getCoin();
                cionHas.setText("".concat(coin));
            }
        }

        @Override
        public void IUserInfoObserver_onSendGiftFinish(boolean bSuccess,
                                                       String strMoney, String errorMsg, String url) {
            if (getActivity() != null) {
                if (null != url) {
                    // Acts only on send results tagged "gift". The panel closes whether the send
                    // succeeded or failed.
                    if (url.equals("gift")) {
                        closGiftPage();
                        if (bSuccess) {
                            // On success, a numeric remaining balance updates the label, and a
                            // broadcast carries the balance to other listeners. On failure, the
                            // error message is shown as a toast, with a default used when it is
                            // empty.
                            if (bSuccess && StringUtils.isNotEmpty(strMoney)
                                    && StringUtils.isNumeric(strMoney)) {
                                setCoin(strMoney);
                            }
                            Intent intent = new Intent(
                                    "ts.cn.kuwo.show.ui.room.fragment.RoomFragment.getcoin");
                            intent.putExtra("getcoinresult", "");
                            intent.putExtra("coin_value", strMoney);
                            intent.setPackage("");
                            MainActivity.getInstance().sendBroadcast(
                                    intent);
                        } else {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "";
                            }
                            ToastUtils.show(errorMsg);
                        }
                    }
                }

            }
        }

    };

    /**
     * Shows the given balance string in the coin label. It is used after a successful send.
     */
    public void setCoin(String coin) {
        cionHas.setText("".concat(coin));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Observers are attached before the base onCreate runs and are detached again in
        // onDestroy, so balance and send results reach only a live fragment.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW,
                myUserInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        super.onCreate(savedInstanceState);
    }

}
