/*
 * Lets the user browse the device's storage, either to pick folders and music files for a local
 * scan (isScan true) or to choose and save a download directory (isScan false). onCreateView wires
 * the views and click handlers. Every move between directories builds a new FileListAdapter
 * through showDirectory, or through showRootDirectory for the list of storage directories.
 * mAdapter always holds the adapter on screen, and its mCurrentFile is the directory that back,
 * save, create-folder and scan act on. Results leave the fragment either through ConfigStore under
 * "download"/"save_path" or through the static selectedDirList, and each is followed by
 * FragmentNavigator.navigateBack.
 */
package cn.zenrevik.ui.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SelectDirFragment extends BaseFragment {
    private static final String TAG = "SelectDirFragment";

    /**
     * Picks the mode. It is read in onCreateView and again by every adapter's init and getView, so
     * it must be set before the view is created.
     */
    public boolean isScan = false;

    private ListView mListView;
    /**
     * Replaced on every navigation and never reused, so any selection is lost when the listing
     * changes.
     */
    protected FileListAdapter mAdapter;
    protected TextView mSavePathTxt;
    private TextView mStartScanTxt;

    private ImageView mBackToIcon;
    private TextView mCurrentPath;

    private CheckBox mSelectAllButton;
    private LayoutInflater mInflaters;
    private EditText mCreateFolder;

    private boolean isUseNewPathStrategy = false;
    /**
     * Maps each directory returned by SdCardUtils.getStorageDirs to an availability flag. It and
     * newFiles stay null unless the SDK check in onCreateView sets isUseNewPathStrategy.
     */
    private HashMap<File, Boolean> files = null;
    /**
     * Only the available storage directories, in the HashMap's iteration order (which is
     * unspecified); shown as the root list when backing out of a storage directory.
     */
    private List<File> newFiles = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept for inflating the create-folder dialog content later, outside this method.
        mInflaters = MainActivity.getInstance().getLayoutInflater();
        View fm = inflater.inflate(R.layout.scan_navigate_select, container,
                false);
        fm.setVisibility(View.VISIBLE);
        mCurrentPath = (TextView) fm.findViewById(R.id.tv_current_path);
        mBackToIcon = (ImageView) fm.findViewById(R.id.scan_selectdir_back_icon);
        RelativeLayout rl_scan_selectdir_back = (RelativeLayout) fm
                .findViewById(R.id.rl_scan_selectdir_back);
        mStartScanTxt = (TextView) fm.findViewById(R.id.tv_start_scan);
        mSavePathTxt = (TextView) fm.findViewById(R.id.tv_save_path);
        mStartScanTxt.setText(this.getString(R.string.directory_start_scan));

        mSelectAllButton = (CheckBox) fm.findViewById(R.id.button_select_all);
        mListView = (ListView) fm.findViewById(R.id.list_directory_files);

        rl_scan_selectdir_back.setOnClickListener(mOnClickListener);
        mBackToIcon.setOnClickListener(mOnClickListener);

        mStartScanTxt.setOnClickListener(mOnClickListener);

        mSavePathTxt.setOnClickListener(mOnClickListener);

        mListView.setOnItemClickListener(mOnItemClickListener);

        mSelectAllButton.setOnClickListener(mOnClickListener);

        KwTitleBar titleBar = (KwTitleBar) fm.findViewById(R.id.rl_setting_header);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        // In scan mode this method shows no listing. The first one comes from the sdcard listener
        // registered below, and until then the list's empty view is shown.
        if (isScan) {
            titleBar.setMainTitle(getString(R.string.directory_local_scan));
            mSavePathTxt.setVisibility(View.GONE);

            View view_find_select_empty = fm
                    .findViewById(R.id.text_empty_view);
            mListView.setEmptyView(view_find_select_empty);
        } else {
            titleBar.setMainTitle(getString(R.string.setting_define_music_directory));
            titleBar.setRightIcon(R.drawable.new_song_dir_ic);
            // The right icon opens a dialog that creates a subfolder of the directory being shown.
            titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {

                @Override
                public void onRightClick() {

                    LinearLayout content = (LinearLayout) mInflaters.inflate(
                            R.layout.create_folder, null);
                    mCreateFolder = (EditText) content
                            .findViewById(R.id.et_create_folder);
                    // Moves the cursor to the end of any text the layout puts in the field.
                    mCreateFolder.setSelection(mCreateFolder.getText()
                            .length());

                    KwDialog dialog = new KwDialog(MainActivity.getInstance());
                    dialog.setTitle(R.string.alert_create_folder);
                    dialog.setContentView(content);
                    dialog.setOkBtn(R.string.alert_confirm,
                            new View.OnClickListener() {
                                // mShowing is cleared before validation and set back to true only
                                // when inputCheck returns true. inputCheck returns false only for
                                // an empty name, so an empty name shows a toast and leaves the
                                // dialog open. Reflection errors are printed and ignored.
                                public void onClick(View v) {
                                    // dialog.mShowing设为false，使点击后对话框不自动关闭
                                    try {
                                        Field field = dialog.getClass().getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    boolean result = inputCheck();
                                    if (result) {
                                        // dialog.mShowing恢复为true
                                        try {
                                            Field field = dialog.getClass().getSuperclass()
                                                    .getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        KeyboardUtils.hideKeyboard(mCreateFolder);
                                    }

                                }
                            });
                    // Cancel restores mShowing in case an earlier OK click left it false, then
                    // hides the keyboard.
                    dialog.setCancelBtn(R.string.alert_cancel,
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    // dialog.mShowing恢复为true
                                    try {
                                        Field field = dialog.getClass().getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    KeyboardUtils.hideKeyboard(mCreateFolder);
                                }
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The keyboard request is posted to run later rather than called directly, so
                    // it runs after dialog.show() has returned.
                    ObserverCenter center = ObserverCenter.getInstance();
                    center.postLater(new ObserverCenter.Task2() {

                        @Override
                        public void call() {
                            KeyboardUtils.showKeyboard(MainActivity
                                    .getInstance());

                        }
                    });

                }
            });
            // In save-path mode the scan button is hidden and the listing opens at the saved
            // download directory.
            mStartScanTxt.setVisibility(View.GONE);
            setDefaultFile();
        }

        // API 14 及以上使用新的路径策略
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            isUseNewPathStrategy = true;
            files = SdCardUtils.getStorageDirs(this
                    .getActivity());
            newFiles = new ArrayList<File>();
            // Only entries flagged true go to newFiles. The map itself keeps every key, so the
            // back handler's containsKey test also matches unavailable storage directories.
            for (Map.Entry<File, Boolean> e : files.entrySet()) {
                File file = e.getKey();
                boolean isAvailable = e.getValue();
                if (isAvailable) {
                    newFiles.add(file);
                }
            }
        }

        // Acts only in scan mode. Each time storage becomes available, the listing resets to
        // Environment.getExternalStorageDirectory(), replacing any directory the user had
        // navigated into.
        SdcardUtil.addListener(new SdcardUtil.SdcardListener() {

            @Override
            public void onSdcardAvailable() {
                if (isScan) {
                    showDirectory(Environment.getExternalStorageDirectory());
                }
            }

            @Override
            public void onSdcardUnavailable(String reason) {
            }
        });

        return fm;
    }

    /**
     * Scan-mode result: the paths of the selected entries, set just before navigateBack. Being
     * static, it outlives this fragment instance and keeps the last selection until it is
     * overwritten.
     */
    public static List<String> selectedDirList;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the directory saved in ConfigStore, defaulting to AppPathProvider.getPath(103). If
     * that path does not exist, it falls back to AppPathProvider.getPath(21), whose existence is
     * not checked. A missing directory still gets an adapter with no entries.
     */
    protected void setDefaultFile() {
        File file = new File(ConfigStore.getString("download", "save_path",
                AppPathProvider.getPath(103)));
        if (!file.exists()) {
            file = new File(AppPathProvider.getPath(21));
        }

        showDirectory(file);
    }

    protected void showDirectory(File file) {
        // The back icon is shown only when there is a parent and the file is not "/storage". For
        // example, "/" has a null parent and hides it, "/storage" hides it, and
        // "/storage/emulated/0" shows it.
        if (file.getParent() != null && !isStorageDir(file)) {
            mBackToIcon.setVisibility(View.VISIBLE);
        } else {
            mBackToIcon.setVisibility(View.GONE);
        }
        // The new adapter starts with no selection, so the select-all box is unchecked to match.
        mSelectAllButton.setChecked(false);
        FileListAdapter adapter = new FileListAdapter(file);
        mListView.setAdapter(adapter);
        mAdapter = adapter;
        mCurrentPath.setText(adapter.mCurrentFile.getAbsolutePath());

        // Select-all is shown only in scan mode, and only when the listing has at least one entry.
        if (adapter.getCount() == 0 || !isScan) {
            mSelectAllButton.setVisibility(View.GONE);
        } else {
            mSelectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for an existing directory whose absolute path is exactly "/storage".
     * "/storage/emulated", for example, gives false. It marks the top of upward navigation for
     * showDirectory and the back handler.
     */
    private boolean isStorageDir(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return false;
        }
        String absPath = file.getAbsolutePath();
        if (!TextUtils.isEmpty(absPath)) {
            if ("/storage".equals(absPath)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists the given storage directories themselves instead of a directory's children. The list
     * constructor leaves mCurrentFile null, so it is set afterwards to SdCardUtils.getRootDir().
     * The back handler compares against that root to stop going further up.
     */
    private void showRootDirectory(List<File> files) {
        mSelectAllButton.setChecked(false);
        // The adapter keeps the passed list itself, not a copy, as its entry list.
        FileListAdapter adapter = new FileListAdapter(files);
        mListView.setAdapter(adapter);
        mAdapter = adapter;
        File cf = SdCardUtils.getRootDir();
        mAdapter.mCurrentFile = cf;
        mCurrentPath.setText(mAdapter.mCurrentFile.getAbsolutePath());
        if (adapter.getCount() == 0 || !isScan) {
            mSelectAllButton.setVisibility(View.GONE);
        } else {
            mSelectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches a row's child views on the row's tag, so a recycled row can be rebound without
     * looking them up again.
     */
    private class ViewHolder {
        TextView filePathText;
        ImageView fileTypeIcon;
        CheckBox selectButton;
        LinearLayout selectLayout;
    }

    /* 点击item */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Guards against a click arriving for a position past the current adapter's end.
            if (mAdapter == null || mAdapter.getCount() <= position) {
                return;
            }
            final File file = (File) mAdapter.getItem(position);
            // Only directories open. Tapping a music file in scan mode does nothing here; it is
            // selected through its checkbox area instead.
            if (!file.isDirectory()) {
                return;
            }
            // Navigation is posted through ObserverCenter instead of replacing the adapter inside
            // the click callback.
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                @Override
                public void call() {
                    showDirectory(file);
                }
            });
        }
    };

    DialogInterface.OnClickListener mLsn1 = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.scan_selectdir_back_icon:
            // Back steps up one level in three cases. At SdCardUtils.getRootDir() it does nothing.
            // At a key of the storage map (with the new strategy), it shows the root list.
            // Otherwise it shows the parent, unless there is no parent or the current directory is
            // "/storage". For example, from a storage directory D it goes to the root list, and
            // from D/Music it goes to D.
            case R.id.rl_scan_selectdir_back: {
                if (mAdapter == null) {
                    return;
                }
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                    @Override
                    public void call() {
                        File parentFile = mAdapter.mCurrentFile
                                .getParentFile();
                        if (!mAdapter.mCurrentFile.equals(SdCardUtils
                                .getRootDir())) {
                            if (isUseNewPathStrategy
                                    && files
                                            .containsKey(mAdapter.mCurrentFile)) {
                                showRootDirectory(newFiles);
                            } else {
                                if (parentFile != null
                                        && !isStorageDir(mAdapter.mCurrentFile)) {
                                    showDirectory(parentFile);
                                }
                            }
                        }
                    }
                });
            }

                break;
            // This button is visible only in save-path mode, where setDefaultFile has already
            // created mAdapter. An unwritable directory shows a toast and nothing is saved.
            case R.id.tv_save_path: {
                boolean isWriteable = new File(
                        mAdapter.mCurrentFile.getAbsolutePath()).canWrite();
                if (!isWriteable) {
                    ToastUtils.show(
                            SelectDirFragment.this
                                    .getString(R.string.directory_choose));
                } else {
                    String path = mAdapter.mCurrentFile.getAbsolutePath();
                    // Above SDK 19, any path beginning with the path from
                    // AppPathProvider.getPath(1) is not saved. The user gets the tip dialog
                    // instead, which offers a directory under Android/data.
                    if (Build.VERSION.SDK_INT > 19) {
                        String originPath = AppPathProvider.getPath(1);
                        if (path != null
                                && !TextUtils.isEmpty(originPath)
                                && path.startsWith(originPath)) {
                            showSdNoWriteTip();
                            return;
                        }
                    }
                    // Persists the choice under the same "download"/"save_path" key that
                    // setDefaultFile reads back next time.
                    ConfigStore.setString("download",
                            "save_path",
                            mAdapter.mCurrentFile
                                    .getAbsolutePath(),
                            true);
                    ToastUtils.show(SelectDirFragment.this
                            .getString(R.string.directory_save_suc));
                    FragmentNavigator.getInstance().navigateBack();
                }
                break;
            }
            // Selected entries can be both directories and music files, since scan mode lists
            // both; each contributes its path. An empty selection shows a toast and keeps the
            // fragment open.
            case R.id.tv_start_scan: {
                if (mAdapter == null) {
                    return;
                }
                Collection<File> files = mAdapter
                        .getSelectedFiles();
                if (files.size() == 0) {
                    ToastUtils.show(SelectDirFragment.this
                            .getString(R.string.directory_select));
                } else {
                    List<String> list = new ArrayList<String>();
                    for (File file : files) {
                        list.add(file.getPath());
                    }
                    selectedDirList = list;
                    FragmentNavigator.getInstance().navigateBack();
                }
                break;
            }
            case R.id.button_select_all: {
                if (mAdapter == null) {
                    return;
                }
                // The checkbox has already toggled by the time its click listener runs, so
                // isChecked gives the new state.
                if (mSelectAllButton.isChecked()) {
                    mAdapter.selectAll();
                } else {
                    mAdapter.cancelAll();
                }
                break;
            }
            }
        }

    };

    /**
     * Handler for the tip dialog's middle button. It builds getPath(1) + "Android/data/" + package
     * name + "/", adding a separator after the base only if it lacks one, so a base of X or X/
     * both give X/Android/data/<package>/. Navigation back happens in every case, even when the
     * base path is empty and nothing was saved.
     */
    View.OnClickListener mLsn3 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String sdcardPath = AppPathProvider.getPath(1);
            if (!TextUtils.isEmpty(sdcardPath)) {
                StringBuilder sb = new StringBuilder();
                if (!sdcardPath.endsWith(File.separator)) {
                    sb.append(sdcardPath).append(File.separator);
                } else {
                    sb.append(sdcardPath);
                }
                sb.append("Android/data/").append(
                        App.getInstance().getPackageName())
                        .append(File.separator);
                String splicePath = sb.toString();
                File file = new File(splicePath);
                // The path is saved when the folder already exists or has just been created. A
                // failed mkdirs shows a toast instead.
                if (!file.exists()) {
                    try {
                        boolean v_Flag = file.mkdirs();
                        if (!v_Flag) {
                            ToastUtils.show("外置存储卡不可写入文件，不能设置为下载目录！");
                        } else {
                            ConfigStore.setString("download", "save_path",
                                    splicePath, true);
                            ToastUtils.show(SelectDirFragment.this
                                    .getString(R.string.directory_save_suc));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    ConfigStore.setString("download", "save_path",
                            splicePath, true);
                    ToastUtils.show(SelectDirFragment.this
                            .getString(R.string.directory_save_suc));
                }
            }
            FragmentNavigator.getInstance().navigateBack();
        }
    };

    /**
     * Has two construction modes: from a directory, whose filtered children are listed by init, or
     * from a ready list of storage directories. mSelectedFiles holds the checked entries; it
     * drives each row's checkbox and the fragment's select-all box.
     */
    public class FileListAdapter extends BaseAdapter implements View.OnClickListener {
        private static final boolean HIDE_HIDDEN_DIR = true;
        /**
         * 100 KiB, so 102400 bytes. Music files smaller than this are not listed.
         */
        private static final int MIN_MUSIC_FILE_SIZE = 100 * 1024;

        /**
         * Filled by init in directory mode and replaced outright by the list constructor.
         */
        List<File> mFiles = new Vector<File>();
        List<File> mSelectedFiles = new ArrayList<File>();

        public File mCurrentFile;

        public FileListAdapter(List<File> files) {
            mFiles = files;
        }

        public FileListAdapter(File file) {
            init(file);
        }

        /**
         * mCurrentFile is set before the checks, so the path display still works for a missing
         * directory or a plain file, which leave the list empty.
         */
        private void init(File file) {
            mCurrentFile = file;
            if (!file.exists()) {
                return;
            }
            if (file.isFile()) {
                return;
            }

            File[] allFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !isIgnoreFile(pathname);
                }
            });

            // listFiles returns null when the directory cannot be read, and this is treated the
            // same as an empty directory.
            if (allFiles == null || allFiles.length == 0) {
                return;
            }
            // Directories sort before files. Within each group, File.compareTo orders by path
            // string, case-sensitively on Android, so a folder "B" comes before "a".
            Comparator<File> comparator = new Comparator<File>() {

                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.isDirectory() && rhs.isFile()) {
                        return -1;
                    } else if (lhs.isFile() && rhs.isDirectory()) {
                        return 1;
                    }
                    return lhs.compareTo(rhs);
                }

            };
            for (int i = 0; i < allFiles.length; i++) {
                // With the constant always true, this reduces to isScan || isDirectory. Scan mode
                // keeps every accepted entry, while save-path mode lists folders only.
                if (isScan || (!isScan && HIDE_HIDDEN_DIR && allFiles[i].isDirectory())) {
                    mFiles.add(allFiles[i]);
                }
            }
            Collections.sort(mFiles, comparator);
        }

        /**
         * Hidden entries are dropped first, so hidden folders are excluded too. Other folders are
         * always kept. A file is kept only if it is at least 100 KiB and its extension, compared
         * in lower case, is mp3, wma, ape, aac or flac. For example, a 2 MB "Song.MP3" is kept, a
         * 50 KB "a.mp3" is dropped, "README" with no dot is dropped, and a large "x.ogg" is
         * dropped.
         */
        private boolean isIgnoreFile(File file) {

            if (file.isHidden()) { // 不显示隐藏文件
                return true;
            }

            if (file.isDirectory()) { // 显示目录
                return false;
            }

            if (file.isFile()) {
                // 隐藏小于100K的文件
                if (file.length() < MIN_MUSIC_FILE_SIZE) {
                    return true;
                }

                String fileName = file.getName();
                int lastPointIndex = fileName.lastIndexOf(".");
                if (lastPointIndex == -1) {
                    return true;
                }

                String suffix = fileName.substring(lastPointIndex + 1)
                        .toLowerCase();
                if ("mp3".equals(suffix) || "wma".equals(suffix)
                        || "ape".equals(suffix) || "aac".equals(suffix)
                        || "flac".equals(suffix)) {
                    return false;
                }
            }

            // Reached by anything that is neither a directory nor a file, and by files with other
            // extensions.
            return true;
        }

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View convertView1 = convertView;
            View v = null;
            ViewHolder holder = null;

            // A recycled row brings its ViewHolder on the tag. Otherwise a new row is inflated and
            // its holder attached.
            if (convertView1 != null && convertView1.getTag() != null) {
                holder = (ViewHolder) convertView1.getTag();
            } else {
                v = View.inflate(MainActivity.getInstance(),
                        R.layout.navigate_list_item, null);
                holder = new ViewHolder();
                holder.filePathText = (TextView) v
                        .findViewById(R.id.text_file_path);
                holder.fileTypeIcon = (ImageView) v
                        .findViewById(R.id.icon_file_type);
                holder.selectButton = (CheckBox) v
                        .findViewById(R.id.button_select);
                holder.selectLayout = (LinearLayout) v
                        .findViewById(R.id.button_select_layout);

                v.setTag(holder);
                convertView1 = v;
            }
            File file = (File) getItem(position);
            holder.filePathText.setText(file.getName());

            // The checkbox itself is not clickable, so taps land on selectLayout and go to onClick
            // below. The position is stored on the checkbox's tag and the checkbox on the layout's
            // tag, so the handler can reach both.
            if (isScan) {
                holder.selectButton.setTag(position);
                holder.selectLayout.setTag(holder.selectButton);
                holder.selectButton.setClickable(false);

                holder.selectLayout.setOnClickListener(this);
                holder.selectLayout.setVisibility(View.VISIBLE);
                if (file.isDirectory()) {
                    holder.fileTypeIcon.setImageDrawable(App.getInstance()
                            .getResources()
                            .getDrawable(R.drawable.folder_ic));
                } else {
                    holder.fileTypeIcon.setImageResource(R.drawable.scan_music);
                }

                // Checked state is rebound from mSelectedFiles on every call, because a recycled
                // row may still show the previous entry's state.
                holder.selectButton.setChecked(mSelectedFiles.contains(file));

            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space in the row layout.
                holder.selectLayout.setVisibility(View.INVISIBLE);
                if (file.isDirectory()) {
                    holder.fileTypeIcon.setImageDrawable(App.getInstance()
                            .getResources()
                            .getDrawable(R.drawable.folder_ic));
                } else {
                    holder.fileTypeIcon.setImageResource(R.drawable.scan_music);
                }
            }
            return convertView1;
        }

        /**
         * Returns the live list rather than a copy, so later selection changes show through it.
         */
        public List<File> getSelectedFiles() {
            return mSelectedFiles;
        }

        /**
         * Duplicates are ignored, which keeps the size comparison meaningful. When the count of
         * selected entries reaches the entry count, for example the third of three, the fragment's
         * select-all box is checked.
         */
        public void select(int position) {
            File file = mFiles.get(position);
            if (mSelectedFiles.contains(file)) {
                return;
            }
            mSelectedFiles.add(file);
            if (mSelectedFiles.size() == mFiles.size() && mSelectedFiles.size() > 0) {
                mSelectAllButton.setChecked(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Removing any entry unchecks select-all, since not everything is selected any more.
         */
        public void cancel(int position) {
            File file = mFiles.get(position);
            if (!mSelectedFiles.contains(file)) {
                return;
            }
            mSelectedFiles.remove(file);
            mSelectAllButton.setChecked(false);
            notifyDataSetChanged();
        }

        /**
         * Does nothing when every entry is already selected. Otherwise it replaces the selection
         * with all entries in list order.
         */
        public void selectAll() {
            if (mSelectedFiles.size() == mFiles.size()) {
                return;
            }
            mSelectedFiles.clear();
            mSelectedFiles.addAll(mFiles);
            notifyDataSetChanged();
        }

        public void cancelAll() {
            if (mSelectedFiles.size() == 0) {
                return;
            }
            mSelectedFiles.clear();
            notifyDataSetChanged();
        }

        /**
         * Because the checkbox is not clickable, the handler toggles it itself and then selects or
         * cancels according to the new state.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button_select_layout: {
                CheckBox selectButton = (CheckBox) v.getTag();
                final int pos = (Integer) selectButton.getTag();
                AppLogger.logInfo("devuser", pos + "");
                selectButton.setChecked(!selectButton.isChecked());
                if (selectButton.isChecked()) {
                    select(pos);
                } else {
                    cancel(pos);
                }
                break;
            }
            }
        }
    }

    /**
     * Returns false only for empty text, with a toast. Otherwise it appends "/" and the name to
     * the current directory and creates it with mkdirs, so "a/b" creates both levels, then opens
     * the new folder. An existing name or a failed mkdirs only shows a toast, yet still returns
     * true, so the OK handler lets the dialog close.
     */
    private boolean inputCheck() {
        if (mCreateFolder.getText() != null
                && mCreateFolder.getText().toString().equals("")) {
            ToastUtils.show(this
                    .getString(R.string.directory_input_alert));
            return false;
        } else {
            File curFile = new File(mAdapter.mCurrentFile.getAbsolutePath()
                    + "/" + mCreateFolder.getText());
            boolean result = true;
            if (!curFile.exists()) {
                result = curFile.mkdirs();
                if (!result) {
                    ToastUtils.show(this
                            .getString(R.string.directory_cannot_create));
                } else {
                    showDirectory(curFile);
                }
            } else {
                ToastUtils.show(this
                        .getString(R.string.directory_already_exist));
            }
            return true;
        }
    }

    /**
     * A title-only dialog. OK has no listener. The middle button runs mLsn3, which saves a
     * directory under the app's Android/data folder.
     */
    private void showSdNoWriteTip() {
        KwDialog dialog = new KwDialog(this
                .getActivity(), -1);
        dialog.setOnlyTitle(R.string.alert_sdcard_limit);
        dialog.setOkBtn(R.string.alert_iknow, null);
        dialog.setMidBtn(R.string.alert_use_default, mLsn3);
        dialog.show();
    }
}
