/*
 * Binds each DownloadBean of the queue to a row: titles, a percentage, a size or state text, a
 * state icon and a progress bar. The delete icon is registered as a child view, so its clicks
 * reach the host through the adapter's child-click listener.
 */
package cn.zenrevik.tingshuweb.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.utils.TextFormatter;

/**
 * Rows of the audiobook download queue: chapter title, book, progress and state, with a delete
 * button.
 */
public class DownloadingListAdapter extends BaseQuickAdapter<DownloadBean, BaseViewHolder> {

    public DownloadingListAdapter(@Nullable List<DownloadBean> data) {
        super(R.layout.tingshuweb_item_downlist, data);
    }

    /** Text of a download state. */
    public static String stateText(DownloadState2 state) {
        // A null state gives an empty text, and so does any state without a case below.
        if (state == null) {
            return "";
        }
        switch (state) {
            case WAITING:
                return "等待下载";
            case PREPARING:
                return "准备下载";
            case DOWNLODING:
                return "正在下载";
            case PAUSE:
                return "已暂停";
            case FAILED:
                return "下载失败";
            case COMPLETED:
                return "已完成";
            default:
                return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadBean item) {
        helper.setText(R.id.item_title_tv, item.title != null ? item.title : "");
        helper.setText(R.id.item_sub_title_tv, item.albumName != null ? item.albumName : "");
        helper.setText(R.id.item_tab1, item.progress + "%");
        // When the total length is known, the second tab shows a size formatted from the length
        // and the progress; with a zero or negative length it falls back to the state text.
        if (item.totalLen > 0) {
            helper.setText(R.id.item_tab2, TextFormatter.formatSize(item.totalLen, item.progress));
        } else {
            helper.setText(R.id.item_tab2, stateText(item.status));
        }
        int icon;
        // Failed, paused and waiting states each get their own icon; every other state, including
        // preparing, completed and null, shows the downloading icon.
        if (item.status == DownloadState2.FAILED) {
            icon = R.drawable.ixrovik_download_failed;
        } else if (item.status == DownloadState2.PAUSE) {
            icon = R.drawable.tingshuweb_download_pause;
        } else if (item.status == DownloadState2.WAITING) {
            icon = R.drawable.tingshuweb_download_wait;
        } else {
            icon = R.drawable.tingshuweb_downloading;
        }
        helper.setImageResource(R.id.item_mark_iv, icon);
        helper.setProgress(R.id.download_progress, item.progress);
        // The click is reported through the child-click listener with the row's position, so the
        // host decides what deleting does.
        helper.addOnClickListener(R.id.delete_icon);
    }
}
