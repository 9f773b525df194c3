package cn.zenrevik.ui.comment.commentUtils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "[picture]" link inside a comment text: a tap opens the picture full screen.
 */
public class CommentThumbClickListener extends ClickableSpan {
    private final String mPicUrl;

    public CommentThumbClickListener(String picUrl) {
        mPicUrl = picUrl;
    }

    @Override
    public void onClick(View widget) {
        CommentPicClickListener.openPicture(mPicUrl);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
