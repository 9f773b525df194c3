package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The red packets of a room: an icon with the number of packets that can be grabbed; a tap hands
 * the oldest packet to the listener. Sending a packet opens the show's red packet page.
 */
public class RedPacketControl {

    /** A packet was chosen. */
    public interface Listener {
        void onPacketClick(int position);
    }

    private static final String SEND_PAGE = "jsp/alone/redpacket/send.jsp";

    private final Context context;
    private final List<JSONObject> packets = new ArrayList<>();
    private final TextView iconView;
    private Listener listener;
    private boolean paused;

    public RedPacketControl(Context context, View rootView) {
        this.context = context;
        iconView = new TextView(context);
        iconView.setTextColor(Color.WHITE);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        iconView.setBackgroundColor(0xFFE53935);
        iconView.setGravity(Gravity.CENTER);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        iconView.setVisibility(View.GONE);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!packets.isEmpty() && listener != null) {
                    listener.onPacketClick(0);
                }
            }
        });
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).addView(iconView, new FrameLayout.LayoutParams(size, size,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A red packet that can be grabbed arrived ("notifyredpacketstart"). */
    public void addRobPacketItem(JSONObject packet) {
        if (packet == null) {
            return;
        }
        packets.add(packet);
        refresh();
    }

    /** The packet at the position, or null. */
    public JSONObject getItem(int position) {
        return position >= 0 && position < packets.size() ? packets.remove(position) : null;
    }

    /** Takes the packet at the position out of the waiting ones and updates the icon. */
    public JSONObject removeItem(int position) {
        JSONObject packet = getItem(position);
        refresh();
        return packet;
    }

    /** Shows the packets waiting since the room opened. */
    public void load() {
        refresh();
    }

    /** Opens the page to send a red packet to the room. */
    public void sendRedPacketItem() {
        XCJumperUtils.JumpToWebFragmentBgCtr(UrlManager.liveUrl + SEND_PAGE, "发红包", true, false);
    }

    public void onPause() {
        paused = true;
        refresh();
    }

    public void onResume() {
        paused = false;
        refresh();
    }

    public void release() {
        packets.clear();
        listener = null;
        ViewGroup parent = (ViewGroup) iconView.getParent();
        if (parent != null) {
            parent.removeView(iconView);
        }
    }

    private void refresh() {
        boolean show = !paused && !packets.isEmpty();
        iconView.setVisibility(show ? View.VISIBLE : View.GONE);
        iconView.setText(String.valueOf(packets.size()));
    }
}
