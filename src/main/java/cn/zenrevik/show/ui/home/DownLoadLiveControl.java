/*
 * Shows and hides a download prompt panel inside a given root view, and handles its two image
 * buttons. The constructor looks up the panel and both buttons by id and registers itself as their
 * click listener, so rootView must already contain those ids. Tapping the download image starts
 * the download through DownLoadUtils and then hides the panel. Tapping close only hides it.
 */
package cn.zenrevik.show.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.show.ui.utils.DownLoadUtils;
import cn.zenrevik.ixrovik.R;

public class DownLoadLiveControl implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private View downLoadView;
    private ImageView downLoadImageView;
    private ImageView downLoadCloseImageView;

    public DownLoadLiveControl(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        downLoadView = rootView.findViewById(R.id.jx_download_rl);
        downLoadImageView = (ImageView) rootView.findViewById(R.id.download_img);
        downLoadImageView.setOnClickListener(this);
        downLoadCloseImageView = (ImageView) rootView.findViewById(R.id.down_close_img);
        downLoadCloseImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.download_img) {
            DownLoadUtils.DownLoadJx(this.activity);
            closeDownMsg();

        } else if (i == R.id.down_close_img) {
            closeDownMsg();

        }
    }

    public void showDownMsg() {
        downLoadView.setVisibility(View.VISIBLE);
    }

    public void closeDownMsg() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        downLoadView.setVisibility(View.GONE);
    }

}
