/*
 * Restyles the live room's chat area, bottom tabs, private-chat panel, gift page, share panel,
 * input bar and headline danmaku when the room moves between full-screen and half-screen. onCreate
 * looks up the chat, tab and light views once, and onClickFullScreen and onClickHalfScreen then
 * use those fields with no null checks, so they rely on onCreate having run. The private-chat,
 * gift and share groups are styled when they are shown: they read the shared static
 * LiveRoomDisplayState.fullScreen and record the applied mode in currentPriStatus,
 * currentGiftStatus and currentShareStatus, so a repeat call in the same mode changes nothing.
 * light posts a delayed task that adds a heart bitmap to the LightView, and release frees that
 * view.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.utils.LiveRoomDisplayState;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.chat.light.LightHelper;
import cn.zenrevik.show.ui.chat.light.LightView;
import cn.zenrevik.show.ui.room.theheadlines.THDanmakuView;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.uilib.DensityUtils;

/**
 * 直播间视图在全屏与半屏之间切换时的颜色、显示状态控制
 */
public class RoomController {

    // activity
    private final Activity activity;
    // 当前 v 层
    private final View rootView;

    // 资源
    private final Resources resources;

    /**
     * Set to true at the end of onCreate so the view lookups run at most once; isCreate reports
     * it.
     */
    private boolean init;

    // 直播相关颜色
    private View chatRoom;
    private View baner_top;
    private View lay_chat_bottom_menu;
    private View room_chat;
    private View edit_line1;
    private View edit_line2;
    private TextView edit_text;
    private View room_user_img;

    // 聊天tab
    private View private_msg;
    private View more_tv;
    private View order_song_tv;
    private View share_tv;
    // 聊天tab image
    private View private_msg_img;
    private View more_img;
    private View order_song_img;
    private View share_img;

    // 私聊 color view
    private View lay_pop_title;
    private TextView pop_title;
    private View line;
    private View line_bottom;
    private View pri_edit_line;
    private View pri_bottom_edit_line;
    private View content_pri_list;
    private View room_chat_pri;
    private ImageView img_private_close;
    private TextView edit_text_pri;

    // 礼物，颜色
    private View gift_page_info_panel;
    private View line_view_top;
    private View line_view_center;
    private View line_view;
    private TextView gift_def_tv;
    private TextView gift_page_has;
    private ImageView storehouse_img;
    private View gift_type_scroll;
    private View gift_viewpager;
    private View gift_send_bottom;
    private LinearLayout gift_page_gift_type_tab;
    private TextView gift_page_give_to;
    private View tab_ll;
    private View gift_num_line1;
    private View gift_num_line2;
    private View gift_num_line3;
    private View gift_num_line4;
    private TextView gift_num_tv1;
    private TextView gift_num_tv2;
    private TextView gift_num_tv3;
    private TextView gift_num_tv4;
    private TextView gift_more_num_tv;

    // 分享 color view
    private View share_ll;
    private TextView share_def_tv;
    private TextView btn_wechat;
    private TextView btn_timeline;

    // 点亮效果
    private LightView lightView;
    private float heartWidth;
    private float heartHeight;

    // 输入框
    private View liveroom_input_rl;
    private View live_input_edit_ll;
    private View switch_bullet_screen;
    private EditText liveroom_chat_edittext;

    /**
     * 与房间头条有关的弹幕view
     */
    private THDanmakuView xCDanmuView;

    /**
     * True once the full-screen share style has been applied. It starts false, so a first share
     * show in half-screen mode returns without touching any view, and only a full-screen show
     * applies styles.
     */
    private boolean currentShareStatus;
    /**
     * 当前私聊状态
     */
    private boolean currentPriStatus = false;
    /**
     * 当前礼物页状态
     */
    private boolean currentGiftStatus = false;

    /**
     * A null activity falls back to MainActivity.getInstance(), and resources come from whichever
     * activity ends up being used. rootView may be null; onCreate, onPrivateMsgShow and
     * onInputViewShow then return early.
     */
    public RoomController(Activity activity, View rootView) {
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        this.activity = activity;
        this.rootView = rootView;

        this.resources = activity.getResources();
    }

    public boolean isCreate() {
        return init;
    }

