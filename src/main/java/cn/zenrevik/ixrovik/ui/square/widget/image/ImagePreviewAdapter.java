/*
 * Supplies ViewPager pages for a list of ImagePreviewItem images. Each page holds a zoomable image
 * view, a drawee view for GIFs, a loading indicator and an error layout. GIF URLs load into the
 * drawee view; a local file whose size passes ImageFormatUtils.isValidSize is handed to the
 * zoomable view by URI; any other image is first loaded as a bitmap and then shown from Fresco's
 * main disk cache file when one exists, or from the bitmap otherwise. Each finished load leaves
 * exactly one of the four views visible. Tapping either image view navigates back through
 * FragmentNavigator.
 */
package cn.zenrevik.ixrovik.ui.square.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.ImageFormatUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.CommonLoadingView;
import cn.zenrevik.ixrovik.ui.widget.subscaleview.ImageUtil;
import cn.zenrevik.ixrovik.ui.widget.subscaleview.SubsamplingScaleImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.base.image.listener.BitmapLoadListener;
import cn.zenrevik.base.image.listener.ImageLoadListener;


import java.util.List;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImagePreviewAdapter extends PagerAdapter {
    /** 图片列表 */
    private List<ImagePreviewItem> items;
    private Context context;
    private ImageOptions2 displayOptions;

    public ImagePreviewAdapter(Context context, List<ImagePreviewItem> items) {
        this.context = context;
        // The list is kept by reference, and getCount reads its current size.
        this.items = items;
        // These FIT_CENTER options are used only for GIFs; the zoomable view ignores them.
        displayOptions = new ImageOptions2.ImageOptionsBuilder().setScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull final ViewGroup container, int position) {
        // Inflated without a parent so that the page is attached only once, by container.addView
        // below; with a null parent the layout's root layout_ attributes are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_preview, null);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.imageView);
        final SimpleDraweeView gifView = (SimpleDraweeView) itemView.findViewById(R.id.gifView);
        final CommonLoadingView loadingView = (CommonLoadingView) itemView.findViewById(R.id.loading_view);
        final View errorView = itemView.findViewById(R.id.error_layout);
        loadingView.setVisibility(View.VISIBLE);
        final ImagePreviewItem item = items.get(position);
        final String url = item.getUrl();
        if (ImageFormatUtils.isGif(url)) {
            ImageLoader.getInstance().displayWithCallback(gifView, url, displayOptions, new ImageLoadListener<ImageInfo>() {
                @Override
                public void onSuccess(ImageInfo result, Animatable animatable) {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    gifView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable t) {
                    gifView.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (isSizeValid(item)) {
                imageView.setImage(ImageUtil.uri(url));
                // As on the bitmap path, the view is zoomed to 1.5 at the top-left point only when
                // the item sets centerOnLoad.
                if (item.isCenterOnLoad()) {
                    imageView.setScaleAndCenter(1.5F, new PointF(0, 0));
                }
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.getInstance().loadBitmap(url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Looks up the downloaded file in Fresco's main disk cache, keyed by the
                        // URL. When the file is found, the view loads it by path; when it is not,
                        // the decoded bitmap is shown.
                        SimpleCacheKey cacheKey = new SimpleCacheKey(url);
                        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                        if (resource == null) {
                            imageView.setImage(ImageUtil.bitmap(bitmap));
                        } else {
                            imageView.setImage(ImageUtil.uri(resource.getFile().getPath()));
                        }
                        // Zooms to 1.5 at the top-left point, as on the local-file path, but only
                        // when the item asks for it.
                        if (item.isCenterOnLoad()) {
                            imageView.setScaleAndCenter(1.5F, new PointF(0, 0));
                        }
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        gifView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        gifView.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().back();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().back();
            }
        });

        // ViewPager requires the page to be added to container here. The returned view is the key
        // object that isViewFromObject compares and destroyItem removes.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // only local files are checked; the size is decoded from the file when the item has none
    private boolean isSizeValid(ImagePreviewItem item) {
        try {
            String url = item.getUrl();
            if (url.startsWith("file://")) {
                int width;
                int height;
                // Stored dimensions are trusted only when both are nonzero. Otherwise
                // inJustDecodeBounds reads just the file header into outWidth and outHeight,
                // without allocating pixels.
                if (item.getWidth() != 0 && item.getHeight() != 0) {
                    width = item.getWidth();
                    height = item.getHeight();
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(url.substring(7), options);
                    width = options.outWidth;
                    height = options.outHeight;
                }
                return ImageFormatUtils.isValidSize(width, height);
            }
        } catch (Throwable ignore) {
        }
        // Reached for non-file URLs and for any throwable, such as a null URL, so a failed check
        // falls back to the bitmap path.
        return false;
    }
}
