/*
 * Lists the subscribed books that have unread new chapters and lets the user open each one. The
 * list is rebuilt from the favourites store on every resume, into the base class's items, and
 * shown by showItems. Opening the page cancels the update notification. A tap clears the book's
 * counters, saves them through FavoriteManager and opens the book page, so the row is gone on the
 * next resume.
 */
package cn.zenrevik.ixrovik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.data.FavoriteManager;
import cn.zenrevik.ixrovik.data.FavoriteStore;
import cn.zenrevik.ixrovik.pushservice.MessageService;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.tingshuweb.bean.FavEntity;

/**
 * The message page ("消息"): the subscribed books that got new chapters, as the update
 * notification of {@link MessageService} announces them. Tapping a message opens the book and
 * marks its update as read. With no updates the page says so.
 */
public class PushMessageFragment extends ListTitleFragment<FavEntity> {

    @Override
    protected String getHeaderTitle() {
        return "消息";
    }

    @Override
    protected View initView() {
        return initList(R.layout.ixrovik_push_message_fragment, R.id.msg_list, R.id.msg_empty,
                R.layout.ixrovik_item_push_message);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification is read once its page is open.
        MessageService.cancelNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    private void loadMessages() {
        // Clearing first keeps repeated resumes from adding the same books twice.
        items.clear();
        List<FavEntity> favs = FavoriteStore.getInstance().getFavorites();
        if (favs != null) {
            for (FavEntity fav : favs) {
                // Null entries and books with a zero update count are skipped; if none remain,
                // showItems gets "暂无新消息" as the empty text.
                if (fav != null && fav.updateCount > 0) {
                    items.add(fav);
                }
            }
        }
        showItems("暂无新消息");
    }

    @Override
    protected void onRowClick(FavEntity fav) {
        // Both flags are reset and saved before the book opens, so loadMessages drops this row
        // when the page resumes again.
        fav.updateCount = 0;
        fav.updated = false;
        FavoriteManager.getInstance().updateFav(fav);
        FragmentLauncher.show(BookPlayHelper.createBookFragment(fav, "消息", fav.name));
    }

    /**
     * Example: name "X" and updateCount 3 give "你订阅的X更新了3集". A null name becomes "" so the text
     * never reads "null".
     */
    static String messageText(FavEntity fav) {
        String name = fav.name == null ? "" : fav.name;
        return String.format(Locale.getDefault(), "你订阅的%s更新了%d集", name, fav.updateCount);
    }

    @Override
    protected void bindRow(View row, FavEntity fav) {
        // Any of the three views may be missing from the row layout; each is filled only when
        // found.
        ImageView cover = (ImageView) row.findViewById(R.id.msg_cover);
        TextView title = (TextView) row.findViewById(R.id.msg_title);
        TextView content = (TextView) row.findViewById(R.id.msg_content);
        if (title != null) {
            title.setText(fav.name == null ? "" : fav.name);
        }
        if (content != null) {
            content.setText(messageText(fav));
        }
        if (cover != null) {
            // imgUrl wins when non-empty, else imageUrl; with both empty the cover's drawable is
            // cleared instead of keeping whatever it showed.
            String url = !TextUtils.isEmpty(fav.imgUrl) ? fav.imgUrl : fav.imageUrl;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadCover(url, cover);
            } else {
                cover.setImageDrawable(null);
            }
        }
    }
}
