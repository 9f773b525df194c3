/*
 * Builds a dialog whose whole content is one full-size picture view; a tap on it dismisses the
 * dialog, and setImageUrl loads a picture into it.
 */
package cn.zenrevik.show.ui.user.photo;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * A picture shown big over the page; a tap closes it.
 */
public class PictureDialog extends Dialog {

    private final SimpleDraweeView pictureView;

    public PictureDialog(Activity activity, int theme) {
        super(activity, theme);
        pictureView = new SimpleDraweeView(activity);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(pictureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageUrl(String url) {
        // An empty or null URL loads nothing, so the view keeps its previous picture.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.load(pictureView, url);
        }
    }
}
