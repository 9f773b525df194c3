/*
 * Watches the clipboard for a command string, resolves it through a CommandTask and opens the
 * returned URL. start registers a clipboard listener that only raises clipChanged. scheduleCheck
 * then runs requestCommand, offers this object to EntryDialogManager and notifies OBSERVER_COMMAND
 * observers. requestCommand only builds the task; show, the EntryDialogManager.Item method, is
 * what hands it to the NET thread pool. The task's result reaches handleResult, which calls
 * PlayLauncher.open and reports success or failure through the CommandCallback; stop cancels the
 * task and drops the clipboard, listener and callback.
 */
package cn.zenrevik.ixrovik.command;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.observers.CommandObserver;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.mod.dialog.EntryDialogManager;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;

import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor;

public class CommandManager implements EntryDialogManager.Item {
    public static final String EMPTY_STRING = "";
    private static final String LOG_TAG = "CommandMgr";
    private static CommandManager instance;
    /**
     * Characters that can enclose a command; extractCommand and hasCommand try them in array order
     * and use the first one that occurs twice.
     */
    private static final char[] separators = {};
    private CommandCallback callback;
    private ClipboardManager clipboard;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private CommandTask currentTask;
    private EntryDialogManager.ItemCallback itemCallback;
    /**
     * Used below API 29, where only the first hasNewClip call compares the clip against stored
     * values.
     */
    private boolean firstCheck = true;
    /**
     * Set by stop and cleared by start; while set, requestCommand, handleResult and show do
     * nothing.
     */
    private boolean stopped = false;
    /**
     * Raised by the clipboard listener and cleared only when a task delivers a result.
     */
    private boolean clipChanged = false;
    /**
     * Set by the first show call made while not stopped; no method here clears it.
     */
    private boolean shown = false;
    /**
     * Top fragment recorded when show first starts the task, checked by dismissFragmentIfNeeded.
     */
    private Fragment fragment = null;

    public interface CommandCallback {
        void onFail();

        void onSuccess();
    }

    @Nullable
    private static int[] findSeparators(String clip, char separator) {
        int indexOf = clip.indexOf(separator);
        if (-1 != indexOf) {
            int indexOf2 = clip.indexOf(separator, indexOf + 1);
            if (-1 != indexOf2) {
                return new int[]{indexOf, indexOf2};
            }
        }
        return null;
    }

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    private CommandManager() {
    }

    private CommandCallback getCallback() {
        return this.callback;
    }

    /**
     * Returns an empty string when there is no clipboard, no clip, an empty clip or a first item
     * without text; only the first item is read.
     */
    private String readClipText() {
        String str = "";
        if (this.clipboard == null) {
            return str;
        }
        CharSequence charSequence = null;
        if (ClipboardMonitor.hasPrimaryClip(this.clipboard)) {
            ClipData primaryClip = ClipboardMonitor.getPrimaryClip(this.clipboard);
            if (primaryClip == null || primaryClip.getItemCount() <= 0) {
                return str;
            }
            charSequence = primaryClip.getItemAt(0).getText();
        }
        if (charSequence != null) {
            str = charSequence.toString();
        }
        return str;
    }

    /**
     * Takes the text strictly between the two found separators, so a#xyz#b yields xyz; null if no
     * separator occurs twice.
     */
    public static String extractCommand(String clip) {
        int[] iArr = null;
        for (char separator : separators) {
            iArr = findSeparators(clip, separator);
            if (iArr != null) {
                break;
            }
        }
        if (iArr == null || iArr.length != 2) {
            return null;
        }
        return clip.substring(iArr[0] + 1, iArr[1]);
    }

