/*
 * Builds and keeps up to date the header strip of a live room: anchor avatar, name, fan count,
 * follow button, up to three audience avatars, audience count, contribution and hour-rank entries,
 * tag texts and a headline banner. setUserInfo fills the anchor fields and sends several
 * room-manager requests. The results come back through roomObserver and userObserver once
 * setMessageHostAndAttachMessageIfNeed has registered them, and those callbacks call setFansNum,
 * refreshUserListAdapter, setRankingListBtn and the contribution hint. The room type set through
 * setRoomType picks backgrounds and visible sections, and decides which requests go out and how
 * many avatars show. fansNum/fansBase and currentRank/currentDiff are shared state that later
 * updates build on.
 */
package cn.zenrevik.show.ui.room.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.HeadlineResult;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig2;
import cn.zenrevik.show.base.utils.DelayTimer;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.LiveStateHelper;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.popwindow.HeadPopupWindow;
import cn.zenrevik.show.ui.theheadlines.HeadLineLayout;
import cn.zenrevik.show.ui.theheadlines.HeadlineInfo;
import cn.zenrevik.show.ui.theheadlines.HeadlineParser;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.RoomUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All child clicks go to the single onClick, which tells them apart by comparing view identity
 * against the stored fields.
 */
public class RoomHeaderLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "RoomHeaderLayout";
    private View headView;
    private RelativeLayout roomLinLayout;
    private SimpleDraweeView headImage;
    private SimpleDraweeView animHeadImage;
    private TextView nameText;
    private TextView fansCountText;
    private ImageView attentionButton;
    private RelativeLayout audienceRoot1;
    private SimpleDraweeView audienceImage1;
    private RelativeLayout audienceRoot2;
    private SimpleDraweeView audienceImage2;
    private RelativeLayout audienceRoot3;
    private SimpleDraweeView audienceImage3;
    /**
     * Index i of audienceRoots pairs with index i of audienceImages; initViews fills both from the
     * three numbered fields so refreshUserListAdapter can loop over slots.
     */
    private RelativeLayout[] audienceRoots = new RelativeLayout[3];
    private SimpleDraweeView[] audienceImages = new SimpleDraweeView[3];
    private TextView audienceText;
    private ImageButton closeButton;
    private LinearLayout contributionRoot;
    private TextView contributionButton;
    private TextView hourListButton;
    private LinearLayout tagLayout;
    private TextView tagText1;
    private TextView tagText2;
    /**
     * True only after setFocusStatus receives "2"; followAnchor returns early while it is set.
     */
    boolean focused = false;
    /**
     * Fan count without fansBase; it starts at -1 until a count is set, and applyArtistRoomConfig
     * reuses it to redraw when the base changes.
     */
    private int fansNum = -1;
    /**
     * Offset added only to the displayed fan count; set from the artist room config and otherwise
     * 0.
     */
    private int fansBase = 0;
    /**
     * Defaults to 1, but updateRoomStyle is not run from the constructors, so the layout's own
     * backgrounds stay until setRoomType is called.
     */
    private int roomType = 1;
    private AnimationDrawable animDrawable = null;

    private View fragmentRootView;

    private HeadlineParser headlineHandler = new HeadlineParser();
    private HeadLineLayout headLineLayout;
    private LinearLayout roomLayout;

    private AnimationDrawable headlineDrawable;

    private RelativeLayout roomRootLayout;

    /**
     * Recreated on each followed status in setFocusStatus; release stops the one currently held.
     */
    private DelayTimer focusTimer;

    private HeadLayoutClickListener headClickListener;

    private ContributionFirstLayout contributionFirstLayout;

    private ImageView headlineAnim;

    /**
     * Set by the close button only when the listener is absent or canClose returns true; nothing
     * in this class reads or resets it.
     */
    public boolean closeRequested;

    private AnchorInfo userInfo;

    /**
     * Last hour-rank position and coin gap from onHourListNotify; refreshHourListGift adjusts
     * currentDiff locally between notifications.
     */
    private int currentRank;
    private int currentDiff;

    /**
     * Last top contributor shown, so the contribution banner only reappears when the top id
     * changes.
     */
    private AnchorInfo contributionFirstUser;

    /**
     * Callbacks supplied by the host; canClose lets it veto the close button.
     */
    public interface HeadLayoutClickListener {

        void onHeadLayoutReset();

        boolean canClose();
    }

    private View liveGuardView ;
    private View divideLine ;

    public int getRoomType() {
        return roomType;
    }

    /**
     * Types 8 and 9 skip the hour-rank request, the rank button, the contribution-first banner and
     * keep the audience count hidden.
     */
    private boolean isSpecialRoomType(){
        return getRoomType() == 9 || getRoomType() == 8;
    }

    // 房间类型
    public void setRoomType(int roomType) {
        // Restyling happens at once, so calling this before setUserInfo also makes the room-type
        // checks there see the right type.
        this.roomType = roomType;
        updateRoomStyle();
    }

    public RoomHeaderLayout(Context context) {
        super(context);
        initViews(context);
    }

    public RoomHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RoomHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Shared by all three constructors; inflating with this as root attaches the layout directly,
     * so findViewById on this finds the children.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.kwjx_layout_pc_head, this);

        roomLinLayout = (RelativeLayout) findViewById(R.id.ll_room_lin);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_room_head);
        animHeadImage = (SimpleDraweeView) findViewById(R.id.iv_room_head_anim);
        nameText = (TextView) findViewById(R.id.tv_room_name);
        fansCountText = (TextView) findViewById(R.id.tv_room_fans_count);
        attentionButton = (ImageView) findViewById(R.id.btn_room_attention);
        audienceRoot1 = (RelativeLayout) findViewById(R.id.rl_room_audience1);
        audienceImage1 = (SimpleDraweeView) findViewById(R.id.iv_room_audience1);
        audienceRoot2 = (RelativeLayout) findViewById(R.id.rl_room_audience2);
        audienceImage2 = (SimpleDraweeView) findViewById(R.id.iv_room_audience2);
        audienceRoot3 = (RelativeLayout) findViewById(R.id.rl_room_audience3);
        audienceImage3 = (SimpleDraweeView) findViewById(R.id.iv_room_audience3);
        audienceText = (TextView) findViewById(R.id.tv_room_audience);
        closeButton = (ImageButton) findViewById(R.id.btn_room_close);
        contributionRoot = (LinearLayout) findViewById(R.id.ll_room_contribution_root);
        contributionButton = (TextView) findViewById(R.id.btn_room_contribution);
        hourListButton = (TextView)findViewById(R.id.btn_room_hourlist);
        tagLayout = (LinearLayout) findViewById(R.id.ll_room_tag);
        tagText1 = (TextView) findViewById(R.id.tv_room_tag1);
        tagText2 = (TextView) findViewById(R.id.tv_room_tag2);
        headlineAnim = (ImageView) findViewById(R.id.iv_headline_anim);
        headLineLayout = (HeadLineLayout) findViewById(R.id.tv_room_headline);
        roomLayout = (LinearLayout) findViewById(R.id.ll_room);
        roomRootLayout = (RelativeLayout) findViewById(R.id.rl_room);

        contributionFirstLayout = (ContributionFirstLayout) findViewById(R.id.layout_contribution_first);

        liveGuardView = headView.findViewById(R.id.imvg_live_guard);
        divideLine = headView.findViewById(R.id.divide_line);

        // The arrays must be filled after the lookups above, or refreshUserListAdapter would index
        // null slots.
        audienceRoots[0] = audienceRoot1;
        audienceRoots[1] = audienceRoot2;
        audienceRoots[2] = audienceRoot3;
        audienceImages[0] = audienceImage1;
        audienceImages[1] = audienceImage2;
        audienceImages[2] = audienceImage3;
        headImage.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        contributionButton.setOnClickListener(this);
        hourListButton.setOnClickListener(this);
        tagText1.setOnClickListener(this);
        tagText2.setOnClickListener(this);
        audienceText.setOnClickListener(this);
        audienceRoot1.setOnClickListener(this);
        audienceRoot2.setOnClickListener(this);
        audienceRoot3.setOnClickListener(this);
        roomLinLayout.setOnClickListener(this);
        contributionFirstLayout.setOnClickListener(this);

        // The headline layout reports state changes; only state 0 plays the one-shot flash over
        // it.
        headLineLayout.setOnStateChangedListener(new HeadLineLayout.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    if (headlineDrawable == null) {
                        // Requires the anim view's background to be an AnimationDrawable; it is
                        // fetched once and set one-shot so each start plays a single pass.
                        headlineDrawable = (AnimationDrawable) headlineAnim.getBackground();
                        headlineDrawable.setOneShot(true);
                    }
                    headlineDrawable.start();
                    headlineAnim.setVisibility(View.VISIBLE);
                    // The flash view is hidden again 560 ms after it is shown.
                    headlineAnim.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            headlineAnim.setVisibility(View.GONE);
                        }
                    }, 560);
                }
            }
        });

        liveGuardView.setOnClickListener(this);

    }

    /**
     * Types 3, 11 and 8 get the edit-style backgrounds plus a head background; every other type
     * gets the ranking backgrounds and no head background.
     */
    private void updateRoomStyle() {
        if (getRoomType() == 3 || getRoomType() == 11
                || getRoomType() == 8) {
            tagLayout.setBackgroundResource(R.drawable.kwjx_room_bg_input_edit2);
            contributionRoot.setBackgroundResource(R.drawable.kwjx_room_bg_input_edit2);
            roomRootLayout.setBackgroundResource(R.drawable.kwjx_room_bg_input_edit2);
            headView.setBackgroundResource(R.drawable.bg_room_head);
        } else {
            tagLayout.setBackgroundResource(R.drawable.kwjx_room_header_ranking);
            contributionRoot.setBackgroundResource(R.drawable.kwjx_room_header_ranking);
            roomRootLayout.setBackgroundResource(R.drawable.kwjx_header_beijing);
            headView.setBackgroundResource(0);
        }
        boolean isPC = (getRoomType() == 2);
        if (!isSpecialRoomType()) {
            // For types 8 and 9 the guard view is left as it was; otherwise it is hidden for type
            // 2 and shown for the rest.
            liveGuardView.setVisibility(isPC?GONE:VISIBLE);
        }
        // The third audience slot is shown only for type 2, matching refreshUserListAdapter, which
        // caps other types at two avatars.
        audienceRoot3.setVisibility(!isPC?GONE:VISIBLE);
        if (isSpecialRoomType() && audienceText != null) {
            audienceText.setVisibility(View.GONE);
        }
    }

    public void setFragmentRootView(View fragmentRootView) {
        this.fragmentRootView = fragmentRootView;
    }

    public void resetHeadline() {
        headLineLayout.reset();
    }

    /**
     * A null argument is ignored and the previous anchor stays; the stored userInfo is what
     * followAnchor, refreshUserListAdapter and the callbacks compare ids against.
     */
    public void setUserInfo(AnchorInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;

        // The anchor id becomes this view's own tag, separate from the tags on its children.
        setTag(userInfo.getId());
        setPic(userInfo.getPic());
        setNickname(userInfo.getNickname());
        setFocusStatus(userInfo.getFavStatus());
        setFansNum(userInfo.getFansCount(), fansBase);

        // When the viewer is the anchor, the room manager also loads the viewer's own room info.
        if (userInfo.getId().equals(LiveManager.getUserMgr().getCurrentUserId())) {
            LiveManager.getRoomMgr().loadOwnRoomInfo();
        }

        headLineLayout.init();
        // headLineLayout.init runs before the request so the layout is ready when headline data
        // arrives; type 11 rooms never request it.
        if (AppConfig2.headlineEnabled && getRoomType() != 11) {
            LiveManager.getRoomMgr().requestFansInfo("1", userInfo.getId());
        }

        // 排行
        if (getRoomType() != 2
                && !isSpecialRoomType()
            ) {
            // Only rooms other than type 2, 8 and 9 request the hour-rank gap.
            LiveManager.getRoomMgr().requestHourRank("getDiff", userInfo.getId());
        }

        // 观众列表
        if (getRoomType() != 2) {
            // The audience request needs the logged-in user's uid and sid, so it is skipped when
            // there is no current user info.
            UserInfo2 uinfo = LiveManager.getUserMgr().getCurrentUserInfo();
            if (uinfo != null) {
                LiveManager.getRoomMgr().requestAudienceList(uinfo.getUid(), uinfo.getSid(), userInfo.getId(), true);
            }
        }

        // The animated head is loaded only for a non-empty value other than "0"; otherwise the
        // image is cleared and hidden so a previous anchor's animation does not linger.
        if (StringUtils.isNotEmpty(userInfo.getAnimHeadPic())
                && !"0".equals(userInfo.getAnimHeadPic())) {
            Logger.debug(TAG, "AnimHeadurl" + UrlUtils.getAnimHeadUrl(userInfo.getAnimHeadPic()));
            ImageLoader.loadAnimImage(animHeadImage, UrlUtils.getAnimHeadUrl(userInfo.getAnimHeadPic()));
            animHeadImage.setVisibility(VISIBLE);
        } else {
            ImageLoader.clearImage(animHeadImage);
            animHeadImage.setVisibility(GONE);
        }
    }

    public void setNickname(String name) {
        if (StringUtils.isNotEmpty(name)) {
            nameText.setText(name);
        }
    }

    public void setPic(String url) {
        ImageLoader.loadImage(headImage, url, R.drawable.kwjx_def_user_icon);
    }

    /**
     * Status "2" means followed: the finished icon shows, and when focusTimer fires the button is
     * hidden and the right padding shrinks from 58 dp to 15 dp. Any other status shows the follow
     * icon with 58 dp padding.
     */
    public void setFocusStatus(String status) {
        attentionButton.setVisibility(VISIBLE);
        roomLayout.setPadding(0, 0, DensityUtils.dip2px(58.0F), 0);
        if ("2".equals(status)) {
            attentionButton.setImageResource(R.drawable.kwjx_room_guanzhu_finish);
            attentionButton.setVisibility(VISIBLE);
            roomLayout.setPadding(0, 0, DensityUtils.dip2px(58.0F), 0);
            // onFinish runs once the DelayTimer started below completes; the constructor only
            // stores the callback.
            focusTimer = new DelayTimer(new DelayTimer.TimerCallback() {
                @Override
                public void onFinish(DelayTimer timer) {
                    attentionButton.setVisibility(GONE);
                    roomLayout.setPadding(0, 0, DensityUtils.dip2px(15.0F), 0);
                }
            });
            focusTimer.start(1000, 1);
        } else {
            attentionButton.setImageResource(R.drawable.kwjx_bg_attention_pc_user);
            attentionButton.setVisibility(VISIBLE);
            roomLayout.setPadding(0, 0, DensityUtils.dip2px(58.0F), 0);
        }

        // Set after the icon work so followAnchor sees the new status on the next click.
        focused = "2".equals(status);
    }

    /**
     * Stores the raw count, then displays count plus base. Example: num 12345, base 0 gives
     * 1.2345, formatted "#.0" as "1.2", so the text reads 粉丝:1.2万; num 9999 shows 粉丝:9999.
     */
    public void setFansNum(int num, int base) {
        fansNum = num;
        num += base;
        try {
            RoomInfo info = LiveManager.getRoomMgr().getCurrentRoom();
            if (info != null) {
                // Writes the raw count, not the based one, back into the current room's anchor,
                // which onFavResult later reads to add or subtract one.
                info.getAnchorInfo().setFansCount(fansNum);
            }
            // From 10000 up the count is shown in units of ten thousand with one decimal;
            // DecimalFormat rounds half-even, so 99960 becomes "10.0".
            if(num >= 10000){
                DecimalFormat df = new DecimalFormat("#.0");
                fansCountText.setText("粉丝:".concat(df.format(num / 10000D)).concat("万"));
            }else{
                fansCountText.setText("粉丝:".concat(String.valueOf(num)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the follow request only after all checks pass: a stored anchor, logged in, non-empty
     * id, not the viewer's own id and not already followed.
     */
    private void followAnchor() {
        if (!LiveManager.getUserMgr().isLogin()) {
            LiveManager.getUserMgr().setWaitingLogin(true);
            // Recorded before the other checks so that after login userObserver sees pending
            // action 0 and calls followAnchor again.
            LiveStateHelper.setPendingAction(0);
        }
        if (userInfo == null) {
            return;
        }
        if (!checkLogin()) {
            return;
        }
        if (!StringUtils.isNotEmpty(userInfo.getId())) {
            return;
        }
        if (userInfo.getId().equals(LiveManager.getUserMgr().getCurrentUserId())) {
            ToastUtils.show("亲，自己就不用关注了吧！");
            return;
        }
        // Already followed returns quietly; unfollowing is not started from here.
        if (focused) {
            return;
        }
        LiveManager.getRoomMgr().follow(userInfo.getId());
    }

    public void setFansrank() {
        LiveManager.getRoomMgr().requestFansRank(RankTypes.Period.CURRENT);
    }

    /**
     * Empty input leaves the text unchanged. From 100000 up the count shows in ten-thousands:
     * 123456 becomes "12.3万", while 99999 is shown as given.
     */
    public void setAudienceCount(String count) {
        if (StringUtils.isNotEmpty(count)) {
            int clickCount = Integer.valueOf(count).intValue();
            if(clickCount>=100000){
                DecimalFormat df = new DecimalFormat("#.0");
                audienceText.setText("观众\n"+df.format(clickCount/10000D).concat("万"));
            } else{
                audienceText.setText("观众\n"+count);
            }

            // The raw count string is kept as the tag and passed to showAudienceList when the text
            // is clicked.
            audienceText.setTag(count);
        }
    }

    /**
     * Only hands the JSON to the parser; display happens later through onShowHeadline.
     */
    public void setHeadline(JSONObject objResult) {
        if (objResult == null) {
            return;
        }
        headlineHandler.parse(objResult);
    }

    private void showHeadline(HeadlineInfo headlineInfo) {
        Logger.debug(TAG, "showHeadline");
        if (headlineInfo == null
                || !StringUtils.isNotEmpty(headlineInfo.getContent())) {
            return;
        }
        headLineLayout.show(headlineInfo);

    }

    /**
     * Prefers GiftManager's cached gift-user list; only when that is null or empty does it ask for
     * the current room's fans list.
     */
    private void loadUserList() {

        ArrayList<AnchorInfo> userList = GiftManager.getInstance().getGiftUserList();
        if (userList != null && userList.size() > 0) {
            refreshUserListAdapter(userList);
        }else {
            RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
            if (roomInfo != null) {
                String roomid = roomInfo.getRoomId();
                LiveManager.getRoomMgr().requestFansList(roomid);
            }
        }

    }

    /**
     * Parses the pushed list, fills the avatar slots, and outside types 8 and 9 also checks
     * whether the top contributor changed.
     */
    public void refreshUserList(JSONObject obj) {
        Logger.debug(TAG, "refreshUserList");
        ArrayList<AnchorInfo> userInfos = parseUserList(obj);

        refreshUserListAdapter(userInfos);
        if (!isSpecialRoomType()) {
            noticeContributionFirstChange(userInfos);
        }
    }

    /**
     * An empty list leaves the current banner as is.
     */
    public void noticeContributionFirstChange(ArrayList<AnchorInfo> userInfos){
        if(userInfos.size() == 0){
            Logger.debug(TAG, "noticeContributionFirstChange size == 0");
            return;
        }
        // Compares by id only, so a list with the same first user but a new name or picture does
        // not refresh the banner.
        if(contributionFirstUser == null
                || !userInfos.get(0).getId().equals(contributionFirstUser.getId())){
            contributionFirstUser = userInfos.get(0);
            String userName = contributionFirstUser.getNickname();
            String url = contributionFirstUser.getPic();
            // A user whose show status is not "1", or whose id is "-1", is shown with no picture
            // and the placeholder name 神秘人.
            if (!"1".equals(contributionFirstUser.getShowStatus()) || "-1".equals(contributionFirstUser.getId())) {
                url = "";
                userName = "神秘人";
            }
            Logger.debug(TAG, "noticeContributionFirstChange"+userName);
            contributionFirstLayout.setUserInfo(userName, url);
            contributionFirstLayout.show();
        }
    }

    /**
     * The button and its divider appear together only for ranks 1 to 99 in rooms other than types
     * 2, 8 and 9; any other rank, including 0 for missing data, hides both.
     */
    public void setRankingListBtn(int rank) {
        if(getRoomType() != 2
                && !isSpecialRoomType()
            && rank < 100 && rank > 0){
            hourListButton.setVisibility(VISIBLE);
            divideLine.setVisibility(VISIBLE);
        }else{
            hourListButton.setVisibility(GONE);
            divideLine.setVisibility(GONE);
        }
    }

    private void showContributionHint(String hintContent) {
        contributionFirstLayout.setHintContent(hintContent);
        contributionFirstLayout.show();
    }

    /**
     * Tops up the given list in place to three entries from GiftManager's gift-user list, skipping
     * ids already present and the anchor's own id. Example: one entry plus a gift list of anchor,
     * X and Y gives entry, X, Y.
     */
    private void refreshUserListAdapter(ArrayList<AnchorInfo> userInfos) {
        if (userInfos.size() < 3) {
            Logger.debug(TAG, "refreshUserListAdapter userInfos.size() < 3 " + userInfos.size());
            ArrayList<AnchorInfo> mGiftUserList = GiftManager.getInstance().getGiftUserList();
            if (mGiftUserList != null && mGiftUserList.size() > 0) {
                for (int i = 0; i < mGiftUserList.size(); i++) {
                    AnchorInfo u = mGiftUserList.get(i);
                    boolean contain = false;
                    for (int j = 0; j < userInfos.size(); j++) {
                        if (userInfos.get(j).getId().equals(u.getId())) {
                            contain = true;
                            break;
                        }
                    }
                    // Excludes the anchor so the anchor never appears among the audience avatars.
                    if (userInfo != null && userInfo.getId().equals(u.getId())) {
                        contain = true;
                    }

                    if (!contain) {
                        userInfos.add(u);
                    }
                    if (userInfos.size() >= 3) {
                        break;
                    }
                }
            }
        }

        int showCount = userInfos.size();
        // Rooms other than type 2 show at most two avatars; type 2 can show three.
        if (getRoomType() != 2 && showCount >= 2) {
            showCount = 2;
        }
        Logger.debug(TAG, "userInfos.size = " + showCount);
        
        // Caps the count to the three slots so a longer list cannot index past the arrays.
        if (showCount > audienceRoots.length) {
            showCount = audienceRoots.length;
        }

        for (int i = 0; i < showCount; i++) {
            String url2 = userInfos.get(i).getPic();
            // Hidden users get an empty URL, so the loader falls back to the default icon; the
            // whole AnchorInfo is stored as the slot tag for the click handler.
            if (!"1".equals(userInfos.get(i).getShowStatus()) || "-1".equals(userInfos.get(i).getId())) {
                url2 = "";
            }
             ImageLoader.loadImage(audienceImages[i], url2, R.drawable.kwjx_def_user_icon);
            audienceRoots[i].setTag(userInfos.get(i));
        }

        // Slots below showCount are shown and the rest are hidden. Hidden slots keep their
        // previous image and tag.
        for (int i = 0; i < audienceRoots.length; i++) {
            if (i < showCount) {
                audienceRoots[i].setVisibility(VISIBLE);
            } else {
                audienceRoots[i].setVisibility(GONE);
            }
        }
    }

    /**
     * 判断用户是否登录,false：未登录 true：已登录
     */
    private boolean checkLogin() {
        // Showing the login dialog is a side effect of the check.
        if (!LiveManager.getUserMgr().isLogin()) {
            RoomUtils.showLoginDialog();
            return false;
        }
        return true;
    }

    /**
     * Drops the click listener and stops the pending follow-status timer; the view itself stays
     * usable.
     */
    public void release() {
        Logger.debug(TAG, "release");
        headClickListener = null;

        if (focusTimer != null) {
            focusTimer.stop();
            focusTimer = null;
        }
    }

    /**
     * Expects userlist[0].user to be an array of user objects; only the first userlist entry is
     * read. Nickname and pic are run through StringUtils.decode.
     */
    public ArrayList<AnchorInfo> parseUserList(JSONObject objResult) {
        ArrayList<AnchorInfo> userInfos = new ArrayList<AnchorInfo>();
        try {
            // A missing key or bad entry throws into the catch, which returns whatever users were
            // added before the failure, possibly an empty list.
            JSONArray array = objResult.getJSONArray("userlist");
            JSONObject obj = array.getJSONObject(0);
            array = obj.getJSONArray("user");
            for (int i = 0; i < array.length(); i++) {
                AnchorInfo userInfo = new AnchorInfo();
                obj = array.getJSONObject(i);
                userInfo.setNickname(StringUtils.decode(obj.optString("nickname")));
                userInfo.setPic(StringUtils.decode(obj.optString("pic")));
                userInfo.setConsume(obj.optString("consume"));// 贡献值
                userInfo.setOnlineStatus(obj.optString("onlinestatus"));// 在线状态
                userInfo.setRichLevel(obj.optString("richlvl",""));
                userInfo.setId(obj.optString("id", ""));
                userInfos.add(userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return userInfos;
        }
        return userInfos;
    }

    /**
     * Missing fields default to 0; rank 1 shows the lead over second place, any other rank shows
     * the gap to the one above.
     */
    public void onHourListNotify(JSONObject objResult) {
        int rank = objResult.optInt("rank", 0);
        int diff = objResult.optInt("diff", 0);
        currentRank = rank;
        currentDiff = diff;
        Logger.debug(TAG, "refreshHourList_notifi rank:"+rank +"  diff:"+diff);
        setRankingListBtn(rank);
        if(rank == 1){
            showContributionHint(" 超越第二名"+diff+"星币");
        }else{
            showContributionHint(" 距上一名"+diff+"星币");
        }
    }

    public void updateCoin(String ownerId, int coin) { refreshHourListGift(ownerId, coin); }

    /**
     * Adjusts the stored gap locally when the anchor receives coins, without waiting for a new
     * notification. Example: rank 3, diff 500, coin 200 gives diff 300. A gift of 500 or more, or
     * a rank outside 1 to 99, changes nothing.
     */
    public void refreshHourListGift(String sendId, int coin){
        if(userInfo != null
                && userInfo.getId().equals(sendId)
                && coin > 0
                && currentDiff > coin
                && currentRank > 0
                && currentRank < 100
                ){
            Logger.debug(TAG, "refreshHourList_gift currentRank:"+currentRank +"  currentDiff:"+currentDiff +"  coin:"+coin);
            setRankingListBtn(currentRank);
            // At rank 1 the gap is a lead, so gifts widen it; below rank 1 gifts narrow the
            // distance to the next place.
            if(currentRank == 1){
                currentDiff+= coin;
                showContributionHint(" 超越第二名"+currentDiff+"星币");
            }else{
                currentDiff-= coin;
                showContributionHint(" 距上一名"+currentDiff+"星币");
            }
        }
    }


    /**
     * Dispatches on which stored child was clicked; views not matched here are ignored.
     */
    @Override
    public void onClick(View v) {
        // 关注
        if (v == attentionButton) {
            followAnchor();
        }
        // 关闭
        else if (v == closeButton) {
            // The close only sets the flag; acting on it is left to whoever reads closeRequested.
            if (headClickListener == null || headClickListener.canClose()) {
                closeRequested = true;
            }
        }
        // 点击主播头像
        else if (v == headImage) {
            StatisticsUtils.onEvent("chat_anchorhead_click");

            RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
            if (roomInfo != null) {
                ItemNavigator.showUserInfo(roomInfo.getAnchorInfo());
                LiveManager.getRoomMgr().requestAnchorInfo(roomInfo.getRoomId());
            }

        }
        // 贡献榜
        else if (v == contributionButton
                || v == contributionFirstLayout) {
            StatisticsUtils.onEvent("room_contribution_click");
            // Type 2 and type 4 open different contribution screens; all other types share the
            // default list.
            if(getRoomType() == 2){
                ItemNavigator.showContributionList(false, true);
            }else if(getRoomType() == 4){
                ItemNavigator.showContributionPage();
            }else{
                ItemNavigator.showContributionList(false, false);
            }
        }
        // 小时榜新列表
        else if(v == hourListButton){
            ItemNavigator.showHourRankList();

        }
        // 观众列表
        else if (v == audienceText) {
            StatisticsUtils.onEvent("room_audience_click");
            ItemNavigator.showAudienceList(String.valueOf(audienceText.getTag()));
        }
        //头像集合点击
        else if (v == audienceRoot1 || v == audienceRoot2 || v == audienceRoot3) {
            // Slots get their tag in refreshUserListAdapter; an untagged slot and hidden or id
            // "-1" users open nothing.
            if (v.getTag() == null) {
                return;
            }
            AnchorInfo mAnchorInfo = (AnchorInfo) v.getTag();

            if (!"1".equals(mAnchorInfo.getShowStatus()) || "-1".equals(mAnchorInfo.getId())) {
                return;
            }
            ItemNavigator.showUserInfo(mAnchorInfo);
            // 跳转个人页面

        }
        // 跳转歌手页面
        else if (v == tagText1) {
            GiftSelector.openSingerPage(String.valueOf(tagText1.getTag()), String.valueOf(tagText1.getText()));

        }
        // 跳转歌手页面
        else if (v == tagText2) {
            // Removes the " • " prefix that setSingerRecAttr puts before the second tag's name.
            GiftSelector.openSingerPage(String.valueOf(tagText2.getTag()), String
                    .valueOf(tagText2.getText()).replace(" • ", ""));

        }
        // 标签行的背景点击，跳转歌手页面
        else if (v == tagLayout) {
            GiftSelector.openSingerPage(String.valueOf(tagText1.getTag()), String.valueOf(tagText1.getText()));
        } else if(v == roomLinLayout){
            GiftSelector.openSingerPage(String.valueOf(tagText1.getTag()), String.valueOf(tagText1.getText()));
        } else if (v == liveGuardView) {
            // A new popup is created on each click and anchored to the inflated header.
            new HeadPopupWindow(getContext()).show(headView);
        }
    }

    public void setOnClickHeadLayoutListener(HeadLayoutClickListener headClickListener) {
        this.headClickListener = headClickListener;
    }


    /**
     * Listener registered with the message host; each callback updates this header from
     * room-manager results.
     */
    private RankDataListener roomObserver = new RankDataListener() {
        @Override
        public void onFavResult(RankTypes.Result result, String type, int favStatus, String errorMsg) {
            if (RankTypes.Result.SUCCESS == result && StringUtils.isNotEmpty(type)) {
                if (userInfo != null && type.equals(userInfo.getId())) {
                    // favStatus 2 is mapped to "1", which setFocusStatus treats as not followed;
                    // any other value maps to "2", followed.
                    setFocusStatus(favStatus == 2 ? "1" : "2");
                    RoomInfo roomInfo = LiveManager.getRoomMgr().getCurrentRoom();
                    if (roomInfo != null) {
                        AnchorInfo info = roomInfo.getAnchorInfo();
                        info.setFavStatus(favStatus == 2 ? "1" : "2");
                        if (favStatus == 2) {
                            // Adjusts from the count stored on the room's anchor, which setFansNum
                            // also writes, so successive results keep adding to or subtracting
                            // from one running total. Example: 100 and a follow gives 101.
                            setFansNum(info.getFansCount() - 1, fansBase);
                            ToastUtils.show("取消关注");
                        } else {
                            setFansNum(info.getFansCount() + 1, fansBase);
                            ToastUtils.show("关注成功");
                        }
                    }
                }
            }
        }

        @Override
        public void onHeadlineInfo(RankTypes.Result result, HeadlineResult headline) {
            if (RankTypes.Result.SUCCESS == result && headline != null) {
                // fansNum takes the headline's count even when it is 0 or less, but the text is
                // redrawn only for a positive count.
                fansNum = headline.getFansCount();
                if (fansNum > 0) {
                    setFansNum(fansNum, fansBase);
                }

                Logger.debug("headline", "result:" + headline.getHeadline());

                setHeadline(headline.getHeadline());
            }
        }

        @Override
        public void onShowHeadline(HeadlineInfo headlineInfo) {
            if (headlineInfo != null
                    && StringUtils.isNotEmpty(headlineInfo.getContent())) {
                showHeadline(headlineInfo);
            }
        }


        @Override
        public void onFansRankLoad(RankTypes.Result result, RankTypes.Period period, ArrayList<AnchorInfo> mAnchorList) {
            if (result == RankTypes.Result.SUCCESS) {
                // Copies into a new list because refreshUserListAdapter may append gift users,
                // which would otherwise change the caller's list.
                ArrayList<AnchorInfo> mFansList = new ArrayList<AnchorInfo>();
                mFansList.addAll(mAnchorList);
                Logger.debug(TAG, "IRoomMgrObserver_onFansRankLoad");
                refreshUserListAdapter(mFansList);
            }
        }

        @Override
        public void onRequestResult(boolean result, String message) {
        }

        @Override
        public void onSingerHourGift(boolean result, int ret, String startdesc, String enddesc) {
        	Logger.debug(TAG,"IRoomMgrObserver_getSingergHourGift主播排名"+ret);
            // Rank 1 shows the first-place hint, ranks 2 to 99 show the coin gap with the decoded
            // name of the one ahead, and any other value only updates the button.
            setRankingListBtn(ret);
            if (ret == 1){
				showContributionHint(" 当前小时榜第一");
			} else if (ret < 100 && ret > 0){
				showContributionHint(" 差"+ startdesc + "星币超越" + StringUtils.decode(enddesc));
			}
        }


        @Override
        public void onArtistRoomConfig(){
            Logger.debug(TAG, "IRoomMgrObserver_getArtistRoomConfig --> ");
            applyArtistRoomConfig();
        }
    };

    /**
     * Applies the artist room config from the room manager: the guard view, contribution row and
     * audience count each follow their flag. A null config changes nothing.
     */
    private void applyArtistRoomConfig() {
        CameraDataSource cameraDataSource = LiveManager.getRoomMgr().getArtistRoomConfig();

        if (cameraDataSource != null) {
            if (cameraDataSource.isShowGuard()) {
                if (liveGuardView != null) {
                    liveGuardView.setVisibility(View.VISIBLE);
                }
            } else {
                if (liveGuardView != null) {
                    liveGuardView.setVisibility(View.GONE);
                }
            }

            if (cameraDataSource.isShowContribution()) {
                if (contributionRoot != null) {
                    contributionRoot.setVisibility(View.VISIBLE);
                }
            } else {
                if (contributionRoot != null) {
                    contributionRoot.setVisibility(View.GONE);
                }
            }


            if (cameraDataSource.isShowAudience()) {
                if (audienceText != null) {
                    audienceText.setVisibility(View.VISIBLE);
                }
            } else {
                if (audienceText != null) {
                    audienceText.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(cameraDataSource.getFansBase())) {
                // Parsed only when the string is non-empty; otherwise the previous base stays.
                fansBase = Integer.parseInt(cameraDataSource.getFansBase());
            }
            // Redraws with the stored raw count so the new base takes effect. Example: fansNum
            // 9000, base 2000 shows 1.1万.
            setFansNum(fansNum, fansBase);
        }


    }


    /**
     * Resumes a follow interrupted by login: pending action 0 is the value followAnchor stores
     * before the login dialog.
     */
    UserInfoObserver userObserver = new UserInfoObserver() {

        @Override
        public void onLoginResult(boolean result, UserInfo2 userinfo2, String errorMsg) {
            if (result && LiveManager.getUserMgr().isLogin()) {
                // The pending action is cleared before followAnchor runs, so that call cannot
                // leave action 0 behind for a later login.
                int key = LiveStateHelper.getPendingAction();
                if (key == 0) {
                    LiveStateHelper.clearPendingAction();
                    followAnchor();
                }
            }
        }

    };
    private MessageHost messageHost;

    /**
     * Registers both observers with the host on each call.
     */
    public void setMessageHostAndAttachMessageIfNeed(MessageHost messageHost) {
        this.messageHost = messageHost;
        ObserverRegistry.attachMessage(ObserverType.OBSERVER_ROOM, roomObserver, messageHost);
        ObserverRegistry.attachMessage(ObserverType.OBSERVER_USERINFO, userObserver, messageHost);
    }


    /**
     * Parses a comma list of id_name items: the id becomes the tag and the name the text. With one
     * item only the first tag is set; with more, two are picked at random.
     */
    private void setSingerRecAttr(String attr){
        String[] arr = attr.split(",");
    	if(arr.length == 1){
    		if(isValidSingerRecItem(arr[0])){
            	tagText1.setText(arr[0].split("_")[1]);
            	tagText1.setTag(arr[0].split("_")[0]);    			
    		}

    	}else{
    		// Picks a random index; an item that fails the id_name check leaves the first tag
    		// unchanged.
    		int num = (int) (Math.random() * arr.length);
    		if(isValidSingerRecItem(arr[num])){
            	tagText1.setText(arr[num].split("_")[1]);
            	tagText1.setTag(arr[num].split("_")[0]);
    		}
    		// Overwrites the first pick with a neighbour so the second draw cannot return the same
    		// slot. Example: [a,b,c] and index 1 gives [a,c,c], so b is excluded and c is twice as
    		// likely; with [a,b] and index 0 the second tag is always b.
    		if(num == arr.length - 1){
    			arr[num] = arr[num-1];
    		}else{
    			arr[num] = arr[arr.length - 1];
    		}
        	// The second draw still covers the full array length, including the copied entry.
        	num = (int) (Math.random() * arr.length);
        	if(isValidSingerRecItem(arr[num])){
            	tagText2.setText(" • " +arr[num].split("_")[1]);
            	tagText2.setTag(arr[num].split("_")[0]);
        	}        	
    	}
    }

    /**
     * Valid only when splitting on underscore gives exactly two parts, so an item with no
     * underscore or a second underscore is skipped.
     */
    private boolean isValidSingerRecItem(String item){
    	String[] itemArr = item.split("_");
    	return itemArr.length == 2;
    }

    /**
     * Returns the id part of the first tag as stored by setSingerRecAttr, or null when no tag has
     * been set.
     */
    public String getSingerRecAttr(){
    	if(tagText1 != null && tagText1.getTag() != null){
        	return tagText1.getTag().toString();    		
    	}
    	return null;
    }

}
