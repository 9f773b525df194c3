package cn.zenrevik.ixrovik.view;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.bean.EntryBean;

/**
 * Takes back a push entry on {@link MainActivity}: the page {@link EntryShowTask} opened for it is
 * closed if it is still the page on top, and forgotten either way.
 */
public class EntryRemoveTask implements Runnable {

    private final MainActivity activity;
    private final EntryBean entry;

    public EntryRemoveTask(MainActivity activity, EntryBean entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (entry == null) {
            return;
        }
        WeakReference<Fragment> ref;
        synchronized (EntryShowTask.SHOWN) {
            ref = EntryShowTask.SHOWN.remove(entry.id);
        }
        Fragment page = ref == null ? null : ref.get();
        if (page != null && activity != null && !activity.isFinishing()) {
            FragmentNavigator.getInstance().close(page);
        }
    }
}
