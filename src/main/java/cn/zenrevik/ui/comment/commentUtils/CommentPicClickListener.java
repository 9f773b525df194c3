package cn.zenrevik.ui.comment.commentUtils;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ui.picbrower.PicInfo;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Opens the picture of a comment full screen when its thumbnail is tapped.
 */
public class CommentPicClickListener implements View.OnClickListener {
    private final String mPicUrl;

    public CommentPicClickListener(String picUrl) {
        mPicUrl = picUrl;
    }

    @Override
    public void onClick(View v) {
        openPicture(mPicUrl);
    }

    /** Shows one picture in the picture browser; an empty URL does nothing. */
    static void openPicture(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PicInfo info = new PicInfo();
        info.setPicUrl(url);
        List<PicInfo> pics = new ArrayList<PicInfo>(1);
        pics.add(info);
        JumperUtils.JumpToPictureBrowse(pics, 0, 0);
    }
}