    /**
     * 在 content 中获取 View
     */
    public void onCreate() {

        // A repeat call returns before any lookup is redone. A null rootView leaves init false, so
        // isCreate stays false.
        if (init || rootView == null || activity == null) {
            return;
        }

        // 直播相关
        chatRoom = rootView.findViewById(R.id.chatRoom);
        baner_top = rootView.findViewById(R.id.baner_top);
        lay_chat_bottom_menu = rootView.findViewById(R.id.layout_chat_bottom);
        room_chat = rootView.findViewById(R.id.room_chat);
        edit_line1 = rootView.findViewById(R.id.edit_line1);
        edit_line2 = rootView.findViewById(R.id.edit_line2);
        edit_text = (TextView) rootView.findViewById(R.id.edit_text);
        room_user_img = rootView.findViewById(R.id.room_user_img);

        // 全屏时候的头条弹幕
        xCDanmuView = (THDanmakuView) rootView.findViewById(R.id.bullet_view_danmaku);

        // The bottom tabs and the light view come from the same root, and both are looked up
        // before init is set.
        initLiveBottomView();

        initLightView();

        init = true;
    }

    /**
     * Each bottom tab has a text view and an icon view. liveBottomViewFull later shows exactly one
     * view of each pair.
     */
    private void initLiveBottomView() {
        private_msg = rootView.findViewById(R.id.private_msg);
        more_tv = rootView.findViewById(R.id.more_tv);
        order_song_tv = rootView.findViewById(R.id.order_song_tv);
        share_tv = rootView.findViewById(R.id.share_tv);

        private_msg_img = rootView.findViewById(R.id.private_msg_img);
        more_img = rootView.findViewById(R.id.more_img);
        order_song_img = rootView.findViewById(R.id.order_song_img);
        share_img = rootView.findViewById(R.id.share_img);
    }

    /**
     * The chat background and bottom menu become the alpha_0 colour, and the input hint becomes
     * white with a shadow at half opacity. baner_top is made INVISIBLE, so it keeps its space in
     * the layout, while GONE on the lines and avatar removes theirs. Every property set here is
     * set back in onClickHalfScreen, so a view added to one method needs the matching change in
     * the other.
     */
    public void onClickFullScreen() {

        // 到达全屏  原半全屏是白色
        // 背景颜色设置回全屏状态
        baner_top.setVisibility(View.INVISIBLE);
        edit_line1.setVisibility(View.GONE);
        edit_line2.setVisibility(View.GONE);
        room_user_img.setVisibility(View.GONE);

        chatRoom.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        room_chat.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        lay_chat_bottom_menu.setBackgroundColor(resources.getColor(R.color.kw_common_cl_black_alpha_0));
        edit_text.setBackgroundResource(R.drawable.bg_rob_seat_edit_alpha);
        edit_text.setTextColor(resources.getColor(R.color.kw_common_cl_white));
        edit_text.setShadowLayer(2f, 2, 2, resources.getColor(R.color.kw_common_cl_black_alpha_75));
        edit_text.setAlpha(0.5f);

        // 修改聊天tab
        liveBottomViewFull(true);

        // 头条弹幕
        theHeadlineFull(true);

    }

    /**
     * Undoes each change made by onClickFullScreen: the views are visible again, the backgrounds
     * are light, and the input is fully opaque with no shadow.
     */
    public void onClickHalfScreen() {
        // 到达半屏 原全屏是黑色
        baner_top.setVisibility(View.VISIBLE);
        edit_line1.setVisibility(View.VISIBLE);
        edit_line2.setVisibility(View.VISIBLE);
        room_user_img.setVisibility(View.VISIBLE);

        chatRoom.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
        room_chat.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
        lay_chat_bottom_menu.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
        edit_text.setBackgroundResource(R.drawable.bg_room_input_edit);
        edit_text.setTextColor(resources.getColor(R.color.rgba6a6a6));
        edit_text.setShadowLayer(0f, 0f, 0f, 0); // 去掉全屏时的阴影
        edit_text.setAlpha(1f);
        // 修改聊天tab
        liveBottomViewFull(false);

        // 头条弹幕
        theHeadlineFull(false);
    }

