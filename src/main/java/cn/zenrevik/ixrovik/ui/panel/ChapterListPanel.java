/*
 * Shows the playing book's chapters in a dialog list built from the player's current playlist. The
 * rows come from two parallel lists, chapters and titles, which fill refills from the player each
 * time. A load-more listener attached to ObserverCenter refills them when TempListManager loads
 * more and is detached when the dialog is dismissed. Loading more starts when the list is scrolled
 * to its end and, if the caller asks, once the dialog is shown.
 */
package cn.zenrevik.ixrovik.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.mod.listener.LoadMoreListener;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;
import cn.zenrevik.ixrovik.ui.templist.TempListManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel with the chapters of the playing book, the playing one marked; a tap plays the
 * chapter. When the book is not fully loaded the next chapters are fetched as the panel opens
 * (if asked) or when the user reaches the end of the list.
 */
public final class ChapterListPanel {

    private ChapterListPanel() {
    }

    /**
     * Uses the main activity as context; when there is none, nothing is shown.
     */
    public static void show(boolean loadMore) {
        show(MainActivity.getInstance(), loadMore);
    }

    public static void show(Context context, boolean loadMore) {
        if (context == null) {
            return;
        }
        final IPlayControl player = UserManager.getPlayControl();
        // chapters and titles stay index-aligned; titles is the adapter's backing list, so
        // refilling both and notifying the adapter updates the rows.
        final List<ChapterBean> chapters = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        fill(player, chapters, titles);

        final AppDialog dialog = new AppDialog(context);
        dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The playing chapter is read on every row draw, so the highlight follows the
                // player when rows are redrawn; chapters are matched by rid.
                ChapterBean playing = player.getCurChapter();
                boolean isPlaying = playing != null && playing.rid == chapters.get(position).rid;
                view.setTextColor(isPlaying ? Color.parseColor("#FFB800") : Color.BLACK);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookBean book = player.getCurBook();
                if (book != null) {
                    // A copy is handed to the player, so later refills of chapters do not change
                    // the list it plays.
                    player.play(book, new ArrayList<>(chapters), position, 0, true);
                }
                // Dismissing also detaches the load-more listener.
                dialog.dismiss();
            }
        });
        final LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void loadMoreSuccess(boolean hasMore) {
                // Refills from the player's playlist whatever hasMore says.
                fill(player, chapters, titles);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void loadMoreFail() {
            }
        };
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Fires when the last visible row is the last row: first 40, visible 10, total 50
                // gives 50 >= 50. total > 0 keeps an empty list from asking for more.
                if (total > 0 && first + visible >= total && !TempListManager.getInstance().isAllLoaded()) {
                    TempListManager.getInstance().loadMore();
                }
            }
        });
        // Attached here and detached on dismiss, so a closed panel's lists and adapter stop
        // receiving loads.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TEMP_LIST_LOAD, loadMoreListener);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TEMP_LIST_LOAD, loadMoreListener);
            }
        });
        // The list takes half the screen height.
        dialog.setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 2));
        dialog.show();
        int playing = indexOfPlaying(player, chapters);
        // Row 0 is already at the top and -1 means the playing chapter is not listed, so only a
        // later row is scrolled to.
        if (playing > 0) {
            listView.setSelection(playing);
        }
        if (loadMore && !TempListManager.getInstance().isAllLoaded()) {
            TempListManager.getInstance().loadMore();
        }
    }

    /**
     * Clears and copies rather than appending, so repeated calls never duplicate rows; a null
     * playlist gives an empty list. A chapter without a name is titled by String.valueOf of its
     * title.
     */
    private static void fill(IPlayControl player, List<ChapterBean> chapters, List<String> titles) {
        chapters.clear();
        titles.clear();
        List<ChapterBean> playlist = player.getTSNowPlaylist();
        if (playlist != null) {
            chapters.addAll(playlist);
        }
        for (ChapterBean chapter : chapters) {
            titles.add(chapter.name != null ? chapter.name : String.valueOf(chapter.title));
        }
    }

    /**
     * Index of the chapter whose rid matches the playing one, or -1 when nothing plays or it is
     * not listed.
     */
    private static int indexOfPlaying(IPlayControl player, List<ChapterBean> chapters) {
        ChapterBean playing = player.getCurChapter();
        if (playing == null) {
            return -1;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).rid == playing.rid) {
                return i;
            }
        }
        return -1;
    }
}
