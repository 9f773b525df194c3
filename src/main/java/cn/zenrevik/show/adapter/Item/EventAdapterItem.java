package cn.zenrevik.show.adapter.Item;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.show.base.bean.XCEventBean;
import cn.zenrevik.show.ui.utils.XCJumperUtils;

/**
 * The events of the show in one line that turns to the next event every few seconds; a tap
 * opens the event's page. Booked events are marked.
 */
public class EventAdapterItem extends AbMixtureAdapterItem<List<XCEventBean>> {

    /** Time an event stays before the next. */
    static final long TURN_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView rootView;
    private int current;
    private boolean scrolling;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (itemData != null && !itemData.isEmpty()) {
                current = (current + 1) % itemData.size();
                bind();
            }
            if (scrolling) {
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    public EventAdapterItem(Context context, List<XCEventBean> events) {
        super(context, events);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_EVENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (rootView == null) {
            rootView = new TextView(context);
            rootView.setTextColor(Color.DKGRAY);
            rootView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rootView.setGravity(Gravity.CENTER_VERTICAL);
            rootView.setSingleLine(true);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            rootView.setPadding(pad, pad, pad, pad);
            rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XCEventBean event = currentEvent();
                    if (event != null && !TextUtils.isEmpty(event.url)) {
                        XCJumperUtils.jumpToShowWebFragment(event.url, event.title, false);
                    }
                }
            });
        }
        bind();
        return rootView;
    }

    private XCEventBean currentEvent() {
        if (itemData == null || itemData.isEmpty()) {
            return null;
        }
        return itemData.get(current % itemData.size());
    }

    private void bind() {
        XCEventBean event = currentEvent();
        if (rootView == null || event == null) {
            return;
        }
        rootView.setText((event.status == 1 ? "[已预约] " : "") + event.title);
    }

    /** Whether the line is in the list on screen right now. */
    public boolean checkViewIsShow() {
        return rootView != null && rootView.getParent() != null;
    }

    public void startScroll() {
        if (scrolling) {
            return;
        }
        scrolling = true;
        handler.postDelayed(turn, TURN_MS);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(turn);
    }

    /** The event with the id was booked (1) or unbooked (0). */
    public void checkUpdateStatus(int status, String eventId) {
        if (itemData == null || eventId == null) {
            return;
        }
        for (XCEventBean event : itemData) {
            if (eventId.equals(event.id)) {
                event.status = status;
            }
        }
        bind();
    }
}