    private boolean isApi29OrAbove() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean hasCommand(String clipText) {
        if (TextUtils.isEmpty(clipText)) {
            return false;
        }
        for (char separator : separators) {
            if (findSeparators(clipText, separator) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 29 and above every call compares the clip's timestamp with primary_clip_time_stamp in
     * the local ConfigStore and stores the new one, so each clip counts as new once. Below API 29
     * only the first call compares, by timestamp on API 26 to 28 and by clip text against
     * pre_command below 26, unless the listener already flagged a change; later calls just return
     * clipChanged.
     */
    private boolean hasNewClip() {
        if (isApi29OrAbove()) {
            if (this.clipboard == null) {
                return false;
            }
            ClipDescription primaryClipDescription = ClipboardMonitor.getPrimaryClipDescription(this.clipboard);
            if (primaryClipDescription == null) {
                return false;
            }
            long timestamp = primaryClipDescription.getTimestamp();
            if (timestamp == ConfigStore.getLong("local", "primary_clip_time_stamp", 0L)) {
                return false;
            }
            ConfigStore.setLong("local", "primary_clip_time_stamp", timestamp, false);
            return true;
        } else if (this.firstCheck) {
            this.firstCheck = false;
            if (this.clipChanged) {
                return true;
            }
            if (this.clipboard == null) {
                return false;
            }
            // ClipDescription.getTimestamp exists from API 26, hence the text comparison on older
            // devices.
            if (Build.VERSION.SDK_INT >= 26) {
                ClipDescription primaryClipDescription2 = ClipboardMonitor.getPrimaryClipDescription(this.clipboard);
                if (primaryClipDescription2 == null) {
                    return false;
                }
                long timestamp2 = primaryClipDescription2.getTimestamp();
                if (timestamp2 == ConfigStore.getLong("local", "primary_clip_time_stamp", 0L)) {
                    return false;
                }
                ConfigStore.setLong("local", "primary_clip_time_stamp", timestamp2, false);
                return true;
            }
            String clipText = readClipText();
            if (ConfigStore.getString("local", "pre_command", "").equals(clipText)) {
                return false;
            }
            ConfigStore.setString("local", "pre_command", clipText, false);
            return true;
        } else {
            return this.clipChanged;
        }
    }

    /**
     * An empty url, which CommandParser yields for a non-200 code or missing data, is reported as
     * failure without launching anything.
     */
    private void handleResult(CommandResponse commandResponse) {
        AppLogger.logToDebugFile(LOG_TAG, "开始 处理口令结果");
        if (!this.stopped) {
            if (TextUtils.isEmpty(commandResponse.url)) {
                if (getCallback() != null) {
                    getCallback().onFail();
                }
                return;
            }
            PsrcInfo psrcInfo = PsrcUtils.build("", -1);
            boolean launched = PlayLauncher.open(commandResponse.url, psrcInfo);
            if (getCallback() != null) {
                if (launched) {
                    getCallback().onSuccess();
                } else {
                    getCallback().onFail();
                }
            }
        }
    }

    /**
     * Fails through the callback when there is no new clip or no command in it. Otherwise it
     * cancels any earlier task and creates a new one without running it; show starts it later.
     */
    private void requestCommand() {
        if (!this.stopped) {
            if (!hasNewClip()) {
                if (getCallback() != null) {
                    getCallback().onFail();
                }
                return;
            }
            String extractCommand = extractCommand(readClipText());
            if (!TextUtils.isEmpty(extractCommand)) {
                if (this.currentTask != null) {
                    this.currentTask.cancel();
                }
                AppLogger.logToDebugFile(LOG_TAG, "开始 请求口令结果");
                this.currentTask = new CommandTask(extractCommand) {
                    @Override
                    void onError(int code) {
                        // Clearing currentTask keeps show from rerunning a task that has already
                        // finished.
                        CommandManager.this.currentTask = null;
                        if (CommandManager.this.getCallback() != null) {
                            CommandManager.this.getCallback().onFail();
                        }
                    }

                    @Override
                    void onResult(CommandResponse resp) {
                        // Resetting clipChanged makes later below-API-29 checks wait for a new
                        // clipboard change; an error leaves the flag raised.
                        CommandManager.this.clipChanged = false;
                        CommandManager.this.handleResult(resp);
                        CommandManager.this.currentTask = null;
                    }
                };
            } else if (getCallback() != null) {
                getCallback().onFail();
            }
        }
    }

    /**
     * Acts only after show recorded a fragment, and only when that fragment is back on top or the
     * navigator is at its main layer; then the record is cleared and the item callback is told the
     * item closed.
     */
    public void dismissFragmentIfNeeded() {
        if (this.fragment != null && (FragmentNavigator.getInstance().getTopFragment() == this.fragment || FragmentNavigator.getInstance().isAtMainLayer())) {
            this.fragment = null;
            if (this.itemCallback != null) {
                this.itemCallback.iamClosed();
            }
        }
    }

    /**
     * Fetches the clipboard service when the clipboard or listener is missing and registers the
     * listener; when both are already set nothing is registered again, so repeated start calls add
     * no duplicate listeners.
     */
    public void start(@NonNull Context context) {
        this.stopped = false;
        if ((this.clipboard == null || this.clipListener == null) && (this.clipboard = (ClipboardManager) context.getSystemService("clipboard")) != null) {
            if (this.clipListener == null) {
                this.clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        AppLogger.logToDebugFile(CommandManager.LOG_TAG, "");
                        CommandManager.this.clipChanged = true;
                    }
                };
            }
            ClipboardMonitor.addPrimaryClipChangedListener(this.clipboard, this.clipListener);
        }
    }

    /**
     * The task is cancelled but currentTask keeps its reference. The callback is cleared too, so
     * setCallback is needed again after a later start for callbacks to fire.
     */
    public void stop() {
        this.stopped = true;
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }
        if (!(this.clipboard == null || this.clipListener == null)) {
            ClipboardMonitor.removePrimaryClipChangedListener(this.clipboard, this.clipListener);
        }
        this.clipboard = null;
        this.clipListener = null;
        this.callback = null;
    }