    /**
     * When full is true, the text labels are GONE and the icons are VISIBLE; when it is false, the
     * reverse holds.
     */
    private void liveBottomViewFull(boolean full) {
        if (full) {
            private_msg.setVisibility(View.GONE);
            more_tv.setVisibility(View.GONE);
            order_song_tv.setVisibility(View.GONE);
            share_tv.setVisibility(View.GONE);

            private_msg_img.setVisibility(View.VISIBLE);
            more_img.setVisibility(View.VISIBLE);
            order_song_img.setVisibility(View.VISIBLE);
            share_img.setVisibility(View.VISIBLE);
        } else {
            private_msg.setVisibility(View.VISIBLE);
            more_tv.setVisibility(View.VISIBLE);
            order_song_tv.setVisibility(View.VISIBLE);
            share_tv.setVisibility(View.VISIBLE);

            private_msg_img.setVisibility(View.GONE);
            more_img.setVisibility(View.GONE);
            order_song_img.setVisibility(View.GONE);
            share_img.setVisibility(View.GONE);
        }
    }

    /**
     * The views are looked up on first show; the look follows LiveRoomDisplayState.fullScreen, not a parameter.
     */
    public void onPrivateMsgShow() {
        if (rootView == null) {
            return;
        }

        initPrivateView();

        changePriViewStatus();

    }

    /**
     * lay_pop_title serves as the marker that the lookup has already run. If that id is not in
     * rootView, the lookup repeats on every show.
     */
    private void initPrivateView() {
        if (lay_pop_title != null) {
            return;
        }

        lay_pop_title = rootView.findViewById(R.id.lay_pop_title);
        pop_title = (TextView) rootView.findViewById(R.id.pop_title);
        line = rootView.findViewById(R.id.line);
        line_bottom = rootView.findViewById(R.id.line_bottom);
        pri_edit_line = rootView.findViewById(R.id.pri_edit_line);
        pri_bottom_edit_line = rootView.findViewById(R.id.pri_bottom_edit_line);
        content_pri_list = rootView.findViewById(R.id.content_pri_list);
        room_chat_pri = rootView.findViewById(R.id.room_chat_pri);
        img_private_close = (ImageView) rootView.findViewById(R.id.img_private_close);
        edit_text_pri = (TextView) rootView.findViewById(R.id.edit_text_pri);

    }

