/*
 * Runs the slide-in room menu with five sections: task header, banner, recommended games,
 * recommended hosts and followed hosts. Each time the menu is shown it calls initData, and each
 * section has an isRequest flag so it is filled only once. A section with no data yet sends a
 * request and is filled later by a callback from one of the two observers attached in the
 * constructor. Banner and games come from the room manager's cached RoomConfig, while hosts and
 * follows come from separate requests. One RoomMenuItemOnClickListener is shared by every adapter,
 * and release() detaches both observers.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.view.View;

import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.mod.show.lib.ShowHomeRequest;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.FollowSingerList;
import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.room.adapter.RoomMenuBannerAdapter;
import cn.zenrevik.show.ui.room.adapter.RoomMenuFollowAdapter;
import cn.zenrevik.show.ui.room.adapter.RoomMenuGameAdapter;
import cn.zenrevik.show.ui.room.adapter.RoomMenuSingerAdapter;
import cn.zenrevik.show.ui.room.adapter.RoomMenuTaskTitleAdapter;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

public class RoomMenuController extends ClearViewController {

    /**
     * Views are looked up, and the shared click listener is created, before the observers are
     * attached. The listener therefore already exists when a callback builds an adapter with it.
     * Both observer fields are instance initializers, so they are already built when this body
     * runs.
     */
    public RoomMenuController(Context context, View rootView, RedPacketControl redPacketControl) {
        super(context, rootView, false);
        this.redPacketControl = redPacketControl;
        initOtherSingerListView(rootView);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
    }

    //任务提示气泡
    private View room_menu_task_bubble;

    private View other_singer_view_ll;
    private RoomMenuItemOnClickListener roomMenuItemOnClickListener;
    //背景
    private View other_singer_bg;
    private RoomMenuTaskTitleAdapter roomMenuTaskTitleAdapter;// 任务中心
    private RoomMenuBannerAdapter roomMenuBannerAdapter;//横幅
    private RoomMenuGameAdapter roomMenuGameAdapter;//推荐的游戏
    private RoomMenuFollowAdapter roomMenuFollowAdapter;//关注的主播
    private RoomMenuSingerAdapter roomMenuSingerAdapter;//推荐的主播

    /**
     * These are once-only flags, one per section; a true flag makes the matching init step return
     * at once. Only isRequestSinger and isRequestFollow are ever reset, which reloads their
     * sections.
     */
    private boolean isRequestHead;
    private boolean isRequestBanner;

    private boolean isRequestGame;

    private boolean isRequestSinger;
    private boolean isRequestFollow;


    /**
     * Holds recommended hosts not yet shown; setShowSingersAdapter removes up to four from the
     * front on each call. It is the same list object the observer callback passed in, so those
     * removals change that list too.
     */
    private ArrayList<Singer> cacheSingers;

    /**
     * Follow results are used only when the request reports success and the list is not null. A
     * finished login clears the follow flag and requests the list again.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo userPageInfo) {
            onLoginFinish();
        }


        @Override
        public void IUserInfoObserver_FollowLiveRecord(boolean success, String resultString,
                                                       FollowSingerList followSingerList) {

            if (success && followSingerList != null) {
                setFollowSingerData(followSingerList);
            }
        }

    };

    private RedPacketControl redPacketControl;

    /**
     * Replaces the control given to the constructor. onGameItemClick reads the field at click
     * time, so the latest one set is used.
     */
    public void setRedPacketControl(RedPacketControl redPacketControl) {
        this.redPacketControl = redPacketControl;
    }

    private RoomMgrObserver roomMgrObserver = new RoomMgrObserver() {

        @Override
        public void IRoomMgrObserver_onRecomendSingerLoad(RoomDefine.RequestStatus requestStatus,
                                                          ArrayList<Singer> singers) {

            // Failed or empty loads are dropped here. Once a list has been taken,
            // setRecomendSingers also ignores later ones.
            if (requestStatus == RoomDefine.RequestStatus.SUCCESS && singers != null && singers.size() > 0) {
                setRecomendSingers(singers);
            }
        }

        @Override
        public void IRoomMgrObserver_onRoomBannerLoad(RoomDefine.RequestStatus state, Banner banner) {


            // The flag is set on the first callback whatever its status, so only that callback can
            // fill the banner. setBannerData rereads the cached RoomConfig rather than using the
            // banner argument.
            if (!isRequestBanner) {
                isRequestBanner = true;
                if (RoomDefine.RequestStatus.SUCCESS == state && null != banner) {
                    setBannerData();
                }
            }
        }

        @Override
        public void IRoomMgrObserver_onRoomLiveGameListLoad(RoomDefine.RequestStatus requestStatus,
                                                            List<LiveGame> gameList) {
            // Follows the same once-only rule as the banner: the first callback sets the flag, and
            // the game list is reread from RoomConfig.
            if (!isRequestGame) {
                isRequestGame = true;
                if (RoomDefine.RequestStatus.SUCCESS == requestStatus && null != gameList
                        && gameList.size() > 0) {
                    setGameListData();

                }
            }
        }

    };

    /**
     * Must be called when the menu is discarded; otherwise the observer center keeps delivering
     * callbacks to this controller.
     */
    public void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
    }

    private void initOtherSingerListView(View v) {
        v.findViewById(R.id.other_singer_fl).setVisibility(View.VISIBLE);
        room_menu_task_bubble = v.findViewById(R.id.room_menu_task_bubble);
        other_singer_view_ll = v.findViewById(R.id.other_singer_view_ll);
        other_singer_bg = v.findViewById(R.id.other_singer_bg);
        // A null listener still marks the panel clickable, so taps on the panel are handled by the
        // panel itself rather than passing through to the views behind it.
        other_singer_view_ll.setOnClickListener(null);
        // Tapping the background view closes the menu.
        other_singer_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        if (roomMenuItemOnClickListener == null) {
            roomMenuItemOnClickListener = new RoomMenuItemOnClickListener();
        }
        // The panel starts hidden. setMenuView hands it to the superclass, whose show and hide
        // hooks below toggle the background.
        other_singer_view_ll.setVisibility(View.GONE);
        setMenuView(other_singer_view_ll);
    }

    @Override
    protected void onMenuViewShow() {
        if (other_singer_bg != null) {
            other_singer_bg.setVisibility(View.VISIBLE);
        }
        // Every show runs initData, but sections that are already filled return early through
        // their flags.
        initData();
    }

    @Override
    protected void onMenuViewHide() {
        if (other_singer_bg != null) {
            other_singer_bg.setVisibility(View.GONE);
        }
    }


    /**
     * When the user is not logged in, this opens the login screen and returns false, so the caller
     * stops.
     */
    private boolean checkLogin() {
        if (!cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().isLogin()) {
            XCJumperUtils.JumpToKuwoLogin();
            return false;
        }
        return true;
    }

    private void initData() {
        initListViewHead();// 任务

        initBannerData();// 横幅

        initGameData();// 游戏


        initSingerData();// 主播


        initFollowSingerData();// 关注
    }

    // 任务
    private void initListViewHead() {
        // The task header adapter is built once and needs no data request.
        if (isRequestHead) {
            return;
        }
        isRequestHead = true;
        if (roomMenuTaskTitleAdapter == null) {
            roomMenuTaskTitleAdapter = new RoomMenuTaskTitleAdapter(rootView, roomMenuItemOnClickListener);
        }
    }


    /**
     * Shows the task bubble, which stays visible until jumpToTaskFragment hides it.
     */
    public void notifyhTaskMsg() {
        if (room_menu_task_bubble != null) {
            room_menu_task_bubble.setVisibility(View.VISIBLE);
        }
    }

    private void initBannerData() {

        if (isRequestBanner) {
            return;
        }

        // If RoomConfig is already cached, the banner is filled at once. Otherwise
        // loadRoomConfig(1) is requested and onRoomBannerLoad fills the banner later. The flag
        // stays false on that path, so the next show tries again until a result arrives.
        if (setBannerData()) {
            isRequestBanner = true;
        } else {
            cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().loadRoomConfig(1);
        }
    }

    /**
     * Returns false when there is no config or no pic, which tells the caller to request the
     * config. The adapter is created on the first success only.
     */
    private boolean setBannerData() {
        RoomConfig config = cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getRoomConfig();
        if (null == config || null == config.pic) {
            return false;
        }
        Banner banner = config.pic;

        if (roomMenuBannerAdapter == null) {
            roomMenuBannerAdapter = new RoomMenuBannerAdapter(rootView);
        }

        roomMenuBannerAdapter.setBannerData(banner);
        return true;
    }

    private void initGameData() {
        if (isRequestGame)
            return;

        // Works like initBannerData. An empty game list counts as missing and also triggers
        // loadRoomConfig(1).
        if (setGameListData())
            isRequestGame = true;
        else {
            cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().loadRoomConfig(1);
        }
    }

    private boolean setGameListData() {
        RoomConfig config = cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getRoomConfig();
        if (null == config || null == config.game || config.game.size() <= 0) {
            return false;
        }
        List<LiveGame> gameList = config.game;

        if (roomMenuGameAdapter == null) {
            roomMenuGameAdapter = new RoomMenuGameAdapter(rootView,
                    roomMenuItemOnClickListener);
        }

        roomMenuGameAdapter.setLiveGames(gameList);
        return true;
    }


    private void initSingerData() {
        // The request is sent without setting the flag. The flag is set only when
        // setRecomendSingers accepts a non-empty list, so each menu show retries until one
        // arrives.
        if (isRequestSinger) {
            return;
        }
        cn.zenrevik.a.b.ExtraModuleManager.getRoomMgr().getRecomendSinger(RoomRecomendType.video, "40");
    }

    // 推荐的主播
    private void setRecomendSingers(ArrayList<Singer> singers) {
        if (isRequestSinger || null == singers || singers.size() <= 0) {
            return;
        }
        isRequestSinger = true;
        cacheSingers = singers;
        setShowSingersAdapter();
    }

    /**
     * Feeds the cache into the singer adapter four hosts at a time. count is min(size, 4) and step
     * starts at 0, so the loop body runs once. With 10 cached hosts it removes the first 4 and
     * leaves 6 for the next loadMoreSingerRequest; with 3 it removes all 3. Null entries are
     * skipped, so a page can hold fewer than four.
     */
    private void setShowSingersAdapter() {
        // An empty cache clears the flag and requests a fresh list, so asking for more after the
        // last page starts over.
        if (cacheSingers == null || cacheSingers.size() <= 0) {
            if (cacheSingers != null) {
                cacheSingers.clear();
            }
            isRequestSinger = false;
            initSingerData();
            return;
        }
        int size = cacheSingers.size();

        int count = size >= 4 ? 4 : size;
        int step = 0;
        while (step < count) {
            int currCount = step + 4;
            ArrayList<Singer> singerList = new ArrayList<Singer>(4);

            for (int i = step; (i < count) && i < currCount; i++) {
                // 从缓存中取出主播
                Singer singer = cacheSingers.remove(0);
                if (singer != null) {
                    singerList.add(singer);
                }
            }
            if (roomMenuSingerAdapter == null) {
                roomMenuSingerAdapter = new RoomMenuSingerAdapter(rootView,
                        RoomMenuController.this.roomMenuItemOnClickListener);
            }
            roomMenuSingerAdapter.setSingerList(singerList);
            step += 4;
        }
    }


    // 关注
    private void initFollowSingerData() {
        // The adapter is created before the request, so it exists when the result arrives. The
        // flag is set only in setFollowSingerData, so every menu show requests again, using the
        // current user's id and sid, until a list is accepted.
        if (isRequestFollow) {
            return;
        }
        if (roomMenuFollowAdapter == null) {
            roomMenuFollowAdapter = new RoomMenuFollowAdapter(rootView,
                    RoomMenuController.this.roomMenuItemOnClickListener);
        }
        ShowHomeRequest request = new ShowHomeRequest();
        request.getHomeFollowLive(String.valueOf(cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr()
                .getCurrentUserId()), cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr()
                .getCurrentUserSid());
    }

    /**
     * The first non-null list is kept. Later results are ignored until onLoginFinish clears the
     * flag.
     */
    private void setFollowSingerData(FollowSingerList followSingerList) {
        if (isRequestFollow) {
            return;
        }
        if (null == followSingerList) {
            return;
        }
        isRequestFollow = true;
        if (roomMenuFollowAdapter == null) {
            roomMenuFollowAdapter = new RoomMenuFollowAdapter(rootView,
                    RoomMenuController.this.roomMenuItemOnClickListener);
        }
        roomMenuFollowAdapter.setFollowSingerList(followSingerList);
    }

    // 登录完成后重新请求关注
    private void onLoginFinish() {
        // Clearing the flag first lets the result of the new request replace the list that was
        // loaded before login.
        isRequestFollow = false;
        initFollowSingerData();
    }

    /**
     * Hides the task bubble before opening the task web page.
     */
    public void jumpToTaskFragment() {
        if (room_menu_task_bubble != null) {
            room_menu_task_bubble.setVisibility(View.GONE);
        }
        XCJumperUtils.JumpToWebFragmentBgCtr(cn.zenrevik.base.utils.ShowUrls.getTaskPageUrl(), "任务", true, false);
    }

    /**
     * A single instance is shared by all section adapters, which call its public helpers as well
     * as onClick.
     */
    public class RoomMenuItemOnClickListener implements View.OnClickListener {

        /**
         * Returns true only when all of these hold: the click is not a repeat within the 1000
         * passed to isFastDoubleClick; the user is logged in (otherwise the login screen opens);
         * the inherited myHideAnimationListener exists and reports isShowing() false; and the menu
         * panel is shown.
         */
        public boolean checkLoginOnClick() {
            if (UIUtils.isFastDoubleClick(1000)) {
                return false;
            }

            if (!checkLogin()) {
                return false;
            }

            if (null != myHideAnimationListener && !myHideAnimationListener.isShowing() && other_singer_view_ll.isShown()) {
                return true;
            }
            return false;
        }

        public void closeMenu() {
            RoomMenuController.this.closeMenu();
        }

        @Override
        public void onClick(View v) {

            // Ranking opens without a login check. Sign-in and tasks go through checkLoginOnClick
            // and stop when it returns false. Any other view id does nothing.
            switch (v.getId()) {
                // 签到
                case R.id.room_menu_sign_ll:

                    if (!checkLoginOnClick()) {
                        return;
                    }
                    XCJumperUtils.JumpToSignFrament();
                    closeMenu();
                    break;
                // 榜单
                case R.id.room_menu_ranking_ll:

                    XCJumperUtils.JumpToRankingMainFrament();
                    closeMenu();
                    break;
                // 我的任务
                case R.id.room_menu_task_ll:
                    if (!checkLoginOnClick()) {
                        return;
                    }
                    jumpToTaskFragment();
                    closeMenu();
                    break;
            }
        }

        /**
         * Shows the next batch of up to four cached hosts, or requests a new list when the cache
         * is empty.
         */
        public void loadMoreSingerRequest() {
            setShowSingersAdapter();
        }


        /**
         * true 直接跳转 false 则是执行其他内容，比如发红包
         */
        public boolean onGameItemClick(LiveGame game) {
            // A sendpacket game triggers the red packet only if a RedPacketControl has been set.
            // The false return still tells the caller not to jump, even when no control is set.
            if (game != null && "sendpacket".equals(game.getType())) {

                if (redPacketControl != null) {
                    redPacketControl.sendRedPacketItem();
                }

                return false;
            }
            return true;
        }
    }
}
