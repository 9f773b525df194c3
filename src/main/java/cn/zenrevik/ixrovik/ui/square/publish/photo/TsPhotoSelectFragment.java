/*
 * A full-screen gallery picker. It scans local photo folders on a background thread, shows the
 * first folder's photos in a grid, lets the user switch folders through a list it toggles in and
 * out, and toggles photos in selectedPhotos up to maxCount. The selection list comes in through
 * newInstance and is shared with PhotoGridAdapter, so the grid draws as checked exactly what is
 * toggled here. When scan results reach the main thread, a delayed message through UpdateHandler
 * hides the progress, refreshes the count and re-enables input. Continue hands selectedPhotos to
 * the callback and closes; cancel clears the callback and closes.
 */
package cn.zenrevik.ixrovik.ui.square.publish.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.fragment.gallery.FolderAdapter;
import cn.zenrevik.sing.ui.fragment.gallery.KSingGalleryTitleBar;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoFolder;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoGridAdapter;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoScanner;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class TsPhotoSelectFragment extends KSingLocalFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private PsrcInfo sourceParams;
    private TextView titleText;
    private TextView countView;
    private TextView continueButton;
    private ImageView arrowView;
    private KSingGalleryTitleBar titleBar;
    private GridView photoGrid;
    private ListView folderList;

    private ArrayList<PhotoItem> photos;
    private ArrayList<PhotoFolder> folders;

    /**
     * Used as the message "what" for the post-load update, and as the only value handleUpdate acts
     * on.
     */
    private final int requestCode = 1002;
    private PhotoGridAdapter photoAdapter;
    private LinearLayout folderPanel;
    private FrameLayout photoContainer;
    private FolderAdapter folderAdapter;
    /**
     * Replaced by newInstance. It must be set before initAdapters, because the grid adapter keeps
     * a reference to this same list.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

    /**
     * Delivers the delayed post-load message and skips it once the weakly held fragment has been
     * collected.
     */
    private class UpdateHandler extends Handler {

        private WeakReference<Fragment> fragmentRef;

        public UpdateHandler(Fragment fragment) {
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        /**
         * Runs after loadPhotos has filled the lists. It shows the empty tip when there are no
         * folders or the first folder has no photos, and it re-enables the grid and arrow that
         * loadPhotos disabled.
         */
        public void handleUpdate(Message msg) {
            if (msg.what == requestCode) {
                hideProcess();
                updateCount();
                notifyDataSetChanged();
                if (folders.isEmpty() || folders.get(0).getPhotos() == null
                        || folders.get(0).getPhotos().size() == 0)
                    showEmptyTip();
                setViewsEnabled(true);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            handleUpdate(msg);
        }
    }

    private int maxCount = 9;
    private KwTipView tipView;
    private PhotoSelectCallback selectCallback;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectCallback(PhotoSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public static interface PhotoSelectCallback {
        void onPhotosSelected(ArrayList<PhotoItem> selectedPhotos);
    }

    private void closeFragment() {
        close();
    }

    /**
     * Flips between the folder list and the photo grid, so that exactly one of them is visible.
     */
    private void toggleFolderPanel() {
        if (folderPanel != null) {
            int visibility = folderPanel.getVisibility();
            if (visibility == View.VISIBLE) {
                folderPanel.setVisibility(View.GONE);
                photoContainer.setVisibility(View.VISIBLE);
            } else {
                folderPanel.setVisibility(View.VISIBLE);
                photoContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The photos list is refilled in place because the grid adapter holds that same list. The
     * title shows the folder's name, and an empty folder shows the tip.
     */
    private void selectFolder(int position) {
        folderPanel.setVisibility(View.GONE);
        photoContainer.setVisibility(View.VISIBLE);
        photos.clear();
        PhotoFolder folder = folders.get(position);
        if (folder.getPhotos() != null) {
            photos.addAll(folder.getPhotos());
        }
        photoAdapter.notifyDataSetChanged();
        titleText.setText(folder.getName());
        if (photos.size() == 0) {
            showEmptyTip();
        }
    }

    /**
     * Membership is tested with equals, but removal matches by path, so an item from the incoming
     * selection is removed when its path matches. At the limit, for example a tenth photo when
     * maxCount is 9, a toast is shown and nothing changes. The check mark is updated through the
     * cell's ViewHolder if it has one; otherwise the whole grid refreshes.
     */
    private void toggleSelection(View view, int position) {
        PhotoItem photo = photos.get(position);
        boolean isSelected = false;

        if (!selectedPhotos.contains(photo)) {
            if (selectedPhotos.size() >= maxCount) {
                ToastUtils.show("最多选择9张图片哦~");
                return;
            }
            selectedPhotos.add(photo);
            isSelected = true;
        } else {
            try {

                Iterator<PhotoItem> iterator = selectedPhotos.iterator();
                while (iterator.hasNext()) {
                    PhotoItem next = iterator.next();
                    if (next != null) {
                        boolean equals = TextUtils.equals(next.getPath(), photo.getPath());
                        if (equals) {
                            iterator.remove();
                            break;
                        }
                    }
                }

            } catch (Exception e) {
            }
        }
        updateCount();
        PhotoGridAdapter.ViewHolder tag = (PhotoGridAdapter.ViewHolder) view.getTag();
        if (tag != null) {
            tag.checkView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows progress and disables input, then scans on a new single-thread executor. The grid
     * shows the first folder's photos, and the final update follows through scheduleUpdate.
     */
    private void loadPhotos() {
        showProcess("");
        setViewsEnabled(false);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoFolder> loadedFolders = PhotoScanner.loadFolders(getActivity());
                // 适配器读取的列表只在主线程中更新.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        folders.clear();
                        folders.addAll(loadedFolders);

                        photos.clear();
                        if (loadedFolders.size() > 0 && loadedFolders.get(0).getPhotos() != null) {
                            photos.addAll(loadedFolders.get(0).getPhotos());
                        }
                        notifyDataSetChanged();

                        scheduleUpdate();
                    }
                });
            }
        });
    }

    /**
     * The list is stored by reference, so toggles change the caller's list, and that same object
     * is later passed to the callback.
     */
    public static TsPhotoSelectFragment newInstance(PsrcInfo psrcInfo, ArrayList<PhotoItem> selectedPhotos) {
        TsPhotoSelectFragment fragment = new TsPhotoSelectFragment();
        fragment.selectedPhotos = selectedPhotos;
        fragment.sourceParams = psrcInfo;
        return fragment;
    }

    /**
     * Created along with the fragment, before onCreate, so it is ready for the loading code.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    /**
     * The 100 ms delayed message is handled by UpdateHandler.handleUpdate.
     */
    private void scheduleUpdate() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(requestCode, 100);
        }
    }

    /**
     * Continue is enabled only while at least one photo is selected.
     */
    private void updateCount() {
        if (countView != null) {
            countView.setText("" + selectedPhotos.size());
        }

        if (continueButton != null) {
            if (selectedPhotos.size() > 0) {
                continueButton.setEnabled(true);
            } else {
                continueButton.setEnabled(false);
            }
        }
    }


    /**
     * Both adapters are bound to list objects that loadPhotos and selectFolder later change in
     * place, so this must run before loadPhotos.
     */
    private void initAdapters() {
        folders = new ArrayList<PhotoFolder>();
        folderAdapter = new FolderAdapter(getActivity(), folders);
        folderList.setAdapter(folderAdapter);
        photos = new ArrayList<PhotoItem>();
        photoAdapter = new PhotoGridAdapter(getActivity(), photos, selectedPhotos);
        photoGrid.setAdapter(photoAdapter);
    }

    private void showEmptyTip() {
        if (tipView != null) {
            tipView.showTip(-1, R.string.ksing_no_photo, -1, -1, -1);
        }
    }

    private void bindListeners() {
        arrowView.setOnClickListener(this);
        titleText.setOnClickListener(this);
        folderList.setOnItemClickListener(this);
        photoGrid.setOnItemClickListener(this);
    }

    /**
     * Only the grid and the folder arrow are toggled; the title text stays clickable during
     * loading.
     */
    private void setViewsEnabled(boolean enabled) {
        if (photoGrid != null) {
            photoGrid.setEnabled(enabled);
        }

        if (arrowView != null) {
            arrowView.setEnabled(enabled);
        }
    }

    private void initViews(View rootView) {
        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        photoGrid = (GridView) rootView.findViewById(R.id.gv_photo_list);
        folderList = (ListView) rootView.findViewById(R.id.lv_folder_list);
        folderPanel = (LinearLayout) rootView.findViewById(R.id.ll_folder_panel);
        photoContainer = (FrameLayout) rootView.findViewById(R.id.fl_photo_container);
    }

    private void notifyDataSetChanged() {
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }

        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The arrow and the title both toggle the folder panel together with the title bar's arrow.
     * Continue delivers the selection even when the callback is absent and then closes, while
     * cancel closes without delivering.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_folder_arrow:
            case R.id.tv_folder_title:
                toggleFolderPanel();
                titleBar.toggleArrow();
                break;
            case R.id.tv_continue:
                if (selectCallback != null) {
                    selectCallback.onPhotosSelected(selectedPhotos);
                }
                closeFragment();
                break;
            case R.id.tv_cancel:
                selectCallback = null;
                close();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourceParams = PsrcUtils.append(sourceParams, "");
    }

    /**
     * Order matters: views are found first, then listeners are bound and adapters created on them,
     * the count is set, and only then does loading start.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ksing_photo_select, container, false);
        initViews(rootView);
        bindListeners();
        initAdapters();
        updateCount();
        loadPhotos();
        return rootView;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    /**
     * Cancel and continue are both routed to onClick. Continue starts disabled until updateCount
     * sees a selection.
     */
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        titleBar = (KSingGalleryTitleBar) inflater.inflate(R.layout.ksing_gallery_normal_titlebar, container, false);

        titleBar.getCancelView().setOnClickListener(this);
        titleText = titleBar.getTitleView();
        titleText.setText(getTitleName());
        arrowView = titleBar.getTitleArrowView();
        countView = titleBar.getCountView();
        continueButton = titleBar.getContinueView();
        continueButton.setOnClickListener(this);
        continueButton.setEnabled(false);
        return titleBar;
    }

    /**
     * Clicks are told apart by the id of the parent view: a grid cell toggles that photo, and a
     * list row switches folder.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_photo_list:
                toggleSelection(view, position);
                break;
            case R.id.lv_folder_list:
                selectFolder(position);
                break;
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