    /**
     * Both paths do the same three steps: check, offer to EntryDialogManager, notify observers. On
     * API 29 and above they run later through ObserverCenter.runDelayed with 500; otherwise at
     * once on the calling thread.
     */
    public void scheduleCheck() {
        if (isApi29OrAbove()) {
            ObserverCenter.getInstance().runDelayed(500, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    CommandManager.this.requestCommand();
                    EntryDialogManager.getInstance().show(CommandManager.this);
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_COMMAND, new ObserverCenter.ObserverCallback<CommandObserver>() {
                        @Override
                        public void call() {
                            ob.onCommandChecked();
                        }
                    });
                }
            });
            return;
        }
        requestCommand();
        EntryDialogManager.getInstance().show(this);
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_COMMAND, new ObserverCenter.ObserverCallback<CommandObserver>() {
            @Override
            public void call() {
                ob.onCommandChecked();
            }
        });
    }

    @Override
    public void show(@Nullable EntryDialogManager.ItemCallback itemCallback2, boolean cancel) {
        if (!this.stopped) {
            if (this.shown) {
                if (!(this.currentTask == null || this.currentTask.isCancelled())) {
                    ThreadUtils.TaskType taskType = ThreadUtils.TaskType.NET;
                    ThreadUtils.runTask(taskType, this.currentTask);
                }
            } else if (cancel) {
                if (this.currentTask != null) {
                    this.currentTask.cancel();
                    this.currentTask = null;
                }
                if (itemCallback2 != null) {
                    itemCallback2.iamClosed();
                }
            } else if (this.currentTask != null && !this.currentTask.isCancelled()) {
                this.fragment = FragmentNavigator.getInstance().getTopFragment();
                this.itemCallback = itemCallback2;
                ThreadUtils.TaskType taskType2 = ThreadUtils.TaskType.NET;
                ThreadUtils.runTask(taskType2, this.currentTask);
            } else if (itemCallback2 != null) {
                itemCallback2.iamClosed();
            }
            this.shown = true;
        }
    }

    public void setCallback(CommandCallback callback2) {
        this.callback = callback2;
    }

    @Override
    public boolean isNeedShow() {
        return true;
    }

    @Override
    public int id() {
        return 0;
    }

    @Override
    public int myPriority() {
        return 1;
    }
}
