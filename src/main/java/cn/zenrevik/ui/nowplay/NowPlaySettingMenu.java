/*
 * Builds a dropdown popup of text items for the now-playing settings the first time it is needed
 * while the fragment has an activity, then reuses it. Each setter first tries to build the menu,
 * then enables, selects or retitles its item. Clicks go to the shared listener. The background
 * item's text follows backgroundOpen, which is remembered even before the menu exists and applied
 * when it is built.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.R;

/**
 * The settings menu of the now-playing page: search lyrics or pictures, adjust the lyrics, their
 * size, full-screen lyrics, the artist background and the skin. Clicks go to the page's listener,
 * by the item ids.
 */
public class NowPlaySettingMenu {
    private final Fragment fragment;
    private final View.OnClickListener listener;
    /**
     * Stays null while the fragment has no activity; in that case every setter and showMenu does
     * nothing to the views.
     */
    private PopupWindow popup;
    private TextView adjustItem;
    private TextView fontItem;
    private TextView fullScreenItem;
    private TextView backgroundItem;
    private TextView skinItem;
    /**
     * Defaults to true, so the first build shows "关闭背景".
     */
    private boolean backgroundOpen = true;

    public NowPlaySettingMenu(Fragment fragment, View.OnClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    private void build() {
        Context context = fragment.getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.argb(230, 30, 30, 30));
        addItem(content, R.id.Nowplay_BtnSearchLyric, "搜索歌词");
        addItem(content, R.id.Nowplay_BtnSearchImage, "搜索写真");
        adjustItem = addItem(content, R.id.Nowplay_BtnLyricAdjust, "歌词调整");
        fontItem = addItem(content, R.id.Nowplay_BtnLyricFont, "歌词字号");
        fullScreenItem = addItem(content, R.id.Nowplay_auto_fullscreen, "全屏歌词");
        // Left empty here; the setOpenOrCloseBackGround call at the end of build gives it its
        // text.
        backgroundItem = addItem(content, R.id.Nowplay_BtnBkPic, "");
        skinItem = addItem(content, R.id.Nowplay_BtnSkin, "歌手写真");
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        setOpenOrCloseBackGround(backgroundOpen);
    }

    private TextView addItem(LinearLayout content, int id, String text) {
        TextView item = new TextView(content.getContext());
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setPadding(40, 24, 40, 24);
        item.setOnClickListener(listener);
        content.addView(item);
        return item;
    }

    private void ensureBuilt() {
        // Builds once, and only while the fragment has an activity.
        if (popup == null && fragment.getActivity() != null) {
            build();
        }
    }

    /** Lyrics adjustment needs lyrics with their own timing. */
    public void setAdjustEnabled(boolean enabled) {
        ensureBuilt();
        if (adjustItem != null) {
            adjustItem.setEnabled(enabled);
        }
    }

    /** The lyrics size applies to full-screen lyrics. */
    public void setLyricFontEnabled(boolean enabled) {
        ensureBuilt();
        if (fontItem != null) {
            fontItem.setEnabled(enabled);
        }
    }

    /**
     * Uses the selected state rather than the enabled state, so the item stays clickable either
     * way.
     */
    public void setSkinEnabled(boolean enabled) {
        ensureBuilt();
        if (skinItem != null) {
            skinItem.setSelected(enabled);
        }
    }

    /** Marks full-screen lyrics as on. */
    public void setFullScreenEnabled(boolean enabled) {
        ensureBuilt();
        if (fullScreenItem != null) {
            fullScreenItem.setSelected(enabled);
        }
    }

    /** The background item offers to close the artist background while it is open. */
    public void setOpenOrCloseBackGround(boolean open) {
        // Stored even when there is no menu yet; build applies it later. This setter does not
        // build the menu.
        backgroundOpen = open;
        if (backgroundItem != null) {
            backgroundItem.setText(open ? "关闭背景" : "打开背景");
        }
    }

    public void showMenu(ImageView anchor) {
        ensureBuilt();
        if (popup != null && anchor != null && !popup.isShowing()) {
            // Drops the menu below the anchor; repeated calls while it is showing are ignored.
            popup.showAsDropDown(anchor);
        }
    }

    public void hideMenu() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