    /**
     * 直接改变对应颜色
     */
    private void changePriViewStatus() {
        // Trace: the flag starts false, so a first show in full-screen mode applies the dark style
        // and sets it to true. A second full-screen show then returns. After a switch to
        // half-screen, the next show restores the light style and clears the flag. A first show in
        // half-screen mode does nothing.
        if (LiveRoomDisplayState.fullScreen) {
            // 全屏
            if (currentPriStatus) {
                return;
            }
            currentPriStatus = true;
            lay_pop_title.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            pop_title.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            line.setVisibility(View.GONE);
            line_bottom.setVisibility(View.GONE);
            pri_edit_line.setVisibility(View.GONE);
            pri_bottom_edit_line.setVisibility(View.GONE);
            content_pri_list.setBackgroundColor(resources.getColor(R.color.rgbf0393740));
            room_chat_pri.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            img_private_close.setImageResource(R.drawable.pri_chat_close_w);
            edit_text_pri.setBackgroundResource(R.drawable.bg_pri_chat_edit_alpha);
            edit_text_pri.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            edit_text_pri.setShadowLayer(2f, 2f, 2f, resources.getColor(R.color.kw_common_cl_black_alpha_75));
            edit_text_pri.setAlpha(0.5f);
        } else {
            // 半屏
            if (!currentPriStatus) {
                return;
            }
            currentPriStatus = false;
            lay_pop_title.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            pop_title.setTextColor(resources.getColor(R.color.rgb404040));
            line.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.VISIBLE);
            pri_edit_line.setVisibility(View.VISIBLE);
            pri_bottom_edit_line.setVisibility(View.VISIBLE);
            content_pri_list.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
            room_chat_pri.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            img_private_close.setImageResource(R.drawable.pri_chat_close_b);
            edit_text_pri.setBackgroundResource(R.drawable.bg_room_input_edit);
            edit_text_pri.setTextColor(resources.getColor(R.color.rgba6a6a6));
            edit_text_pri.setShadowLayer(0f, 0f, 0f, 0);
            edit_text_pri.setAlpha(1f);
        }
    }

    /**
     * 送礼物的页面
     */
    public void onGiftPageShow(View giftView) {
        // Returns for a null view, so the flag and the cached views stay unchanged.
        if (giftView == null) {
            return;
        }

        initGiftPageView(giftView);

        changeGiftPageViewStatus();

    }

    private void initGiftPageView(View giftView) {
        // Views are looked up only from the first giftView passed in. A later call with a
        // different giftView keeps the first view's references.
        if (gift_page_info_panel != null) {
            return;
        }

        gift_page_info_panel = giftView.findViewById(R.id.gift_page_info_panel);
        line_view_top = giftView.findViewById(R.id.line_view_top);
        line_view_center = giftView.findViewById(R.id.line_view_center);
        line_view = giftView.findViewById(R.id.line_view);
        gift_def_tv = (TextView) giftView.findViewById(R.id.gift_def_tv);
        gift_page_has = (TextView) giftView.findViewById(R.id.gift_page_has);
        storehouse_img = (ImageView) giftView.findViewById(R.id.storehouse_img);

        gift_type_scroll = giftView.findViewById(R.id.gift_type_scroll);
        //左右滑动界面设置view
        gift_viewpager = giftView.findViewById(R.id.gift_viewpager);
        gift_send_bottom = giftView.findViewById(R.id.gift_send_bottom);

        gift_page_gift_type_tab = (LinearLayout) giftView.findViewById(R.id.gift_page_gift_type_tab);
        gift_page_give_to = (TextView) giftView.findViewById(R.id.gift_page_give_to);

        tab_ll = giftView.findViewById(R.id.tab_ll);
        gift_num_line1 = giftView.findViewById(R.id.gift_num_line1);
        gift_num_line2 = giftView.findViewById(R.id.gift_num_line2);
        gift_num_line3 = giftView.findViewById(R.id.gift_num_line3);
        gift_num_line4 = giftView.findViewById(R.id.gift_num_line4);
        gift_num_tv1 = (TextView) giftView.findViewById(R.id.gift_num_tv1);
        gift_num_tv2 = (TextView) giftView.findViewById(R.id.gift_num_tv2);
        gift_num_tv3 = (TextView) giftView.findViewById(R.id.gift_num_tv3);
        gift_num_tv4 = (TextView) giftView.findViewById(R.id.gift_num_tv4);
        gift_more_num_tv = (TextView) giftView.findViewById(R.id.gift_more_num_tv);
    }

    private void changeGiftPageViewStatus() {

        // Same scheme as the private chat: LiveRoomDisplayState.fullScreen picks the mode and currentGiftStatus skips a mode
        // already applied.
        if (LiveRoomDisplayState.fullScreen) {
            // 全屏
            if (currentGiftStatus) {
                return;
            }
            currentGiftStatus = true;
            gift_page_info_panel.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            line_view_top.setBackgroundColor(resources.getColor(R.color.rgb595959));
            line_view_center.setBackgroundColor(resources.getColor(R.color.rgb595959));
            line_view.setBackgroundColor(resources.getColor(R.color.rgb595959));
            gift_def_tv.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            gift_page_has.setTextColor(resources.getColor(R.color.rgbbfbfbf));
            storehouse_img.setImageResource(R.drawable.bg_store_house_full_btn);

            gift_type_scroll.setBackgroundColor(resources.getColor(R.color.rgbf029282e));

            gift_viewpager.setBackgroundColor(resources.getColor(R.color.rgbf029282e));

            gift_send_bottom.setBackgroundColor(resources.getColor(R.color.rgbf0393740));

            gift_page_give_to.setTextColor(resources.getColor(R.color.rgbbfbfbf));

            tab_ll.setBackgroundResource(R.drawable.bg_contribution_tab_full);

            gift_num_line1.setBackgroundColor(resources.getColor(R.color.rgb595959));
            gift_num_line2.setBackgroundColor(resources.getColor(R.color.rgb595959));
            gift_num_line3.setBackgroundColor(resources.getColor(R.color.rgb595959));
            gift_num_line4.setBackgroundColor(resources.getColor(R.color.rgb595959));

            gift_num_tv1.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            gift_num_tv2.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            gift_num_tv3.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            gift_num_tv4.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            gift_more_num_tv.setTextColor(resources.getColor(R.color.kw_common_cl_white));

            // Recolours every gift-type tab to match the mode just applied.
            changeGiftTabView(true);

        } else {
            // 半屏
            if (!currentGiftStatus) {
                return;
            }
            currentGiftStatus = false;
            gift_page_info_panel.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            line_view_top.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            line_view_center.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            line_view.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            gift_def_tv.setTextColor(resources.getColor(R.color.rgb404040));
            gift_page_has.setTextColor(resources.getColor(R.color.rgb757575));
            storehouse_img.setImageResource(R.drawable.bg_store_house);

            gift_type_scroll.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));

            gift_viewpager.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));

            gift_send_bottom.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));

            gift_page_give_to.setTextColor(resources.getColor(R.color.rgb757575));

            tab_ll.setBackgroundResource(R.drawable.bg_contribution_tab);

            gift_num_line1.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            gift_num_line2.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            gift_num_line3.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));
            gift_num_line4.setBackgroundColor(resources.getColor(R.color.rgbd9d9d9));

            // In half-screen mode the number labels take a colour state list, so their colour
            // follows each view's state. In full-screen mode they get plain white.
            gift_num_tv1.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
            gift_num_tv2.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
            gift_num_tv3.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
            gift_num_tv4.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));
            gift_more_num_tv.setTextColor(resources.getColorStateList(R.color.gift_num_tab_text_color));

            changeGiftTabView(false);
        }

    }

    //礼物类型tab文字颜色切换
    private void changeGiftTabView(boolean isFullScreen) {
        // Every child of gift_page_gift_type_tab is cast to TextView, so each child must be a
        // TextView. The colours are read through MainActivity.getInstance()'s resources, not
        // through the resources field.
        int childCount = gift_page_gift_type_tab.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) gift_page_gift_type_tab.getChildAt(i);
            if (textView != null) {
                if (isFullScreen) {
                    textView.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color_full));
                } else {
                    textView.setTextColor(MainActivity.getInstance().getResources().getColorStateList(R.color.live_gift_tab_text_color));
                }
            }
        }
    }


    /**
     * Does nothing for a null view. Unlike the private and gift groups, views are looked up again
     * on every call. currentShareStatus is kept across calls, so a newly passed view is only
     * recolored when LiveRoomDisplayState.fullScreen differs from the last applied mode.
     */
    public void onShareViewShow(View share_ll_v) {
        if (share_ll_v == null) {
            return;
        }

        initShareView(share_ll_v);

        changeShareViewStatus();
    }

    /**
     * The four share views are replaced on every call, so the colours always go to the most
     * recently passed view.
     */
    private void initShareView(View shareView) {
        share_ll = shareView.findViewById(R.id.share_ll);
        share_def_tv = (TextView) shareView.findViewById(R.id.share_def_tv);
        btn_wechat = (TextView) shareView.findViewById(R.id.btn_wechat);
        btn_timeline = (TextView) shareView.findViewById(R.id.btn_timeline);
    }

    private void changeShareViewStatus() {
        // Uses the same skip-if-already-applied scheme as the private chat, here with
        // currentShareStatus.
        if (LiveRoomDisplayState.fullScreen) {
            // 全屏
            if (currentShareStatus) {
                return;
            }

            currentShareStatus = true;
            share_ll.setBackgroundColor(resources.getColor(R.color.rgbf0393740));
            share_def_tv.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            share_def_tv.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            btn_wechat.setTextColor(resources.getColor(R.color.kw_common_cl_white));
            btn_timeline.setTextColor(resources.getColor(R.color.kw_common_cl_white));

        } else {
            // 半屏
            if (!currentShareStatus) {
                return;
            }
            currentShareStatus = false;

            share_ll.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            share_def_tv.setBackgroundColor(resources.getColor(R.color.rgbf5f5f5));
            share_def_tv.setTextColor(resources.getColor(R.color.rgb404040));
            btn_wechat.setTextColor(resources.getColor(R.color.rgb404040));
            btn_timeline.setTextColor(resources.getColor(R.color.rgb404040));

        }
    }

    /**
     * A fresh RelativeLayout.LayoutParams is built on each call: width wrap_content and height
     * 60dp, with a top margin of 54dp in full-screen and 28dp in half-screen. Because the object
     * is new, it carries no RelativeLayout rules and no other margins.
     */
    private void theHeadlineFull(boolean full) {
        if (full) {
            if (xCDanmuView != null) {
                RelativeLayout.LayoutParams danmuParams = new RelativeLayout.LayoutParams
                        (
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                DensityUtils.dip2px(activity, 60));
                danmuParams.setMargins(0, DensityUtils.dip2px(activity, 54), 0, 0);
                xCDanmuView.setLayoutParams(danmuParams);
            }
        } else {
            if (xCDanmuView != null) {
                RelativeLayout.LayoutParams danmuParams = new RelativeLayout.LayoutParams
                        (
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                DensityUtils.dip2px(activity, 60));
                danmuParams.setMargins(0, DensityUtils.dip2px(activity, 28), 0, 0);
                xCDanmuView.setLayoutParams(danmuParams);
            }
        }
    }

    /**
     * lightView.init() runs before setStartX. The heart size is read as float pixels, and
     * doAddHeart uses it for every item it adds.
     */
    private void initLightView() {
        lightView = (LightView) rootView.findViewById(R.id.lightview);
        lightView.init();

        // getDimensionPixelOffset truncates each dimension to an int before the subtraction. For
        // example, a width of 100px and a button size of 40px give a start x of 60px.
        int startx = resources.getDimensionPixelOffset(R.dimen.light_view_width) - resources.getDimensionPixelOffset(R.dimen.chat_func_btn_size);
        lightView.setStartX(startx);
        heartWidth = resources.getDimension(R.dimen.yumao_width);
        heartHeight = resources.getDimension(R.dimen.yumao_height);

    }

    /**
     * 点亮，向点亮视图中添加一个图标
     */
    public void light(boolean big) {
        // big selects the a_91 drawable, and anything else selects a_60. The id is final so the
        // anonymous task can capture it.
        final int resId = big ? R.drawable.a_91 : R.drawable.a_60;

        // The heart is added inside the callback handed to ObserverCenter.getInstance(), not on this call's stack.
        ObserverCenter.getInstance().asyncRunDelayed(100, new ObserverCenter.Task() {
            @Override
            public void call() {
                doAddHeart(resId);
            }
        });
    }

    /**
     * The bitmap is loaded on each call, even when lightView is null because onCreate has not run
     * or found no light view.
     */
    private void doAddHeart(int resId) {
        Bitmap bmp = LightHelper.getBitmapByYumaoResId(activity, resId);
        if (lightView != null) {
            lightView.addItem(new LightView.Item(bmp, heartWidth, heartHeight));
        }
    }


    /**
     * Only the LightView is released. The cached views and the status flags are kept.
     */
    public void release() {
        if (lightView != null) {
            lightView.release();
        }
    }

    /**
     * Unlike the other groups, the mode comes from the full argument, not from LiveRoomDisplayState.fullScreen, and no status
     * flag is kept, so styles are applied on every call.
     */
    public void onInputViewShow(boolean full) {
        if (rootView == null) {
            return;
        }
        initInputView();
        changeInputViewStatus(full);

    }

    /**
     * liveroom_input_rl serves as the lookup marker, as lay_pop_title does for the private chat.
     */
    private void initInputView() {
        if (liveroom_input_rl != null) {
            return;
        }
        liveroom_input_rl = rootView.findViewById(R.id.liveroom_input_rl);
        live_input_edit_ll = rootView.findViewById(R.id.live_input_edit_ll);
        switch_bullet_screen = rootView.findViewById(R.id.switch_bullet_screen);
        liveroom_chat_edittext = (EditText) rootView.findViewById(R.id.liveroom_chat_edittext);
    }

    private void changeInputViewStatus(boolean full) {
        // Returns when the container was not found. The other three input views are used without
        // their own null checks.
        if (liveroom_input_rl == null) {
            return;
        }
        if (full) {
            //全屏
            liveroom_input_rl.setBackgroundColor(resources.getColor(R.color.rgbf029282e));
            switch_bullet_screen.setVisibility(View.VISIBLE);
            // Full-screen uses left padding 0 and right padding 10dp, and half-screen uses left
            // 15dp and right 10dp. The bullet-screen switch is visible only in full-screen.
            liveroom_chat_edittext.setPadding(0, 0, DensityUtils.dip2px(10), 0);
            live_input_edit_ll.setBackgroundResource(R.drawable.bg_rob_seat_edit_alpha);

        } else {
            liveroom_input_rl.setBackgroundColor(resources.getColor(R.color.kw_common_cl_white));
            switch_bullet_screen.setVisibility(View.GONE);
            liveroom_chat_edittext.setPadding(DensityUtils.dip2px(15), 0, DensityUtils.dip2px(10), 0);
            live_input_edit_ll.setBackgroundResource(R.drawable.bg_room_input_edit);
        }
    }
}
