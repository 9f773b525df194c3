/*
 * Lets the user pick photos and uploads them. onCreate works out how many more photos the album
 * may take and builds a title bar over a three-column grid. The grid's adapter shares the photos
 * and selected lists with this activity. It then scans the gallery on a worker thread and posts
 * the all-photos folder back to the main thread. Taps toggle a photo's selection up to maxCount.
 * Continue starts one upload per picked photo, and every answer is counted on the main thread
 * through uploaded and pending. The activity finishes once pending reaches zero.
 */
package cn.zenrevik.sing.ui.fragment.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.core.mod.manager.UserManager;
import app.ksing.url.KsingUrls;
import app.user.social.FileUploader;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.LoadingDialog;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos of the device's gallery and uploads them into the logged-in user's album. The
 * extra "photoCount" is how many photos the album holds; at most {@link #ALBUM_MAX} may be in it.
 * It finishes with {@link #RESULT_PHOTOS_CHANGED} after an upload, with
 * {@link #RESULT_NO_PHOTO} when the gallery holds no photo (the caller offers the camera), and
 * RESULT_CANCELED on cancel.
 */
public class KSingGalleryActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String EXTRA_PHOTO_COUNT = "photoCount";
    public static final int RESULT_PHOTOS_CHANGED = 181;
    public static final int RESULT_NO_PHOTO = 182;
    /** Photos an album may hold. */
    public static final int ALBUM_MAX = 30;

    /**
     * Worker-thread scan results and upload callbacks come back through this handler, so the lists
     * and counters below are changed only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both lists are shared with PhotoGridAdapter by reference and are changed in place, never
     * replaced, so notifyDataSetChanged is enough for the grid to see the changes.
     */
    private final ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    private final ArrayList<PhotoItem> selected = new ArrayList<PhotoItem>();
    private KSingGalleryTitleBar titleBar;
    private PhotoGridAdapter adapter;
    private LoadingDialog progressDialog;
    /**
     * How many more photos may be picked; fixed in onCreate.
     */
    private int maxCount;
    /**
     * Uploads that succeeded in the current round.
     */
    private int uploaded;
    /**
     * Uploads of the current round still waiting for an answer.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With photoCount 25 the user may pick 5 more; 30 or more gives 0, so tapping any
        // unselected photo only shows the limit toast.
        maxCount = Math.max(0, ALBUM_MAX - getIntent().getIntExtra(EXTRA_PHOTO_COUNT, 0));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new KSingGalleryTitleBar(this);
        titleBar.getTitleView().setText(PhotoScanner.ALL_PHOTOS);
        titleBar.getTitleArrowView().setVisibility(View.GONE);
        titleBar.getCancelView().setOnClickListener(this);
        titleBar.getContinueView().setOnClickListener(this);
        // Stays disabled until onItemClick sees at least one photo picked.
        titleBar.getContinueView().setEnabled(false);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        // PhotoGridAdapter makes each cell a third of the grid's width, which matches these three
        // columns.
        grid.setNumColumns(3);
        adapter = new PhotoGridAdapter(this, photos, selected);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // loadFolders puts the folder holding every photo first. It returns an empty list
                // only when the context is null, and the isEmpty check covers that case.
                List<PhotoFolder> folders = PhotoScanner.loadFolders(KSingGalleryActivity.this);
                final List<PhotoItem> all = folders.isEmpty()
                        ? new ArrayList<PhotoItem>() : folders.get(0).getPhotos();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPhotosLoaded(all);
                    }
                });
            }
        });
    }

    private void onPhotosLoaded(List<PhotoItem> all) {
        // The scan may end after the user has already left, and then its result is dropped.
        if (isFinishing()) {
            return;
        }
        // An empty gallery ends the picker at once with RESULT_NO_PHOTO.
        if (all.isEmpty()) {
            setResult(RESULT_NO_PHOTO);
            finish();
            return;
        }
        photos.clear();
        photos.addAll(all);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // contains and remove rely on GalleryItem.equals, so a photo matches any item with the
        // same path.
        PhotoItem photo = photos.get(position);
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() >= maxCount) {
            ToastUtils.show("相册最多" + ALBUM_MAX + "张照片哦~");
            return;
        } else {
            selected.add(photo);
        }
        // The count label and the continue button both follow the selection's size after each
        // change.
        titleBar.getCountView().setText(String.valueOf(selected.size()));
        titleBar.getContinueView().setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getCancelView()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == titleBar.getContinueView()) {
            uploadSelected();
        }
    }

    /** Uploads the picked photos, each on its own; finishes when all have answered. */
    private void uploadSelected() {
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        // Needs a user with a positive uid; the same toast is shown when nothing is picked.
        if (user == null || user.getUid() <= 0 || selected.isEmpty()) {
            ToastUtils.show("请先登录");
            return;
        }
        // Touching outside the dialog does not close it, which keeps the upload screen modal.
        progressDialog = new LoadingDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在上传");
        progressDialog.show();
        String url = KsingUrls.getUploadPhotoUrl(String.valueOf(user.getUid()), user.getSessionId());
        // Both counters are reset for each round; pending starts at the number of uploads about to
        // be started.
        uploaded = 0;
        pending = selected.size();
        for (PhotoItem photo : selected) {
            // Each photo is uploaded on its own. The callback may run on another thread, so
            // onUploadAnswered only posts its work to the main thread.
            FileUploader.getInstance().upload("photo", photo.getPath(), url, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess(String response) {
                    onUploadAnswered(true);
                }

                @Override
                public void onFail(String response) {
                    onUploadAnswered(false);
                }
            });
        }
    }

    private void onUploadAnswered(final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    uploaded++;
                }
                pending--;
                // Only the last answer goes on. For example, with 3 photos picked and 2 successes,
                // the third answer brings pending to 0 and uploaded to 2, so the partial-failure
                // toast shows and the result is RESULT_PHOTOS_CHANGED. If all three fail, the
                // result is RESULT_CANCELED.
                if (pending > 0 || isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (uploaded < selected.size()) {
                    ToastUtils.show("网络异常，部分照片上传失败");
                }
                setResult(uploaded > 0 ? RESULT_PHOTOS_CHANGED : RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so that its window is not left
        // attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
