/*
 * Builds and runs the settings dialog that shows how much space each cache holds and deletes the
 * ones the user ticks, plus static helpers that prune cache folders. clearAll stores the screen's
 * callback, resets the size counters and asks CacheManager for category sizes; CacheManager
 * answers through onGetCategorySizeListener, which adds up those sizes with Fresco's disk cache
 * and folder scans. If anything is cached, showClearCacheDialog inflates the checkboxes; otherwise
 * a toast is shown. Confirming runs clearCaches, which deletes the ticked caches on a background
 * task. State lives in the singleton's fields, so each dialog depends on the sizes gathered just
 * before it.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClearCacheController implements CacheManager.CategorySizeListener {
    /**
     * Created lazily by getInstance; every caller shares the same size counters, tick flags and
     * dialog flags.
     */
    private static ClearCacheController instance;
    private Activity mActivity = null;
    private CheckBox mCheckBox4AutoDown;
    private CheckBox mCheckBox4Lyrics;
    private CheckBox mCheckBox4Mv;
    private CheckBox mCheckBox4Pic;
    private CheckBox mCheckBox4Play;
    /**
     * Replaced on every clearAll call; showWaiting and hideWaiting reach the settings screen only
     * through this reference.
     */
    private WeakReference<SettingsFragment.ClearCacheCallBack> mClearCacheCallBack;
    private LinearLayout mLinearLayout;
    private TextView mTextView4AutoDown;
    private TextView mTextView4Lyrics;
    private TextView mTextView4Mv;
    private TextView mTextView4Pic;
    private TextView mTextView4Play;
    /**
     * Byte counts shown in the dialog. clearAll zeroes them and onGetCategorySizeListener fills
     * them, so they only hold fresh values after that callback has run.
     */
    private long mPicCache = 0;
    private long mLyricsCache = 0;
    private long mOldPicCache = 0;
    private long mOldLyricCache = 0;
    private long mFrescoCache = 0;
    private long chorusCache = 0;
    private long mAutoDownCache = 0;
    private long mKsingCache = 0;
    /**
     * Mirror the checkboxes through their change listeners; clearCaches reads them on the
     * background task to decide what to delete.
     */
    private boolean mState4AutoDown = false;
    private boolean mState4Mv = false;
    private boolean mState4Pic = false;
    private boolean mState4Lyrics = false;
    /**
     * True from dialog.show() until the dismiss listener runs; clearAll checks it to skip a new
     * size query.
     */
    private boolean isShow = false;
    /**
     * Names handed to CacheManager.getCategorySizes; the reply pairs categories[i] with sizes[i],
     * and the listener sorts entries by name rather than by position here.
     */
    String[] categories = new String[]{"LYRICS_CACHE", "QUKU_CACHE", "ARTISTPIC_CACHE", "SMALLPIC_CACHE", AppPathProvider.getPath(29), AppPathProvider.getPath(7)};
    private boolean mState4Play = false;
    private boolean isShowingDialog = false;
    
    /**
     * Sums the lengths of the direct entries of the folder for path 45, then path 44. If path 45
     * is empty or unreadable the scan stops at 0, so e.g. 5 KB in path 44 alone still reports 0.
     */
    private long checkChorusCache() {
        File file1 = new File(AppPathProvider.getPath(45));
        File file2 = new File(AppPathProvider.getPath(44));
        File[] files1 = file1.listFiles();
        File[] files2 = file2.listFiles();
        if (files1 == null || files1.length == 0) {
            return 0;
        }
        long total = 0;

        File[] entries = files1;
        int count = files1.length;

        int i;
        for (i = 0; i < count; ++i) {
            File file = entries[i];
            total += file.length();
        }

        // Only reported when both chorus folders hold files
        if (files2 != null && files2.length != 0) {
            entries = files2;
            count = files2.length;

            for (i = 0; i < count; ++i) {
                File file = entries[i];
                total += file.length();
            }

            return total;
        }
        return 0;
    }
    
    /**
     * Adds up the lengths of the direct entries under path 5 without going into subfolders; an
     * empty or unlistable folder gives 0.
     */
    private long checkLyricsCache() {
        File[] files = new File(AppPathProvider.getPath(5)).listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        long total = 0;

        File[] entries = files;
        int count = files.length;

        for (int i = 0; i < count; ++i) {
            File file = entries[i];
            total += file.length();
        }

        return total;
    }
    
    /**
     * Same flat sum as checkLyricsCache for path 16; the dialog adds it to the picture total as
     * mOldPicCache.
     */
    private long checkPicCache() {
        File[] files = new File(AppPathProvider.getPath(16)).listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        long total = 0;

        File[] entries = files;
        int count = files.length;

        for (int i = 0; i < count; ++i) {
            File file = entries[i];
            total += file.length();
        }

        return total;
    }
    
    /**
     * Same flat sum for path 7; the dialog calls it directly when building the play-cache row, so
     * this folder is scanned on the calling thread.
     */
    private long checkPlayCache() {
        File[] files = new File(AppPathProvider.getPath(7)).listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        long total = 0;

        File[] entries = files;
        int count = files.length;

        for (int i = 0; i < count; ++i) {
            File file = entries[i];
            total += file.length();
        }

        return total;
    }
    
    /**
     * Shows the waiting message, then does all deletions on a NORMAL background task in a fixed
     * order: MV, play, pictures, lyrics, auto-download. The flags are read when the task runs, not
     * when the button was pressed.
     */
    private void clearCaches() {
        ObserverCenter.getInstance().post(new ObserverCenter.Task() {
            @Override
            public void call() {
                if (mClearCacheCallBack.get() != null) {
                    mClearCacheCallBack.get().showWaiting("正在清除...");
                }
            }
        });
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                if (mState4Mv) {
                    clearAllMvCaches();
                }

                if (mState4Play) {
                    clearAllPlayCaches();
                }

                // Pictures are cleared in three places: the three CacheManager image categories,
                // the files under path 16, and Fresco's in-memory and disk caches.
                if (mState4Pic) {
                    CacheManager.getInstance().clearCategory("ARTISTPIC_CACHE");
                    CacheManager.getInstance().clearCategory("QUKU_CACHE");
                    CacheManager.getInstance().clearCategory("SMALLPIC_CACHE");
                    clearPicCache();
                    Fresco.getImagePipeline().clearCaches();
                }

                // Lyrics are cleared both in CacheManager's LYRICS_CACHE category and in the files
                // under path 5 that checkLyricsCache measures.
                if (mState4Lyrics) {
                    CacheManager.getInstance().clearCategory("LYRICS_CACHE");
                    clearLyricsCache();
                }

                if (mState4AutoDown) {
                    clearAllAutodownCaches();
                }

                // The waiting message is hidden only after every selected deletion has returned.
                ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        if (mClearCacheCallBack.get() != null) {
                            mClearCacheCallBack.get().hideWaiting();
                        }

                    }
                });
                ToastUtils.show("清除成功");
            }
        });
    }
    
    /**
     * Deletes the direct entries of the two chorus folders, paths 44 and 45, skipping any folder
     * that does not exist or lists as empty; a non-empty subfolder stays, since File.delete fails
     * on it.
     */
    private void clearKsingChorusCache() {
        File file1 = new File(AppPathProvider.getPath(44));
        File file2 = new File(AppPathProvider.getPath(45));
        File[] files1;
        File[] entries;
        int count;
        int i;
        if (file1.exists()) {
            files1 = file1.listFiles();
            if (files1 != null && files1.length != 0) {
                entries = files1;
                count = files1.length;

                for (i = 0; i < count; ++i) {
                    File file = entries[i];
                    file.delete();
                }
            }
        }

        if (file2.exists()) {
            files1 = file2.listFiles();
            if (files1 != null && files1.length != 0) {
                entries = files1;
                count = files1.length;

                for (i = 0; i < count; ++i) {
                    File file = entries[i];
                    file.delete();
                }
            }
        }

    }
    
    /**
     * Deletes each direct entry under path 5; nothing happens when the folder is empty or cannot
     * be listed.
     */
    private void clearLyricsCache() {
        File[] files = new File(AppPathProvider.getPath(5)).listFiles();
        if (files != null && files.length != 0) {
            File[] entries = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = entries[i];
                file.delete();
            }

        }
    }
    
    /**
     * Deletes each direct entry under path 16, the same folder that checkPicCache measures.
     */
    private void clearPicCache() {
        File[] files = new File(AppPathProvider.getPath(16)).listFiles();
        if (files != null && files.length != 0) {
            File[] entries = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = entries[i];
                file.delete();
            }

        }
    }
    
    /**
     * Runs the MV, song and TS pruning helpers one after another on a single NORMAL background
     * task.
     */
    public static void deleteCacheFile() {
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            public void run() {
                ClearCacheController.deleteMvCacheFile();
                ClearCacheController.deleteMusicCacheFile();
                ClearCacheController.deleteTsPlayCacheFile();
            }
        });
    }

    // Keeps the newest song cache files up to 200 MB and deletes the rest
    public static void deleteMusicCacheFile() {
        File[] files = FileUtils.listFiles(AppPathProvider.getPath(7), "*.song");
        if (files != null) {
            List<File> fileList = Arrays.asList(files);
            // Sorts by lastModified descending, so the loop below walks from newest to oldest.
            Collections.sort(fileList, new Comparator<File>() {
                public int compare(File first, File second) {
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            int size = fileList.size();
            long sum = 0;

            // The running sum includes files already deleted, so once the limit is passed every
            // older file goes too. Example with 150 MB, 60 MB and 10 MB newest first: sums 150,
            // 210, 220, so the 60 MB and 10 MB files are deleted.
            for (int n = 0; n < size; ++n) {
                File file = fileList.get(n);
                sum += file.length();
                if (sum > 209715200) {
                    file.delete();
                }
            }
        }

    }

    /**
     * Deletes the plain files directly under path 25 and leaves subfolders alone; returns early
     * when the path is not a directory or cannot be listed.
     */
    public static void deleteMvCacheFile() {
        File rootPath = new File(AppPathProvider.getPath(25));
        if (!rootPath.isDirectory()) {
            return;
        }
        String[] fileNames = rootPath.list();
        if (fileNames == null) {
            return;
        }

        for (int i = 0; i < fileNames.length; ++i) {
            File file = new File(rootPath, fileNames[i]);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void deleteTsPlayCacheFile() {
    }

    // Makes the dialog believe it is not showing by setting its hidden mShowing flag
    private static void disguiseDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(false));
        } catch (Exception ignored) {
        }

    }

    /**
     * Under 1000 bytes the raw count is used: 999 gives "999B". Otherwise the value is divided by
     * 1024: 1500 gives "1.46K", and 1000 gives "0.98K". At 1000 K or more it is divided again:
     * 1048576 gives 1024 K, which prints as "1.00M".
     */
    private static String formatSize(int size) {
        String result = null;
        if (size < 1000) {
            result = String.valueOf(size) + "B";
        } else {
            double value = (double)size * 1.0D / 1024.0D;
            if (value < 1000.0D) {
                result = String.format("%.2f", new Object[]{Double.valueOf(value)}) + "K";
            } else {
                result = String.format("%.2f", new Object[]{Double.valueOf(value / 1024.0D)}) + "M";
            }
        }

        return result;
    }

    /**
     * Builds the instance on first use and points mActivity at MainActivity's current instance on
     * every call, so the dialog is always built on the latest activity.
     */
    public static ClearCacheController getInstance() {
        if(instance == null) {
            instance = new ClearCacheController();
        }
        instance.mActivity = MainActivity.getInstance();

        return instance;
    }

    // Sets the dialog's hidden mShowing flag back to true
    private static void restoreDialog(DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(true));
        } catch (Exception ignored) {
        }

    }

    /**
     * Needs an activity and a callback reference from clearAll; the size fields must already be
     * filled by onGetCategorySizeListener, since they are read here without being measured again.
     */
    private void showClearCacheDialog() {
        if(this.mActivity != null && this.mClearCacheCallBack != null) {
            // This flag blocks a second dialog from being built while one is being set up. It is
            // cleared once setup ends, whether or not the dialog was shown.
            if(!this.isShowingDialog) {
                this.isShowingDialog = true;
                try {
                LayoutInflater inflater = this.mActivity.getLayoutInflater();
                if(inflater == null) {
                    return;
                }

                this.mLinearLayout = (LinearLayout)inflater.inflate(R.layout.clear_cache, null);
                if(this.mLinearLayout == null) {
                    return;
                }

                this.mCheckBox4AutoDown = (CheckBox)this.mLinearLayout.findViewById(R.id.item_cb_clear_autodown);
                // Each build resets the flag together with the checkbox, so ticks from an earlier
                // dialog never carry over to a later clear.
                this.mState4AutoDown = false;
                this.mCheckBox4AutoDown.setChecked(false);
                this.mCheckBox4AutoDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClearCacheController.this.mState4AutoDown = isChecked;
                    }
                });
                this.mTextView4AutoDown = (TextView)this.mLinearLayout.findViewById(R.id.item_info_clear_autodown);
                this.mTextView4AutoDown.setText(this.mActivity.getString(R.string.cache_info, new Object[]{formatSize((int)this.mAutoDownCache)}));

                this.mCheckBox4Mv = (CheckBox)this.mLinearLayout.findViewById(R.id.item_cb_clear_mv);
                if(this.mCheckBox4Mv == null) {
                    return;
                }

                this.mState4Mv = false;
                this.mCheckBox4Mv.setChecked(false);
                this.mCheckBox4Mv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClearCacheController.this.mState4Mv = isChecked;
                    }
                });
                this.mCheckBox4Play = (CheckBox)this.mLinearLayout.findViewById(R.id.item_cb_clear_play_cache);
                if (this.mCheckBox4Play == null) {
                    return;
                }
                this.mState4Play = false;
                this.mCheckBox4Play.setChecked(false);
                this.mCheckBox4Play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClearCacheController.this.mState4Play = isChecked;
                    }
                });
                this.mTextView4Play = (TextView) this.mLinearLayout.findViewById(R.id.item_info_clear_play_cache);
                // Unlike the other rows, the play-cache size is measured here on the spot instead
                // of coming from a field.
                this.mTextView4Play.setText(this.mActivity.getString(R.string.cache_info, new Object[]{formatSize((int)checkPlayCache())}));

                this.mTextView4Mv = (TextView)this.mLinearLayout.findViewById(R.id.item_info_clear_mv);
                this.mTextView4Mv.setText(this.mActivity.getString(R.string.cache_info, new Object[]{formatSize((int)this.getMvCacheSize())}));
                this.mCheckBox4Pic = (CheckBox)this.mLinearLayout.findViewById(R.id.item_cb_clear_pic);
                // Pictures and lyrics start ticked, so pressing OK at once clears those two
                // caches.
                this.mState4Pic = true;
                this.mCheckBox4Pic.setChecked(true);
                this.mCheckBox4Pic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClearCacheController.this.mState4Pic = isChecked;
                    }
                });
                this.mTextView4Pic = (TextView)this.mLinearLayout.findViewById(R.id.item_info_clear_pic);
                // The picture row shows CacheManager's image categories plus the path 16 files
                // plus Fresco's disk cache, cast to int for formatSize.
                this.mTextView4Pic.setText(this.mActivity.getString(R.string.cache_info, new Object[]{formatSize((int)(this.mPicCache + this.mOldPicCache + this.mFrescoCache))}));
                this.mCheckBox4Lyrics = (CheckBox)this.mLinearLayout.findViewById(R.id.item_cb_clear_lyrics);
                this.mState4Lyrics = true;
                this.mCheckBox4Lyrics.setChecked(true);
                this.mCheckBox4Lyrics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ClearCacheController.this.mState4Lyrics = isChecked;
                    }
                });
                this.mTextView4Lyrics = (TextView)this.mLinearLayout.findViewById(R.id.item_info_clear_lyrics);
                this.mTextView4Lyrics.setText(this.mActivity.getString(R.string.cache_info, new Object[]{formatSize((int)(this.mLyricsCache + this.mOldLyricCache))}));
                // The waiting message from the size query is hidden just before the dialog
                // appears.
                this.mClearCacheCallBack.get().hideWaiting();
                // Paired with exitDialogMode in the dismiss listener, so every way the dialog
                // closes leaves dialog mode.
                ActivityHelper.enterDialogMode(this.mActivity);
                final AppDialog dialog = new AppDialog(this.mActivity);
                View view = View.inflate(MainActivity.getInstance(), R.layout.dialog_clear_cache, null);
                view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // With nothing ticked a toast asks for a choice and the dialog stays open;
                        // otherwise the clear starts and the dialog closes straight away while
                        // deletion goes on in the background.
                        if (!mState4Mv && !mState4Pic && !mState4Lyrics && !mState4AutoDown && !mState4Play) {
                            ToastUtils.show("请选择要清除的项目");
                        } else {
                            clearCaches();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                FrameLayout fl_content_layout = (FrameLayout) view.findViewById(R.id.content_layout);
                fl_content_layout.addView(this.mLinearLayout);
                dialog.setWidth(-1);
                dialog.setContentView(view);
                // Clearing isShow here lets the next clearAll run a fresh size query.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        ClearCacheController.this.isShow = false;
                        ActivityHelper.exitDialogMode(ClearCacheController.this.mActivity);
                    }
                });
                // isShow is set only when the dialog is really shown, so a finishing activity
                // leaves it false.
                if(this.mActivity != null && !this.mActivity.isFinishing()) {
                    this.isShow = true;
                    dialog.show();
                }
                } finally {
                    this.isShowingDialog = false;
                }
            }

        }
    }
    
    private ClearCacheController() {
        // mActivity is set when the singleton is first built and refreshed on each getInstance call.
        this.mActivity = MainActivity.getInstance();
    }
    
    /**
     * Walks path 2 recursively and deletes every file; the folders themselves are kept, because
     * deleteDirectory only ever deletes files.
     */
    public void clealAll() {
        File[] files = new File(AppPathProvider.getPath(2)).listFiles();
        if (files != null && files.length != 0) {
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                if (files[i].isFile()) {
                    files[i].delete();
                } else {
                    this.deleteDirectory(files[i].getAbsolutePath());
                }
            }
        }
    }
    
    /**
     * First step of the flow: keeps the callback and, unless a dialog is already up, starts an
     * asynchronous size query whose answer arrives in onGetCategorySizeListener on the main
     * handler.
     */
    public void clearAll(SettingsFragment.ClearCacheCallBack clearcache) {
        this.mClearCacheCallBack = new WeakReference<>(clearcache);
        // While the dialog is up, sizes are not recomputed. The waiting indicator is only hidden.
        // isShow is set when the dialog is shown and cleared in its dismiss listener.
        if(this.isShow) {
            this.mClearCacheCallBack.get().hideWaiting();
        } else {
            // Needed because the listener adds to mPicCache and mLyricsCache with +=; without the
            // reset a second query would add the old sizes again.
            this.mPicCache = 0;
            this.mLyricsCache = 0;
            this.mOldLyricCache = 0;
            this.mOldPicCache = 0;
            this.mAutoDownCache = 0;
            this.mKsingCache = 0;
            CacheManager.getInstance().getCategorySizes(this.categories, this, App.getMainHandler());
        }
    }
    
    /**
     * Deletes the direct entries under path 29, the same path listed in categories for the
     * auto-download size.
     */
    protected void clearAllAutodownCaches() {
        File[] files = new File(AppPathProvider.getPath(29)).listFiles();
        if (files != null && files.length != 0) {
            File[] entries = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = entries[i];
                file.delete();
            }

        }
    }

    /**
     * Unlike deleteMvCacheFile, this calls delete on every entry under path 25, directories
     * included; only empty ones are actually removed.
     */
    protected void clearAllMvCaches() {
        File[] files = new File(AppPathProvider.getPath(25)).listFiles();
        if (files != null && files.length != 0) {
            File[] entries = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = entries[i];
                file.delete();
            }
        }
    }

    /**
     * Deletes every direct entry under path 7, the play-cache folder measured by checkPlayCache.
     */
    public void clearAllPlayCaches() {
        File[] files = new File(AppPathProvider.getPath(7)).listFiles();
        if (files != null && files.length != 0) {
            File[] entries = files;
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = entries[i];
                file.delete();
            }

        }
    }
    
    /**
     * Recurses into subfolders and deletes only files, so the tree of folders under sPath is left
     * in place.
     */
    public void deleteDirectory(String sPath) {
        File[] files = new File(sPath).listFiles();
        int count = files.length;

        for (int i = 0; i < count; ++i) {
            if (files[i].isFile()) {
                files[i].delete();
            } else {
                this.deleteDirectory(files[i].getAbsolutePath());
            }
        }
    }

    protected long getKsingCacheSize() {
        // Adds the sizes of the folders for paths 34 and 36, each read by FileUtils.getFolderSize
        // with false as its second argument.
        long size = FileUtils.getFolderSize(AppPathProvider.getPath(34), false) + FileUtils.getFolderSize(AppPathProvider.getPath(36), false);
        return size;
    }

    protected long getKsingLocalRecordCacheSize() {
        long size = FileUtils.getFolderSize(AppPathProvider.getPath(35), false);
        return size;
    }

    protected long getMvCacheSize() {
        // Measured fresh on each call; used both for the MV row in the dialog and in the check for
        // whether anything is cached.
        long size = FileUtils.getFolderSize(AppPathProvider.getPath(25), false);
        return size;
    }
    
    /**
     * CacheManager's reply to clearAll. It adds up the category sizes, reads Fresco's disk cache
     * and the path 16 and path 5 folders, and then either opens the dialog or reports that there
     * is no cache.
     */
    @Override
    public void onGetCategorySizeListener(String[] categories, long[] sizes) {
        for (int i = 0; i < sizes.length; ++i) {
            // Sorted by name: path 29 sets the auto-download size, LYRICS_CACHE adds to lyrics,
            // and every other name, path 7 included, adds to mPicCache. Example: sizes 10, 20, 30,
            // 40 for LYRICS_CACHE, QUKU, ARTISTPIC and SMALLPIC give a lyrics size of 10 and a
            // picture size of 90.
            if (categories[i].equals(AppPathProvider.getPath(29))) {
                this.mAutoDownCache = sizes[i];
            } else if (categories[i].equals("LYRICS_CACHE")) {
                this.mLyricsCache += sizes[i];
            } else {
                this.mPicCache += sizes[i];
            }
        }

        // Fresco's main disk cache size, later added to the picture row.
        this.mFrescoCache = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        this.mOldPicCache = this.checkPicCache();
        this.mOldLyricCache = this.checkLyricsCache();
        // The dialog opens if any one of these sources is above zero; the MV folder is measured
        // again here. A NullPointerException while building the dialog is swallowed.
        if (this.mFrescoCache > 0L || this.mPicCache > 0L || this.mLyricsCache > 0L || this.mOldPicCache > 0L || this.mOldLyricCache > 0L || this.getMvCacheSize() > 0L || this.mAutoDownCache > 0L || this.chorusCache > 0L) {
            try {
                this.showClearCacheDialog();
            } catch (NullPointerException ignored) {
            }
        } else {
            // With nothing cached there is no dialog, only a toast, and the waiting message is
            // hidden here instead.
            ToastUtils.show("无任何缓存");
            this.mClearCacheCallBack.get().hideWaiting();
        }


    }
}
