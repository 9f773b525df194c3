/*
 * Builds bottom popup menus in code, each created on its first show and reused afterwards. Every
 * menu is a vertical column of text items whose view ids name the action, with a cancel item
 * appended last. All item clicks go to one shared listener, and the optional dismiss listener is
 * attached to every menu. The publish menu also holds a sideways strip of album thumbnails that
 * addQuickAlbumList fills, and the delete menu shows or hides its save item on each call. Colours
 * follow darkStyle.
 */
package cn.zenrevik.ui.nowplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.ixrovik.R;

import java.io.File;
import java.util.List;

/**
 * The bottom menus of the picture flow: on an ad, for publishing a picture, on the user's own
 * picture (delete), on another's picture (report) and the report reasons. Every item reports its
 * click to the page's listener by its id; each menu has a cancel item.
 */
public class NowPlayPicFlowMenuUtils {
    /**
     * owner.getActivity() supplies the context of every view built here.
     */
    private final Fragment owner;
    private final View.OnClickListener listener;
    private final PopupWindow.OnDismissListener dismissListener;
    private final boolean darkStyle;

    /**
     * Each menu stays null until its first show and is then kept and reused.
     */
    private PopupWindow adMenu;
    private PopupWindow publishMenu;
    private PopupWindow deleteMenu;
    private PopupWindow reportMenu;
    private PopupWindow reportItemMenu;
    /**
     * publishContent and quickAlbum stay null until the publish menu is first shown.
     */
    private LinearLayout publishContent;
    private LinearLayout quickAlbum;
    /**
     * Kept so that its visibility can change on every showDeleteMenu call.
     */
    private TextView deleteSaveItem;

    public NowPlayPicFlowMenuUtils(Fragment owner, View.OnClickListener listener) {
        this(owner, listener, null, false);
    }

    /** darkStyle draws the menus on a dark ground, for the full-screen picture pages. */
    public NowPlayPicFlowMenuUtils(Fragment owner, View.OnClickListener listener,
                                   PopupWindow.OnDismissListener dismissListener, boolean darkStyle) {
        this.owner = owner;
        this.listener = listener;
        this.dismissListener = dismissListener;
        this.darkStyle = darkStyle;
    }

    public void showAdMenu(View parent) {
        if (adMenu == null) {
            LinearLayout content = newContent();
            addItem(content, R.id.menu_picflow_adunlike, "不感兴趣");
            adMenu = newMenu(content);
        }
        show(adMenu, parent);
    }

    public void hideAdMenu() {
        hide(adMenu);
    }

    public void showPublishMenu(View parent) {
        if (publishMenu == null) {
            publishContent = newContent();
            quickAlbum = new LinearLayout(publishContent.getContext());
            quickAlbum.setOrientation(LinearLayout.HORIZONTAL);
            // Wrapped in a horizontal scroll view so that many thumbnails can scroll sideways.
            HorizontalScrollView scroll = new HorizontalScrollView(publishContent.getContext());
            scroll.addView(quickAlbum);
            // Inserted at index 0 so the strip sits above the items; newMenu adds cancel later,
            // giving the order strip, take photo, album, cancel.
            publishContent.addView(scroll, 0);
            addItem(publishContent, R.id.menu_picflow_publish_carem, "拍照");
            addItem(publishContent, R.id.menu_picflow_publish_album, "从相册选择");
            publishMenu = newMenu(publishContent);
        }
        show(publishMenu, parent);
    }

    public void hidePublishMenu() {
        hide(publishMenu);
    }

    /**
     * The latest pictures of the phone's album, shown in the publish menu; a tap reports the
     * picture's path as the view's tag to clickListener.
     */
    public void addQuickAlbumList(List<String> paths, View.OnClickListener clickListener) {
        // Does nothing before the publish menu has been built, so call it after showPublishMenu.
        if (quickAlbum == null || paths == null) {
            return;
        }
        // Replaces any thumbnails from an earlier call.
        quickAlbum.removeAllViews();
        // 80 dp in pixels; at a density of 2.0, each thumbnail is a 160 px square.
        int size = (int) (80 * quickAlbum.getResources().getDisplayMetrics().density);
        for (String path : paths) {
            ImageView image = new ImageView(quickAlbum.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageURI(Uri.fromFile(new File(path)));
            image.setTag(path);
            image.setOnClickListener(clickListener);
            quickAlbum.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }

    /** The menu on the user's own picture; withSave also offers saving it. */
    public void showDeleteMenu(View parent, boolean withSave) {
        if (deleteMenu == null) {
            LinearLayout content = newContent();
            addItem(content, R.id.menu_picflow_del_delbtn, "删除");
            deleteSaveItem = addItem(content, R.id.menu_picflow_del_savebtn, "保存图片");
            deleteMenu = newMenu(content);
        }
        // Applied on every call because the menu is reused, so the previous call's choice does not
        // carry over.
        deleteSaveItem.setVisibility(withSave ? View.VISIBLE : View.GONE);
        show(deleteMenu, parent);
    }

    public void hideDeleteMenu() {
        hide(deleteMenu);
    }

    public void showReportMenu(View parent) {
        if (reportMenu == null) {
            LinearLayout content = newContent();
            addItem(content, R.id.menu_picflow_report_savebtn, "保存图片");
            addItem(content, R.id.menu_picflow_reportbtn, "举报");
            reportMenu = newMenu(content);
        }
        show(reportMenu, parent);
    }

    public void hideReportMenu() {
        hide(reportMenu);
    }

    public void showReportItemMenu(View parent) {
        if (reportItemMenu == null) {
            LinearLayout content = newContent();
            addItem(content, R.id.menu_picflow_report_1, "色情低俗");
            addItem(content, R.id.menu_picflow_report_2, "侵权");
            addItem(content, R.id.menu_picflow_report_3, "其他");
            addItem(content, R.id.menu_picflow_report_4, "广告骚扰");
            reportItemMenu = newMenu(content);
        }
        show(reportItemMenu, parent);
    }

    public void hideReportItemMenu() {
        hide(reportItemMenu);
    }

    private LinearLayout newContent() {
        Context context = owner.getActivity();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // An alpha of 240 keeps the dark ground nearly opaque.
        content.setBackgroundColor(darkStyle ? Color.argb(240, 30, 30, 30) : Color.WHITE);
        return content;
    }

    private PopupWindow newMenu(LinearLayout content) {
        // Added here, after the caller's items, so cancel is always the last row.
        addItem(content, R.id.menu_picflow_cancel, "取消");
        // The transparent background drawable together with outside touch lets a touch outside the
        // menu close it.
        PopupWindow menu = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setOutsideTouchable(true);
        if (dismissListener != null) {
            menu.setOnDismissListener(dismissListener);
        }
        return menu;
    }

    private TextView addItem(LinearLayout content, int id, String text) {
        TextView item = new TextView(content.getContext());
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(darkStyle ? Color.WHITE : Color.BLACK);
        // The padding is in raw pixels, not dp.
        item.setPadding(0, 32, 0, 32);
        item.setOnClickListener(listener);
        content.addView(item);
        return item;
    }

    private static void show(PopupWindow menu, View parent) {
        // Skips a menu that is not built, has no parent, or is already showing, so a repeated show
        // does not add a second window.
        if (menu != null && parent != null && !menu.isShowing()) {
            menu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private static void hide(PopupWindow menu) {
        // Does nothing for a menu that is not built or not showing.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }
}
