/*
 * Shows a half-screen profile card for one user inside a live room and acts on that user: follow
 * or unfollow, mention, private chat, gifts, reports, blocking and moderation results. The caller
 * sets the user id, or seeds it from an AnchorInfo, before the view is built, because initViews is
 * where the user detail is requested. Results come back through userInfoObserver and roomObserver,
 * which are attached in onCreate and detached in onDestroy. onUserDetail stores the detail, fills
 * targetUser and calls refreshUserInfo, which requests stats, picks the layout through
 * updateLayout and updateRoleIcons, and fills the views. userInfo, targetUser, userId, both role
 * codes and the static currentRoomInfo are shared by these paths, and several close paths hide the
 * room fragment's card mask before closing the top fragment.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.jx.base.util.LevelIconHelper;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.CameraDataSource;
import cn.zenrevik.show.base.bean.LoginUserInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserDetail;
import cn.zenrevik.show.base.bean.UserStats;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.config.FeatureConfig;
import cn.zenrevik.show.base.image.ImageHelper;
import cn.zenrevik.show.base.image.ImageOptions;
import cn.zenrevik.show.base.utils.DensityUtils;
import cn.zenrevik.show.base.utils.FontUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observer.RoomInputEvent;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.observer.adapter.UserInfoObserver;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.ixrovik.cyan.ui.ShareHelper;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.base.fragment.FragmentController;
import cn.zenrevik.show.ui.fragment.HalfScreenBaseFragment;
import cn.zenrevik.show.ui.popwindow.ReportPopup;
import cn.zenrevik.show.ui.user.photo.PictureDialog;
import cn.zenrevik.show.ui.user.settings.SettingsStore;
import cn.zenrevik.show.ui.utils.FollowTipHelper;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.show.ui.utils.RoomUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料和添加主播的信息页
 */
