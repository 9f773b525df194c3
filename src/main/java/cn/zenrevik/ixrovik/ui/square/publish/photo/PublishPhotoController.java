/*
 * Manages the publish screen's strip of up to nine photos. selectedPhotos holds the user's choice.
 * displayPhotos is rebuilt from it as copies, plus a trailing "ADD" cell while there is room, and
 * is the list the adapter renders. attachToContainer must run before any removal or pick callback,
 * because both call adapter.notifyDataSetChanged. Adapter child clicks lead to the permission
 * check and picker, to a preview, or to a removal, and each change ends by rebuilding
 * displayPhotos and telling the listener.
 */
package cn.zenrevik.ixrovik.ui.square.publish.photo;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.permission.PermissionCallback;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.widget.image.ImagePreviewItem;
import cn.zenrevik.ixrovik.ui.widget.KwRecyclerGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishPhotoController {
    private static final String ADD_TAG = "ADD";
    private static final int MAX_PHOTOS = 9;
    private static final int SPAN_COUNT = 3;
    private ViewGroup container;
    private RecyclerView recyclerView;
    private List<PhotoItem> selectedPhotos = new ArrayList<>();
    private List<PhotoItem> displayPhotos = new ArrayList<>();
    private PublishPhotoAdapter adapter;
    private PsrcInfo source;
    private PhotoChangeListener listener;

    public PublishPhotoController(PsrcInfo source) {
        this.source = source;
    }

    /**
     * If storage permission is already granted, the picker opens at once; otherwise it opens from
     * onSuccess, and a denial only shows a toast.
     */
    private void requestPermissionAndPick() {
        if (PermissionUtils.hasPermissions(MainActivity.getInstance(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            pickPhotos();
            return;
        }
        PermissionUtils.requestPermissions(MainActivity.getInstance(),
                1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onFail(int requestCode, String[] permissions, int[] grantResults) {
                        ToastUtils.show("");
                    }

                    @Override
                    public void onSuccess(int requestCode) {
                        pickPhotos();
                    }
                }, new ActivityPermissionHost(MainActivity.getInstance()));
    }

    /**
     * The index is a display position. Positions past the end and the "ADD" cell are ignored.
     */
    private void removePhoto(int index) {
        if (index >= displayPhotos.size()) {
            return;
        }

        PhotoItem photo = displayPhotos.get(index);
        if (photo == null || ADD_TAG.equals(photo.getPath())) {
            return;
        }

        // Display entries are copies, so the matching selected item is found by path, and only the
        // first match is removed.
        Iterator<PhotoItem> iterator = selectedPhotos.iterator();
        while (iterator.hasNext()) {
            PhotoItem next = iterator.next();
            String path = next.getPath();
            if (photo.getPath().equals(path)) {
                iterator.remove();
                break;
            }
        }
        rebuildDisplayList(selectedPhotos);
        adapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onPhotosChanged(selectedPhotos);
        }
    }

    /**
     * The picker gets a copy of the current selection, so selectedPhotos changes only when the
     * callback below replaces its contents.
     */
    private void pickPhotos() {
        LoginHelper.openPhotoSelect(source, MAX_PHOTOS, new ArrayList<>(selectedPhotos),
                new TsPhotoSelectFragment.PhotoSelectCallback() {
            @Override
            public void onPhotosSelected(ArrayList<PhotoItem> selectedPhotos) {
                if (selectedPhotos == null) {
                    return;
                }
                // 宽高缺失时通过 inJustDecodeBounds 读取图片尺寸.
                for (PhotoItem photo : selectedPhotos) {
                    // Width and height are read only when one of them is missing. With
                    // inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                    // allocating pixels.
                    if (photo.getWidth() != 0 && photo.getHeight() != 0) {
                        continue;
                    }

                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(photo.getPath(), o);
                        photo.setWidth(o.outWidth);
                        photo.setHeight(o.outHeight);

                    } catch (Throwable throwable) {
                        // 只进行修正，忽略异常.
                    }
                }

                // The callback parameter shadows the field, hence the qualified this. The list is
                // cleared and refilled in place, not replaced.
                PublishPhotoController.this.selectedPhotos.clear();
                PublishPhotoController.this.selectedPhotos.addAll(selectedPhotos);
                rebuildDisplayList(PublishPhotoController.this.selectedPhotos);
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    listener.onPhotosChanged(PublishPhotoController.this.selectedPhotos);
                }
            }
        });
    }

    /**
     * For example, 3 selected photos give 3 copies plus an "ADD" cell, 9 give 9 cells with no
     * "ADD", and 12 give only the first 9. A null list leaves the display empty, with no "ADD"
     * cell.
     */
    private void rebuildDisplayList(List<PhotoItem> selectedPhotos) {
        displayPhotos.clear();

        if (selectedPhotos == null) {
            return;
        }

        int count = 0;
        for (PhotoItem next : selectedPhotos) {
            if (count >= MAX_PHOTOS) {
                break;
            }
            PhotoItem copy = new PhotoItem(next);
            displayPhotos.add(copy);
            count++;
        }

        if (count < MAX_PHOTOS) {
            PhotoItem photo = new PhotoItem();
            photo.setPath(ADD_TAG);
            displayPhotos.add(photo);
        }
    }

    /**
     * The display position can index selectedPhotos because the display list copies it in the same
     * order. Every selected photo goes into the preview, which opens at the tapped one.
     */
    private void previewPhoto(int position) {
        if (position >= selectedPhotos.size()) {
            return;
        }

        ArrayList<ImagePreviewItem> previewItems = new ArrayList<>();
        for (PhotoItem next : selectedPhotos) {
            ImagePreviewItem item = new ImagePreviewItem();
            item.setHeight(next.getHeight());
            item.setWidth(next.getWidth());
            item.setUrl("file://" + next.getPath());
            item.setCenterOnLoad(false);
            previewItems.add(item);
        }

        LoginHelper.openImagePreview(previewItems, position);
    }

    /**
     * Anything that is not a ViewGroup is ignored. The RecyclerView is created and added only
     * once, but the layout manager, display list and adapter are recreated on each call.
     */
    public void attachToContainer(View parent) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        container = (ViewGroup) parent;
        if (recyclerView == null) {
            recyclerView = new RecyclerView(container.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(recyclerView, layoutParams);
        }

        // The grid has three columns and vertical scrolling is turned off, so its height follows
        // WRAP_CONTENT inside the parent.
        recyclerView.setLayoutManager(new KwRecyclerGridLayoutManager(container.getContext(), SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rebuildDisplayList(selectedPhotos);
        adapter = new PublishPhotoAdapter(displayPhotos);
        recyclerView.setAdapter(adapter);
        // Positions reported here are positions in displayPhotos.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
                switch(view.getId()) {
                    case R.id.photo_add:
                        requestPermissionAndPick();
                        break;
                    case R.id.normal_pic:
                        previewPhoto(position);
                        break;
                    case R.id.delete:
                        removePhoto(position);
                        break;
                }
            }
        });
    }

    /**
     * Removes every child of the container, not only the RecyclerView, and drops the listener. The
     * selection and the adapter are kept.
     */
    public void detachFromContainer() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        listener = null;
    }

    /**
     * Above nine, the returned subList is a view backed by selectedPhotos; otherwise the caller
     * gets a separate copy.
     */
    public List<PhotoItem> getSelectedPhotos() {
        // 最多返回9张图片.
        if (selectedPhotos.size() > MAX_PHOTOS) {
            return selectedPhotos.subList(0, MAX_PHOTOS);
        }
        return new ArrayList<>(selectedPhotos);
    }

    public void setListener(PhotoChangeListener listener) {
        this.listener = listener;
    }

    public interface PhotoChangeListener {
        void onPhotosChanged(List<PhotoItem> photos);
    }

}
