/*
 * Full-screen image preview. It pages through ImagePreviewItem entries with ImagePreviewAdapter,
 * shows a "current/total" indicator and saves the current image on request. newInstance sets the
 * image list and start position directly on the instance, and onViewCreated builds the pager from
 * them after onCreateView has bound the views, so both fields must be set before the view is
 * created. Saving asks for write-storage permission, copies the image's file from Fresco's main
 * disk cache into an app directory under a .gif or .jpg name, and asks the media scanner to index
 * it.
 */
package cn.zenrevik.ixrovik.ui.square.widget.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ImageFormatUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;



import java.io.File;
import java.util.List;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.binaryresource.FileBinaryResource;

public class ImagePreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    /** 图片列表 */
    private List<ImagePreviewItem> images;
    private int position;
    private View saveButton;
    private TextView indicator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_preview_new, container, false);
        pager = root.findViewById(R.id.view_pager);
        saveButton = root.findViewById(R.id.iv_save);
        indicator = root.findViewById(R.id.tv_indicator);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's current page rather than the position field, so the image
                // being saved is the one on screen.
                int position = pager.getCurrentItem();
                saveImage(images.get(position).getUrl());
            }
        });

        return root;
    }

    private void setupPager() {
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(getContext(), images);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // The indicator is 1-based: a start position of 0 with 4 images shows "1/4".
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    public static ImagePreviewFragment newInstance(List<ImagePreviewItem> images, int position) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.images = images;
        fragment.position = position;
        return fragment;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    public void saveImage(final String url) {

        // Request code 1 for the write-external-storage permission; onFail only shows a toast.
        PermissionUtils.requestPermission(this, 1, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionCallback() {
            @Override
            public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                ToastUtils.showToastRes(R.string.permission_fail);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void onSuccess(int requestCode) {
                try {
                    SimpleCacheKey cacheKey = new SimpleCacheKey(url);
                    // The image must already be in Fresco's main disk cache. If it is not,
                    // resource is null, and the resulting exception lands in the catch block and
                    // shows the failure toast.
                    FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
                    String dir = AppPathProvider.getDir(40);
                    // Keeps the cached file's name and adds ".gif" for a GIF URL or ".jpg" for any
                    // other URL, whatever the real format is.
                    String fileName = FileUtils.getFileName(resource.getFile().getPath());
                    if (ImageFormatUtils.isGif(url)) {
                        fileName += ".gif";
                    } else {
                        fileName += ".jpg";
                    }
                    // dir and fileName are joined directly, with no separator added.
                    File file = new File(dir + fileName);
                    boolean ret = FileUtils.copyFile(resource.getFile(), file);
                    if (ret) {
                        ToastUtils.showToast("图片成功保存到" + dir);
                    } else {
                        ToastUtils.showToast("保存图片失败");
                    }
                    // Asks the media scanner to index the target path so the file shows up in
                    // galleries; this runs after either copy outcome.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("保存图片失败");
                }
            }
        }, new ActivityPermissionHost(getContext()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the position field and the indicator in step with swipes.
        this.position = position;
        indicator.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
