/*
 * Binds ChapterBean rows into list items showing name, album, index, play count, duration and
 * record date, then styles each row by comparing it with the player's current chapter. Three style
 * methods share the same four views: normal, highlighted with a play icon, and highlighted with a
 * pause icon. Partial updates that carry one of the PLAY_STATE payload strings only restyle a row,
 * so play state can change without rebinding its text.
 */
package cn.zenrevik.ixrovik.ui.songlist.content;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.songlist.SongListJsonParser;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.log.AppLogger;
import app.user.social.CountFormatter;
import app.core.mod.manager.UserManager;

import java.util.List;
import java.util.Locale;

public class SongListContentAdapter extends BaseQuickAdapter<ChapterBean, BaseViewHolder> {

    /**
     * Payload strings for notifyItemChanged: PLAYING maps to the pause-icon style, PAUSE and
     * BUFFERING to the highlight style, and anything else, NORMAL included, to the normal style.
     */
    public static final String PLAY_STATE_BUFFERING = "play_state_buffering";
    public static final String PLAY_STATE_PLAYING = "play_state_playing";
    public static final String PLAY_STATE_PAUSE = "play_state_pause";
    public static final String PLAY_STATE_NORMAL = "play_state_normal";

    public SongListContentAdapter(@Nullable List<ChapterBean> data) {
        super(R.layout.song_list_content_item_layout, data);
    }

    /**
     * Restores the theme colors and the play icon, which recycled holders need because they may
     * still carry another row's highlight.
     */
    private void applyNormalStyle(BaseViewHolder holder) {
        TextView title = holder.getView(R.id.song_name);
        TextView singer = holder.getView(R.id.song_list_name);
        TextView playIcon = holder.getView(R.id.song_list_play_icon);
        TextView indexText = holder.getView(R.id.song_list_index);
        title.setTextColor(App.getInstance().getResources().getColor(R.color.black80));
        singer.setTextColor(App.getInstance().getResources().getColor(R.color.black30));
        indexText.setTextColor(App.getInstance().getResources().getColor(R.color.black20));
        playIcon.setText(App.getInstance().getResources().getString(R.string.icon_play_btn_icon));
    }

    private void applyHighlightStyle(BaseViewHolder holder) {
        TextView title = holder.getView(R.id.song_name);
        TextView singer = holder.getView(R.id.song_list_name);
        TextView playIcon = holder.getView(R.id.song_list_play_icon);
        TextView indexText = holder.getView(R.id.song_list_index);
        // The singer line uses the title's RGB with a lower alpha byte, so it shows as a fainter
        // shade of the same highlight.
        singer.setTextColor(0x66FF5400);
        title.setTextColor(0xFFFF5400);
        indexText.setTextColor(0xFFFF5400);
        playIcon.setText(App.getInstance().getResources().getString(R.string.icon_play_btn_icon));
    }

    private void applyPlayingStyle(BaseViewHolder holder) {
        TextView title = holder.getView(R.id.song_name);
        TextView singer = holder.getView(R.id.song_list_name);
        TextView playIcon = holder.getView(R.id.song_list_play_icon);
        TextView indexText = holder.getView(R.id.song_list_index);
        singer.setTextColor(0x66FF5400);
        title.setTextColor(0xFFFF5400);
        indexText.setTextColor(0xFFFF5400);
        playIcon.setText(App.getInstance().getResources().getString(R.string.icon_pause_btn_icon));
    }

    /**
     * Matches rows by chapterId only. The current chapter gets the pause icon while PLAYING and
     * the highlight with a play icon for any other status; every other row gets the normal style.
     */
    private void applyPlayState(BaseViewHolder holder, ChapterBean item) {
        ChapterBean currentBean = UserManager.getPlayControl().getCurChapter();
        if (currentBean != null && currentBean.chapterId == item.chapterId) {
            PlayProxy.Status status = UserManager.getPlayControl().getStatus();
            if (status == PlayProxy.Status.PLAYING) {
                applyPlayingStyle(holder);
            } else {
                applyHighlightStyle(holder);
            }
        } else {
            applyNormalStyle(holder);
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, ChapterBean item) {

        holder.setText(R.id.song_name, item.name);
        holder.setText(R.id.song_list_name, item.albumName);

        // The shown index is one-based from the holder's adapter position, so position 0 shows 1.
        int indexNum = holder.getAdapterPosition() + 1;
        holder.setText(R.id.song_list_index, String.format(Locale.getDefault(), "", indexNum));
        holder.setText(R.id.tv_play_count, CountFormatter.formatCount(item.playCount));

        // Duration is in seconds and is split for display, so 185 gives 3 minutes and 5 seconds.
        int durationSecond = item.duration;
        int minutes = durationSecond / 60;
        int seconds = durationSecond % 60;
        holder.setText(R.id.tv_duration, String.format(Locale.getDefault(), "", minutes, seconds));

        TextView updateTimeText = holder.getView(R.id.tv_update_time);
        // formatDate gives null for empty or too-short record times, and then the date view is
        // removed from the layout rather than left blank.
        String formatDate = SongListJsonParser.formatDate(item.recordTime);
        if (!TextUtils.isEmpty(formatDate)) {
            updateTimeText.setVisibility(ViewGroup.VISIBLE);
            updateTimeText.setText(formatDate);
        } else {
            updateTimeText.setVisibility(ViewGroup.GONE);
        }

        // Styling is worked out again from live player state on every full bind.
        applyPlayState(holder, item);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind through convert; otherwise only the style changes and the
        // text already shown stays. Payloads are applied in order, so when there are several the
        // last one decides the style.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object payload : payloads) {
            AppLogger.logToDebugFile("ProgramAdapter", " position= " + position + " payload " + payload);
            if (PLAY_STATE_PLAYING.equals(payload)) {
                applyPlayingStyle(holder);
            } else if (PLAY_STATE_PAUSE.equals(payload) || PLAY_STATE_BUFFERING.equals(payload)) {
                applyHighlightStyle(holder);
            } else {
                applyNormalStyle(holder);
            }
        }
    }
}
