package cn.zenrevik.ixrovik.ui.square.publish.source;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.data.RecentManager;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album a new moment is about. The album is chosen among the recently played books; the
 * chosen one is shown in the container, and a tap on it removes it again.
 */
public class PublishSourcePicker {
    private final PsrcInfo psrc;
    private BookBean selected;
    private View container;
    private TextView labelView;

    public PublishSourcePicker(PsrcInfo psrc, BookBean selected) {
        this.psrc = psrc;
        this.selected = selected;
    }

    public BookBean getSelected() {
        return selected;
    }

    public void attachTo(View container) {
        this.container = container;
        if (container instanceof TextView) {
            labelView = (TextView) container;
        } else if (container instanceof ViewGroup) {
            labelView = new TextView(container.getContext());
            ((ViewGroup) container).addView(labelView);
        }
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected != null) {
                        select(null);
                    } else {
                        chooseAlbum();
                    }
                }
            });
        }
        refresh();
    }

    /** Lets the user pick one of the recently played books. */
    public void chooseAlbum() {
        Context context = container != null ? container.getContext() : MainActivity.getCurrent();
        if (context == null) {
            return;
        }
        final List<BookBean> books = new ArrayList<>();
        RecentManager manager = RecentManager.getInstance();
        int[] ids = manager.getRecentIds();
        for (int i = 0; ids != null && i < ids.length; i++) {
            RecentBean recent = manager.getRecent(ids[i]);
            if (recent != null) {
                books.add(recent);
            }
        }
        if (books.isEmpty()) {
            return;
        }
        String[] names = new String[books.size()];
        for (int i = 0; i < books.size(); i++) {
            BookBean book = books.get(i);
            names[i] = book.name;
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(books.get(which));
                    }
                })
                .show();
    }

    private void select(BookBean book) {
        selected = book;
        refresh();
    }

    private void refresh() {
        if (container == null) {
            return;
        }
        if (labelView != null) {
            String name = selected == null ? null : selected.name;
            labelView.setText(name == null ? "" : "《" + name + "》");
        }
        container.setVisibility(selected == null ? View.GONE : View.VISIBLE);
    }
}
