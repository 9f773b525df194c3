/*
 * Builds a horizontal bar in code, with a round avatar and two single-line white labels for the
 * singer's name and the room title, on a translucent black background. Callers place the view from
 * getView and fill it through setTitle and setAnchorInfo.
 */
package cn.zenrevik.show.ui.artistlive.controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The top bar of a full-screen artist room: the singer's picture and name and the room's title.
 */
public class ArtistRoomPanel {

    private final LinearLayout view;
    private final SimpleDraweeView headView;
    private final TextView nameView;
    private final TextView titleView;

    public ArtistRoomPanel(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0x66000000);
        // 32 dp in pixels, so a density of 3 gives 96 px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        headView = new SimpleDraweeView(context);
        headView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        view.addView(headView, new LinearLayout.LayoutParams(size, size));
        nameView = label(context, 14);
        view.addView(nameView);
        titleView = label(context, 12);
        view.addView(titleView);
    }

    private static TextView label(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // 6 dp of padding on each side keeps the labels apart from the avatar and from each other.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, 0, pad, 0);
        text.setSingleLine(true);
        return text;
    }

    public View getView() {
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setAnchorInfo(AnchorInfo anchor) {
        if (anchor == null) {
            // A null anchor leaves the previous name and picture in place.
            return;
        }
        nameView.setText(anchor.getNickname());
        // An empty picture URL keeps whatever image was loaded before.
        if (!TextUtils.isEmpty(anchor.getPic())) {
            ImageLoader.load(headView, anchor.getPic());
        }
    }

    /** Shows or hides the bar (it makes way for dialogs). */
    public void setButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space, so views laid out beside it do not
        // move.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
