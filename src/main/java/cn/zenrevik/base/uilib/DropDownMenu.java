// A pop-up shown under a view, with a menu or any content.
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ui.nowplay.MenuItem;

/**
 * A pop-up window dropped under an anchor view: either a list of menu items (a click on one is
 * reported with its type as the id, then the pop-up closes) or a given content view.
 */
public class DropDownMenu {

    private final Fragment fragment;
    private final List<MenuItem> items;
    private final AdapterView.OnItemClickListener listener;
    private PopupWindow window;

    /** A pop-up for content views, see {@link #show(View, View, int, int)}. */
    public DropDownMenu() {
        this(null, null, null);
    }

    /** A menu of items for a fragment's page. */
    public DropDownMenu(Fragment fragment, List<MenuItem> items, AdapterView.OnItemClickListener listener) {
        this.fragment = fragment;
        this.items = items != null ? items : new ArrayList<MenuItem>();
        this.listener = listener;
    }

    /** Shows the menu under anchor, width pixels wide. */
    public void show(View anchor, int width) {
        if (anchor == null) {
            return;
        }
        Context context = fragment != null && fragment.getActivity() != null ? fragment.getActivity() : anchor.getContext();
        List<String> names = new ArrayList<String>();
        for (MenuItem item : items) {
            names.add(item.name);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, items.get(position).type);
                }
            }
        });
        show(anchor, list, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows content under anchor with the given size in pixels; a pop-up already up is replaced. */
    public void show(View anchor, View content, int width, int height) {
        dismiss();
        if (anchor == null || content == null) {
            return;
        }
        window = new PopupWindow(content, width, height, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.showAsDropDown(anchor);
    }

    /** Closes the pop-up. */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
