/*
 * Shows one image full size from the URL in the arguments and lets the user save it to the photo
 * album. The image is decoded at most 700 pixels square with fit-center scaling and a default
 * square placeholder; tapping the image goes back and tapping save copies the cached file into the
 * album. Saving uses only the disk cache, so an image that is not cached yet is not saved and no
 * message is shown.
 */
package cn.zenrevik.ui.online.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.base.image.loader.cache.ImageCacheManager;
import cn.zenrevik.base.utils.UriUtils;
import com.facebook.drawee.drawable.ScalingUtils;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {

    public static final String IMAGE_URL_TAG = "image_url_tag";
    private String mImageUrl;
    private SimpleDraweeView mImageView;
    private View mSaveView;
    private ImageOptions2 mOptions;

    public static ImagePreviewFragment newInstance(String imageUrl) {
        ImagePreviewFragment instance = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL_TAG, imageUrl);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Width and height are both capped by the screen width: on a 1080-pixel-wide screen the
        // request is 700 by 700, on a 480-pixel one it is 480 by 480.
        mOptions = new ImageOptions2.ImageOptionsBuilder()
                .setImageWidth(Math.min(DisplayUtils.screenWidth, 700))
                .setImageHeight(Math.min(DisplayUtils.screenWidth, 700))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setPlaceholderImage(R.drawable.default_square, ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(R.drawable.default_square, ScalingUtils.ScaleType.CENTER).build();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mImageUrl = bundle.getString(IMAGE_URL_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        mImageView = (SimpleDraweeView) view.findViewById(R.id.image);
        mSaveView = view.findViewById(R.id.save);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With an empty URL nothing loads and save gets no listener; the image still closes the
        // page when tapped.
        if (!TextUtils.isEmpty(mImageUrl)) {
            ImageLoader.getInstance().load(mImageView, mImageUrl, mOptions);
            mSaveView.setOnClickListener(this);
        }
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                FragmentNavigator.getInstance().back();
                break;
            case R.id.save:
                saveImage();
                break;
            default:break;
        }
    }

    /**
     * Decodes the file the image cache already holds for the URL; nothing happens when the URL is
     * not in the disk cache or the file cannot be decoded.
     */
    private void saveImage() {
        Uri uri = UriUtils.parseUri(mImageUrl);
        if (ImageCacheManager.getInstance().isInDiskCache(uri)) {
            Bitmap bitmap = BitmapFactory.decodeFile(ImageCacheManager.getInstance().getCachedFilePath(uri));
            if (bitmap == null) {
                return;
            }
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap);
            // A toast reports whether saveBitmapToAlbum returned true or false.
            if (DensityUtils.saveBitmapToAlbum(getActivity(), resizedBitmap)) {
                ToastUtils.show("保存成功");
            } else {
                ToastUtils.show("保存失败，请重试");
            }
        }
    }
}
