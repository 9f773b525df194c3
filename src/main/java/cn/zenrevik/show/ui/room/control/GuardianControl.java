/*
 * Shows a titled row of round head pictures that scrolls sideways, built into a host view at
 * construction. load subscribes an observer once and asks the room manager for the list; the
 * observer's callback replaces the list, and refresh rebuilds the row from it. Whether the strip
 * shows depends on four flags taken together (open, not noLive, not landscape, list not empty),
 * and updateVisibility works this out again after each change. release unsubscribes and removes
 * the panel, after which refresh and the visibility updates do nothing.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.mod.room.RoomDefine;

/**
 * The guardians of the singer: a strip of their head pictures that opens over the room. A tap
 * on a head reports the guardian.
 */
public class GuardianControl {

    /** A guardian was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** The strip opened or closed; the room makes room for it. */
    public interface StatusPanelListener {
        void onStatusChanged(int state);
    }

    /** States of the strip. */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    private final Activity activity;
    private final ViewGroup host;
    private final List<DefendInfo> guardians = new ArrayList<>();
    private LinearLayout panel;
    private LinearLayout heads;
    private OnItemClickListener itemClickListener;
    private StatusPanelListener statusListener;
    /**
     * The strip starts open, so it appears as soon as guardians load unless something closes it
     * first.
     */
    private boolean open = true;
    private boolean noLive;
    private boolean landscape;
    private boolean attached;

    private final RoomMgrObserver roomObserver = new RoomMgrObserver() {
        @Override
        public void IRoomMgrObserver_onDefendInfoLoad(RoomDefine.RequestStatus status, ArrayList<DefendInfo> defends) {
            guardians.clear();
            if (status == RoomDefine.RequestStatus.SUCCESS && defends != null) {
                guardians.addAll(defends);
            }
            refresh();
        }
    };

    public GuardianControl(Activity activity, View rootView) {
        this(activity, rootView, activity.getLayoutInflater(), null);
    }

    /**
     * @param pageHost where the strip opens; the room view when null
     */
    public GuardianControl(Activity activity, View rootView, LayoutInflater inflater, ViewGroup pageHost) {
        this.activity = activity;
        // Without a page host, the room view is used only when it is a ViewGroup; otherwise host
        // stays null and the panel is built but never added anywhere.
        if (pageHost != null) {
            host = pageHost;
        } else {
            host = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        }
        buildPanel();
    }

    private void buildPanel() {
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xAA000000);
        TextView title = new TextView(activity);
        title.setText("守护");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        panel.addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        heads = new LinearLayout(activity);
        heads.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(heads);
        panel.addView(scroll);
        panel.setVisibility(View.GONE);
        if (host != null) {
            host.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setListener(StatusPanelListener listener) {
        statusListener = listener;
    }

    /**
     * A position outside the list gives null instead of throwing.
     */
    public DefendInfo getItem(int position) {
        return position >= 0 && position < guardians.size() ? guardians.get(position) : null;
    }

    /** Asks the server for the guardians of the current room. */
    public void load() {
        // The attached flag keeps repeated loads from subscribing the same observer twice, but
        // each call still sends a new request.
        if (!attached) {
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ROOM, roomObserver);
            attached = true;
        }
        ExtraModuleManager.getRoomMgr().getDefendLoad();
    }

    /** Shows the guardians last loaded. */
    public void refresh() {
        if (heads == null) {
            return;
        }
        heads.removeAllViews();
        // This is 36 dp in pixels: at density 3.0 each head is 108 by 108 pixels.
        int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < guardians.size(); i++) {
            // Each click listener keeps its own copy of the index, so a tap reports where that
            // head sat in the list when the row was built.
            final int position = i;
            SimpleDraweeView head = new SimpleDraweeView(activity);
            head.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            ImageLoader.load(head, guardians.get(i).getPic());
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            heads.addView(head, new LinearLayout.LayoutParams(size, size));
        }
        updateVisibility();
    }

    /** Opens or closes the strip. */
    public void setOpen(boolean open) {
        // Setting the current state again only reapplies visibility, so the status listener hears
        // only real changes.
        if (this.open == open) {
            updateVisibility();
            return;
        }
        this.open = open;
        updateVisibility();
        if (statusListener != null) {
            statusListener.onStatusChanged(open ? STATE_OPEN : STATE_CLOSED);
        }
    }

    public void hide() {
        setOpen(false);
    }

    /** No show right now: the strip stays closed. */
    public void setNoLive(boolean noLive) {
        this.noLive = noLive;
        updateVisibility();
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        updateVisibility();
    }

    /** Height the strip takes in the given state, in pixels. */
    public int getPanelHeight(int state) {
        // A closed state always reports 0. For the open state the panel is measured without
        // bounds, so the height is what its content asks for, even while the panel is hidden.
        if (state != STATE_OPEN || panel == null) {
            return 0;
        }
        panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return panel.getMeasuredHeight();
    }

    /** A new room: the strip forgets the guardians of the old one. */
    public void reset() {
        // Clearing and then refreshing empties the row, and this also hides the strip, because the
        // strip shows only when the list is not empty.
        guardians.clear();
        refresh();
    }

    public void release() {
        if (attached) {
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ROOM, roomObserver);
            attached = false;
        }
        if (host != null && panel != null) {
            host.removeView(panel);
        }
        // With the views set to null, later refresh and updateVisibility calls return without
        // doing anything.
        panel = null;
        heads = null;
    }

    private void updateVisibility() {
        if (panel != null) {
            // All four conditions must hold at once; for example, a landscape room hides the strip
            // even when it is open and guardians are loaded.
            boolean show = open && !noLive && !landscape && !guardians.isEmpty();
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
