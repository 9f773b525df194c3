/*
 * Binds each RecentBean to a book row and hides the check and delete controls of the shared
 * layout. Each shown value prefers the m-prefixed last-play field and falls back to the plain
 * field when that one is empty or not positive.
 */
package cn.zenrevik.tingshuweb.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.utils.TextFormatter;

/**
 * Rows of the play history: cover, book name, the chapter last heard, where it was left and how
 * much of it was heard.
 */
public class HistoryAdapter extends BaseQuickAdapter<RecentBean, BaseViewHolder> {

    public HistoryAdapter() {
        super(R.layout.tingshuweb_item_booklist);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentBean item) {
        helper.setGone(R.id.item_check, false);
        helper.setGone(R.id.item_delete, false);
        SimpleDraweeView cover = helper.getView(R.id.item_cover_iv);
        String url = item.getImageUrl();
        if (cover != null && !TextUtils.isEmpty(url)) {
            cover.setImageURI(url);
        }
        helper.setText(R.id.item_title_tv, !TextUtils.isEmpty(item.name) ? item.name : item.title);
        String chapter = !TextUtils.isEmpty(item.mLastChapterName) ? item.mLastChapterName : item.chapterTitle;
        helper.setText(R.id.item_sub_title_tv, chapter != null ? chapter : "");
        // Position is divided by 1000 for the time text but used as-is for the percent; e.g.
        // position 45000 with duration 120000 gives ceil(37.5) = 38%.
        long position = item.mLastPos > 0 ? item.mLastPos : item.playPosition;
        helper.setText(R.id.item_tab1, "播放至" + TextFormatter.formatTime(position / 1000));
        int duration = item.mLastDuration > 0 ? item.mLastDuration : item.duration;
        // The ceiling rounds any partly heard amount up, a zero or negative duration gives 0, and
        // min caps the value at 100 when position passes duration.
        int percent = duration > 0 ? (int) Math.ceil(position * 100.0 / duration) : 0;
        helper.setText(R.id.item_tab2, "已收听：" + Math.min(100, percent) + "%");
    }
}
