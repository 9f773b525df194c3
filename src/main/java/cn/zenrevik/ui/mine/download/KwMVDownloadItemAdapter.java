package cn.zenrevik.ui.mine.download;

import android.content.Context;

import java.util.List;

/**
 * The MV download list: KwMusicDownloadItemAdapter showing MVs and their quality.
 */
public class KwMVDownloadItemAdapter extends KwMusicDownloadItemAdapter {

    public KwMVDownloadItemAdapter(Context context, List<KwDownloadItemBean> datas) {
        super(context, datas, true);
    }
}
