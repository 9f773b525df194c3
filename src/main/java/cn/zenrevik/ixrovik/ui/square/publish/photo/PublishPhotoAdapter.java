/*
 * Binds the publish screen's photo grid, where each cell is either the "ADD" placeholder or a
 * photo. Large photos are cropped and decoded in the background through PhotoDecodeTask, and the
 * rest are loaded from their file path through ImageLoader. Tagging the image view with its item
 * is what lets BitmapApplyTask discard results meant for a recycled cell. Child clicks are only
 * registered here; PublishPhotoController decides what they do.
 */
package cn.zenrevik.ixrovik.ui.square.publish.photo;

import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.utils.ImageUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PublishPhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {
    public PublishPhotoAdapter(@Nullable List<PhotoItem> data) {
        super(R.layout.publish_photo_item_layout, data);
    }

    /**
     * A null item counts as not large. The decision uses the stored width and height, which the
     * controller fills in by reading the file bounds when they are missing.
     */
    private boolean isLargeImage(PhotoItem photo) {
        if (photo != null) {
            return ImageUtils.isLargeImage(photo.getWidth(), photo.getHeight());
        }

        return false;
    }

    private void loadLargeImage(PhotoItem photo, SimpleDraweeView view) {
        if (photo == null) {
            return;
        }
        // 在后台线程中裁剪解码图片
        ThreadUtils.runInBackground(new PhotoDecodeTask(this, photo, view));
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItem item) {
        View addPhotoView = helper.getView(R.id.photo_add);
        View normalPic = helper.getView(R.id.normal_pic);
        SimpleDraweeView picView = helper.getView(R.id.pic_view);
        // The tag is set before any load starts, so a background decode that finishes for an
        // earlier item fails the tag check.
        picView.setTag(item);
        // This path is the sentinel the controller appends as the last cell while fewer than nine
        // photos are chosen.
        if ("ADD".equals(item.getPath())) {
            addPhotoView.setVisibility(View.VISIBLE);
            normalPic.setVisibility(View.GONE);
        } else {
            // 大图裁剪解码后显示，其余图片按本地路径直接加载
            if (isLargeImage(item)) {
                loadLargeImage(item, picView);
            } else {
                ImageLoader.loadImage("file://" + item.getPath(), picView, 8);
            }
            addPhotoView.setVisibility(View.GONE);
            normalPic.setVisibility(View.VISIBLE);
        }

        // 注册子控件点击事件.
        helper.addOnClickListener(R.id.photo_add);
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.normal_pic);
    }
}
