package cn.zenrevik.ixrovik.ui.dialog;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import cn.zenrevik.ixrovik.bean.SortOrder;

/**
 * Drop-down of the book orders (hottest, newest, editors' choice) under its anchor; the current
 * order is checked and the chosen one goes to the listener with its label.
 */
public class SortDialog {

    /** Told of the chosen order and its label. */
    public interface SelectionListener {
        void onSortSelected(SortOrder sortOrder, String sortStr);
    }

    static final String[] LABELS = {"最热", "最新", "编辑推荐"};

    private SelectionListener selectionListener;

    public static SortDialog newInstance() {
        return new SortDialog();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void show(View anchor, SortOrder current) {
        if (anchor == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        final SortOrder[] orders = SortOrder.values();
        for (int i = 0; i < orders.length && i < LABELS.length; i++) {
            MenuItem item = popup.getMenu().add(Menu.NONE, i, i, LABELS[i]);
            item.setCheckable(true);
            item.setChecked(orders[i] == current);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int index = item.getItemId();
                if (selectionListener != null) {
                    selectionListener.onSortSelected(orders[index], LABELS[index]);
                }
                return true;
            }
        });
        popup.show();
    }
}
