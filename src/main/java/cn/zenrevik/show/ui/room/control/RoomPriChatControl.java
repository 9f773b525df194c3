/*
 * Drives a room's private chat panel, which lives in a ViewStub. The panel is inflated and wired
 * only on the first showPriChatView, which also sends the host's private welcome to the chosen
 * user. Incoming items are buffered in priChatItems until the adapter exists; after that they are
 * appended through ObserverCenter.asyncRun and shown in the list. priViewIsShow tracks whether the
 * panel is open and is passed to RoomInputControl when the panel opens or closes. The click
 * handler closes the input, the emoticon panel or the whole panel, depending on whether the input
 * view is up.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.chat.ChatUtil;
import cn.zenrevik.show.mod.chat.SendNotice;
import cn.zenrevik.show.ui.room.adapter.ChatRecordAdapter;
import cn.zenrevik.show.ui.room.widget.NameSpan;
import cn.zenrevik.ixrovik.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.base.utils.DisplayUtils;

public class RoomPriChatControl {

    private final View rootView;
    private final Context mContext;

    private final RoomController roomController;
    private final RoomInputControl roomInputControl;

    /**
     * True while the panel is open. It gates the setup in showPriChatView and the work in
     * closPrivateView.
     */
    private boolean priViewIsShow = false;

    public RoomPriChatControl(Context context, View v, RoomController roomController, RoomInputControl roomInputControl) {
        this.mContext = context;
        this.rootView = v;
        this.roomController = roomController;
        this.roomInputControl = roomInputControl;
        initView(v);
    }

    /**
     * Only the stub is looked up here; the rest of the panel's views are found in initPriView.
     */
    private void initView(View v) {
        if (v == null) {
            return;
        }

        mLayPrivateBottom_vs = (ViewStub) v.findViewById(R.id.lay_private_bottom_vs);
    }

    /**
     * A tap on the bottom area closes the input view, and also the emoticon panel when the input
     * view is not showing. A tap on the area above closes only the input when it is up, and
     * otherwise closes the whole panel. The close button closes both the panel and the input.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_private_bottom:
                    if (roomInputControl == null) {
                        return;
                    }
                    if (!roomInputControl.isShowInputView()) {
                        roomInputControl.closEmticonView();
                        roomInputControl.closInputView();
                    } else {
                        roomInputControl.closInputView();
                    }
                    break;
                case R.id.live_private_chat_top:
                    if (roomInputControl == null) {
                        return;
                    }
                    if (!roomInputControl.isShowInputView()) {
                        closPrivateView();
                    } else {
                        roomInputControl.closInputView();
                    }
                    break;
                case R.id.img_private_close:
                    closPrivateView();
                    if (roomInputControl != null) {
                        roomInputControl.closInputView();
                    }
                    break;
            }
        }
    };

    /**
     * Leaves the views and priViewIsShow as they are. After this, addPriChatItem finds no adapter
     * and only adds to the list.
     */
    public void release() {

        if (contentList != null) {
            contentList.setOnItemClickListener(null);
        }


        if (priChatAdapter != null) {
            priChatAdapter = null;
        }
        if (priChatItems != null) {
            priChatItems.clear();
        }
    }

    private TextView edit_text_pri;
    private int videoViewHeight;

    private ChatRecordAdapter priChatAdapter;
    /**
     * Shared by the adapter and addPriChatItem. Items added before the panel is first built are
     * kept here and appear once the adapter is created on this list.
     */
    private ArrayList<JSONObject> priChatItems = new ArrayList<>();
    private ListView contentList;
    private View mVideoPanle;
    private View mImgPrivateClose;
    private ViewStub mLayPrivateBottom_vs;
    private View mLayPrivateBottom;
    private View room_chat_pri;

    /**
     * Called from showPriChatView right after the stub is inflated.
     */
    private void initPriView() {

        if (rootView == null) return;

        // The height is DisplayUtils.screenWidth divided by about 4/3; for example, 1080 gives about 810.
        videoViewHeight = (int) (DisplayUtils.screenWidth / 1.3333334f);

        room_chat_pri = rootView.findViewById(R.id.room_chat_pri);

        edit_text_pri = (TextView) rootView.findViewById(R.id.edit_text_pri);

        room_chat_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInputControl != null) {
                    roomInputControl.showInputView(false);
                }
            }
        });

        mLayPrivateBottom = rootView.findViewById(R.id.lay_private_bottom);
        mLayPrivateBottom.setOnClickListener(mClickListener);

        contentList = ((ListView) rootView.findViewById(R.id.content_pri_list));
        // -1 is MATCH_PARENT, so the video area spans the full width at the computed height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, videoViewHeight);
        mVideoPanle = rootView.findViewById(R.id.live_private_chat_top);
        mVideoPanle.setLayoutParams(params);
        mVideoPanle.setOnClickListener(mClickListener);

        mImgPrivateClose = rootView.findViewById(R.id.img_private_close);
        mImgPrivateClose.setOnClickListener(mClickListener);

        // Item taps go to ChatUtil, using the adapter read back from the list.
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                ChatRecordAdapter adapter = (ChatRecordAdapter) parent.getAdapter();
                ChatUtil.handlerItemClick(adapter, position, false, 1);
            }

        });

        // The adapter wraps the same priChatItems list, so items buffered earlier show as soon as
        // the adapter is set.
        priChatAdapter = new ChatRecordAdapter(priChatItems, mContext);
        priChatAdapter.setSpanClick(new NameSpan.OnSpanClick() {
            @Override public void onClick(NameSpan span) {
                ChatUtil.showUserDialog(span);
            }
        });
        contentList.setAdapter(priChatAdapter);
    }

    public void addPriChatItem(final JSONObject item) {

        // Before initPriView has run, the item is added directly with no refresh.
        if (priChatAdapter == null) {
            priChatItems.add(item);
        } else {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
                @Override
                public void call() {
                    // Once the list holds more than 100 items, each add first drops the oldest, so
                    // the count stops growing. Starting from 100, the list reaches 101 and stays
                    // there.
                    if (priChatItems.size() > 100) {
                        priChatItems.remove(0);
                    }
                    priChatItems.add(item);
                    // release() may have dropped the adapter before this ran.
                    if (priChatAdapter != null) {
                        priChatAdapter.notifyDataSetChanged();
                        contentList.setSelection((priChatAdapter.getCount() + 1));
                    }
                }
            });

        }
    }

    public void showPriChatView(UserInfo singer) {

        // On the first call mLayPrivateBottom is still null, so the stub is inflated, the views
        // are wired and the welcome is sent. After closPrivateView hides the panel, later calls
        // only make it visible again and refresh the list.
        if (!priViewIsShow) {//如果没有显示过聊天内容，就显示
            if (mLayPrivateBottom != null && !mLayPrivateBottom.isShown()) {//显示聊天内容
                priViewIsShow = true;
                mLayPrivateBottom.setVisibility(View.VISIBLE);
                if (priChatAdapter != null) {
                    priChatAdapter.notifyDataSetChanged();
                }
            } else {//初始化聊天界面和数据
                try {
                    // If inflate throws, the error is printed and priViewIsShow stays false, but
                    // initPriView and the welcome still run.
                    mLayPrivateBottom_vs.inflate();
                    priViewIsShow = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initPriView();
                createPrivateMsg(singer);
            }

            if (roomInputControl != null) {
                roomInputControl.setPriViewIsShow(true);
            }
        }

        // The @nickname prefill and the onPrivateMsgShow notice happen on every call, even when
        // the panel was already open.
        if (edit_text_pri != null && singer != null) {
            edit_text_pri.setText("@".concat(singer.getNickname()));
        }

        if (roomController != null) {
            roomController.onPrivateMsgShow();
        }
    }

    /**
     * Hides the panel rather than removing it, so the next show reuses it. Nothing happens when
     * the panel is not open.
     */
    public void closPrivateView() {
        if (priViewIsShow) {
            if (mLayPrivateBottom != null) {
                priViewIsShow = false;
                mLayPrivateBottom.setVisibility(View.GONE);
            }

            if (roomInputControl != null) {
                roomInputControl.setPriViewIsShow(false);
            }
        }

    }

    /**
     * Needs both the room's current host and the target user. The welcome text comes from the host
     * and is addressed to the target's id, with the target's nickname after a fixed prefix in fn.
     * A JSONException is printed and the object is still sent as far as it was filled. For
     * example, a welcome of exactly three characters passes the length check and sends an empty
     * value.
     */
    public void createPrivateMsg(UserInfo singer) {

        Singer currSinger = ExtraModuleManager.getRoomMgr().getSinger();
        if (currSinger == null || singer == null) {
            return;
        }
        JSONObject welObj = new JSONObject();
        String priWelcome = currSinger.getPriWelcome();
        if (!TextUtils.isEmpty(priWelcome) && priWelcome.length() >= 3) {
            // The first three characters are cut off; a shorter welcome sends no message.
            priWelcome = priWelcome.substring(3);
            try {
                welObj.put("cmd", "primsg");
                welObj.put("fcid", singer.getId());
                welObj.put("value", priWelcome);
                welObj.put("fn", "0_242_663038_" + singer.getNickname());
            } catch (JSONException e) {

                e.printStackTrace();
            }
            SendNotice.SendNotice_PriMsg(welObj);
        }
    }

    public boolean isShow() {
        return priViewIsShow;
    }
}