public class PersonalPageFragment extends HalfScreenBaseFragment
        implements View.OnClickListener {

    private RelativeLayout rootView;

    /**
     * Static, so it is shared by every instance. refreshUserInfo overwrites it with the room
     * manager's current room, and isCurrentAnchor loads it lazily when it is still null.
     */
    public static RoomInfo currentRoomInfo = null;

    /**
     * Built in onCreateView as a circular, centre-cropped 60 by 60 option set with the default
     * drawable as placeholder.
     */
    private ImageOptions imageOptions;

    private String logTag = "PersonalPageFragment";

    private String userId;

    /**
     * Profile being shown. It starts as an id-only stub from setTargetUser and is replaced by the
     * full detail in onUserDetail. Most click handlers return early while it is null.
     */
    private UserDetail userInfo = null;

    /**
     * Nickname and uid copy of the shown user, filled by syncTargetUser. Mention, private chat and
     * gifts pass this object on, and the first two do nothing while it is null or has no nickname.
     */
    private AnchorInfo targetUser = null;

    private ImageHelper imageLoader;

    /**
     * Defaults to 0 and keeps its last parsed value when parsing fails, so the icon lookup still
     * receives a number.
     */
    private int wealthLevel = 0;

    private int starLevel = 0;

    private SimpleDraweeView avatarView;

    private TextView nicknameText;

    private ImageView starLevelIcon;

    private ImageView wealthIcon;

    private ImageView roleIcon;

    private TextView attentionCountText;

    private TextView starCountText;

    private TextView videoCountText;

    private TextView hairWhiteText;

    private TextView hairGoldenText;

    private TextView roomNumberText;

    private TextView followButtonText;

    private ImageView reportIcon;

    private TextView toHimText;

    private TextView privateChatText;

    private TextView giftsText;

    private TextView personalText;

    private ImageView followHintIcon;

    /**
     * Result codes read by showRequestError. Only 1 and 4 produce a toast.
     */
    private static final int RESULT_NONE = 0;
    private static final int RESULT_NETWORK_ERROR = 4;
    private static final int RESULT_REQUEST_FAILED = 1;
    private static final int RESULT_SUCCESS_FLAG = 2;
    private static final int RESULT_IGNORED = 6;

    /**
     * When true, the card is a compact follow prompt. updateLayout hides the homepage link, bottom
     * tabs, report icon and wealth icon and shows the follow hint row, and refreshUserInfo skips
     * updateRoleIcons.
     */
    private boolean followHintMode = false;

    public boolean isFollowHintMode() {
        return followHintMode;
    }

    public void setFollowHintMode(boolean followHintMode) {
        this.followHintMode = followHintMode;
    }

    /**
     * Looked up in initViews so the card can show and hide the room fragment's mask while it is
     * open.
     */
    private RoomFragment roomFragment;

    private LinearLayout starLayout;

    private LinearLayout attentionLayout;

    private LinearLayout anchorLayout;

    private LinearLayout worksLayout;

    /**
     * Set by updateRoleIcons only when the report icon switches to the admin image. It then makes
     * a tap on that icon call removeAdmin instead of opening the report popup.
     */
    private boolean adminReportMode = false;

    /**
     * Room manager list, cached by updateRoleIcons and refilled by isInManagerList when it is null
     * or empty.
     */
    private ArrayList<AnchorInfo> managerList;

    /**
     * Loaded once by showCardAnimation and replayed by updateLayout each time the root view is not
     * yet shown.
     */
    private Animation cardAnimation;

    private LinearLayout haiLayout;

    private LinearLayout followHintLayout;

    private ReportPopup reportPopup;

    private TextView reportAbroadText;

    private LinearLayout videoItemLayout;

    private ImageView officialIcon;

    private View lineTwoView;
    private View lineOneView;

    /**
     * 角色信息：21 普通，11 房管，12 相册管理，13 控麦，1 官方
     */
    private int targetRole = 21;
    /**
     * Despite the names, updateRoleIcons fills selfRole from the manager entry of the shown user
     * and targetRole from the entry of the logged-in user. Both start at 21.
     */
    private int selfRole = 21;

    public static PersonalPageFragment newInstance() {
        return new PersonalPageFragment();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Seeds userInfo with only the id and stores the id in userId. targetUser is left unchanged
     * and is filled later by syncTargetUser once the full detail arrives.
     */
    public void setTargetUser(AnchorInfo ai) {
        if (ai != null && StringUtils.isNotEmpty(ai.getId())) {
            userInfo = new UserDetail();
            userInfo.setId(ai.getId());
            setUserId(ai.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Observers are attached before super.onCreate, so a detail response to the request made
        // in initViews always has a registered listener.
        ObserverCenter.attach(
                ObserverType.OBSERVER_USERINFO,
                userInfoObserver);
        ObserverCenter.attach(
                ObserverType.OBSERVER_ROOM,
                roomObserver);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Hides the mask again in case the fragment is destroyed without going through one of the
        // close paths.
        if (roomFragment != null) {
            roomFragment.setCardMaskVisibility(View.GONE);
        }
        ObserverCenter.detach(
                ObserverType.OBSERVER_USERINFO,
                userInfoObserver);
        ObserverCenter.detach(
                ObserverType.OBSERVER_ROOM,
                roomObserver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root layout is cast to RelativeLayout, and its id is the one onClick treats as a tap
        // outside the card content.
        rootView = (RelativeLayout) inflater.inflate(
                R.layout.personal_page_fragment, container, false);
        imageOptions = ImageOptions.create(R.drawable.show_lib_default);
        imageOptions.width = 60;
        imageOptions.height = 60;
        imageOptions.roundAsCircle = true;
        imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        DensityUtils.adjust(MainActivity.getCurrentActivity(), 2);
    }

    public void initViews(View view) {
        // The room fragment is optional. When it is absent, every later mask call is skipped.
        roomFragment = (RoomFragment) FragmentController.getInstance().findFragment(
                RoomFragment.class.getName());
        if (roomFragment != null) {
            roomFragment.setCardMaskVisibility(View.VISIBLE);
        }
        avatarView = (SimpleDraweeView) view.findViewById(R.id.userinfo_user_icon);
        nicknameText = (TextView) view.findViewById(R.id.userinfo_user_nickname);
        starLevelIcon = (ImageView) view.findViewById(R.id.iv_zhubo_xing);
        attentionCountText = (TextView) view.findViewById(R.id.userinfo_tv_attention);
        starLayout = (LinearLayout) view.findViewById(R.id.ll_zhouxing);
        personalText = (TextView) view.findViewById(R.id.tv_personal);
        toHimText = (TextView) view.findViewById(R.id.tv_tohim);
        starCountText = (TextView) view.findViewById(R.id.tv_zhouxing);
        privateChatText = (TextView) view.findViewById(R.id.tv_private_chat);
        followButtonText = (TextView) view.findViewById(R.id.tv_bt_follow);
        attentionLayout = (LinearLayout) view
                .findViewById(R.id.ll_userinfo_user_attention);
        giftsText = (TextView) view.findViewById(R.id.tv_gifts);
        anchorLayout = (LinearLayout) view.findViewById(R.id.ll_anchor);
        wealthIcon = (ImageView) view.findViewById(R.id.iv_zhubo_wealth);
        roomNumberText = (TextView) view.findViewById(R.id.tv_home_number);
        haiLayout = (LinearLayout) view.findViewById(R.id.rl_hai);
        worksLayout = (LinearLayout) view.findViewById(R.id.ll_works);
        hairWhiteText = (TextView) view.findViewById(R.id.tv_hair_white);
        hairGoldenText = (TextView) view.findViewById(R.id.tv_hair_golden);
        reportIcon = (ImageView) view.findViewById(R.id.tv_report);
        roleIcon = (ImageView) view.findViewById(R.id.tv_role);
        followHintLayout = (LinearLayout) view.findViewById(R.id.ll_hint_follow);
        followHintIcon = (ImageView) view.findViewById(R.id.hint_bt_follow);
        officialIcon = (ImageView) view.findViewById(R.id.iv_zhubo_official);
        reportAbroadText = (TextView) view.findViewById(R.id.tv_report_abroad);
        videoItemLayout = (LinearLayout) view.findViewById(R.id.ll_voide_item);
        videoCountText = (TextView) view.findViewById(R.id.tv_userinfo_voide);

        lineTwoView = view.findViewById(R.id.v_line_two);
        lineOneView = view.findViewById(R.id.v_line_one);

        applyTypeface();
        setClickListeners();
        // The detail request is sent only when an id was set beforehand. Without one, no callback
        // will ever fill the card.
        if (StringUtils.isNotEmpty(userId)) {
            LiveManager.getUserManager().requestUserDetail(userId);
        }
    }

    public void applyTypeface() {
        // All five numeric counters share the number typeface from FontUtils.
        hairWhiteText.setTypeface(FontUtils.getInstance().getNumberTypeface());
        hairGoldenText.setTypeface(FontUtils.getInstance().getNumberTypeface());
        starCountText.setTypeface(FontUtils.getInstance().getNumberTypeface());
        attentionCountText.setTypeface(FontUtils.getInstance().getNumberTypeface());
        videoCountText.setTypeface(FontUtils.getInstance().getNumberTypeface());
    }


    private void setClickListeners() {
        personalText.setOnClickListener(this);
        toHimText.setOnClickListener(this);
        privateChatText.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        giftsText.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        rootView.setOnClickListener(this);
        // ll_zhouxing is the same view as starLayout, and ll_works_itme is a separate tappable row
        // inside the works area. All listeners route to onClick, which dispatches on view id.
        rootView.findViewById(R.id.ll_zhouxing).setOnClickListener(this);
        rootView.findViewById(R.id.ll_works_itme).setOnClickListener(this);
        followHintIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        reportAbroadText.setOnClickListener(this);
        videoItemLayout.setOnClickListener(this);
    }

    public void showCardAnimation() {
        // The animation is loaded and bound to the root view only once. Later calls reuse the
        // cached instance that updateLayout starts.
        if (cardAnimation == null) {
            cardAnimation = AnimationUtils.loadAnimation(MainActivity.getCurrentActivity(),
                    R.anim.card_open_fagment);
            rootView.clearAnimation();
            rootView.setAnimation(cardAnimation);
        }
    }

    private void refreshUserInfo() {
        // A detail failure that arrives before any stub was set leaves userInfo null, so nothing
        // is refreshed.
        if (userInfo == null) {
            return;
        }
        // The room is refreshed first, because updateLayout, the room-number block and
        // updateRoleIcons all read currentRoomInfo.
        currentRoomInfo = LiveManager.getRoomManager()
                .getCurrentRoom();
        if (StringUtils.isNotEmpty(userInfo.getId())) {
            // Stats arrive asynchronously through onUserStats, which fills the star, attention and
            // video counters.
            LiveManager.getUserManager().requestUserStats(userInfo.getId());
        }
        updateLayout();
        updateChatAndGiftVisibility();

        // Runs after updateLayout and overrides its visibility for the follow row. The follow row
        // and its divider are hidden only when the shown user is the logged-in user.
        if (userInfo.getId().equals(LiveManager.getUserManager().getUserId())) {
            rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.GONE);
            rootView.findViewById(R.id.v_line_four).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(userInfo.getNickname())) {
            nicknameText.setText(userInfo
                    .getNickname());
        }
        if (userInfo.getAvatar() != null && !"".equals(userInfo.getAvatar())) {
            ImageLoader.load(avatarView,
                    userInfo.getAvatar(),
                    R.drawable.kwjx_def_user_icon);
        }

        try {
            // Both values are parsed in one try block. If the wealth level fails to parse, the
            // star level is not attempted, and both keep their previous values.
            wealthLevel = Integer.parseInt(userInfo.getWealthLevel());
            starLevel = Integer.parseInt(userInfo.getStarLevel());
        } catch (Throwable t) {

        }

        // The helper returns a drawable id for the level, and only a positive id is applied. For
        // example, a star level of 0 gives the lookup the string "0", and the icon is left as laid
        // out unless that lookup returns an id above zero.
        int rid1 = LevelIconHelper.getInstance().getStarIconId(String.valueOf(starLevel),
                R.drawable.class);
        if (rid1 > 0) {
            Drawable d1 = getActivity()
                    .getResources()
                    .getDrawable(rid1);
            if (d1 != null) {
                starLevelIcon.setImageDrawable(d1);
            }
        }

        int rid2 = LevelIconHelper.getInstance().getWealthIconId(String.valueOf(wealthLevel),
                R.drawable.class);
        if (rid2 > 0) {
            Drawable d2 = MainActivity.getCurrentActivity().
                    getResources().getDrawable(rid2);
            if (d2 != null) {
                wealthIcon.setImageDrawable(d2);
            }
        }

        String kk = userInfo
                .getFollowState();
        // A null follow state leaves the button text as it is. "2" shows the followed style, and
        // any other value shows the follow prompt.
        if (kk != null) {
            // 1-未关注；2-已关注；
            if ("2".equals(kk)) {
                followButtonText
                        .setText("已关注");
                followButtonText.setTextColor(getResources().getColor(R.color.rgba6a6a6));
            } else {
                followButtonText.setText("+ 关注");
                followButtonText.setTextColor(getResources().getColor(R.color.rgbd054ea));
            }
        }

        // The room number and the two counts come from the current room's anchor, not from the
        // shown user. updateLayout hides the room number when the card is not for that anchor.
        String roomNumber = currentRoomInfo.getAnchor().getRoomNumber();
        if (!TextUtils.isEmpty(roomNumber)) {
            roomNumberText.setText("房间号：" + roomNumber);
        }

        String hair = String.valueOf(currentRoomInfo.getAnchor().getWhiteCount());
        if (!TextUtils.isEmpty(hair)) {
            hairWhiteText.setText(hair);
        }

        String golden = String.valueOf(currentRoomInfo.getAnchor().getGoldenCount());
        if (!TextUtils.isEmpty(golden)) {
            hairGoldenText.setText(golden);
        }

        // Role icons and report rules are skipped in follow-hint mode, where updateLayout already
        // hid the report icon.
        if (!followHintMode) {
            updateRoleIcons();
        }

        // 扩展属性最低位为 1 表示官方
        String isGo = userInfo.getExtFlags();
        if (!TextUtils.isEmpty(isGo)) {
            // Only the lowest bit matters. For example, a flags value of "5" is binary 101, so the
            // official badge is shown, and "4" hides it.
            int s = Integer.parseInt(isGo);
            if ((s & 1) == 1) {
                officialIcon.setVisibility(View.VISIBLE);
            } else {
                officialIcon.setVisibility(View.GONE);
            }
        } else {
            officialIcon.setVisibility(View.GONE);
        }
    }


    public void updateLayout() {
        // The full anchor card is used only outside follow-hint mode and when the shown user's uid
        // equals the current room anchor's id.
        if (!followHintMode && isCurrentAnchor()) {
            starLayout.setVisibility(View.VISIBLE);
            setHaiLayoutVisible(true);
            roomNumberText.setVisibility(View.VISIBLE);
            worksLayout.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_gifts).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);

            wealthIcon.setVisibility(View.VISIBLE);

            // The external report link is offered on the anchor card except when the viewer is
            // looking at their own card.
            if (!isSelf()) {
                reportAbroadText.setVisibility(View.VISIBLE);
            }
        } else {
            rootView.findViewById(R.id.v_line_four).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_userinfo_user_attention).setVisibility(View.VISIBLE);
            setHaiLayoutVisible(false);
            roomNumberText.setVisibility(View.GONE);
            worksLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);
            wealthIcon.setVisibility(View.VISIBLE);
            reportAbroadText.setVisibility(View.GONE);

            if (followHintMode) {
                rootView.findViewById(R.id.tv_personal).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.ll_bottom_tab).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.tv_report).setVisibility(
                        View.GONE);
                rootView.findViewById(R.id.ll_hint_follow)
                        .setVisibility(View.VISIBLE);
                wealthIcon.setVisibility(View.GONE);
            }
        }
        // The open animation plays only on the first showing. Later refreshes of a visible card
        // change the views without replaying it.
        if (!rootView.isShown()) {
            showCardAnimation();
            rootView.setVisibility(View.VISIBLE);
            rootView.startAnimation(cardAnimation);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back closes only this card and consumes the key, so the room behind stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment != null) {
                roomFragment.setCardMaskVisibility(View.GONE);
            }
            FragmentController.getInstance().closeTop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_personal) {
            StatisticsUtils.logEvent("card_homepage_click");
            if (userInfo == null) {
                return;
            }
            // Type 0 opens the user's page after openRoomPage closes the card.
            openRoomPage(0);
        } else if (id == R.id.tv_tohim) {
            // Mention and private chat both need a login first. checkLogin shows the login prompt
            // and returns false for guests.
            if (!checkLogin()) {
                return;
            }
            if (targetUser == null || TextUtils
                    .isEmpty(targetUser.getNickname())) {
                return;
            }
            if (isSelf()) {
                ToastUtils.show("无法@自己哦");
                return;
            }
            // The mention is delivered to the room input observers as an event task. The card and
            // any open FansFragment are then closed, so the input is uncovered.
            ObserverCenter.post(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverCenter.EventTask<RoomInputEvent>() {

                @Override
                public void run() {
                    observer.mentionUser(PersonalPageFragment.this.targetUser);
                }
            });
            if (roomFragment != null) {
                roomFragment.setCardMaskVisibility(View.GONE);
            }
            FragmentController.getInstance().closeTop();
            FragmentController.getInstance().closeFragment("FansFragment");
        } else if (id == R.id.tv_private_chat) {
            if (!checkLogin()) {
                return;
            }
            LoginUserInfo selfInfo = LiveManager.getUserManager().getLoginUserInfo();
            // A missing rich level counts as 0. For example, "2" gives 2, which is below 3, so a
            // toast is shown and no chat opens, while "3" passes.
            int richLevel = 0;
            if (StringUtils.isNotEmpty(selfInfo.getRichLevel())) {
                richLevel = Integer.parseInt(selfInfo.getRichLevel());
            }
            if (richLevel < 3) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "提示：你财富等级未达到3级，暂无私聊权限~", Toast.LENGTH_SHORT).show();
            } else {
                if (targetUser == null
                        || TextUtils.isEmpty(targetUser.getNickname())) {
                    return;
                }
                if (isSelf()) {
                    ToastUtils.show("无法与自己私聊哦");
                    return;
                }
                ObserverCenter.post(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new ObserverCenter.EventTask<RoomInputEvent>() {

                    @Override
                    public void run() {
                        // The second argument, 1, is passed as given to the input observer's
                        // private chat call.
                        observer.openPrivateChat(PersonalPageFragment.this.targetUser, 1);
                    }
                });

                if (roomFragment != null) {
                    roomFragment.setCardMaskVisibility(View.GONE);
                }
                FragmentController.getInstance().closeTop();
                FragmentController.getInstance().closeFragment("FansFragment");
            }
        } else if (id == R.id.personal_page_fragment) {
            if (roomFragment != null) {
                roomFragment.setCardMaskVisibility(View.GONE);
            }
            FragmentController.getInstance().closeTop();
        } else if (id == R.id.hint_bt_follow
                || id == R.id.ll_userinfo_user_attention) {
            // A guest who taps follow on the current anchor's card gets a pending follow recorded
            // before checkLogin shows the login prompt.
            if (!LiveManager.getUserManager().isLogin() && isCurrentAnchor()) {
                LiveManager.getUserManager().setFollowPending(true);
            }

            if (!checkLogin()) {
                return;
            }

            if (isSelf()) {
                ToastUtils.show("亲，自己就不用关注了吧！");
                return;
            }

            // State "1" follows immediately. Any other non-null state asks for confirmation, and
            // only the negative "stop following" button unfollows. A null state does nothing, and
            // the outcome arrives in roomObserver.onFollowResult.
            if (userInfo != null && userInfo.getFollowState() != null) {
                if ("1".equals(userInfo.getFollowState())) {
                    LiveManager.getRoomManager().follow(userId);
                    StatisticsUtils.logEvent("card_follow_click");
                } else {
                    final AlertDialog dialog = new AlertDialog(getActivity(), -1);
                    dialog.setTitle(R.string.kwjx_alert_title);
                    dialog.setMessage((CharSequence) "你确定要取消关注吗？");
                    dialog.setPositiveButton("继续关注", (View.OnClickListener) null);
                    dialog.setNegativeButton("不再关注", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveManager.getRoomManager().unfollow(userId);
                        }
                    });
                    dialog.show();
                }
            }

        } else if (id == R.id.tv_gifts) {
            StatisticsUtils.logEvent("card_gift_click");
            // The gift panel is handed targetUser before the card closes.
            ShareHelper.show(targetUser);
            if (roomFragment != null) {
                roomFragment.setCardMaskVisibility(View.GONE);
            }
            FragmentController.getInstance().closeTop();
        } else if (id == R.id.tv_report) {
            if (!checkLogin()) {
                return;
            }
            if (!StringUtils.isNotEmpty(userId)) {
                return;
            }
            // adminReportMode comes from updateRoleIcons and replaces the report popup with
            // removeAdmin.
            if (adminReportMode) {
                removeAdmin();
            } else {
                if (reportPopup != null) {
                    reportPopup = null;
                }
                // The popup receives both role codes, so it can choose its actions, and
                // reportCallback closes the card when it finishes.
                reportPopup = new ReportPopup(MainActivity.getCurrentActivity(), targetRole, selfRole, userId, userInfo, reportCallback);
                reportPopup.showAt(reportIcon);
            }
        } else if (id == R.id.ll_zhouxing) {
            if (userInfo == null) {
                return;
            }
            // Star users open user page type 1 from this row, and other users open type 3.
            if (userInfo.isStar()) {
                openRoomPage(1);
            } else {
                openRoomPage(3);
            }
            StatisticsUtils.logEvent("homepagestar_album_click");
        } else if (id == R.id.ll_works_itme) {
            if (userInfo == null) {
                return;
            }
            // The works row opens type 0 for star users and type 1 for others.
            if (userInfo.isStar()) {
                openRoomPage(0);
            } else {
                openRoomPage(1);
            }
            StatisticsUtils.logEvent("homepagestar_works_click");
        } else if (id == R.id.ll_voide_item) {
            if (userInfo == null) {
                return;
            }
            // For star users, page type 0 is opened directly and then again through openRoomPage,
            // which first closes the card. Other users open type 2.
            if (userInfo.isStar()) {
                ItemNavigator.openUserPage(userInfo.getId(), 0);
                openRoomPage(0);
            } else {
                openRoomPage(2);
            }
            StatisticsUtils.logEvent("homepagestar_works_click");
        } else if (id == R.id.userinfo_user_icon) {
            if (userInfo != null && StringUtils.isNotEmpty(userInfo.getAvatar())) {
                showPictureDialog(userInfo.getAvatar());
            }
        } else if (id == R.id.tv_report_abroad) {
            if (!checkLogin()) {
                return;
            }
            if (!StringUtils.isNotEmpty(userId)) {
                return;
            }
            // reportUser returns false when it does not apply, for example when no report URL is
            // configured or the shown user is not the room anchor. The generic report page is then
            // opened instead.
            if (!reportUser()) {
                ItemNavigator.openReportPage();
            }
        }
    }

    private boolean checkLogin() {
        if (!LiveManager.getUserManager().isLogin()) {
            RoomUtils.showLogin();
            return false;
        }
        return true;
    }

    /**
     * Maps the RESULT_ constants to toasts. Codes 1 and 4 show a network message, and 6 or any
     * other value is silent.
     */
    void showRequestError(int result) {
        switch (result) {
            case RESULT_REQUEST_FAILED:
                ToastUtils.show("网络异常，请求失败");
                break;
            case RESULT_NETWORK_ERROR:
                ToastUtils.show("网络异常");
                break;
            case RESULT_IGNORED:
                break;
            default:
                break;
        }
    }

    public void updateRoleIcons() {
        // The manager list is cached in managerList before any early return, so isInManagerList
        // can reuse it.
        LoginUserInfo selfInfo = LiveManager.getUserManager().getLoginUserInfo();
        managerList = LiveManager.getRoomManager().getManagerList();
        if (userInfo == null || selfInfo == null) {
            return;
        }
        String selfId = userInfo.getId();

        String targetId = selfInfo.getUserId();
        // selfRole is reset on each call, but targetRole keeps its previous value when the
        // logged-in user has no entry in the list.
        selfRole = 21;

        // An empty or missing manager list, or a missing id, ends the call before the role icon
        // and report icon are touched, so they keep their current state.
        if (managerList == null) {
            return;
        }
        if (managerList.size() == 0) {
            return;
        }
        if (selfId == null || targetId == null) {
            return;
        }
        // A null entry or an entry without an id ends the whole update, not just that iteration.
        for (AnchorInfo anchor : managerList) {
            if (anchor == null || userInfo == null) {
                return;
            }
            String mid = anchor.getId();
            if (mid == null) {
                return;
            }
            String role = anchor.getRole();
            // 用户扩展属性，最低位为 1 表示官方
            String role5 = anchor.getExtFlags();
            // The role string is mapped to a code, and an official flag in the entry's lowest bit
            // then overrides it. For example, role "11" with flags "3" ends as 1, and role "13"
            // with flags "2" stays 13.
            if (mid.equals(selfId)
                    && role != null) {
                // 12相册管理
                if ("12".equals(role)) {
                    selfRole = 12;
                    // 11房管
                } else if ("11".equals(role)) {
                    selfRole = 11;
                    // 13控麦权限
                } else if ("13".equals(role)) {
                    selfRole = 13;
                } else {
                    selfRole = 21;
                }
                // 1-官方
                if (!TextUtils.isEmpty(role5)) {
                    if ((Integer.parseInt(role5) & 1) == 1) {
                        selfRole = 1;
                    }
                }
            }
            if (mid.equals(targetId)
                    && role != null) {
                // 12相册管理
                if ("12".equals(role)) {
                    targetRole = 12;
                    // 11房管
                } else if ("11".equals(role)) {
                    targetRole = 11;
                    // 13控麦权限
                } else if ("13".equals(role)) {
                    targetRole = 13;
                } else {
                    targetRole = 21;
                }
                // 1-官方
                if (!TextUtils.isEmpty(role5)) {
                    if ((Integer.parseInt(role5) & 1) == 1) {
                        targetRole = 1;
                    }
                }
            }
        }
        // Host type "3" applies the operated-room rule described below. The room anchor gets code
        // 11 for the logged-in side only when the room's owner role is "11", but always for the
        // shown side.
        String hostType = LiveManager.getRoomManager()
                .getLiveInfo()
                .getHostType();
        String ownerRole = currentRoomInfo != null ? currentRoomInfo.getOwnerRole() : null;
        // 运营房间中，主播按房管处理
        if (StringUtils.isNotEmpty(hostType)
                && currentRoomInfo != null
                && "3".equals(hostType)) {
            AnchorInfo ai = currentRoomInfo.getAnchor();
            String zhuboId = null;
            if (ai != null) {
                zhuboId = ai.getId();
            }
            if (StringUtils.isNotEmpty(zhuboId)
                    && zhuboId.equals(targetId)
                    && "11".equals(ownerRole)) {
                targetRole = 11;
            }
            if (StringUtils.isNotEmpty(zhuboId)
                    && zhuboId.equals(selfId)) {
                selfRole = 11;
            }
        }

        // Only album managers (12) and mic controllers (13) get a role badge on the card.
        if (selfRole == 12) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(R.drawable.kwjx_personal_role);
        } else if (selfRole == 13) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(R.drawable.kwjx_personal_control);
        } else {
            roleIcon.setVisibility(View.GONE);
        }

        // The report icon is hidden for one's own card and for an official shown user. The
        // remaining branches depend on the logged-in user's code in targetRole.
        if (selfId == null || targetId == null) {
            reportIcon.setVisibility(View.GONE);
            return;
        }
        if (selfId.equals(targetId)) {
            reportIcon.setVisibility(View.GONE);
            return;
        }
        if (selfRole == 1) {
            reportIcon.setVisibility(View.GONE);
            return;
        }

        // An official viewer looking at a room admin gets the admin-off icon, and a tap then calls
        // removeAdmin. Otherwise the icon is hidden on the current anchor's card and shown
        // elsewhere.
        if (targetRole == 1) {
            if (selfRole == 11) {
                reportIcon
                        .setImageResource(R.drawable.kwjx_report_admin_personal_off);
                adminReportMode = true;
            } else if (userInfo != null) {
                if (isCurrentAnchor()) {
                    reportIcon.setVisibility(View.GONE);
                } else {
                    reportIcon.setVisibility(View.VISIBLE);
                }
            } else {
                reportIcon.setVisibility(View.VISIBLE);
            }
        }
        else if (targetRole == 21) {
            reportIcon.setVisibility(View.GONE);
        }
        else if (targetRole == 12
                || targetRole == 13) {
            // For example, a mic controller (13) viewing an album manager (12) has no icon, and a
            // viewer with 12 viewing another 12 has no icon, while a viewer with 12 viewing a 13
            // sees it unless the card is the current anchor's.
            if (selfRole == 11
                    || selfRole == 13
                    || (targetRole == 12 && selfRole == 12)) {
                reportIcon.setVisibility(View.GONE);
            } else {
                if (userInfo != null) {
                    if (isCurrentAnchor()) {
                        reportIcon.setVisibility(View.GONE);
                    } else {
                        reportIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    reportIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (targetRole == 11) {
            reportIcon.setVisibility(View.VISIBLE);
            if (selfRole != 11 && selfRole != 1) {
                reportIcon.setVisibility(View.VISIBLE);
            } else {
                reportIcon.setVisibility(View.GONE);
            }
        } else {
            reportIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 该用户是否在房间管理列表中
     */
    public boolean isInManagerList() {
        // Reloads the list only when the cache is missing or empty, then matches manager ids
        // against the shown user's id. Empty ids never match.
        if (managerList == null || managerList.size() == 0) {
            managerList = LiveManager.getRoomManager().getManagerList();
        }
        if (managerList == null) {
            return false;
        }
        if (userInfo == null) {
            return false;
        }
        String selfId = userInfo.getId();
        for (AnchorInfo info : managerList) {
            if (info != null) {
                String mangerId = info.getId();
                if (StringUtils.isNotEmpty(mangerId) && StringUtils.isNotEmpty(selfId) && mangerId.equals(selfId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The image URL is set after show is called on the dialog.
     */
    public void showPictureDialog(String url) {
        PictureDialog dialog = new PictureDialog(MainActivity.getCurrentActivity(), R.style.bigPictureDialog);
        dialog.show();
        dialog.setImageUrl(url);
    }

    /**
     * Acts only when the shown user id equals the current anchor's id, the room id is present, and
     * the live state parses to 2. It then sends adminReport for that room, and the outcome comes
     * back through onManageResult.
     */
    public void removeAdmin() {
        RoomInfo roomInfo = LiveManager.getRoomManager().getCurrentRoom();
        if (roomInfo == null) {
            return;
        }
        AnchorInfo anchor = roomInfo.getAnchor();
        if (anchor == null) {
            return;
        }
        String curId = anchor.getId();
        if (StringUtils.isNotEmpty(curId) && StringUtils.isNotEmpty(userId) && StringUtils.isEqual(curId, userId)) {
            if (StringUtils.isNotEmpty(roomInfo.getRoomId()) && StringUtils.isNotEmpty(roomInfo.getLiveState())
                    && Integer.parseInt(roomInfo.getLiveState()) == 2) {
                LiveManager.getRoomManager().adminReport(roomInfo.getRoomId());
            }
        }
    }


    /**
     * Two-choice sanction dialog. Block sends blockUser with "1" unless the card is the viewer's
     * own, and report tries reportUser before falling back to the generic report page.
     */
    public void showBlockDialog() {
        final AlertDialog dialog = new AlertDialog(MainActivity.getCurrentActivity(),
                -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessage((CharSequence) "请选择对TA制裁");
        dialog.setPositiveButton("屏蔽", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf()) {
                    ToastUtils.show("亲,不可以拉黑自己哦！");
                    return;
                }
                LiveManager.getUserManager().blockUser(userId, "1");
            }
        });
        dialog.setNegativeButton("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!reportUser()) {
                    ItemNavigator.openReportPage();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    UserInfoObserver userInfoObserver = new UserInfoObserver() {

        @Override
        public void onBlockResult(boolean flag, final boolean isConnceted,
                                  String msg) {
            // A successful, connected block stores the id in the local blocked-user list. A
            // successful but not-connected result only tells the user the person was already
            // blocked.
            if (flag) {
                if (isConnceted) {
                    if (userId != null) {
                        SettingsStore.addBlockedUser(getActivity(), userId);
                    }
                    ToastUtils.show("拉黑成功");
                } else {
                    ToastUtils.show("Ta已被你拉黑了");
                }
            }
        }

        @Override
        public void onUserDetail(boolean flag, final UserDetail userDetail,
                                 String msg) {
            // refreshUserInfo runs even when the request failed, so a card seeded by setTargetUser
            // still redraws from its id-only stub.
            if (flag) {
                userInfo = userDetail;
                syncTargetUser();
            }
            refreshUserInfo();
        }

        @Override
        public void onUserStats(boolean flag, UserStats userStats,
                                String msg) {
            if (flag) {
                if (userStats != null) {
                    String attentionCount = userStats.getAttentionCount();
                    String starCount = userStats.getStarCount();
                    String videoCount = userStats.getVideoCount();
                    // Star users who have star data show their star value in place of the star
                    // count.
                    if (userInfo != null && userInfo.hasStarData()) {
                        // 明星使用明星数据显示
                        if (userInfo.isStar()) {
                            starCount = userStats.getStarValue();
                        }
                    }
                    // Missing or empty counts are shown as "0", and a null stats object zeroes all
                    // three. A failed request changes nothing.
                    if (StringUtils.isNotEmpty(starCount)) {
                        starCountText.setText(starCount);
                    } else {
                        starCountText.setText("0");
                    }
                    if (StringUtils.isNotEmpty(attentionCount)) {
                        attentionCountText.setText(attentionCount);
                    } else {
                        attentionCountText.setText("0");
                    }

                    if (StringUtils.isNotEmpty(videoCount)) {
                        videoCountText.setText(videoCount);
                    } else {
                        videoCountText.setText("0");
                    }
                } else {
                    attentionCountText.setText("0");
                    starCountText.setText("0");
                    videoCountText.setText("0");
                }
            }
        }

        @Override
        public void onStatusChanged(boolean flag, boolean a,
                                    String s1) {
        }

        @Override
        public void onManageResult(boolean flag, final boolean isConnceted,
                                   int reportCode, String roomId) {

            // Ignored until a room with an id is known, because a success must exit that room.
            if (currentRoomInfo == null) {
                return;
            }
            String rid = currentRoomInfo.getRoomId();
            if (!StringUtils.isNotEmpty(rid)) {
                return;
            }
            if (flag) {
                if (isConnceted) {
                    // A roomId of "19" is treated as a permission-denied signal. Any other
                    // successful, connected result toasts the moderation text, exits the room and
                    // closes the card.
                    if (StringUtils.isNotEmpty(roomId)
                            && "19".equals(roomId)) {
                        ToastUtils.show("没有对应权限");
                    } else {
                        String tip = getModerationMessage(
                                reportCode, true);
                        showMessageAndClose(tip, rid);
                    }
                } else {
                    String tip = getModerationMessage(
                            reportCode, false);
                    ToastUtils.show(tip);
                }
            } else {
                String tip = getModerationMessage(
                        reportCode, false);
                ToastUtils.show(tip);
            }
        }
    };

    /**
     * 提示后退出房间并关闭当前页
     */
    public void showMessageAndClose(String message, String roomId) {
        // Exits the room and then closes the top fragment.
        ToastUtils.show(message);
        LiveManager.getRoomManager().exitRoom(
                roomId);
        FragmentController.getInstance().closeTop();
    }

    /**
     * 直播间回调
     */
    RankDataListener roomObserver = new RankDataListener() {

        @Override
        public void onRoomConfigChanged() {
            // A room configuration change may switch the private chat or gift entries on or off,
            // so it re-runs the same check used in refreshUserInfo.
            updateChatAndGiftVisibility();
        }

        @Override
        public void onFollowResult(RankTypes.Status status, String extension, int observer, String m) {
            if (userInfo == null) {
                return;
            }
            // In the success path, a null message with observer 1 marks the user followed and
            // leaves the follow-hint card by closing it. Every other success combination marks the
            // user not followed.
            if (status != null && status == RankTypes.Status.SUCCESS) {
                if (null == m && observer == 1) {
                    // 关注成功
                    userInfo.setFollowState("2");
                    followButtonText
                            .setText("已关注");
                    followButtonText
                            .setTextColor(getResources().getColor(R.color.rgba6a6a6));

                    if (followHintLayout != null
                            && followHintLayout.isShown()) {
                        followHintIcon
                                .setImageResource(R.drawable.kwjx_personal_follow_n);
                        ToastUtils.show("关注成功");
                        FragmentController.getInstance()
                                .closeTop();
                    }

                    // After a successful follow, the follow tip is shown when FollowTipHelper
                    // reports that it should be.
                    if (FollowTipHelper.shouldShow(getActivity())) {
                        FollowTipHelper
                                .show(getActivity());
                    }
                } else {
                    // 未关注
                    userInfo.setFollowState("1");
                    followButtonText
                            .setText("+ 关注");
                    followButtonText
                            .setTextColor(getResources().getColor(R.color.rgbd054ea));
                }
            } else {
                // Outside the success path, message "34" with observer 1 is handled as followed
                // and "35" with observer 2 as unfollowed. Other failures leave the state
                // unchanged.
                if (observer == 1 && "34".equals(m)) {
                    userInfo.setFollowState("2");
                    followButtonText.setText("已关注");
                    if (followHintLayout != null
                            && followHintLayout.isShown()) {
                        followHintIcon
                                .setImageResource(R.drawable.kwjx_personal_follow_n);
                        ToastUtils.show("关注成功");
                        FragmentController.getInstance()
                                .closeTop();
                    }
                    // This toast is shown even when the hint branch above has already toasted and
                    // closed the card.
                    ToastUtils.show("关注成功");
                    followButtonText
                            .setTextColor(getResources().getColor(R.color.rgba6a6a6));
                    if (FollowTipHelper.shouldShow(getActivity())) {
                        FollowTipHelper
                                .show(getActivity());
                    }
                } else if (observer == 2 && "35".equals(m)) {
                    userInfo.setFollowState("1");
                    followButtonText
                            .setText("+ 关注");
                    followButtonText
                            .setTextColor(getResources().getColor(R.color.rgbd054ea));

                    ToastUtils.show("取消关注");
                }
            }
        }

        @Override
        public void onMessage(boolean status, String info) {
            if (StringUtils.isNotEmpty(info)) {
                ToastUtils.show(info);
            }
        }
    };


    public boolean reportUser() {
        // Applies only when a report base URL is configured and the shown user is the current
        // room's anchor, and then it returns true whether the login prompt or the report page was
        // opened. Every other case returns false, so callers fall back to the generic report page.
        if (StringUtils.isNotEmpty(AppConfig.reportBaseUrl)) {
            RoomInfo room = LiveManager.getRoomManager().getCurrentRoom();
            if (room == null || !StringUtils.isNotEmpty(userId)) {
                return false;
            }
            AnchorInfo anchor = room.getAnchor();
            if (anchor == null || !StringUtils.isNotEmpty(anchor.getId()) || !StringUtils.isEqual(anchor.getId(), userId)) {
                return false;
            }

            String reporterId = LiveManager.getUserManager().getUserId();
            String reporterName = LiveManager.getUserManager().getUserName();
            if (!StringUtils.isNotEmpty(reporterId) || !StringUtils.isNotEmpty(reporterName)) {
                RoomUtils.showLogin();
            } else {
                // The report URL is built from the anchor's nickname, the room id, the anchor id
                // and the reporter's id and name.
                String url = UrlUtils.buildReportUrl(AppConfig.reportBaseUrl, anchor.getNickname(), room.getRoomId(), anchor.getId(), reporterId, reporterName);
                ItemNavigator.openWebPage(url, "举报", true, false);
            }
            return true;
        }
        return false;
    }


    ReportPopup.ReportCallback reportCallback = new ReportPopup.ReportCallback() {

        @Override
        public void onFinish() {
            // Closes the card once the report popup is done.
            FragmentController.getInstance()
                    .closeTop();
        }
    };


    public void syncTargetUser() {
        // targetUser is created lazily and updated only when the detail has a nickname. userId is
        // also switched to the detail's uid, which later follow, report and block calls use.
        if (targetUser == null) {
            targetUser = new AnchorInfo();
        }
        if (targetUser != null && userInfo != null
                && StringUtils.isNotEmpty(userInfo.getNickname())) {
            targetUser.setNickname(userInfo.getNickname());
            targetUser.setUserId(userInfo.getUid());
            setUserId(userInfo.getUid());
        }
    }

    /**
     * Compares the cached room's anchor id with the shown user's uid, without loading the room
     * when the cache is null.
     */
    public boolean isRoomAnchor() {
        if (userInfo == null || currentRoomInfo == null
                || currentRoomInfo.getAnchor() == null) {
            return false;
        }
        String currZhuboId = currentRoomInfo.getAnchor()
                .getId();
        String userId = userInfo.getUid();
        if (StringUtils.isEqual(currZhuboId, userId)) {
            return true;
        }
        return false;
    }

    /**
     * Compares by getId, while the anchor checks compare by getUid. A null userInfo matches only
     * when the logged-in id is null too.
     */
    public boolean isSelf() {
        String selfid = LiveManager
                .getUserManager()
                .getUserId();
        String userId = userInfo == null ? null : userInfo
                .getId();
        if (StringUtils.isEqual(selfid, userId)) {
            return true;
        }
        return false;
    }

    /**
     * Same comparison as isRoomAnchor, but it first loads the current room when the static cache
     * is still null.
     */
    public boolean isCurrentAnchor() {
        if (currentRoomInfo == null) {
            currentRoomInfo = LiveManager.getRoomManager()
                    .getCurrentRoom();
        }
        if (userInfo == null || currentRoomInfo == null
                || currentRoomInfo.getAnchor() == null) {
            return false;
        }
        String currZhuboId = currentRoomInfo.getAnchor()
                .getId();
        String userId = userInfo.getUid();
        if (StringUtils.isEqual(currZhuboId, userId)) {
            return true;
        }
        return false;
    }

    @Override
    protected View createItemView(LayoutInflater arg0, Object arg1,
                                  List arg2) {
        return null;
    }

    /**
     * The card is closed before the user page opens. Types used here range from 0 to 3, as chosen
     * in onClick.
     */
    public void openRoomPage(int type) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
            return;
        }
        FragmentController.getInstance().closeTop();
        ItemNavigator.openUserPage(userInfo.getId(), type);
    }

    /**
     * 按配置显示或隐藏开嗨入口
     */
    public void setHaiLayoutVisible(boolean show) {
        // When the feature is disabled, the entry can only be hidden, never shown, whatever the
        // argument.
        if (FeatureConfig.haiEntryEnabled) {
            haiLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            if (haiLayout.isShown()) {
                haiLayout.setVisibility(View.GONE);
            }
        }
    }

    public void updateChatAndGiftVisibility() {
        RoomInfo room = LiveManager.getRoomManager().getCurrentRoom();
        CameraDataSource data = null;
        // Only room types 8 and 9 consult the camera data source. Every other room type shows both
        // the private chat and gift entries with their dividers.
        if (room != null && (room.getRoomType() == 9 || room.getRoomType() == 8)) {
            data = LiveManager.getRoomManager().getCameraDataSource();
        }
        if (data != null && !data.isPrivateChatEnabled()) {
            privateChatText.setVisibility(View.GONE);
            lineOneView.setVisibility(View.GONE);
        } else {
            privateChatText.setVisibility(View.VISIBLE);
            lineOneView.setVisibility(View.VISIBLE);
        }
        if (data != null && !data.isGiftEnabled()) {
            giftsText.setVisibility(View.GONE);
            lineTwoView.setVisibility(View.GONE);
        } else {
            giftsText.setVisibility(View.VISIBLE);
            lineTwoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle arg0) {

    }

    /**
     * {1":"踢出房间","2":"禁言","3":"解除禁言"}
     */
    public String getModerationMessage(int reportCode, boolean isConnected) {
        // Codes 1, 2 and 3 map to kick, mute and unmute text, with success wording when connected
        // and failure wording otherwise. For example, code 2 while connected gives the
        // successful-mute text. Any other code returns an empty string.
        String tip = "";
        if (isConnected) {
            if (reportCode == 1) {
                tip = "成功踢出";
            } else if (reportCode == 2) {
                tip = "成功禁言";
            } else if (reportCode == 3) {
                tip = "成功解除禁言";
            }
        } else {
            if (reportCode == 1) {
                tip = "踢出失败";
            } else if (reportCode == 2) {
                tip = "禁言失败";
            } else if (reportCode == 3) {
                tip = "解除禁言失败";
            }
        }
        return tip;
    }
}
