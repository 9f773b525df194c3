/*
 * Builds a title-less dialog pinned to the bottom of the screen with a white background. Its
 * content is a vertical layout made in code: an optional song heading, the item list from addItems
 * and a cancel row. The dialog is created once in the constructor; show, dismiss and isShowing
 * only toggle or query it. addItems is package-visible so MoreMenu builds the same list, with each
 * row's id taken from its item's type.
 */
package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * The action sheet of a song at the bottom of the screen: the song's name, then one row per
 * menu item and a cancel row. A row click reaches the listener with the item's type (its
 * command code) as id; the listener closes the sheet itself.
 */
public class PopupMenu {

    private final Dialog dialog;

    public PopupMenu(Activity activity, List<MenuItem> items, final AdapterView.OnItemClickListener listener,
                     Music music) {
        dialog = new Dialog(activity);
        // This has to precede the setContentView call at the end of the constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // pad is 12dp truncated to whole pixels; the title uses half of it above and below, and
        // the cancel row a full pad above and half below.
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        if (music != null) {
            TextView title = new TextView(activity);
            // Shows "name - artist" when an artist is set and the name alone otherwise, kept on
            // one line.
            title.setText(music.artist == null || music.artist.isEmpty() ? music.name : music.name + " - " + music.artist);
            title.setTextSize(16);
            title.setTextColor(0xFF333333);
            title.setSingleLine(true);
            title.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(title);
        }

        addItems(root, items, listener);

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextSize(16);
        cancel.setTextColor(0xFF333333);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, pad, 0, pad / 2);
        // Cancel only closes the dialog; the item listener is not called.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
    }

    public void setCancelable(boolean cancelable) {
        // Applies the same setting to Back and to touches outside the sheet.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /** Shows the sheet across the bottom of the screen; animate is left to the window. */
    public void show(boolean animate) {
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // Set after show so the sheet spans the full screen width at its content's height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showMenu(boolean animate) {
        show(animate);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissMenu() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Adds the items as a list to root, each row with its item's type as id. */
    static void addItems(LinearLayout root, List<MenuItem> items, AdapterView.OnItemClickListener listener) {
        // A null item list gives an empty list rather than an exception.
        final List<MenuItem> list = items != null ? items : new ArrayList<MenuItem>();
        List<String> names = new ArrayList<>();
        for (MenuItem item : list) {
            names.add(item.name);
        }
        ListView listView = new ListView(root.getContext());
        listView.setAdapter(new ArrayAdapter<String>(root.getContext(), android.R.layout.simple_list_item_1, names) {
            @Override
            public long getItemId(int position) {
                // The click listener's id comes from here, so it gets the item's type and not its
                // position: a row at position 2 whose type is 7 is reported with id 7.
                return list.get(position).type;
            }

            @Override
            public boolean hasStableIds() {
                // Declaring stable ids makes the type each row's identity, so two items with the
                // same type share one id.
                return true;
            }
        });
        // The listener is attached as given; closing the sheet after a click is left to it.
        listView.setOnItemClickListener(listener);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
